/*
 * Builds capture files of LOT packets with braleTec_2 and Rig.rls, runs ixviTro_2.parseFullFile on
 * them, and checks the rebuilt files and the summary. ixviTro_2 is configured through static
 * fields, so setUp points its output and summary into a fresh directory before every test.
 */
package ixviTro;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;

import braleTec.braleTec_2;
import rig.Rig;

public class ixviTro_2Test
{
	File dir;

	@Before
	public void setUp() throws Exception
	{
		Rig.log4j();
		dir = Files.createTempDirectory(new File("..").toPath(), "ixv").toFile();
		ixviTro_2.outDirName = dir.getPath();
		ixviTro_2.pathDelimiter = "/";
		ixviTro_2.summaryOutPW = new PrintWriter(new File(dir, "summary"));
	}

	/**
	 * Writes a file of size bytes, byte i being i times lotId, and returns an encoder loaded with
	 * it for one repetition.
	 */
	braleTec_2 lot(String name, int size, int lotId) throws Exception
	{
		byte b[] = new byte[size];
		for(int i=0; i<size; i++)
			b[i] = (byte)(i * lotId);
		File f = new File(dir, name);
		Files.write(f.toPath(), b);
		braleTec_2 enc = new braleTec_2();
		enc.addFile(f.getPath(), lotId, (byte)1, new GregorianCalendar());
		return enc;
	}

	File parse(File capture) throws Exception
	{
		ixviTro_2.fileName = capture.getPath();
		new ixviTro_2().parseFullFile();
		// Closing the summary writer flushes it, so the file returned can be read in full.
		ixviTro_2.summaryOutPW.close();
		return new File(dir, "summary");
	}

	@Test
	public void twoInterleavedFilesOnTwoPortsAreBothWritten() throws Exception
	{
		braleTec_2 a = lot("a.jpg", 700, 5), b = lot("b.png", 300, 6);
		File capture = new File(dir, "cap.rls");
		FileOutputStream out = new FileOutputStream(capture);
		byte pa[], pb[] = null;
		// The non-short-circuit | fetches a packet from a on every pass even after b is done, so
		// the two files interleave until both run out.
		while((pa = a.getNextLotDataPacket()) != null | (b.getRepeatNum() > 0 && (pb = b.getNextLotDataPacket()) != null))
		{
			if(pa != null)
				Rig.rls(out, 2, pa);
			if(pb != null)
				Rig.rls(out, 3, pb);
			// Clearing pb stops b's last packet being written again on a later pass.
			pb = null;
		}
		out.close();
		String summary = new String(Files.readAllBytes(parse(capture).toPath()));
		assertTrue(summary, summary.contains("R_1_lotId_5_a.jpg"));
		assertArrayEquals(Files.readAllBytes(new File(dir, "a.jpg").toPath()), Files.readAllBytes(new File(dir, "R_1_lotId_5_a.jpg").toPath()));
		assertArrayEquals(Files.readAllBytes(new File(dir, "b.png").toPath()), Files.readAllBytes(new File(dir, "R_1_lotId_6_b.png").toPath()));
	}

	@Test
	public void aFileOfMoreThanAHundredFragmentsIsWrittenAndNoFileIsLeftOpen() throws Exception
	{
		// 30000 bytes make 118 fragments, 117 of 256 bytes and one of 48.
		braleTec_2 a = lot("big.bin", 30000, 8);
		File capture = new File(dir, "big.rls");
		FileOutputStream out = new FileOutputStream(capture);
		byte p[];
		while((p = a.getNextLotDataPacket()) != null)
			Rig.rls(out, 2, p);
		out.close();
		// Counting this process's open descriptors before and after the parse, with a margin of
		// 10, detects files left open.
		int open = new File("/proc/self/fd").list().length;
		parse(capture);
		assertTrue(new File("/proc/self/fd").list().length < open + 10);
		assertArrayEquals(Files.readAllBytes(new File(dir, "big.bin").toPath()), Files.readAllBytes(new File(dir, "R_1_lotId_8_big.bin").toPath()));
	}

	@Test
	public void captureCutShortReportsTheMissingFragmentAndWritesNothing() throws Exception
	{
		braleTec_2 a = lot("c.jpg", 700, 7);
		File capture = new File(dir, "cut.rls");
		FileOutputStream out = new FileOutputStream(capture);
		// Only fragments 0 and 1 of the three are captured.
		Rig.rls(out, 2, a.getNextLotDataPacket());
		Rig.rls(out, 2, a.getNextLotDataPacket());
		out.close();
		assertEquals(0, parse(capture).length());
		assertFalse(new File(dir, "R_1_lotId_7_c.jpg").exists());
		assertTrue(Rig.waitFor(new File("../data/logFile"), "Missing Fragment 2", 1).contains("Not Complete --> R_1_lotId_7_c.jpg"));
	}
}
