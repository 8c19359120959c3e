/*
 * Checks crc_calc against check values for "123456789"; narrower CRCs sit in the int's top bits,
 * so they are shifted down, and an unknown type gives -1.
 */
package crc;

import static org.junit.Assert.*;

import org.junit.Test;

public class crc_2Test
{
	@Test
	public void checkValuesOf123456789()
	{
		byte b[] = "123456789".getBytes();
		crc_2 c = new crc_2();
		assertEquals(0xF7, c.crc_calc(crc_2.HDR_CRC_8, b, 9) >>> 24);         // CRC-8, poly 0x31, seed 0xFF
		assertEquals(0x29B1, c.crc_calc(crc_2.HDR_CRC_16, b, 9) >>> 16);      // CRC-16/CCITT-FALSE
		assertEquals(0x0376E6E7, c.crc_calc(crc_2.HDR_CRC_32, b, 9));         // CRC-32/MPEG-2
		assertEquals(-1, c.crc_calc(7, b, 9));
	}
}
