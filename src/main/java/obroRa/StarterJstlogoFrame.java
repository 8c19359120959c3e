/*
 * Builds the main application window: it turns off double buffering on the root and content panes,
 * sizes the app panel to the given width and height at the origin, initialises it with this frame
 * and adds it at the centre. Closing the window clears the app's run flag and ends the JVM.
 */
package obroRa;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JRootPane;

import org.apache.log4j.Logger;

class StarterJstlogoFrame extends JFrame {

	public static final long serialVersionUID = 42L;

	static Logger logger = Logger.getLogger(obroRa_2.class);

	Container content = null;

	int width = 0;
	int height = 0;

	// ---------- StarterJstlogoFrame Constructor ---------
	public StarterJstlogoFrame(String frameTitle, int width, int height,
			obroRa_2 app) {
		super(frameTitle);

		content = this.getContentPane();

		JComponent comp = (JComponent) this.getContentPane();

		JRootPane rPane = this.getRootPane();

		rPane.setDoubleBuffered(false);

		comp.setDoubleBuffered(false);

		// ////////////////////////////////////
		// set up the main application panel
		// ////////////////////////////////////

		this.width = width;
		this.height = height;

		// The close handler below reads the app through this local copy.
		obroRa_2 finalApp = app;

		app.setSize(this.width, this.height);

		app.setLocation(0, 0);

		app.init(this);

		content.add(app, BorderLayout.CENTER);

		content.setVisible(true);

		// ///////////////////////////

		WindowListener wndCloser = new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				obroRa_2.logger.info("closing Java HD Station Logo App ");

				// The run flag is cleared before exiting; System.exit(0) then stops the whole JVM,
				// not just this window.
				finalApp.appRunnerState = false;

				System.exit(0);
			}
		}; // end WindowListener SUBCLASS

		this.addWindowListener(wndCloser);

	} // end StarterJstlogoFrame constructor

	// ---------- validate method -------------------
	public void validate() {

		super.validate();

	} // end validate method

} // end StarterJstlogoFrame class
