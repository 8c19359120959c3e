/*
 * Unpacks an HDP message built by hdpCreateMsg: a 16-byte header of four ints, the last a CRC over
 * the HDP part, then a 12-byte HDP header and the payload.
 */
package dranoro;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

import crc.crc_2;
import utilities.ConvertFromByte;

public class dranoro_2Test
{
	@Test
	public void hdpMessageInAnRtpHeader()
	{
		byte payload[] = "ID3 payload".getBytes();
		byte m[] = new dranoro_2().hdpCreateMsg(payload, 0x0203, 0x0A0B);
		assertEquals(16 + 12 + payload.length, m.length);
		assertEquals(17, ConvertFromByte.toInt(m, 0));                        // RTP message id
		assertEquals(12 + payload.length, ConvertFromByte.toInt(m, 4));       // HDP length
		assertEquals(0x0A0B, ConvertFromByte.toInt(m, 8));                    // service id
		byte hdp[] = Arrays.copyOfRange(m, 16, m.length);
		assertEquals(new crc_2().crc_calc(crc_2.HDR_CRC_32_OLD, hdp, hdp.length), ConvertFromByte.toInt(m, 12));
		// Bytes 6 and 7 hold the message id 0x0203 low byte first.
		assertArrayEquals(new byte[] { 0, 0, 1, 0, 1, 0, 3, 2 }, Arrays.copyOf(hdp, 8)); // version, type, format, option, items, msg id
		assertEquals(payload.length, ConvertFromByte.toInt(hdp, 8));
		assertArrayEquals(payload, Arrays.copyOfRange(hdp, 12, hdp.length));
	}
}
