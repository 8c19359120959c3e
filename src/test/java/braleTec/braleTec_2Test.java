/*
 * Encodes files with one braleTec_2 and parses the packets with another, read from memory and from
 * a flat file of packets.
 */
package braleTec;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.util.GregorianCalendar;

import org.junit.Test;

public class braleTec_2Test
{
	@Test
	public void encodesTwoRepetitionsAndParsesThemBack() throws Exception
	{
		// 600 bytes cut into 256-byte fragments gives (600 + 255) / 256 = 3 fragments of 256, 256
		// and 88 bytes.
		byte file[] = new byte[600];
		for(int i=0; i<file.length; i++)
			file[i] = (byte)(i * 7);
		File f = File.createTempFile("logo", ".png");
		f.deleteOnExit();
		FileOutputStream out = new FileOutputStream(f);
		out.write(file);
		out.close();

		braleTec_2 enc = new braleTec_2();
		assertTrue(enc.addFile(f.getPath(), 513, (byte)2, new GregorianCalendar()) != 0);
		braleTec_2 dec = new braleTec_2();

		for(int repeat=2; repeat>0; repeat--)
		{
			byte back[] = new byte[file.length];
			for(int p=0; p<3; p++)
			{
				assertEquals(repeat, enc.getRepeatNum());
				byte pkt[] = enc.getNextLotDataPacket();
				assertEquals(p == 2 ? repeat - 1 : repeat, enc.getRepeatNum());
				int hdr = dec.parseLotHdrForCdm(pkt);
				// Fragment 0 carries the full header, whose length the test expects to be 24 plus
				// the file name's length; the others carry the 8-byte fragment header.
				assertEquals(p == 0 ? 24 + f.getName().length() : 8, hdr);
				assertEquals(p, dec.getPosition());
				assertEquals(513, dec.getParsedLotId());
				assertEquals(repeat, dec.getParsedRepeatNum());
				System.arraycopy(pkt, hdr, back, p * 256, pkt.length - hdr);
			}
			assertEquals(file.length, dec.getFileSize());
			assertEquals(f.getName(), dec.getFileName());
			assertArrayEquals(file, back);
		}
		assertNull(enc.getNextLotDataPacket());
		assertEquals(0, enc.getRepeatNum());
	}

	@Test
	public void unreadableFileAndBadHeaderAreRefused()
	{
		assertEquals(0, new braleTec_2().addFile("/no/such/file", 1, (byte)1, new GregorianCalendar()));
		// The first byte claims a 30-byte header but only 9 bytes are given, so the parser returns
		// 0.
		assertEquals(0, new braleTec_2().parseLotHdrForCdm(new byte[] { 30, 1, 0, 0, 0, 0, 0, 0, 0 }));
	}

	@Test
	public void aFlatFileOfPacketsParsesUntilItsEnd() throws Exception
	{
		File f = File.createTempFile("flat", ".txt");
		f.deleteOnExit();
		java.nio.file.Files.write(f.toPath(), new byte[300]);
		braleTec_2 enc = new braleTec_2();
		enc.addFile(f.getPath(), 9, (byte)1, new GregorianCalendar());
		byte p0[] = enc.getNextLotDataPacket(), p1[] = enc.getNextLotDataPacket();
		File flat = File.createTempFile("flat", ".lot");
		flat.deleteOnExit();
		FileOutputStream out = new FileOutputStream(flat);
		out.write(p0);
		out.write(p1);
		out.close();

		braleTec_2 dec = new braleTec_2();
		int h0 = dec.parseHdr(flat.getPath(), 0);
		// 300 bytes make two fragments, 256 and 44 bytes, so p0 is its header plus 256 bytes.
		assertEquals(p0.length - 256, h0);
		assertEquals(300, dec.getFileSize());
		assertArrayEquals(java.util.Arrays.copyOfRange(p0, h0, p0.length), dec.parsePayload(flat.getPath(), h0, 256));
		assertEquals(8, dec.parseHdr(flat.getPath(), p0.length));
		assertEquals(1, dec.getPosition());
		// Only 44 data bytes follow the second header, so asking for 45 returns null.
		assertNull(dec.parsePayload(flat.getPath(), p0.length + 8, 45));
		// At the end of the file the one-byte read finds nothing, so parseHdr returns 0.
		assertEquals(0, dec.parseHdr(flat.getPath(), p0.length + p1.length));
	}
}
