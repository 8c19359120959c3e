/*
 * Reruns bradaTixTest's unique-tag scenario with both config files switched from UDP to TCP, then
 * sends raw requests on the TCP port.
 */
package bradaTix;

import static org.junit.Assert.*;

import java.io.File;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

import rig.Rig;

public class bradaTixTcpTest
{
	static final String CFG[] = { "../cfg/jmsacCfg.properties", "../cfg/jtCfg.properties" };
	/**
	 * Config contents as read before the switch, written back by restore whatever the test's
	 * outcome.
	 */
	byte saved[][] = new byte[2][];

	@After
	public void restore() throws Exception
	{
		for(int i=0; i<2; i++)
			Files.write(new File(CFG[i]).toPath(), saved[i]);
	}

	@Test
	public void overTcp() throws Exception
	{
		for(int i=0; i<2; i++)
		{
			saved[i] = Files.readAllBytes(new File(CFG[i]).toPath());
			Files.write(new File(CFG[i]).toPath(), new String(saved[i]).replace(">UDP<", ">TCP<").getBytes());
		}
		bradaTixTest.uniqueTagIsCarriedToTheStatusRequest();

		// the MSAC goes on listening after a client that reset, and reads a request longer than one read
		Socket reset = new Socket(InetAddress.getLoopbackAddress(), 7777);
		reset.getOutputStream().write("<HDRadio-Envelope>".getBytes());
		// A zero linger timeout makes close send a reset instead of a normal shutdown.
		reset.setSoLinger(true, 0);
		reset.close();
		byte data[] = new byte[100000];
		// Deleting first means the length check below can only pass if this request wrote the
		// file.
		new File("../data/remote/big.bin").delete();
		try(Socket s = new Socket(InetAddress.getLoopbackAddress(), 7777))
		{
			s.setSoTimeout(20000);
			s.getOutputStream().write(Rig.msg("msgType=\"Direct File Copy\" fileDestination=\"big.bin\" fileSize=\"100000\"").getBytes());
			// The 100000 bytes follow the message on the same stream, matching its fileSize.
			s.getOutputStream().write(data);
			assertEquals("OK", Rig.attr(new String(s.getInputStream().readAllBytes()), "returnString"));
		}
		assertEquals(100000, new File("../data/remote/big.bin").length());
	}
}
