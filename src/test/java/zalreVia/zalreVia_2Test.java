/*
 * Checks the MSAC's scheduled and repeated sends through its UDP request path, with one importer
 * session shared by every test. Each test sends a request, reads uniqueTag or lotId from the
 * reply, and then either polls "Status Request" until a state is reached or looks for packets in
 * the capture. start also puts two remote files in place, one dated six days back, so that
 * oldRemoteFilesAreDeleted can check which one survives.
 */
package zalreVia;

import static org.junit.Assert.*;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import rig.Rig;

/** The MSAC's scheduled sends, through its UDP request path, with the Importer stand-in. */
public class zalreVia_2Test
{
	static Process importer;
	/**
	 * Every test reads packets from this same capture, which start empties once.
	 */
	static File capture = new File("../data/capture.rls");
	static File oldRemote = new File("../data/remote/old.txt"), newRemote = new File("../data/remote/new.txt");

	@BeforeClass
	public static void start() throws Exception
	{
		capture.delete();
		Files.write(oldRemote.toPath(), "old".getBytes());
		// 6L × 24 × 3600 × 1000 = 518,400,000 ms. The long literal keeps the product from
		// overflowing int.
		oldRemote.setLastModified(System.currentTimeMillis() - 6L * 24 * 3600 * 1000);
		Files.write(newRemote.toPath(), "new".getBytes());
		importer = Rig.session();
	}

	@AfterClass
	public static void stop()
	{
		importer.destroy();
	}

	static String at(int seconds)
	{
		// Date.toString text for now plus the given seconds. at(600) is ten minutes ahead, far
		// enough that a send stays Pending during a test.
		return new Date(System.currentTimeMillis() + seconds * 1000L).toString();
	}

	static String send(String attributes, String lotInfo) throws Exception
	{
		// lotInfo goes after Msg-Info inside MSAC-Request. An empty string sends no Lot-Info
		// element.
		return Rig.udp("<HDRadio-Envelope><MSAC-Request><Msg-Info " + attributes + "/>" + lotInfo + "</MSAC-Request></HDRadio-Envelope>");
	}

	static String copy(String name) throws Exception
	{
		File f = new File("../data/remote/" + name);
		// REPLACE_EXISTING lets a test copy to the same name again. The relative path returned
		// goes straight into fileName.
		Files.copy(new File("../data/init/logo.gif").toPath(), f.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		return f.getPath();
	}

	static String status(String uniqueTag) throws Exception
	{
		// Rig.attr returns the whole response when it has no state attribute, so a refused tag
		// gives text other than a known state.
		return Rig.attr(Rig.udp(Rig.msg("msgType=\"Status Request\" dataServiceName=\"ImageSync\" uniqueTag=\"" + uniqueTag + "\"")), "state");
	}

	static void waitState(String uniqueTag, String state) throws Exception
	{
		// Polls up to 60 × 500 ms = 30 s before the final assert.
		for(int i=0; i<60 && !state.equals(status(uniqueTag)); i++)
			Thread.sleep(500);
		assertEquals(state, status(uniqueTag));
	}

	@Test
	public void syncPreSendWritesItsLotIdThenSendsUntilFinished() throws Exception
	{
		String rsp = send("msgType=\"Sync Pre Send\" dataServiceName=\"ImageSync\" fileName=\"" + copy("pre.gif") + "\" startTime=\"" + at(3) + "\"", "");
		assertEquals(rsp, "OK", Rig.attr(rsp, "returnString"));
		String tag = Rig.attr(rsp, "uniqueTag"), lotId = Rig.attr(rsp, "lotId");
		assertEquals("Pending", Rig.attr(rsp, "state"));
		// The lot ID given in the reply is also stored as "Last Lot ID" in jmsacCfg.properties.
		assertTrue(new String(Files.readAllBytes(new File("../cfg/jmsacCfg.properties").toPath())).contains("<entry key=\"Last Lot ID\">" + lotId + "</entry>"));
		waitState(tag, "Finished");
		// Port 1 packets of this lot at positions 0 and 3, both on repeat 1.
		assertTrue(Rig.packets(capture).containsAll(java.util.Arrays.asList("1:" + lotId + ":1:0", "1:" + lotId + ":1:3")));
		// Waits for the SYNC PENDING log line, then requires the FINISHED line in the same log
		// text.
		assertTrue(Rig.waitFor(new File("../data/logFile"), "state to SYNC PENDING for the ../data/work/pre.gif", 1).contains("state to FINISHED for ../data/work/pre.gif"));
	}

	@Test
	public void syncEventMovesAnActiveTriggerAndRefusesAPassiveOne() throws Exception
	{
		// An Active trigger set ten minutes ahead, which Sync Event moves to now, so it reaches
		// "Pending Sync".
		String active = Rig.attr(send("msgType=\"Sync Pre Send\" dataServiceName=\"ImageSync\" triggerType=\"Active\" fileName=\"" + copy("active.gif") + "\" startTime=\"" + at(600) + "\"", ""), "uniqueTag");
		String rsp = Rig.udp(Rig.msg("msgType=\"Sync Event\" dataServiceName=\"ImageSync\" uniqueTag=\"" + active + "\" startTime=\"" + at(0) + "\""));
		assertEquals(rsp, "OK", Rig.attr(rsp, "returnString"));
		waitState(active, "Pending Sync");

		String lotId = Rig.attr(send("msgType=\"Sync Pre Send\" dataServiceName=\"ImageSync\" fileName=\"" + copy("passive.gif") + "\" startTime=\"" + at(600) + "\"", ""), "lotId");
		// The passive send is named through Lot-Info lotId, not uniqueTag, and is refused because
		// it has no Active trigger.
		rsp = send("msgType=\"Sync Event\" dataServiceName=\"ImageSync\" startTime=\"" + at(0) + "\"", "<Lot-Info lotId=\"" + lotId + "\"/>");
		assertTrue(rsp, Rig.attr(rsp, "returnString").startsWith("Trigger Type not Active"));
	}

	@Test
	public void modifyStartMovesAPendingStart() throws Exception
	{
		String tag = Rig.attr(send("msgType=\"Sync Pre Send\" dataServiceName=\"ImageSync\" fileName=\"" + copy("modify.gif") + "\" startTime=\"" + at(600) + "\"", ""), "uniqueTag");
		// One second lets the request settle as Pending. Modify Start then moves it to one second
		// ahead.
		Thread.sleep(1000);
		assertEquals("Pending", status(tag));
		String rsp = Rig.udp(Rig.msg("msgType=\"Modify Start\" dataServiceName=\"ImageSync\" uniqueTag=\"" + tag + "\" startTime=\"" + at(1) + "\""));
		assertEquals(rsp, "OK", Rig.attr(rsp, "returnString"));
		waitState(tag, "Finished");
	}

	@Test
	public void otherSendIsSentNumRepeatsTimes() throws Exception
	{
		String rsp = send("msgType=\"Other Send\" dataServiceName=\"OtherData\" fileName=\"" + copy("other.gif") + "\"", "<Lot-Info numRepeats=\"2\"/>");
		String tag = Rig.attr(rsp, "uniqueTag"), lotId = Rig.attr(rsp, "lotId");
		// Polls OtherData without a tag for any Finished entry, then confirms with this send's
		// tag.
		for(int i=0; i<60 && !Rig.udp(Rig.msg("msgType=\"Status Request\" dataServiceName=\"OtherData\"")).contains("state=\"Finished\""); i++)
			Thread.sleep(500);
		assertTrue(Rig.udp(Rig.msg("msgType=\"Status Request\" uniqueTag=\"" + tag + "\" dataServiceName=\"OtherData\"")).contains("state=\"Finished\""));
		// numRepeats 2 gives packets with repeat numbers 2 and 1, both reaching position 3, on
		// port 4.
		assertTrue(Rig.packets(capture).containsAll(java.util.Arrays.asList("4:" + lotId + ":2:3", "4:" + lotId + ":1:3")));
	}

	@Test
	public void cancelSendTerminatesAndDeletesTheWorkCopy() throws Exception
	{
		String tag = Rig.attr(send("msgType=\"Sync Pre Send\" dataServiceName=\"ImageSync\" fileName=\"" + copy("cancel.gif") + "\" startTime=\"" + at(600) + "\"", ""), "uniqueTag");
		File work = new File("../data/work/cancel.gif");
		assertTrue(work.exists());
		String rsp = Rig.udp(Rig.msg("msgType=\"Cancel Send\" dataServiceName=\"ImageSync\" uniqueTag=\"" + tag + "\""));
		assertEquals(rsp, "OK", Rig.attr(rsp, "returnString"));
		for(int i=0; i<40 && work.exists(); i++)
			Thread.sleep(500);
		assertFalse(work.exists());
		// The deleted work copy must also show as a TERMINATED STATE line in the log within 5 s.
		assertTrue(Rig.waitFor(new File("../data/logFile"), "TERMINATED STATE ../data/work/cancel.gif", 5).length() > 0);
	}

	@Test
	public void errorsAreAnswered() throws Exception
	{
		assertTrue(Rig.attr(Rig.udp(Rig.msg("msgType=\"Async Send\" dataServiceName=\"NoSuchService\" fileName=\"../data/init/logo.gif\"")), "returnString")
			.startsWith("did not find match for dataServiceName NoSuchService"));
		// A document that wraps Msg-Info in MSAC-Response instead of MSAC-Request gets the
		// formatting error.
		assertEquals("Error in formatting of the request XML message",
			Rig.attr(Rig.udp("<HDRadio-Envelope><MSAC-Response><Msg-Info msgType=\"Local Time\"/></MSAC-Response></HDRadio-Envelope>"), "returnString"));
		assertTrue(Rig.attr(Rig.udp(Rig.msg("msgType=\"Fly Away\"")), "returnString").startsWith("Error"));
		String rsp = send("msgType=\"Sync Pre Send\" dataServiceName=\"ImageSync\" uniqueTag=\"given\" fileName=\"" + copy("tagged.gif") + "\" startTime=\"" + at(600) + "\"", "");
		assertEquals("there was a uniqueTag in this Send Message", Rig.attr(rsp, "returnString"));
		// A send that arrives with its own uniqueTag is refused, so "given" is never Pending.
		assertNotEquals("Pending", status("given")); // refused, so not queued
	}

	static long count(String prefix) throws Exception
	{
		return Rig.packets(capture).stream().filter(x -> x.startsWith(prefix)).count();
	}

	@Test
	public void twoStationLogosAreBothSent() throws Exception
	{
		// Files of 3000 and 1500 zero bytes each need at least two packets, on ports 2 and 3.
		Files.write(new File("../data/remote/mps.bin").toPath(), new byte[3000]);
		Files.write(new File("../data/remote/sps.bin").toPath(), new byte[1500]);
		String mps = Rig.attr(Rig.udp(Rig.msg("msgType=\"Async Send\" dataServiceName=\"StationLogoMPS\" fileName=\"../data/remote/mps.bin\"")), "lotId");
		String sps = Rig.attr(Rig.udp(Rig.msg("msgType=\"Async Send\" dataServiceName=\"StationLogoSPS1\" fileName=\"../data/remote/sps.bin\"")), "lotId");
		for(int i=0; i<60 && (count("2:" + mps + ":") < 2 || count("3:" + sps + ":") < 2); i++)
			Thread.sleep(500);
		assertTrue(count("2:" + mps + ":") >= 2 && count("3:" + sps + ":") >= 2);
	}

	@Test
	public void aRequestAnsweredWithNothingLeavesTheListenerServing() throws Exception
	{
		send("msgType=\"Sync Pre Send\" dataServiceName=\"ImageSync\" fileName=\"" + copy("queued.gif") + "\" startTime=\"" + at(600) + "\"", "");
		// Modify Start without a uniqueTag is sent without reading a reply. The Local Time round
		// trip after it shows the listener still answers.
		byte req[] = Rig.msg("msgType=\"Modify Start\" dataServiceName=\"ImageSync\" startTime=\"" + at(1) + "\"").getBytes();
		new DatagramSocket().send(new DatagramPacket(req, req.length, InetAddress.getLoopbackAddress(), 15000));
		Thread.sleep(500);
		assertEquals("Local Time", Rig.attr(Rig.udp(Rig.msg("msgType=\"Local Time\"")), "msgType"));
	}

	@Test
	public void oldRemoteFilesAreDeleted() throws Exception
	{
		// No wait here: old.txt must be gone and new.txt kept by the time this test runs.
		assertFalse(oldRemote.exists());
		assertTrue(newRemote.exists());
	}
}
