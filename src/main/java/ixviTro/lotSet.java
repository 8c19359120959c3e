/*
 * Collects the fragments of one file, identified by port and lot ID, into slots of one segment
 * each, and writes the file once every slot is filled. A caller creates a set, records its
 * identity with setFullHdr or setLotIdAndPort, stores each fragment at its index with setData, and
 * calls checkLotSet after each fragment; finalCheckLotSet logs what is still missing. There are
 * 100 slots at first, and more are added when a full header announces more fragments.
 */
package ixviTro;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import braleTec.braleTec_2;

import org.apache.log4j.Logger;

class lotSet {
	static Logger logger = Logger.getLogger(ixviTro_2.class);
	public int lotId = -1;
	public int port = -1;
	/**
	 * indx[i] is -1 while slot i is empty and 1 once filled; buf[i] holds that slot's bytes.
	 */
	public int[] indx = null;
	public byte[][] buf = null;
	public boolean gotFullHdr = false;
	public int fileSize = -1;
	public int numFrags = -1;
	public int lastFragSize = -1;
	public String fileName = null;
	public int repeatNum = -1;

	PrintWriter summaryOutPW = null;
	String outDirName = null;
	String pathDelimiter = null;

	public lotSet(PrintWriter summaryOutPW, String outDirName, String pathDelimiter) {
		int i;

		indx = new int[100];
		buf = new byte[100][braleTec_2.LOT_SEGMENT_DATA_LENGTH];

		for(i=0;i<100;i++) {
			indx[i] = -1;
		}

		this.summaryOutPW = summaryOutPW;
		this.outDirName = outDirName;
		this.pathDelimiter = pathDelimiter;
	}

	public void setLotIdAndPort(int lotId, int port, int repeatNum) {
		this.lotId = lotId;
		this.port = port;
		this.repeatNum = repeatNum;
	}

	public int setFullHdr(int lotId, int port, int fileSize, String fileName, int repeatNum) {
		// A set still at -1/-1 takes on this identity, while a set already bound to another port
		// or lot ID is rejected with -1.
		if((this.port == -1) && (this.lotId == -1)) {
			this.port = port;
			this.lotId = lotId;
		} else if((this.port != port) || (this.lotId != lotId)) {
			logger.info("set full hdr port/lotid does not match !!!!");
			return -1;
		}

		this.repeatNum = repeatNum;
		this.fileSize = fileSize;
		// With a segment of 100, a fileSize of 250 gives numFrags 2, then 3 with lastFragSize 50;
		// a fileSize of 200 gives 2 with lastFragSize 100.
		numFrags = fileSize/braleTec_2.LOT_SEGMENT_DATA_LENGTH;	// see if is an out right multiple of the fragment size
		if((numFrags * braleTec_2.LOT_SEGMENT_DATA_LENGTH) < fileSize) {
			lastFragSize = fileSize - (numFrags * braleTec_2.LOT_SEGMENT_DATA_LENGTH);
			numFrags++;
		} else {
			lastFragSize = braleTec_2.LOT_SEGMENT_DATA_LENGTH;
		}
		// New slots beyond the old length start empty; the existing slots and their data are kept.
		if(numFrags > indx.length) {	// room for every fragment of a larger file
			int known = indx.length;
			indx = java.util.Arrays.copyOf(indx, numFrags);
			buf = java.util.Arrays.copyOf(buf, numFrags);
			for(int i=known;i<numFrags;i++) {
				indx[i] = -1;
				buf[i] = new byte[braleTec_2.LOT_SEGMENT_DATA_LENGTH];
			}
		}

		this.fileName = new String(fileName);
		gotFullHdr = true;
		return 1;
	}

	/**
	 * Returns 1 when the slot is filled, 0 for a duplicate or failed copy, and -1 when fragNum is
	 * beyond the slots, which is the only case callers treat as fatal.
	 */
	public int setData(int fragNum, byte[] data, int repeatNum, int offFset) {
		if(fragNum < indx.length) {
			if(indx[fragNum] == -1) {
				try{
					// Copies the bytes that follow offFset; a remainder longer than one segment
					// makes arraycopy throw, and the slot stays empty.
					System.arraycopy(data,offFset,buf[fragNum],0,data.length-offFset);
				} catch(Exception e) {
					logger.info("error data into position"+fragNum+": error-> "+e);
					logger.info("len->"+data.length+" buf len -> "+buf[fragNum].length);
					return 0;
				}
				indx[fragNum] = 1;
				this.repeatNum = repeatNum;
				return 1;
			} else {
				logger.info("data already in at position "+fragNum);
				return 0;
			}
		} else {
			logger.info("position too big, largest file "+(indx.length*braleTec_2.LOT_SEGMENT_DATA_LENGTH)+", position requested "+fragNum);
			return -1;
		}
	}

	/**
	 * Returns 0 while the header or any fragment is missing, 1 after the file is written, and -1
	 * if writing fails.
	 */
	public int checkLotSet() {
	int i=0;

		if(gotFullHdr == false) {
			return 0;
		}

		for(i=0;i<numFrags;i++) {
			if(indx[i] != 1) {
				return 0;
			}
		}

		try {
		FileOutputStream tmpImageOut = null;

			File outFile = new File(outDirName+pathDelimiter+
						"R_"+repeatNum+"_"+"lotId_"+lotId+"_"+fileName);
			if(!isInsideOutDir(outFile)) {
				logger.info("image file name leaves the output directory "+fileName);
				return -1;
			}

			tmpImageOut = new FileOutputStream(outFile);

			// Every slot but the last is written in full, and the last contributes only
			// lastFragSize bytes.
			for(i=0;i<(numFrags-1);i++) {
				tmpImageOut.write(buf[i],0,braleTec_2.LOT_SEGMENT_DATA_LENGTH);
			}

			tmpImageOut.write(buf[numFrags-1],0,lastFragSize);

			tmpImageOut.close();
			System.out.println(""+"filing --> R_"+repeatNum+"_"+
						"lotId_"+lotId+"_"+fileName);
			summaryOutPW.println(""+"filing --> R_"+repeatNum+"_"+
						"lotId_"+lotId+"_"+fileName);
			logger.info("filing --> R_"+repeatNum+"_"+
						"lotId_"+lotId+"_"+fileName);


			return 1;

		} catch (Exception e) {
			logger.info("error opening the image file "+fileName+" "+e);
			logger.info("numFrags "+numFrags+" i "+i+" fs "+fileSize+" lfs "+lastFragSize);
			return -1;
		}
	}

	private boolean isInsideOutDir(File f) throws IOException {
		String base = new File(outDirName).getCanonicalPath();
		if(!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return f.getCanonicalPath().startsWith(base);
	}

	public int finalCheckLotSet() {
	int i=0;

		if(gotFullHdr == false) {
			logger.info("lotId " + lotId + " Repeat "+repeatNum+" no Full Header ");
			// Without a full header numFrags is unknown, so only the initial 100 slots are
			// reported.
			for(i=0;i<100;i++) {
				if(indx[i] == 1) {
					logger.info("Got Frament "+i);

				}
			}
		} else {
			logger.info("Not Complete --> R_"+repeatNum+"_"+
						"lotId_"+lotId+"_"+fileName);

			for(i=0;i<numFrags;i++) {
				if(indx[i] != 1) {
					logger.info("Missing Fragment "+i);
				}
			}

		}

       	logger.info("");
		return 0;
	}
}
