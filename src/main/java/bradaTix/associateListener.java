package bradaTix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//  Button action listeners launches the window. The first time you press the button it launches, subsequent presses ignored. 
//  When closed(X) it sets the count back to zero so you can launch the window again.
class associateListener implements ActionListener {
   public static final long serialVersionUID = 42L;
   public bradaTix_2 app = null;
	   
 public associateListener( bradaTix_2 p)
 {
	 app = p;
 }
 public void actionPerformed(ActionEvent e) 
     {
           // A frame that exists and whose count is not zero is still open, so the press does
           // nothing.
           if (app.associateFrame != null) { 
        	   if (app.associateFrame.getFrameCount() == 0) 
             {	      	// get location of mother window and put the associate window there. set location and size       		
        		// The position is read before the frame is built, so the new window opens at the
        		// main window's top-left corner. This throws if the main window is not showing.
        		int windowconfiguratorlocationx = (int) app.getLocationOnScreen().getX();
         		int windowconfiguratorlocationy = (int) app.getLocationOnScreen().getY();
	            app.associateFrame = new StarterAssociateFrame(" Multiport Association/Schedule Info ", app); 
	        	// The frame size matches the panel share set in the constructor: 80% of dWidth by
	        	// 20% of dHeight.
	        	int windowconfiguratorwidth = (int) (0.8f * app.dWidth);
	        	int windowconfiguratorheight = (int) (0.2f * app.dHeight) ; 
	        	app.associateFrame.setSize(windowconfiguratorwidth,windowconfiguratorheight);
	        	app.associateFrame.setLocation(windowconfiguratorlocationx,windowconfiguratorlocationy);
	            app.associateFrame.setVisible(true); // make it visible
	            }  // get frame count
            }	  // make a new one if the previous window was closed
        	   else 
                if (app.associateFrame == null) { 	  // get location of mother window and put the associate window there. set location and size       		
	        		// This branch runs only on the first press, when no associate frame has been
	        		// made yet.
	        		int windowconfiguratorlocationx = (int) app.getLocationOnScreen().getX();
	         		int windowconfiguratorlocationy = (int) app.getLocationOnScreen().getY();
		            app.associateFrame = new StarterAssociateFrame(" Multiport Association/Schedule Info ", app); 
		        	int windowconfiguratorwidth = (int) (0.8f * app.dWidth);
		        	int windowconfiguratorheight = (int) (0.2f * app.dHeight) ; 
		        	app.associateFrame.setSize(windowconfiguratorwidth,windowconfiguratorheight);
		        	app.associateFrame.setLocation(windowconfiguratorlocationx,windowconfiguratorlocationy);
		            app.associateFrame.setVisible(true); // make it visible
	            }  // make a new one if the current reference is null
        }
}
