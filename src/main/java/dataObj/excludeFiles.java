/*
 * A FilenameFilter that rejects any name equal, ignoring case, to one of the given names and
 * accepts every other name.
 */
package dataObj;

import java.io.File;
import java.io.FilenameFilter;

class excludeFiles implements FilenameFilter {

	String [] fileNames = null;
	
    public excludeFiles(String [] fNames) { 
    	this.fileNames = fNames;
    }

    @Override
    public boolean accept(File dir, String name) { 
    	
    	for(int i=0; i<this.fileNames.length ; i++)
    	{
    		if(name.toString().compareToIgnoreCase(this.fileNames[i])==0)
    		{
    			return false;
    		}
    	}
    	
    	return true; 
    }
}
