/*
 * Checks that an association is refused when it names a service the importer lacks, both in a
 * running importer and in processServiceVerifyAndAssoc.
 */
package belviVik;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedList;

import org.junit.Test;

import garlaTix.garlaTix_2;
import mapObj.mapObj_2;
import rig.Rig;

public class belviVik_2Test
{
	@Test
	public void associationNamingAnUnknownServiceLeavesTheSessionUnopened() throws Exception
	{
		// None of the three services given is OtherData, so the MSAC's OtherData association finds
		// no match.
		Process importer = Rig.importer("10011", "1:ImageSync:image-sync,2:StationLogoMPS:station-logo,3:StationLogoSPS1:station-logo");
		try
		{
			Rig.msac();
			Rig.waitFor(new File("../data/logFile"), "no data match for --> OtherData", 20);
			// The extra second lets a late OpenSession reach the output before it is checked.
			Thread.sleep(1000);
			assertFalse(Rig.waitFor(new File("../importer.out"), "", 1).contains("OpenSession"));
		}
		finally
		{
			importer.destroy();
		}
	}

	@Test
	public void anAudioServiceTheImporterLacksIsRefused() throws Exception
	{
		garlaTix_2 g = new garlaTix_2(false);
		byte login[] = "<HDRadio-Envelope><Importer-Message><LoginResponse result=\"ok\"><Service id=\"1\" name=\"Logo\" type=\"data\"><genre>3</genre><mimeType>image/png</mimeType></Service></LoginResponse></Importer-Message></HDRadio-Envelope>".getBytes();
		byte programs[] = "<HDRadio-Envelope><Importer-Message><GetAudioProgramList result=\"ok\"><Services><Service progId=\"0\" name=\"MPS\"/></Services></GetAudioProgramList></Importer-Message></HDRadio-Envelope>".getBytes();
		assertTrue(g.processLoginRsp(login, login.length) && g.processAudioProgramListRsp(programs, programs.length));
		File f = File.createTempFile("assoc", ".xml");
		// Each string closes the audioServiceName quote and adds a programId; only MPS with
		// program 0 is in the program list above, so only it expects true.
		for(String audio : new String[] { "MPS\" programId=\"0", "Nope\" programId=\"5" })
		{
			Files.write(f.toPath(), ("<HDRadio-Envelope><MSAC-CFG><Associate><Map dataServiceName=\"Logo\" audioServiceName=\"" + audio + "\"/></Associate></MSAC-CFG></HDRadio-Envelope>").getBytes());
			assertEquals(audio.startsWith("MPS"), new belviVik_2().processServiceVerifyAndAssoc(f.getPath(), new LinkedList<mapObj_2>(), g));
		}
	}
}
