package zalreVia;

import static org.junit.Assert.*;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.ftplet.UserManager;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import rig.Rig;

/** The file copies, PSD Send and Repeat Send Local Check, through the MSAC's UDP request path. */
public class zalreVia_2CopyTest
{
	static Process importer;
	static FtpServer ftp;
	static HttpServer http;
	static byte logo[];

	@BeforeClass
	public static void start() throws Exception
	{
		logo = Files.readAllBytes(new File("../data/init/logo.gif").toPath());
		File home = Files.createTempDirectory(new File("..").toPath(), "ftp").toFile();
		new File(home, "pub").mkdir();
		Files.write(new File(home, "pub/site.gif").toPath(), logo);
		File ks = new File(home.getParentFile(), "ftp.jks");
		ks.delete();
		new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "ftp", "-keyalg", "RSA",
			"-keystore", ks.getPath(), "-storepass", "secret", "-keypass", "secret", "-dname", "CN=localhost").inheritIO().start().waitFor();

		FtpServerFactory sf = new FtpServerFactory();
		ListenerFactory lf = new ListenerFactory();
		lf.setServerAddress("127.0.0.1");
		lf.setPort(21);
		SslConfigurationFactory ssl = new SslConfigurationFactory();
		ssl.setKeystoreFile(ks);
		ssl.setKeystorePassword("secret");
		lf.setSslConfiguration(ssl.createSslConfiguration());
		sf.addListener("default", lf.createListener());
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		BaseUser user = new BaseUser();
		user.setName("msac");
		user.setPassword("secret");
		user.setHomeDirectory(home.getPath());
		users.save(user);
		sf.setUserManager(users);
		ftp = sf.createServer();
		ftp.start();

		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", x -> {
			boolean found = x.getRequestURI().getPath().equals("/logo.gif");
			x.sendResponseHeaders(found ? 200 : 404, found ? logo.length : -1);
			if(found)
				x.getResponseBody().write(logo);
			x.close();
		});
		http.start();

		new File("../data/capture.rls").delete();
		for(String f : new String[] { "direct.txt", "ftp.gif", "ftps.gif", "http.gif", "rsl/c.txt" })
			new File("../data/remote/" + f).delete();
		importer = Rig.session();
	}

	@AfterClass
	public static void stop()
	{
		importer.destroy();
		ftp.stop();
		http.stop(0);
	}

	static String returnString(String rsp)
	{
		return Rig.attr(rsp, "returnString");
	}

	static byte[] remote(String name) throws Exception
	{
		return Files.readAllBytes(new File("../data/remote/" + name).toPath());
	}

	@Test
	public void directFileCopyWritesThePayloadOnce() throws Exception
	{
		byte data[] = "direct copy payload".getBytes();
		String req = Rig.msg("msgType=\"Direct File Copy\" fileDestination=\"direct.txt\" fileSize=\"" + data.length + "\"") + new String(data);
		assertEquals("OK", returnString(Rig.udp(req)));
		assertArrayEquals(data, remote("direct.txt"));
		assertEquals("OK, did not need to copy", returnString(Rig.udp(req)));
	}

	@Test
	public void ftpAndFtpsFileCopyFetchTheFile() throws Exception
	{
		assertEquals("OK", returnString(Rig.udp(Rig.msg("msgType=\"FTP File Copy\" ftpSite=\"127.0.0.1\" username=\"msac\" password=\"secret\" ftpDirectory=\"pub\" fileSource=\"site.gif\" fileDestination=\"ftp.gif\""))));
		assertArrayEquals(logo, remote("ftp.gif"));
		assertEquals("OK", returnString(Rig.udp(Rig.msg("msgType=\"FTPS File Copy\" ftpSite=\"127.0.0.1\" username=\"msac\" password=\"secret\" fileSource=\"pub/site.gif\" fileDestination=\"ftps.gif\""))));
		assertArrayEquals(logo, remote("ftps.gif"));
	}

	@Test
	public void httpFileCopyFetchesTheFile() throws Exception
	{
		String url = "http://127.0.0.1:" + http.getAddress().getPort();
		assertEquals("OK", returnString(Rig.udp(Rig.msg("msgType=\"HTTP File Copy\" fileSource=\"" + url + "/logo.gif\" fileDestination=\"http.gif\""))));
		assertArrayEquals(logo, remote("http.gif"));
	}

	@Test
	public void copyErrorsAreAnswered() throws Exception
	{
		String req = Rig.msg("msgType=\"Direct File Copy\" fileDestination=\"short.txt\" fileSize=\"10\"") + "abc";
		assertEquals("Direct File Copy size issue size diff :: 7", returnString(Rig.udp(req)));
		assertFalse(new File("../data/remote/short.txt").exists());
		assertEquals("could not log in to server :: 127.0.0.1", returnString(Rig.udp(Rig.msg("msgType=\"FTP File Copy\" ftpSite=\"127.0.0.1\" username=\"msac\" password=\"wrong\" fileSource=\"pub/site.gif\" fileDestination=\"refused.gif\""))));
		String url = "http://127.0.0.1:" + http.getAddress().getPort();
		assertTrue(returnString(Rig.udp(Rig.msg("msgType=\"HTTP File Copy\" fileSource=\"" + url + "/missing.gif\" fileDestination=\"missing.gif\""))).startsWith("HTTP ERROR :: HTTP/1.1 404"));
		assertFalse(new File("../data/remote/missing.gif").exists());
		assertTrue(returnString(Rig.udp(Rig.msg("msgType=\"HTTP File Copy\" fileSource=\"http://127.0.0.1:1/x.gif\" fileDestination=\"x.gif\""))).startsWith("HTTP ERROR"));
		assertEquals(1, zalreVia_2.parentApp.remoteFileSem.availablePermits()); // each error path gives back only what it took

		req = Rig.msg("msgType=\"Direct File Copy\" fileDestination=\"../escape.txt\" fileSize=\"3\"") + "abc";
		assertTrue(returnString(Rig.udp(req)).startsWith("Error"));
		assertFalse(new File("../data/escape.txt").exists());

		byte noUser[] = Rig.msg("msgType=\"FTP File Copy\" ftpSite=\"127.0.0.1\" fileSource=\"site.gif\" fileDestination=\"nouser.gif\"").getBytes();
		new DatagramSocket().send(new DatagramPacket(noUser, noUser.length, java.net.InetAddress.getLoopbackAddress(), 15000));
		Thread.sleep(500);
		assertEquals("Local Time", Rig.attr(Rig.udp(Rig.msg("msgType=\"Local Time\"")), "msgType")); // a request that failed frees the queue
	}

	static final String TAG = "ID3\u0003\0\0\0\0\0\u000bTIT2\0\0\0\u0001\0\0\0";
	/** the HDP body: the binary header (version, body type, display mode, compression, tag size LE) and the tag */
	static final String BODY = "\0\0\u0001\0\u0001\0\0\0\u0015\0\0\0" + TAG;

	static String psd(String format, String protocol, int port) throws Exception
	{
		return returnString(Rig.udp(Rig.msg("msgType=\"PSD Send\" inputFormat=\"id3\" outputFormat=\"" + format + "\" protocol=\""
			+ protocol + "\" location=\"127.0.0.1:" + port + "\"") + TAG));
	}

	@Test
	public void psdSendDeliversTheTagAsId3OrHdp() throws Exception
	{
		byte tag[] = TAG.getBytes();
		int hdr = new hdp.hdp_2().hdp_getHdrSize();
		DatagramSocket rx = new DatagramSocket(16000, java.net.InetAddress.getLoopbackAddress());
		rx.setSoTimeout(5000);
		DatagramPacket p = new DatagramPacket(new byte[1000], 1000);
		assertEquals("OK", psd("id3", "udp", 16000));
		rx.receive(p);
		assertArrayEquals(tag, Arrays.copyOf(p.getData(), p.getLength()));

		assertEquals("OK", psd("hdp", "udp", 16000));
		rx.receive(p);
		assertEquals(hdr + 12 + tag.length, p.getLength());
		assertTrue(new String(p.getData(), 0, p.getLength(), "ISO-8859-1").contains(BODY));

		ServerSocket server = new ServerSocket(16001, 1, java.net.InetAddress.getLoopbackAddress());
		final byte got[][] = new byte[2][];
		Thread receiver = new Thread(() -> {
			try(Socket s = server.accept())
			{
				InputStream in = s.getInputStream();
				byte b[] = new byte[1000];
				got[0] = Arrays.copyOf(b, in.read(b));
				s.getOutputStream().write("registered".getBytes());
				got[1] = Arrays.copyOf(b, in.read(b));
			}
			catch(Exception e)
			{
			}
		});
		receiver.start();
		assertEquals("OK", psd("hdp", "tcp", 16001));
		receiver.join(5000);
		assertEquals(hdr + 9, got[0].length);
		assertTrue(new String(got[0], "ISO-8859-1").contains("pcDataIn\0"));
		assertTrue(new String(got[1], "ISO-8859-1").contains(BODY));
		server.close();
	}

	/** the payloads the stand-in captured for the OtherData service */
	static String otherData() throws Exception
	{
		File capture = new File("../data/capture.rls");
		byte d[] = capture.exists() ? Files.readAllBytes(capture.toPath()) : new byte[0];
		StringBuilder b = new StringBuilder();
		for(int i=0; i+10<=d.length; i+=10+((d[i+8] & 0xFF) | ((d[i+9] & 0xFF) << 8)))
			if(d[i+5] == 4 && i + 10 + ((d[i+8] & 0xFF) | ((d[i+9] & 0xFF) << 8)) <= d.length)
				b.append(new String(d, i+10, (d[i+8] & 0xFF) | ((d[i+9] & 0xFF) << 8), "ISO-8859-1"));
		return b.toString();
	}

	/** ends the other test's Repeat Send on OtherData, which would take a new one as a re-copy of its own */
	static void cancelOtherData() throws Exception
	{
		Rig.udp(Rig.msg("msgType=\"Cancel Send\" dataServiceName=\"OtherData\""));
		Thread.sleep(1000);
	}

	@Test
	public void repeatSendLocalCheckSendsTheDirectoryOverAndOver() throws Exception
	{
		cancelOtherData();
		File dir = new File("../data/remote/rsl");
		dir.mkdirs();
		String a = "A".repeat(300), b = "B".repeat(300);
		Files.write(new File(dir, "a.txt").toPath(), a.getBytes());
		Files.write(new File(dir, "b.txt").toPath(), b.getBytes());
		String req = Rig.msg("msgType=\"Repeat Send Local Check\" dataServiceName=\"OtherData\" localDirectory=\"rsl\" checkQuanta=\"file\" lockAttempts=\"3\"");
		assertEquals("OK", returnString(Rig.udp(req)));
		assertTrue(new File("../data/work/rsl/a.txt").exists());
		for(int i=0; i<60 && otherData().split("A{300}|B{300}", -1).length < 5; i++)
			Thread.sleep(500);
		assertTrue(otherData().split("A{300}", -1).length >= 3 && otherData().split("B{300}", -1).length >= 3);
		assertEquals("", new String(Files.readAllBytes(new File(dir, "LOCK").toPath())).trim());

		Files.write(new File(dir, "c.txt").toPath(), "C".repeat(300).getBytes());
		assertEquals("OK", returnString(Rig.udp(req)));
		for(int i=0; i<60 && !otherData().contains("C".repeat(300)); i++)
			Thread.sleep(500);
		assertTrue(new File("../data/work/rsl/c.txt").exists());
		assertTrue(otherData().contains("C".repeat(300)));
	}

	@Test
	public void repeatSendImmediateSendsTheDirectoryOverAndOver() throws Exception
	{
		cancelOtherData();
		File dir = new File("../data/remote/rsli");
		dir.mkdirs();
		Files.write(new File(dir, "d.txt").toPath(), "D".repeat(300).getBytes());
		Files.write(new File(dir, "e.txt").toPath(), "E".repeat(300).getBytes());
		assertEquals("OK", returnString(Rig.udp(Rig.msg("msgType=\"Repeat Send Local Check\" dataServiceName=\"OtherData\" localDirectory=\"rsli\" checkQuanta=\"immediate\""))));
		for(int i=0; i<60 && (otherData().split("D{300}", -1).length < 3 || otherData().split("E{300}", -1).length < 3); i++)
			Thread.sleep(500);
		assertTrue(otherData().split("D{300}", -1).length >= 3 && otherData().split("E{300}", -1).length >= 3);
	}

	@Test
	public void repeatSendOfALotServiceSendsItsFilesAsLotPackets() throws Exception
	{
		File dir = new File("../data/remote/rsl2");
		dir.mkdirs();
		Files.write(new File(dir, "x.txt").toPath(), "X".repeat(300).getBytes());
		assertEquals("OK", returnString(Rig.udp(Rig.msg("msgType=\"Repeat Send Local Check\" dataServiceName=\"StationLogoSPS1\" localDirectory=\"rsl2\" checkQuanta=\"directory\""))));
		File capture = new File("../data/capture.rls");
		for(int i=0; i<40 && Rig.packets(capture).stream().noneMatch(x -> x.startsWith("3:1000:") && x.endsWith(":1")); i++)
			Thread.sleep(250);
		assertTrue(Rig.packets(capture).stream().anyMatch(x -> x.startsWith("3:1000:") && x.endsWith(":1")));
	}
}
