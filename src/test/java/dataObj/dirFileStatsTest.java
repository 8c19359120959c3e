/*
 * Checks how dirFileStats picks, orders and sends the files of a directory: a fileSeqList.xml
 * filter, a repeat-limited send, a directory that does not exist and a rescan's start index.
 */
package dataObj;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import mapObj.mapObj_2;

public class dirFileStatsTest
{
	/**
	 * Each file's content is its own name, a few bytes, so one 256-byte read covers it.
	 */
	static File dir(String... names) throws Exception
	{
		File dir = Files.createTempDirectory("rsl").toFile();
		for(String n : names)
			Files.write(new File(dir, n).toPath(), n.getBytes());
		return dir;
	}

	static dataObj_2 repeatSend()
	{
		return new dataObj_2(new mapObj_2(), dataObj_2.DATA_MSG_TYPE_REPEAT_SEND_LOCAL_CHECK, "rsl", 0, null, null, 0);
	}

	@Test
	public void fileSeqListChoosesAndOrdersTheFiles() throws Exception
	{
		File dir = dir("a_1.txt", "b_1.txt", "b_2.txt", "c.txt", "LOCK");
		Files.write(new File(dir, "fileSeqList.xml").toPath(), ("<HDRadio-Envelope><MSAC-CFG><File-Sequence-Info>"
			+ "<Parameters forceReset=\"false\"/><File name=\"b_XXX\"/><File name=\"a_LOTID\"/>"
			+ "</File-Sequence-Info></MSAC-CFG></HDRadio-Envelope>").getBytes());
		fileStats f[] = new dirFileStats(dir, repeatSend()).getFileStatsArray();
		// Only the b_ and a_ files are expected: c.txt, LOCK and the list file itself are left
		// out, and files come in the list's order.
		assertEquals(3, f.length);
		assertTrue(f[0].getName().getName().startsWith("b_"));
		assertTrue(f[1].getName().getName().startsWith("b_"));
		assertEquals("a_1.txt", f[2].getName().getName());
	}

	@Test
	public void aLotRepeatSendEndsAfterItsRepeatsAndAMissingDirectoryEndsAtOnce() throws Exception
	{
		dataObj_2 d = new dataObj_2(new mapObj_2(), dataObj_2.DATA_MSG_TYPE_REPEAT_SEND_LOCAL_CHECK, "rsl", 0, new velviTia.velviTia_2(true, 1, (byte)2, null), null, 0);
		dirFileStats s = new dirFileStats(dir("a.txt", "b.txt"), d);
		int packets = 0;
		// The 100-pass cap ends the loop even if termination is never reported.
		for(int i=0; i<100 && !s.isDirSendCompleteTerminate(); i++)
			if(s.getBytesTerm(256) != null)
				packets++;
		assertTrue(s.isDirSendCompleteTerminate());
		assertEquals(4, packets); // each file once for each of the 2 repeats

		assertTrue(new dirFileStats(new File("no-such-dir"), repeatSend()).isDirSendComplete());
	}

	@Test
	public void aRescanKeepsItsPlace() throws Exception
	{
		File dir = dir("a.txt", "b.txt", "c.txt");
		// With the last argument false the given index 2 is kept; with true the scan starts again
		// at file 0.
		assertEquals(2, new dirFileStats(dir, repeatSend(), 2, false).getCurrentFile());
		assertEquals(0, new dirFileStats(dir, repeatSend(), 2, true).getCurrentFile());
	}
}
