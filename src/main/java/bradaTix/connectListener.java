package bradaTix;

import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//  Button action listeners launches the window. The first time you press the button it launches, subsequent presses ignored. 
//  When closed(X) it sets the count back to zero so you can launch the window again.
class connectListener implements ActionListener {
   public static final long serialVersionUID = 42L;
   public bradaTix_2 app = null;
	   
 public connectListener( bradaTix_2 p)
 {
	 app = p;
 }
 public void actionPerformed(ActionEvent e) 
     {
	 // The screen is read on every press, so a resolution change between presses is picked up.
	 GraphicsDevice[] gda = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
     int vres = 0;
     int hres = 0;
     // the resolution of the last screen device is used
     for (int i = 0; i < gda.length; i++)
     {
       DisplayMode dm = gda[i].getDisplayMode();
       vres = dm.getHeight();
       hres = dm.getWidth();
     }
    
           // A frame that exists and whose count is not zero is still open, so the press does
           // nothing.
           if (app.connectFrame != null) { 
        	   if (app.connectFrame.getFrameCount() == 0) 
             {	      	// get location of mother window and put the connect window there. set location and size       		
        		int windowmsacwindowlocationx = (int) app.getLocationOnScreen().getX();
         		int windowmsacwindowlocationy = (int) app.getLocationOnScreen().getY();
         		 int windowconfiguratorwidth = 600;
            	 int windowconfiguratorheight = 450;
 	        	// 600 x 450 is kept unless the screen is smaller. Then that side becomes 80% of
 	        	// the screen, so 1280 x 400 gives 600 x 320.
 	        	if (windowconfiguratorwidth > hres) {
 	        		windowconfiguratorwidth = (int) (0.8f * hres) ;
 	        	}
 	        	if (windowconfiguratorheight > vres) {
 	        		windowconfiguratorheight = (int) (0.8f * vres)  ;
 	        	}
 	            // The frame constructor sizes its panel with the same rule, so frame and panel get
 	            // the same dimensions.
 	            app.connectFrame = new StarterConnectFrame(" MSAC CFG Info ", app);  
	        	app.connectFrame.setSize(windowconfiguratorwidth,windowconfiguratorheight);
	        	app.connectFrame.setLocation(windowmsacwindowlocationx,windowmsacwindowlocationy);
	            app.connectFrame.setVisible(true); // make it visible
	            }  // get frame count
            }	  // make a new one if the previous window was closed
        	   else 
                if (app.connectFrame == null) { 	  // get location of mother window and put the connect window there. set location and size       		
                	  // This branch runs only on the first press, when no connect frame has been
                	  // made yet.
                	  int windowconfiguratorwidth = 600;
                  	  int windowconfiguratorheight = 450;
     	        	  if (windowconfiguratorwidth > hres) {
     	        		windowconfiguratorwidth = (int) (0.8f * hres) ;
     	        	  }
     	        	  if (windowconfiguratorheight > vres) {
     	        		windowconfiguratorheight = (int) (0.8f * vres)  ;
     	        	   }
	        		int windowmsacwindowlocationx = (int) app.getLocationOnScreen().getX();
	         		int windowmsacwindowlocationy = (int) app.getLocationOnScreen().getY();
	         		app.connectFrame = new StarterConnectFrame(" MSAC CFG Info ", app);  
	        		app.connectFrame.setSize(windowconfiguratorwidth,windowconfiguratorheight ); 
		        	app.connectFrame.setLocation(windowmsacwindowlocationx,windowmsacwindowlocationy);
		            app.connectFrame.setVisible(true); // make it visible
	            }  // make a new one if the current reference is null
     }
}
