package prideVex;

import static org.junit.Assert.*;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.Test;

import rig.Rig;

public class prideVex_2Test
{
	@Test
	public void localTimeIsAnsweredOverUdp() throws Exception
	{
		Rig.log4j();
		DatagramSocket in = new DatagramSocket(15001);
		in.setSoTimeout(10000);
		new prideVex_2();
		Thread.sleep(1000);

		byte req[] = "<HDRadio-Envelope><MSAC-Request><Msg-Info msgType=\"Local Time\"/></MSAC-Request></HDRadio-Envelope>".getBytes();
		new DatagramSocket().send(new DatagramPacket(req, req.length, InetAddress.getLoopbackAddress(), 15000));
		DatagramPacket rsp = new DatagramPacket(new byte[10000], 10000);
		in.receive(rsp);
		String s = new String(rsp.getData(), 0, rsp.getLength());
		assertTrue(s, s.contains("MSAC-Response returnString=\"OK\""));
		assertTrue(s, s.contains("localTime=\""));
	}
}
