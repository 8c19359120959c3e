/*
 * Menu action handler: the clicked item's label becomes the logo component's image-processing
 * selection, then the panel is repainted and the choice logged.
 */
package obroRa;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

class IMGPROListener implements ActionListener {
	public static final long serialVersionUID = 42L;
	public obroRa_2 app = null;

	public IMGPROListener(obroRa_2 app) {
		this.app = app;
	}

	public void actionPerformed(ActionEvent anew) {

		JMenuItem menuItem = null;

		// Register this only on JMenuItems; any other event source makes this cast throw
		// ClassCastException.
		menuItem = (JMenuItem) anew.getSource();

		app.jPanel.jLogo.setImageProcessString(menuItem.getText());

		app.jPanel.repaint();

		obroRa_2.logger.info("image processing string --> "
				+ menuItem.getText());

	} // end actionPerformed method

} // end IMGPROListener class
