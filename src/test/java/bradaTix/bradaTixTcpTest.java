package bradaTix;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

public class bradaTixTcpTest
{
	static final String CFG[] = { "../cfg/jmsacCfg.properties", "../cfg/jtCfg.properties" };
	byte saved[][] = new byte[2][];

	@After
	public void restore() throws Exception
	{
		for(int i=0; i<2; i++)
			Files.write(new File(CFG[i]).toPath(), saved[i]);
	}

	@Test
	public void overTcp() throws Exception
	{
		for(int i=0; i<2; i++)
		{
			saved[i] = Files.readAllBytes(new File(CFG[i]).toPath());
			Files.write(new File(CFG[i]).toPath(), new String(saved[i]).replace(">UDP<", ">TCP<").getBytes());
		}
		bradaTixTest.uniqueTagIsCarriedToTheStatusRequest();
	}
}
