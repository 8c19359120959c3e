/*
 * Runs the harness on XML script files against a live session and checks the responses it writes
 * beside each script; one test answers a request from a socket of its own.
 */
package bradaTix;

import static org.junit.Assert.*;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import rig.Rig;

/** The harness over UDP; bradaTixTcpTest runs the same over TCP. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class bradaTixTest
{
	/** runs the harness on script files and gives back its responses */
	static String[] harness(String... files) throws Exception
	{
		// Old responses are deleted so waitFor cannot return a file left by an earlier run.
		for(String f : files)
			new File("../script/Response-" + f).delete();
		Process importer = Rig.session();
		try
		{
			bradaTix.main(files);
			// Only the last script's closing tag is awaited; the others are then read with a
			// one-second wait.
			Rig.waitFor(new File("../script/Response-" + files[files.length - 1]), "</HDRadio-Envelope>", 30);
			String rsp[] = new String[files.length];
			for(int i=0; i<files.length; i++)
				rsp[i] = Rig.waitFor(new File("../script/Response-" + files[i]), "", 1);
			return rsp;
		}
		finally
		{
			importer.destroy();
		}
	}

	static void uniqueTagIsCarriedToTheStatusRequest() throws Exception
	{
		String rsp[] = harness("LocalTime.xml", "SyncPreSend.xml", "Delay.xml", "StatusRequest.xml");
		assertEquals("OK", Rig.attr(rsp[0], "returnString"));
		assertEquals("OK", Rig.attr(rsp[1], "returnString"));
		// The status request must report the same uniqueTag that the sync pre-send was given, and
		// still be Pending.
		assertEquals(Rig.attr(rsp[1], "uniqueTag"), Rig.attr(rsp[3], "uniqueTag"));
		assertEquals("Pending", Rig.attr(rsp[3], "state"));
		assertEquals("", rsp[2]);
	}

	@Test
	public void aPromptAnswerIsReceived() throws Exception // runs before overUdp starts the MSAC on its port
	{
		new File("../script/Response-LocalTime.xml").delete();
		// Binds port 15000 and answers the first datagram it gets with one OK response sent to
		// port 15001.
		DatagramSocket msac = new DatagramSocket(15000, InetAddress.getLoopbackAddress());
		Thread answer = new Thread(() -> {
			try
			{
				msac.receive(new DatagramPacket(new byte[10000], 10000));
				byte rsp[] = "<HDRadio-Envelope><MSAC-Response returnString=\"OK\"><Msg-Info msgType=\"Local Time\"/></MSAC-Response></HDRadio-Envelope>".getBytes();
				msac.send(new DatagramPacket(rsp, rsp.length, InetAddress.getLoopbackAddress(), 15001));
			}
			catch(Exception e)
			{
			}
		});
		answer.start();
		try
		{
			bradaTix.main(new String[] { "LocalTime.xml" });
			assertEquals("OK", Rig.attr(Rig.waitFor(new File("../script/Response-LocalTime.xml"), "</HDRadio-Envelope>", 15), "returnString"));
		}
		finally
		{
			// Closing the socket ends a receive still waiting, and the thread ignores the
			// exception that ends it.
			msac.close();
		}
	}

	@Test
	public void overUdp() throws Exception
	{
		uniqueTagIsCarriedToTheStatusRequest();
	}
}
