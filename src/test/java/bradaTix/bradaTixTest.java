package bradaTix;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

import rig.Rig;

/** The harness over UDP; bradaTixTcpTest runs the same over TCP. */
public class bradaTixTest
{
	/** runs the harness on script files and gives back its responses */
	static String[] harness(String... files) throws Exception
	{
		for(String f : files)
			new File("../script/Response-" + f).delete();
		Process importer = Rig.session();
		try
		{
			bradaTix.main(files);
			Rig.waitFor(new File("../script/Response-" + files[files.length - 1]), "</HDRadio-Envelope>", 30);
			String rsp[] = new String[files.length];
			for(int i=0; i<files.length; i++)
				rsp[i] = Rig.waitFor(new File("../script/Response-" + files[i]), "", 1);
			return rsp;
		}
		finally
		{
			importer.destroy();
		}
	}

	static void uniqueTagIsCarriedToTheStatusRequest() throws Exception
	{
		String rsp[] = harness("LocalTime.xml", "SyncPreSend.xml", "Delay.xml", "StatusRequest.xml");
		assertEquals("OK", Rig.attr(rsp[0], "returnString"));
		assertEquals("OK", Rig.attr(rsp[1], "returnString"));
		assertEquals(Rig.attr(rsp[1], "uniqueTag"), Rig.attr(rsp[3], "uniqueTag"));
		assertEquals("Pending", Rig.attr(rsp[3], "state"));
		assertEquals("", rsp[2]);
	}

	@Test
	public void overUdp() throws Exception
	{
		uniqueTagIsCarriedToTheStatusRequest();
	}
}
