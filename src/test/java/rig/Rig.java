package rig;

import java.io.File;
import java.io.FileOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;

import org.apache.log4j.PropertyConfigurator;

import prideVex.prideVex_2;

/** Starts the programs as bin/ would (the tests run in target/run/bin) and talks to them. */
public class Rig
{
	static DatagramSocket responses = null;

	/** the Importer stand-in, as its README command starts it */
	public static Process importer(String... args) throws Exception
	{
		String cmd[] = new String[args.length + 2];
		cmd[0] = System.getProperty("java.home") + "/bin/java";
		cmd[1] = "../../../stubs/ImporterStandIn.java";
		System.arraycopy(args, 0, cmd, 2, args.length);
		File out = new File("../importer.out");
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out).start();
		waitFor(out, "Importer stand-in on port", 60);
		return p;
	}

	public static prideVex_2 msac() throws Exception
	{
		PropertyConfigurator.configure("../cfg/log4j.properties");
		new File("../data/work").mkdirs();
		if(responses == null)
		{
			responses = new DatagramSocket(15001);
			responses.setSoTimeout(20000);
		}
		prideVex_2 app = new prideVex_2();
		Thread.sleep(500);
		return app;
	}

	/** one request to the MSAC's UDP port, its response */
	public static String udp(String request) throws Exception
	{
		byte req[] = request.getBytes();
		new DatagramSocket().send(new DatagramPacket(req, req.length, InetAddress.getLoopbackAddress(), 15000));
		DatagramPacket rsp = new DatagramPacket(new byte[65536], 65536);
		responses.receive(rsp);
		return new String(rsp.getData(), 0, rsp.getLength());
	}

	public static String msg(String attributes)
	{
		return "<HDRadio-Envelope><MSAC-Request><Msg-Info " + attributes + "/></MSAC-Request></HDRadio-Envelope>";
	}

	/** waits until a file holds a text */
	public static String waitFor(File f, String text, int seconds) throws Exception
	{
		String s = "";
		for(int i=0; i<seconds*10; i++)
		{
			s = f.exists() ? new String(Files.readAllBytes(f.toPath()), "ISO-8859-1") : "";
			if(s.contains(text))
				return s;
			Thread.sleep(100);
		}
		throw new AssertionError(f + " never held " + text);
	}

	/** appends a payload to a capture in the RLS framing */
	public static void rls(FileOutputStream f, int port, byte payload[]) throws Exception
	{
		f.write(new byte[] { 1, 0, 0, 0, (byte)(port >> 8), (byte)port, 0, 0, (byte)payload.length, (byte)(payload.length >> 8) });
		f.write(payload);
	}
}
