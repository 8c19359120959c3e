/*
 * Builds prideVex_2 directly and checks two behaviours: a "Local Time" request sent to UDP port
 * 15000 is answered on port 15001, and a bad configuration is only logged. The configuration file
 * is restored in a finally block.
 */
package prideVex;

import static org.junit.Assert.*;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;

import org.junit.Test;

import rig.Rig;

public class prideVex_2Test
{
	@Test
	public void localTimeIsAnsweredOverUdp() throws Exception
	{
		Rig.log4j();
		// The reply socket is bound before the constructor runs. The 10 s timeout makes receive
		// fail instead of blocking forever.
		DatagramSocket in = new DatagramSocket(15001);
		in.setSoTimeout(10000);
		new prideVex_2();
		// One second for the listener that the constructor starts to bind port 15000.
		Thread.sleep(1000);

		byte req[] = "<HDRadio-Envelope><MSAC-Request><Msg-Info msgType=\"Local Time\"/></MSAC-Request></HDRadio-Envelope>".getBytes();
		new DatagramSocket().send(new DatagramPacket(req, req.length, InetAddress.getLoopbackAddress(), 15000));
		DatagramPacket rsp = new DatagramPacket(new byte[10000], 10000);
		in.receive(rsp);
		String s = new String(rsp.getData(), 0, rsp.getLength());
		assertTrue(s, s.contains("MSAC-Response returnString=\"OK\""));
		assertTrue(s, s.contains("localTime=\""));
	}

	@Test
	public void aCfgWithoutTheExporterOrWithAWrongNumberIsRefused() throws Exception
	{
		Rig.log4j();
		File cfg = new File("../cfg/jmsacCfg.properties");
		byte saved[] = Files.readAllBytes(cfg.toPath());
		try
		{
			// Removes the whole Exporter IP Address entry. The next rewrite replaces the UDP Input
			// Port value with " fifteen" instead.
			Files.write(cfg.toPath(), new String(saved).replaceAll("<entry key=\"Exporter IP Address\">[^<]*</entry>", "").getBytes());
			new prideVex_2(); // refused in the log, not thrown
			Files.write(cfg.toPath(), new String(saved).replaceAll("(<entry key=\"UDP Input Port\">)[^<]*", "$1 fifteen").getBytes());
			new prideVex_2(); // refused in the log, not thrown
			// waitFor with 1 second polls ten times. The log must hold both the missing-entry
			// message and the not-a-number message.
			assertTrue(Rig.waitFor(new File("../data/logFile"), "Exporter IP Address is missing", 1).contains("is not a number"));
		}
		finally
		{
			Files.write(cfg.toPath(), saved);
		}
	}
}
