/*
 * Drives the configuration panels of bradaTix_2 by setting fields and clicking buttons, then reads
 * back the config and association files those actions write. Each test saves the three files
 * before it runs and writes them back afterwards, since the tests overwrite them.
 */
package bradaTix;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import rig.Rig;

/** The MSAC CFG Utility, under Xvfb, against the Importer stand-in. */
public class bradaTix_2Test
{
	static final String FILES[] = { "../cfg/jmsacCfg.properties", "../cfg/mpClientCfg.properties", "../cfg/mpClient.xml" };
	/**
	 * Contents of FILES by the same index, filled by save and written back by restore.
	 */
	byte saved[][] = new byte[3][];
	/**
	 * One importer process serves all tests of the class, started before the first and destroyed
	 * after the last.
	 */
	static Process importer;

	@BeforeClass
	public static void start() throws Exception
	{
		importer = Rig.importer();
	}

	@AfterClass
	public static void stop()
	{
		importer.destroy();
	}

	@Before
	public void save() throws Exception
	{
		Rig.log4j();
		for(int i=0; i<3; i++)
			saved[i] = Files.readAllBytes(new File(FILES[i]).toPath());
	}

	@After
	public void restore() throws Exception
	{
		for(int i=0; i<3; i++)
			Files.write(new File(FILES[i]).toPath(), saved[i]);
	}

	/**
	 * Loads a properties file in the XML format, which both config files use.
	 */
	static Properties props(String file) throws Exception
	{
		Properties p = new Properties();
		FileInputStream in = new FileInputStream(file);
		p.loadFromXML(in);
		in.close();
		return p;
	}

	@Test
	public void setInfoWritesBothCfgFiles() throws Exception
	{
		bradaTix_2 app = new bradaTix_2();
		// Calling the listener directly with a null event opens the connect panel without a click.
		new connectListener(app).actionPerformed(null);
		connectPanel p = app.conPanel;
		p.dataImporterTcpCBox.setSelectedItem("127.0.0.1:10099");
		p.dataUserNameCBox.setSelectedItem("operator");
		p.dataPasswordCBox.setSelectedItem("pw2");
		p.fpAssFileNameCBox.setSelectedItem("../cfg/mpClient2.xml");
		p.tcpOrUdpCBox.setSelectedItem("TCP");
		p.tcpListenPortCBox.setSelectedItem("7788");
		p.udpInPortCBox.setSelectedItem("15010");
		p.udpOutPortCBox.setSelectedItem("15011");
		p.remoteFileDirCBox.setSelectedItem("../data/remote2/");
		p.setButton.doClick();

		Properties cfg = props(FILES[0]), mp = props(FILES[1]);
		assertEquals("127.0.0.1:10099", cfg.getProperty("Importer IP Address:Port"));
		assertEquals("TCP", cfg.getProperty("TCP or UDP"));
		assertEquals("7788", cfg.getProperty("TCP Listen Port"));
		assertEquals("15010", cfg.getProperty("UDP Input Port"));
		assertEquals("15011", cfg.getProperty("UDP Output Port"));
		assertEquals("../data/remote2/", cfg.getProperty("Remote File Directory"));
		assertEquals("127.0.0.1", cfg.getProperty("Exporter IP Address"));
		assertEquals("operator", mp.getProperty("username"));
		assertEquals("pw2", mp.getProperty("password"));
		assertEquals("../cfg/mpClient2.xml", mp.getProperty("filename"));
	}

	@Test
	public void testConnectThenAnAssociateEditIsCommitted() throws Exception
	{
		bradaTix_2 app = new bradaTix_2();
		app.jPanel.connectButton.doClick();
		String shown = app.jPanel.responseArea.getText();
		assertTrue(shown, shown.contains("Verify and Associate returned true"));
		assertTrue(shown, shown.contains("<entry key=\"Importer IP Address:Port\">127.0.0.1:10011</entry>"));
		assertTrue(shown, shown.contains("<entry key=\"filename\">../cfg/mpClient.xml</entry>"));
		assertTrue(shown, shown.contains("<Map dataServiceName=\"OtherData\""));

		new associateListener(app).actionPerformed(null);
		javax.swing.JTable t = app.asPanel.table;
		int row = 0;
		// Finds the OtherData row by its first column, wherever the table placed it.
		while(!"OtherData".equals(t.getValueAt(row, 0)))
			row++;
		// Columns 2, 3 and 6 are the ones the committed file's schedulePolicy, schedulePriority
		// and scheduleRatePercent are checked against below.
		t.setValueAt("SPG", row, 2);
		t.setValueAt("HIGH", row, 3);
		t.setValueAt("35", row, 6);
		app.asPanel.committButton.doClick();
		// A synthetic mouse event one pixel inside column 8's header asks the header for its
		// tooltip there.
		java.awt.Rectangle r = t.getTableHeader().getHeaderRect(8);
		assertEquals("LOT Enable", t.getTableHeader().getToolTipText(new java.awt.event.MouseEvent(t.getTableHeader(), 0, 0, 0, r.x + 1, r.y + 1, 0, false)));
		String xml = new String(Files.readAllBytes(new File(FILES[2]).toPath()));
		// (?s) lets the pattern span lines, and [^>]* keeps each attribute inside the same
		// OtherData Map element.
		assertTrue(xml, xml.matches("(?s).*<Map dataServiceName=\"OtherData\"[^>]*schedulePolicy=\"SPG\" schedulePriority=\"HIGH\"[^>]*scheduleRatePercent=\"35\".*"));
	}

	@Test
	public void testConnectCreatesAMissingAssociationFromTheImporter() throws Exception
	{
		File created = new File("../cfg/created.xml");
		// Deleting first ensures the file read below was made by this connect.
		created.delete();
		bradaTix_2 app = new bradaTix_2();
		// The asserts expect connect to create this file, which does not exist yet, with a Map for
		// each of the four services.
		app.fpAssFileName = created.getPath();
		app.jPanel.connectButton.doClick();
		String xml = new String(Files.readAllBytes(created.toPath()));
		created.delete();
		for(String service : new String[] { "ImageSync", "StationLogoMPS", "StationLogoSPS1", "OtherData" })
			assertTrue(xml, xml.contains("<Map dataServiceName=\"" + service + "\""));
		assertTrue(app.jPanel.responseArea.getText().contains("Verify and Associate returned true"));
	}
}
