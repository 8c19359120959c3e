/*
 * STAND-IN for the HD Radio Importer (broadcast equipment this project cannot have).
 * It is not the Importer: it speaks just the part of its TCP protocol that the MSAC
 * (welvaVan_2, garlaTix_2, belviVik_2) and the GUIs use, and records what it gets.
 *
 * - Login: answers LoginResponse result="ok" with its configured data services.
 * - GetAudioProgramList: answers program 0 (MPS) and 1 (SPS1).
 * - OpenSession: answers result="ok", then sends GetData one at a time, reads each
 *   CommandResponse and its Binary payload, and appends every non-empty payload to
 *   the capture file in RLS framing (10-byte header, port = the response's serviceID),
 *   the input of ixviTro_2.
 *
 * Run from bin/:  java ../stubs/ImporterStandIn.java [port] [services] [getDataMs] [capture]
 *   services: id:name:mimeType,...   defaults match the shipped cfg/.
 */

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImporterStandIn implements Runnable
{
	public static final String SERVICES_DEFAULT =
		"1:ImageSync:image-sync,2:StationLogoMPS:station-logo,3:StationLogoSPS1:station-logo,4:OtherData:text/plain";
	static final String END = "</HDRadio-Envelope>";

	final ServerSocket server;
	final String services[];
	final int getDataMs;
	final String capture;
	public volatile int getDataAnswered = 0;
	int seq = 0;

	public ImporterStandIn(int port, String services, int getDataMs, String capture) throws Exception
	{
		this.server = new ServerSocket(port, 10, InetAddress.getLoopbackAddress());
		this.services = services.split(",");
		this.getDataMs = getDataMs;
		this.capture = capture;
	}

	public static void main(String args[]) throws Exception
	{
		ImporterStandIn imp = new ImporterStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 10011,
			args.length > 1 ? args[1] : SERVICES_DEFAULT, args.length > 2 ? Integer.parseInt(args[2]) : 100,
			args.length > 3 ? args[3] : "../data/capture.rls");
		System.out.println("Importer stand-in on port " + imp.server.getLocalPort() + ", capture " + imp.capture);
		imp.run();
	}

	public void close() throws Exception
	{
		server.close();
	}

	/** accepts the connections, one thread each */
	public void run()
	{
		while(!server.isClosed())
		{
			try
			{
				final Socket s = server.accept();
				new Thread(() -> session(s)).start();
			}
			catch(Exception e)
			{
				return;
			}
		}
	}

	void session(Socket s)
	{
		try(Socket sock = s)
		{
			InputStream in = sock.getInputStream();
			OutputStream out = sock.getOutputStream();
			String msg;
			while((msg = readEnvelope(in)) != null)
			{
				if(msg.contains("<Login"))
				{
					StringBuilder b = new StringBuilder("<LoginResponse result=\"ok\"><Services>");
					for(String svc : services)
					{
						String f[] = svc.split(":");
						b.append("<Service id=\"" + f[0] + "\" name=\"" + f[1] + "\" type=\"data\"><genre>0</genre><mimeType>"
							+ f[2] + "</mimeType></Service>");
					}
					send(out, b + "</Services></LoginResponse>");
				}
				else if(msg.contains("<GetAudioProgramList"))
					send(out, "<GetAudioProgramList result=\"ok\"><Services><Service progId=\"0\" name=\"MPS\" spId=\"SELF\"/>"
						+ "<Service progId=\"1\" name=\"SPS1\" spId=\"SELF\"/></Services></GetAudioProgramList>");
				else if(msg.contains("<OpenSession"))
				{
					System.out.println("OpenSession: " + msg);
					send(out, "<OpenSessionResponse result=\"ok\"/>");
					getDataLoop(in, out);
					return;
				}
			}
		}
		catch(Exception e)
		{
			System.out.println("session ended: " + e);
		}
	}

	void getDataLoop(InputStream in, OutputStream out) throws Exception
	{
		for(int alfn = 1000; !server.isClosed(); alfn++)
		{
			Thread.sleep(getDataMs);
			send(out, "<content:Command xmlns:content=\"urn:content\" type=\"data\"><GetData expectBW=\"2000\" channelRate=\"1.0\">"
				+ "<lastResult errorCode=\"0\"/><alfn current=\"" + alfn + "\" mpsAudio=\"" + alfn + "\" spsAudio=\"" + alfn
				+ "\" data=\"" + alfn + "\"/></GetData></content:Command>");
			String rsp = readEnvelope(in);
			if(rsp == null)
				return;
			int size = Integer.parseInt(attr(rsp, "size", "0"));
			byte payload[] = in.readNBytes(size);
			if(size > 0)
				record(Integer.parseInt(attr(rsp, "serviceID", "0")), payload);
			getDataAnswered++;
			if(getDataAnswered % 100 == 1)
				System.out.println("GetData answered: " + getDataAnswered + ", last payload " + size + " bytes");
		}
	}

	/** appends one payload to the capture in RLS framing */
	synchronized void record(int port, byte payload[]) throws Exception
	{
		byte h[] = { 1, 0, 0, 0, (byte)(port >> 8), (byte)port, (byte)seq, (byte)(seq >> 8),
			(byte)payload.length, (byte)(payload.length >> 8) };
		seq++;
		try(FileOutputStream f = new FileOutputStream(capture, true))
		{
			f.write(h);
			f.write(payload);
		}
	}

	static String attr(String xml, String name, String dflt)
	{
		Matcher m = Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(xml);
		return m.find() ? m.group(1) : dflt;
	}

	static void send(OutputStream out, String body) throws Exception
	{
		out.write(("<HDRadio-Envelope><Importer-Message>" + body + "</Importer-Message>" + END).getBytes("UTF-8"));
		out.flush();
	}

	/** reads up to and including the closing envelope tag; null at the end of the stream */
	static String readEnvelope(InputStream in) throws Exception
	{
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while((c = in.read()) >= 0)
		{
			b.write(c);
			if(c == '>' && b.toString("UTF-8").endsWith(END))
				return b.toString("UTF-8");
		}
		return null;
	}
}
