/*
 * A 16-point sine with 3 cycles should give only imaginary parts, at bins 3 and 13 of opposite
 * sign, with the sign flipped by the transform direction.
 */
package fft;

import static org.junit.Assert.*;

import org.junit.Test;

public class fft_2Test
{
	@Test
	public void aSineTransformsToOneBinPairInBothDirections()
	{
		int n = 16;
		float in[] = new float[n];
		for(int k=0; k<n; k++)
			in[k] = (float)Math.sin(2 * Math.PI * 3 * k / n);
		// Direction takes the values -1 and 1 only.
		for(int direction = -1; direction <= 1; direction += 2)
		{
			float rr[] = new float[n], ii[] = new float[n];
			new fft_2().realToComplex(direction, n, in, rr, ii);
			for(int m=0; m<n; m++)
			{
				float expected = m == 3 ? direction * 2f : m == n - 3 ? -direction * 2f : 0f; // sqrt(n)/2
				assertEquals("re " + m, 0f, rr[m], 1e-5f);
				assertEquals("im " + m + " direction " + direction, expected, ii[m], 1e-5f);
			}
		}
	}
}
