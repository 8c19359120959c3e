/*
 * Computes an in-place radix-2 FFT of n real samples into split real and imaginary arrays, scaled
 * by 1/sqrt(n). It reorders the values in bit-reversed order, then runs butterfly stages of span
 * 1, 2, 4 and so on. Indices stay below n only when n is a power of two.
 */
package fft;

public class fft_2{

    public static final long serialVersionUID = 42L;    
    
 public void realToComplex(int direction, int n, float[] input, float[] rr, float[] ii)
 {
      // Copies the n real values of input into rr, clears ii and transforms (rr, ii) in place.
      // The sign of direction sets the sign of the twiddle angles.
      float norm;
      float[] wr, wi, theta;
      int i, j, k, ip1, len, nLength, nLengtha, nLengthb;

      norm = (float) Math.sqrt(1.0f / n);
      for (i = 0; i < n; i++)
      {
           rr[i] = input[i];
           ii[i] = 0.0f;
      }

      // Bit-reversal reordering, scaling each value by norm.
      j = 0;
      nLength = n;
      for (i = 0; i < nLength; i++)
      {
           // Each pair is swapped once, when i reaches the smaller index, so every value is scaled
           // by norm exactly once; for example, n = 4 scales each value by 0.5.
           if (j >= i)
           {
                float tr = rr[j] * norm;
                float ti = ii[j] * norm;
                rr[j] = rr[i] * norm;
                ii[j] = ii[i] * norm;
                rr[i] = tr;
                ii[i] = ti;
           }
           // Adds one to j in reversed bit order: it clears leading set bits from the top, then
           // sets the first clear one.
           k = nLength / 2;
           while (k >= 1 && j >= k)
           {
                j -= k;
                k /= 2;
           }
           j += k;
      }
      
      len = 1;
      nLengtha = 2 * len;
      nLengthb = 2 * nLengtha;

      while (len < n)
      {
           theta = new float[len];
           wr = new float[len];
           wi = new float[len];

           for (i = 0; i < len; i++)
           {
                // Angles step by pi/len, so len = 2 gives 0 and direction*pi/2.
                theta[i] = (float) (direction) * (float) Math.PI / len * i;
                wr[i] = (float) Math.cos(theta[i]);
                wi[i] = (float) Math.sin(theta[i]);
           }

           for (j = 0; j < len; j++)
           {
                // Pairs k with k + len, stepping by twice the span to reach the next group.
                for (k = j; k < n; k += nLengtha)
                {
                     ip1 = k + len;
                     float tr = wr[j] * rr[ip1] - wi[j] * ii[ip1];
                     float ti = wr[j] * ii[ip1] + wi[j] * rr[ip1];
                     rr[ip1] = rr[k] - tr;
                     ii[ip1] = ii[k] - ti;
                     rr[k] += tr;
                     ii[k] += ti;
                }
           }
           len = nLengtha;
           nLengtha = nLengthb;
           nLengthb *= 2;
      }
 }
}
