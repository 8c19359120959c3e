/*
 * Builds the window that hosts the shared association panel. It sizes asPanel to 60% by 40% of the
 * app's display size, places it at the app's screen position, lets the panel build its table and
 * adds it to the content pane. frame_count becomes 1 while the frame is built and drops back to 0
 * when the user closes the window, which associateListener checks before building a new frame.
 */
package obroRa;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JRootPane;

@SuppressWarnings({ "serial" })
class StarterAssociateFrame extends JFrame {

	int frame_count = 0;

	public int getFrameCount() {
		return frame_count;
	}

	Container content = null;

	Font font = new Font("serif", Font.BOLD, 12);

	public static final long serialVersionUID = 42L;

	// ----------StarterAssociateFrame Constructor ----------------
	public StarterAssociateFrame(String frameIdentifier, obroRa_2 app) {

		super(frameIdentifier);

		boolean setDefaultLookAndFeelDecorated = false;

		// frame_count is a per-instance field starting at 0, so this block runs for every new
		// frame.
		if (frame_count == 0) {

			setDefaultLookAndFeelDecorated = true;

			JFrame.setDefaultLookAndFeelDecorated(setDefaultLookAndFeelDecorated);

			Container content = getContentPane();

			JComponent comp = (JComponent) getContentPane();

			JRootPane rPane = getRootPane();

			rPane.setDoubleBuffered(false);

			comp.setDoubleBuffered(false);

			comp.setOpaque(true);

			frame_count++;

			// ///////////////////////////////////////////////////////
			// set up the main frame to start the associateWindowFrame
			// ///////////////////////////////////////////////////////

			int fWidth = (int) (0.6f * app.dWidth);
			// Example: dWidth 1920 and dHeight 1080 give 1152 by 432.
			int fHeight = (int) (0.4f * app.dHeight);

			app.asPanel.setSize(fWidth, fHeight);

			int fXLoc = (int) app.getLocationOnScreen().getX();
			int fYLoc = (int) app.getLocationOnScreen().getY();

			app.asPanel.setLocation(fXLoc, fYLoc);

			// init must come first: it binds the panel to app.jPanel.mapQ and fills the table.
			content.add(app.asPanel.init(app.asPanel, app), BorderLayout.CENTER);

			content.add(app.asPanel, BorderLayout.CENTER);

			content.setVisible(true);

			content.setBackground(Color.darkGray);

			WindowListener wndCloser = new WindowAdapter() {
				public void windowClosing(WindowEvent e1) {
					obroRa_2.logger.info("closing associate window ");
					frame_count--;

				} // end windowClosing annon inner class

			}; // end wndCloser declaration

			this.addWindowListener(wndCloser);

		} // end check if frame has too many

	} // end Constructor

	// -----------------------------------------------------------------
	// ---------- validate method -------------------
	public void validate() {
		// Each validate pass first resizes the frame to its preferred size, so sizes set with
		// setSize hold only until the next validation.
		this.setSize(getPreferredSize().width, getPreferredSize().height);

		super.validate();

	} // end validate method

} // end StarterAssociateFrame class
