/*
 * Builds the window that hosts the shared connect panel. It reads the default screen's display
 * mode, caps a 500 by 130 panel size to 80% of that screen where it does not fit, places the panel
 * at the app's screen position, lets it initialise and adds it to the content pane. frame_count is
 * set to 1 while the frame is built and decremented when the window is closed.
 */
package obroRa;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.DisplayMode;
import java.awt.Font;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JRootPane;

import org.apache.log4j.Logger;

class StarterConnectFrame extends JFrame {

	int frame_count = 0;

	public int getFrameCount() {
		return frame_count;
	}

	Container content = null;

	Font font = new Font("serif", Font.BOLD, 12);

	public static final long serialVersionUID = 42L;

	static Logger logger = Logger.getLogger(obroRa_2.class);

	// ----------StarterConnectFrame Constructor --------------
	public StarterConnectFrame(String frameIdentifier, obroRa_2 app) {

		super(frameIdentifier);

		boolean setDefaultLookAndFeelDecorated = false;

		GraphicsDevice gDL[] = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();

		int displayCount = 0;

		if (gDL != null)
			displayCount = gDL.length;

		DisplayMode dMode = null;

		int bdHeight = 0, bdWidth = 0;

		// Only the default screen device is measured; the identity test skips every other monitor.
		// With no match, bdWidth and bdHeight stay 0.
		for (int k = 0; k < displayCount; k++) {
			if (gDL[k] != GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()) continue;
			dMode = gDL[k].getDisplayMode();
			bdHeight = dMode.getHeight();
			bdWidth = dMode.getWidth();

		} // end for

		// frame_count starts at 0 for each instance, so this block runs on every construction.
		if (frame_count == 0) {

			setDefaultLookAndFeelDecorated = true;

			// This static setting applies to JFrames constructed afterwards, not to this one,
			// whose decoration was settled in the super constructor.
			JFrame.setDefaultLookAndFeelDecorated(setDefaultLookAndFeelDecorated);

			Container content = getContentPane();

			JComponent comp = (JComponent) getContentPane();

			JRootPane rPane = getRootPane();

			rPane.setDoubleBuffered(false);

			comp.setDoubleBuffered(false);

			comp.setOpaque(true);

			frame_count++;

			// ///////////////////////////////////////////////////////
			// set up the main frame to start the connect window
			// ///////////////////////////////////////////////////////

			// just check here to see if this frame size is acceptable for
			// the resolution the end unit is operating
			int fWidth = 500;
			int fHeight = 130;

			// Example: a 1920 by 1080 screen keeps 500 by 130; a 400-wide screen gives a width of
			// 320; if no screen was measured both become 0.
			if (fWidth > bdWidth)
				fWidth = (int) (0.8f * bdWidth);

			if (fHeight > bdHeight)
				fHeight = (int) (0.8f * bdHeight);

			app.conPanel.setSize(fWidth, fHeight);

			int fXLoc = (int) app.getLocationOnScreen().getX();
			int fYLoc = (int) app.getLocationOnScreen().getY();

			app.conPanel.setLocation(fXLoc, fYLoc);

			content.add(app.conPanel.init(app.conPanel, app), BorderLayout.CENTER);

			content.add(app.conPanel, BorderLayout.CENTER);

			content.setVisible(true);

			content.setBackground(Color.darkGray);

			obroRa_2.logger.info("opening the connect window");

			WindowListener wndCloser = new WindowAdapter() {
				public void windowClosing(WindowEvent e1) {
					obroRa_2.logger.info("closing connect window ");
					frame_count--;

				} // end windowClosing annon inner class

			}; // end wndCloser declaration

			this.addWindowListener(wndCloser);

		} // end check if frame has too many

	} // end Constructor

	// ----------------------------------------------------------------
	// -------- validate method --------------------
	public void validate() {

		super.validate();

	} // end validate method

} // end StarterConnectFrame class
