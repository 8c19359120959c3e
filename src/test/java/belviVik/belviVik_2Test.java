package belviVik;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

import rig.Rig;

public class belviVik_2Test
{
	@Test
	public void associationNamingAnUnknownServiceLeavesTheSessionUnopened() throws Exception
	{
		Process importer = Rig.importer("10011", "1:ImageSync:image-sync,2:StationLogoMPS:station-logo,3:StationLogoSPS1:station-logo");
		try
		{
			Rig.msac();
			Rig.waitFor(new File("../data/logFile"), "no data match for --> OtherData", 20);
			Thread.sleep(1000);
			assertFalse(Rig.waitFor(new File("../importer.out"), "", 1).contains("OpenSession"));
		}
		finally
		{
			importer.destroy();
		}
	}
}
