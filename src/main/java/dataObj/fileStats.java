/*
 * Holds one file to send: its File, a size, an optional lot id, a read position that getBytes
 * advances, and a flag showing that its lot has been set up.
 */
package dataObj;

import java.io.File;

class fileStats {

	File name = null;
	long sizeInBytes = 0;
	int lotId = -1;
	int currentPtr = 0; // current position in file byte index
	boolean loted = false;
	
	public fileStats(File name, long size) {
		this.name = name;
		this.sizeInBytes = size;		
	}
	
	/**
	 * This form reads the size from the file when the object is built, not from a caller.
	 */
	public fileStats(File name, int lotId) {
		this.name = name;
		this.sizeInBytes = name.length();
		this.lotId = lotId;
	}	
	
	public long getSizeInBytes() {
		return sizeInBytes;
	}
	
	public void setSizeInBytes(long size) {
		this.sizeInBytes = size;
	}

	public File getName() {
		return name;
	}

	public void setName(File name) {
		this.name = name;
	}

	public int getCurrentPtr() {
		return currentPtr;
	}

	public void setCurrentPtr(int currentPtr) {
		this.currentPtr = currentPtr;
	}

	public void setLotId(int lotId) {
		this.lotId = lotId;
	}

	public int getLotId() {
		return lotId;
	}

	public boolean isFileLoted() {
		return loted;
	}

	public void setFileLoted(boolean loted) {
		this.loted = loted;
	}
}
