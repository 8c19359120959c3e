/*
 * Writes values into a byte array at odd offsets with ConvertToByte and reads them back with
 * ConvertFromByte, then writes a bit field into a word of set bits.
 */
package utilities;

import static org.junit.Assert.*;

import org.junit.Test;

public class ConvertToByteTest
{
	@Test
	public void valuesRoundTripLittleEndian()
	{
		byte b[] = new byte[40];
		ConvertToByte.fromInt(b, 1, 0x12345678);
		// 0x78, the low byte, sits first at offset 1, so the order is little-endian.
		assertEquals(0x78, b[1]);
		assertEquals(0x12345678, ConvertFromByte.toInt(b, 1));
		ConvertToByte.fromInt(b, 1, -2);
		assertEquals(-2, ConvertFromByte.toInt(b, 1));
		ConvertToByte.fromShort(b, 6, (short)-12345);
		assertEquals(-12345, ConvertFromByte.toShort(b, 6));
		ConvertToByte.fromChar(b, 9, 'Q');
		assertEquals('Q', ConvertFromByte.toChar(b, 9));
		ConvertToByte.fromFloat(b, 10, -1.25f);
		assertEquals(-1.25f, ConvertFromByte.toFloat(b, 10), 0f);
		ConvertToByte.fromDouble(b, 14, 3.5);
		assertEquals(3.5, ConvertFromByte.toDouble(b, 14), 0);
		ConvertToByte.fromDouble(b, 14, -1.0e-300);
		assertEquals(-1.0e-300, ConvertFromByte.toDouble(b, 14), 0);
		ConvertToByte.fromString(b, 22, "HD Radio");
		assertEquals("HD Radio", ConvertFromByte.toString(b, 22, 12));
		assertEquals("HD Radio", ConvertFromByte.toString(b, 22, 8)); // filling its field, with no zero after it
	}

	@Test
	public void aBitFieldIsWrittenWithoutTouchingItsNeighbours()
	{
		byte b[] = new byte[4];
		ConvertToByte.fromInt(b, 0, 0xFFFFFFFF);
		// Mask 0x1F shifted by 6 clears bits 6–10 (0xFFFFF83F), and 0x0A << 6 = 0x280 sets two of
		// them, giving 0xFFFFFABF. The other bits stay set.
		ConvertToByte.fromBitField(b, 0, 0x1F, 6, 0x0A);
		assertEquals(0x0A, ConvertFromByte.toBitField(b, 0, 0x1F, 6));
		assertEquals(0xFFFFFABF, ConvertFromByte.toInt(b, 0));
	}
}
