/*
 * Opens the importer connect window when its action fires. It reads the display mode of every
 * screen device, caps a 500 by 130 window to 80% of that size, and places a new
 * StarterConnectFrame at the application's top-left corner on screen. A window is made when the
 * application has no connect frame yet, or when it has one whose getFrameCount returns zero;
 * otherwise the action does nothing.
 */
package obroRa;

import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//************************************************************************************************
//									CLASS
//									connectListener
//							implements ActionListener 
//						A Listener class -- Starts the app Popup
//
//************************************************************************************************
class connectListener implements ActionListener
{
    public static final long serialVersionUID = 42L;
    
    /**
     * Set once by the constructor; the application's connectFrame field is read and replaced on
     * each action.
     */
    public obroRa_2 app = null;
    
    public connectListener(obroRa_2 appl) {
    	    app = appl;
    }
        
    public void actionPerformed(ActionEvent ee) {
    	    GraphicsDevice gD[] = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
        DisplayMode dm = null;
        int height = 0;
        int width = 0;
        // Each pass overwrites height and width, so with several screens only the last device's
        // display mode is used for the cap below.
        for (int i = 0; i < gD.length; i++) {
      	    dm = gD[i].getDisplayMode();
            height = dm.getHeight();
            width = dm.getWidth();
        }	// for
        
        if (app.connectFrame != null) {
        	    if (app.connectFrame.getFrameCount() == 0)
        	    {
		   	     int x = (int)app.getLocationOnScreen().getX();
		   	     int y = (int)app.getLocationOnScreen().getY();
        	         	int w = 500;
        	         	int h = 130;

        	         	// Cap example: a screen 400 pixels wide gives w = (int)(0.80f*400) = 320;
        	         	// on any screen at least 500 wide, w stays 500.
        	         	if (w > width) w = (int) (0.80f*width);
        	         	if (h > height) h = (int) (0.80f*height);

        	         	
        	         	app.connectFrame = new StarterConnectFrame(" Importer Connect Info ", app);
		 	         app.connectFrame.setSize(w, h);
		 	         app.connectFrame.setLocation(x, y);
		 	         app.connectFrame.setVisible(true);        	    	
        	    }
        }
        else if (app.connectFrame == null)
        {
        	int w = 500;
	     	int h = 130;

	     	if (w > width) w = (int) (0.80f*width);
	     	if (h > height) h = (int) (0.80f*height);
	     	
	        int x = (int)app.getLocationOnScreen().getX();
	     	int y = (int)app.getLocationOnScreen().getY();
	     	app.connectFrame = new StarterConnectFrame(" Importer Connect Info ", app);
        	app.connectFrame.setSize(w, h);
        	app.connectFrame.setLocation(x, y);
        	app.connectFrame.setVisible(true);
        }

    }
}    // class
