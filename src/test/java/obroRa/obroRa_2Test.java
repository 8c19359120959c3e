/*
 * Runs the obroRa_2 client in this JVM against a live MSAC session and an importer process, then
 * drives its panels the way a user would. start builds one shared app and waits for the session to
 * open before any test touches it. stop puts back the original association file that one test
 * rewrites. Results are read from the display table, from the response text area and from the
 * packets Rig.packets decodes out of ../data/capture.rls.
 */
package obroRa;

import static org.junit.Assert.*;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JMenuItem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import rig.Rig;

/** The Station Logo Client, under Xvfb, with its in-process MSAC and the Importer stand-in. */
public class obroRa_2Test
{
	static Process importer;
	static obroRa_2 app;
	/**
	 * Raw bytes of ../cfg/mpClient.xml, taken before the app reads it and written back in stop,
	 * because the associate test writes a new programId into that file.
	 */
	static byte association[];

	@BeforeClass
	public static void start() throws Exception
	{
		association = Files.readAllBytes(new File("../cfg/mpClient.xml").toPath());
		// Deleting the capture means any packet found later came from this run.
		new File("../data/capture.rls").delete();
		importer = Rig.importer();
		Rig.log4j();
		app = new obroRa_2();
		// Waits up to 30 s for "Open Session passed" in the log, so that the display table is
		// filled when the rows are read below.
		Rig.sessionOpen();
		assertEquals(0, app.jPanel.displayInfo.getProgId(row("StationLogoMPS")));
		assertEquals(1, app.jPanel.displayInfo.getProgId(row("StationLogoSPS1")));
	}

	@AfterClass
	public static void stop() throws Exception
	{
		importer.destroy();
		Files.write(new File("../cfg/mpClient.xml").toPath(), association);
	}

	/**
	 * Linear scan of column 2, which holds data service names. Returns -1 when no row matches.
	 */
	static int row(String dataService)
	{
		for(int i=0; i<app.jPanel.displayInfo.getRowCount(); i++)
			if(dataService.equals(app.jPanel.displayInfo.getValueAt(i, 2)))
				return i;
		return -1;
	}

	@Test
	public void aCommittedImageIsSentToTheImporter() throws Exception
	{
		jstlogoPanel p = app.jPanel;

		File f = new File("../data/remote/logo32.png");
		javax.imageio.ImageIO.write(new BufferedImage(32, 16, BufferedImage.TYPE_INT_RGB), "png", f);
		String logo = f.getCanonicalPath();
		// The canonical path set here is the exact string the MPS row's column 3 must equal after
		// the commit.
		p.fpFileName = logo; // what Open sets
		p.syncCommandFile(logo);
		p.mps.setSelected(true);
		p.committButton.doClick();
		assertEquals(logo, p.displayInfo.getValueAt(row("StationLogoMPS"), 3));
		// Selecting the path cell loads the image, so a width of 32 proves the PNG written above
		// was read.
		p.table.changeSelection(row("StationLogoMPS"), 3, false, false);
		assertEquals(32, p.inputImage.getWidth());
		p.displayInfo.setSend(row("StationLogoMPS"), 4); // a click on Enable
		p.sendButton.doClick();
		assertTrue(p.responseArea.getText(), p.responseArea.getText().contains("returnString=\"OK\""));
		String lotId = Rig.attr(p.responseArea.getText(), "lotId");
		// Polls up to 40 × 250 ms = 10 s. Rig.packets keys read "port:lotId:repeat:position", so
		// "2:<lotId>:1:0" means port 2, repeat 1, position 0.
		for(int i=0; i<40 && !Rig.packets(new File("../data/capture.rls")).contains("2:" + lotId + ":1:0"); i++)
			Thread.sleep(250);
		assertTrue(Rig.packets(new File("../data/capture.rls")).contains("2:" + lotId + ":1:0"));

		java.awt.Rectangle r = p.table.getTableHeader().getHeaderRect(4);
		// The mouse event sits one pixel inside the column 4 header rectangle, so the tooltip
		// looked up belongs to that column.
		assertNotNull(p.table.getTableHeader().getToolTipText(new java.awt.event.MouseEvent(p.table.getTableHeader(), 0, 0, 0, r.x + 1, r.y + 1, 0, false)));
	}

	@Test
	public void anImageProcessChangesTheImage() throws Exception
	{
		// The menu item text picks the process. Red 0xFF0000 negated is 0x00FFFF, and the 0xFFFFFF
		// mask drops the alpha byte that getRGB returns.
		new IMGPROListener(app).actionPerformed(new ActionEvent(new JMenuItem("Negative"), 0, ""));
		BufferedImage red = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
		red.setRGB(0, 0, 0xFF0000);
		assertEquals(0x00FFFF, app.jPanel.jLogo.processImage(red).getRGB(0, 0) & 0xFFFFFF);
		new IMGPROListener(app).actionPerformed(new ActionEvent(new JMenuItem("None"), 0, ""));
		// With "None", processImage hands back the very same instance, which assertSame checks.
		assertSame(red, app.jPanel.jLogo.processImage(red));
	}

	@Test
	public void connectSetInfoIsWhatPopulateMapUses() throws Exception
	{
		new connectListener(app).actionPerformed(null);
		assertTrue(((Object)app.conPanel.dataPasswordBox) instanceof javax.swing.JPasswordField); // shown masked
		javax.swing.JPasswordField f = app.conPanel.dataPasswordBox; // not a sliver: its preferred width, or the user name box's where the window squeezes both
		assertTrue(f.getWidth() + "", f.getWidth() >= Math.min(f.getPreferredSize().width, app.conPanel.dataUserNameBox.getWidth()));
		// With 10019 selected, populateMap returns null. With 10011 it returns a map. This shows
		// that setButton's choice is what populateMap reads.
		app.conPanel.dataImporterTcpCBox.setSelectedItem("127.0.0.1:10019");
		app.conPanel.setButton.doClick();
		assertNull(app.jPanel.populateMap(app.fpAssFileName));
		app.conPanel.dataImporterTcpCBox.setSelectedItem("127.0.0.1:10011");
		app.conPanel.setButton.doClick();
		assertNotNull(app.jPanel.populateMap(app.fpAssFileName));
		assertEquals("msac", app.password);
	}

	@Test
	public void associateCommitAppliesTheProgramIdsAndWritesTheAssociation() throws Exception
	{
		new associateListener(app).actionPerformed(null);
		javax.swing.JTable t = app.asPanel.table;
		int row = 0;
		while(!"StationLogoSPS1".equals(t.getValueAt(row, 0)))
			row++;
		// The text "Program ID = 2" in column 1 becomes program ID 2 both in the display table and
		// in the file. In the regex, (?s) lets . cross newlines and [^>]* keeps the match inside
		// one Map element.
		t.setValueAt("Program ID = 2", row, 1);
		app.asPanel.committButton.doClick();
		assertEquals(2, app.jPanel.displayInfo.getProgId(row("StationLogoSPS1")));
		String xml = new String(Files.readAllBytes(new File("../cfg/mpClient.xml").toPath()));
		assertTrue(xml, xml.matches("(?s).*<Map dataServiceName=\"StationLogoSPS1\"[^>]*programId=\"2\".*"));
	}
}
