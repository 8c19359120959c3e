/*
 * Goes from an opened session to a rebuilt file. A random 200-byte file is sent with "Async Send",
 * the capture is parsed by ixviTro_2 into a temporary directory, and the recovered file must equal
 * the original byte for byte.
 */
package welvaVan;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Test;

import ixviTro.ixviTro_2;
import rig.Rig;

public class welvaVan_2Test
{
	Process importer = null;

	@After
	public void stop()
	{
		// Runs after each test, so the importer process from Rig.session never outlives the test.
		importer.destroy();
	}

	@Test
	public void sessionOpensAndAsyncSendReachesTheCapture() throws Exception
	{
		File capture = new File("../data/capture.rls");
		capture.delete();
		importer = Rig.session();
		// Gives the importer up to 30 s to log "GetData answered". By then the session log only
		// needs one second.
		Rig.waitFor(new File("../importer.out"), "GetData answered", 30);
		String log = Rig.waitFor(new File("../data/logFile"), "Open Session passed", 1);
		assertTrue(log.contains("<GetAudioProgramList result=\"ok\">"));
		assertTrue(log.contains("data MATCH OtherData"));

		byte logo[] = new byte[200];
		// Seed 3 gives the same 200 bytes on every run.
		new Random(3).nextBytes(logo);
		File f = new File("../data/remote/e2e.png");
		FileOutputStream out = new FileOutputStream(f);
		out.write(logo);
		out.close();
		String rsp = Rig.udp(Rig.msg("msgType=\"Async Send\" dataServiceName=\"StationLogoMPS\" fileName=\"" + f.getPath() + "\""));
		assertTrue(rsp, rsp.contains("returnString=\"OK\""));
		assertTrue(rsp, rsp.contains("uniqueTag=\""));
		String lotId = rsp.replaceAll(".*lotId=\"(\\d+)\".*", "$1");

		File outDir = Files.createTempDirectory(new File("..").toPath(), "lot").toFile();
		// ixviTro_2 names a recovered file "R_1_lotId_<lotId>_" followed by the source name.
		File back = new File(outDir, "R_1_lotId_" + lotId + "_e2e.png");
		// These static fields are ixviTro_2's input, output directory and summary writer, and they
		// are set before parseFullFile is called.
		ixviTro_2.fileName = capture.getPath();
		ixviTro_2.outDirName = outDir.getPath();
		ixviTro_2.pathDelimiter = "/";
		ixviTro_2.summaryOutPW = new PrintWriter(new File(outDir, "summary"));
		// The whole capture is parsed again each second, up to 30 times, because packets keep
		// arriving.
		for(int i=0; i<30 && !back.exists(); i++)
		{
			Thread.sleep(1000);
			new ixviTro_2().parseFullFile();
		}
		assertArrayEquals(logo, Files.readAllBytes(back.toPath()));
	}
}
