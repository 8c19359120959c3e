/*
 * Menu action handler that opens the association window. It builds a StarterAssociateFrame when
 * none exists yet, or when the existing one reports a frame count of 0 because its window was
 * closed; while that frame is still open nothing happens. Each new frame is sized to 60% by 40% of
 * the app's display size and placed at the app's screen position.
 */
package obroRa;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class associateListener implements ActionListener
{
	public static final long serialVersionUID = 42L;
	public obroRa_2 app = null;
	
	public associateListener( obroRa_2 app ) {
		
		this.app = app;
		
	}
	
	// ############################################

	    public void actionPerformed( ActionEvent anew ) 
	    {
	        
	        	if ( app.associateFrame != null )
        		{
	        		if ( app.associateFrame.getFrameCount() == 0 )
	        		{
	        			
	        			// The app's screen position is read before the frame is built;
	        			// getLocationOnScreen requires the app to be showing.
	        			int fXLoc = (int) app.getLocationOnScreen().getX();
	        			int fYLoc = (int) app.getLocationOnScreen().getY();
	        			           			
	        			app.associateFrame = new StarterAssociateFrame( " Multiport Association ", app );	
	        		        			
	        			// Example: a 1280 by 800 display gives a 768 by 320 window.
	        			int fWidth = (int) ( 0.6f * app.dWidth );
	        			int fHeight = (int) ( 0.4f * app.dHeight );
	        						
	    				app.associateFrame.setSize( fWidth, fHeight );
	    				
	        			app.associateFrame.setLocation(fXLoc, fYLoc);
	        		    
	        			app.associateFrame.setVisible( true );
	        			
	        		} // end if 
	        		
        		} // end if
	        	else if ( app.associateFrame == null )
	        	{
	        		int fXLoc = (int) app.getLocationOnScreen().getX();
        			int fYLoc = (int) app.getLocationOnScreen().getY();
        			 app.associateFrame = new StarterAssociateFrame( " Multiport Association ", app );	
        			int fWidth = (int) ( 0.6f * app.dWidth );
        			int fHeight = (int) ( 0.4f * app.dHeight );
        						
    				app.associateFrame.setSize( fWidth, fHeight );
    				
        			app.associateFrame.setLocation(fXLoc, fYLoc);
        		    
        			app.associateFrame.setVisible( true );
	        	} // end else if 
                 
	    } // end actionPerformed method
	    
	    // ///////////////////////////////////////////////////////////
	    
} // end associateListener class
