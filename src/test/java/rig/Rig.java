package rig;

import java.io.File;
import java.io.FileOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.PropertyConfigurator;

import braleTec.braleTec_2;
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
		// Up to 11 starts, each waiting up to 60 seconds for the ready line unless the process
		// exits.
		for(int attempt=0; ; attempt++)
		{
			// Each start overwrites ../importer.out.
			Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out).start();
			for(int i=0; i<600 && p.isAlive(); i++)
			{
				if(waitFor(out, "", 0).contains("Importer stand-in on port"))
					return p;
				Thread.sleep(100);
			}
			if(attempt == 10) // the port of the last test's stand-in may not be free yet
				throw new AssertionError(waitFor(out, "", 0));
			Thread.sleep(1000);
		}
	}

	/** logs anew to ../data/logFile, as the programs do */
	public static void log4j()
	{
		// Deleting the log first lets waitFor match only this run's lines.
		new File("../data/logFile").delete();
		PropertyConfigurator.configure("../cfg/log4j.properties");
	}

	public static prideVex_2 msac() throws Exception
	{
		log4j();
		new File("../data/work").mkdirs();
		prideVex_2 app = new prideVex_2();
		Thread.sleep(500);
		return app;
	}

	/** one request to the MSAC's UDP port, its response */
	public static String udp(String request) throws Exception
	{
		byte req[] = request.getBytes();
		// The reply socket on 15001 is opened once and kept for all later requests.
		if(responses == null)
		{
			responses = new DatagramSocket(15001);
			responses.setSoTimeout(20000);
		}
		Thread.sleep(50); // the MSAC opens its request socket anew after each reply
		new DatagramSocket().send(new DatagramPacket(req, req.length, InetAddress.getLoopbackAddress(), 15000));
		DatagramPacket rsp = new DatagramPacket(new byte[65536], 65536);
		responses.receive(rsp);
		return new String(rsp.getData(), 0, rsp.getLength());
	}

	public static String msg(String attributes)
	{
		return "<HDRadio-Envelope><MSAC-Request><Msg-Info " + attributes + "/></MSAC-Request></HDRadio-Envelope>";
	}

	/** the value of an attribute in a response */
	public static String attr(String xml, String name)
	{
		// The greedy match takes the last occurrence of the attribute; with no match the whole
		// text comes back.
		return xml.replaceAll("(?s).*\\b" + name + "=\"([^\"]*)\".*", "$1");
	}

	/** the stand-in, and the MSAC with its session open */
	public static Process session() throws Exception
	{
		Process importer = importer();
		msac();
		sessionOpen();
		return importer;
	}

	/** the importer session is open */
	public static void sessionOpen() throws Exception
	{
		waitFor(new File("../data/logFile"), "Open Session passed", 30);
	}

	/** waits until a file holds a text */
	public static String waitFor(File f, String text, int seconds) throws Exception
	{
		String s = "";
		// At least one read, even for zero seconds; an empty text matches at once, giving what the
		// file holds, or "" if it is absent.
		for(int i=0; i<Math.max(1, seconds*10); i++)
		{
			s = f.exists() ? new String(Files.readAllBytes(f.toPath()), "ISO-8859-1") : "";
			if(s.contains(text))
				return s;
			Thread.sleep(100);
		}
		throw new AssertionError(f + " never held " + text);
	}

	/** the LOT packets of a capture, as "port:lotId:repeat:position" */
	public static Set<String> packets(File capture) throws Exception
	{
		Set<String> set = new HashSet<String>();
		byte d[] = capture.exists() ? Files.readAllBytes(capture.toPath()) : new byte[0];
		braleTec_2 lot = new braleTec_2();
		// A trailing partial header of fewer than 10 bytes is ignored.
		for(int i=0; i+10<=d.length; )
		{
			// Each record has a 10-byte header: the port big-endian in bytes 4 and 5, the payload
			// length little-endian in bytes 8 and 9.
			int len = (d[i+8] & 0xFF) | ((d[i+9] & 0xFF) << 8);
			lot.parseLotHdrForCdm(Arrays.copyOfRange(d, i + 10, i + 10 + len));
			set.add(((d[i+4] & 0xFF) << 8 | (d[i+5] & 0xFF)) + ":" + lot.getParsedLotId() + ":" + lot.getParsedRepeatNum() + ":" + lot.getPosition());
			i += 10 + len;
		}
		return set;
	}

	/** appends a payload to a capture in the RLS framing */
	public static void rls(FileOutputStream f, int port, byte payload[]) throws Exception
	{
		// Only the low 16 bits of the length are written, so payloads over 65535 bytes would be
		// misframed.
		f.write(new byte[] { 1, 0, 0, 0, (byte)(port >> 8), (byte)port, 0, 0, (byte)payload.length, (byte)(payload.length >> 8) });
		f.write(payload);
	}
}
