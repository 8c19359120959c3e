/*
 * Reassembles files carried in a captured packet file. main loads an XML property file that names
 * the input file and the output directory, opens a summary writer, runs one of two parsers, and
 * then copies the log file next to the output. parseFullFile walks the input as a chain of
 * 10-byte-headed packets read through rlsHdr, decodes each payload's lot header with braleTecInst,
 * and sends the fragments to lotSet entries keyed by port and lot ID until each entry writes its
 * file. parseFile instead reads lot headers and payloads directly from the input in order. main
 * must set the static fileName, outDirName, pathDelimiter and summaryOutPW before either parser
 * runs.
 */
package ixviTro;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.LinkedList;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.JApplet;

import braleTec.braleTec_2;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class ixviTro_2 extends JApplet {

	static Logger logger = Logger.getLogger(ixviTro_2.class);

	/**
	 * When false, main runs parseFullFile; when true, it runs parseFile.
	 */
	private static final boolean FILE_LOT_ENABLED = false;
	public static final long serialVersionUID = 42L;
	/**
	 * These are relative paths resolved against the working directory; main picks them or the
	 * backslash variants below by checking os.name.
	 */
	private static String log4jPropertiesFile = new String("../cfg/log4j.properties");
	private static String cfgPropertiesFile = new String("../cfg/jlotParseCfg.properties");

	private static String log4jPropertiesFileWin = new String("..\\cfg\\log4j.properties");
	private static String cfgPropertiesFileWin = new String("..\\cfg\\jlotParseCfg.properties");
	private static String logFileName = new String("../data/logFile");
	private static String logFileNameWin = new String("..\\data\\logFile");
	
	/**
	 * Set by main to match the OS and placed between outDirName and each generated output file
	 * name.
	 */
	public static String pathDelimiter = null;
	public braleTec_2 braleTecInst = null;
	public static String fileName = null;
	public static String outDirName = null;
	public static FileWriter summaryOutFile = null;
	public static PrintWriter summaryOutPW = null;
	/**
	 * In-progress reassemblies, one per port and lot ID pair; an entry is removed once its file is
	 * written, and the list is emptied at the end of parseFullFile.
	 */
	LinkedList<lotSet> braleTecInstSet = null;

	public ixviTro_2() {
		braleTecInst = new braleTec_2();
		braleTecInstSet = new LinkedList<lotSet>();
	}

	/**
	 * Reads lot headers and payloads straight from the input, one file at a time, into a buffer
	 * sized by the last full header, and writes each file as R_<repeat>_<name> once fileSize
	 * payload bytes are gathered. Any header, payload, copy or write failure logs and returns.
	 */
	public void parseFile() {
	int numPayloadBytes = 0;
	int numPcktBytes = braleTec_2.LOT_SEGMENT_DATA_LENGTH;
	int fileBufferPosition = 0;
	int totalNumBytes = 0;
	int pktLen;
	int numHeaders = 0;
	int fileSize = 0;
	int lotId = -1;
	int repeatNumber = 0;
	byte[] fileDataBuffer = null;

	String fullImageName = null;

	int fileLen = 0;

		try {
			FileInputStream fis;
			fis = new FileInputStream(fileName);
			// On a freshly opened stream, available() gives the byte count that ends the loop
			// below once totalNumBytes reaches it.
			fileLen = fis.available();
			fis.close();

		} catch (Exception e) {
			logger.info("error opening the image file "+fullImageName+" "+e);
			return;
		}


		try {

			while (totalNumBytes != fileLen) {

				// First pass only: a header longer than the fragment-header length is a full
				// header, so it supplies the lot ID and the size of the reassembly buffer.
				if(lotId == -1) {

					pktLen = braleTecInst.parseHdr(fileName,0);
					if(pktLen == 0) {
						logger.info("parse Hdr 1 returned 0 ");
						return;
					}

					if(pktLen > braleTec_2.LOT_FRAGMENT_HEADER_LENGTH) {
						fileDataBuffer = new byte[braleTecInst.getFileSize()];
						lotId = braleTecInst.getParsedLotId();
						numHeaders = 1;
						logger.info("full hdr");
					}
				}

				// pktLen is the header length at the current position; it moves both the read
				// position and the running total past the header.
				pktLen = braleTecInst.parseHdr(fileName,fileBufferPosition);
				if(pktLen <= 0) {
					logger.info("parse Hdr 2 returned 0 last position "+braleTecInst.getPosition());
					return;

				}

				fileBufferPosition = fileBufferPosition + pktLen;
				totalNumBytes = totalNumBytes + pktLen;

				fileSize = braleTecInst.getFileSize();
				fullImageName = new String(braleTecInst.getFileName());
				repeatNumber = braleTecInst.getParsedRepeatNum();

				// The lot ID must match the one from the latest full header, so a change in lot
				// ends the parse.
				if(braleTecInst.getParsedLotId() != lotId) {
					logger.info("the lot ID changed to "+braleTecInst.getParsedLotId());
					return;
				}
				lotId = braleTecInst.getParsedLotId();

				byte[] tmpByte12 = null;

				// Each chunk is one segment, or whatever remains if that is less; with a segment
				// of 100 and a fileSize of 250 the chunks are 100, 100, then 50.
				if((fileSize - numPayloadBytes) >= numPcktBytes) {

					tmpByte12 = braleTecInst.parsePayload(fileName,fileBufferPosition,numPcktBytes);

					if(tmpByte12 == null) {
						logger.info("payload error");
						return;
					}

				} else {

					numPcktBytes = (fileSize - numPayloadBytes);
					tmpByte12 = braleTecInst.parsePayload(fileName,fileBufferPosition,numPcktBytes);

					if(tmpByte12 == null) {
						logger.info("payload error");
						return;
					}
				}

				try {

					// The chunk lands at offset numPayloadBytes, and both position counters skip
					// the payload so that the next parseHdr starts at the following header.
					System.arraycopy(tmpByte12,0,fileDataBuffer,numPayloadBytes,numPcktBytes);
					numPayloadBytes = numPayloadBytes+numPcktBytes;
					fileBufferPosition = fileBufferPosition + numPcktBytes;
					totalNumBytes = totalNumBytes + numPcktBytes;

				} catch(Exception e) {
					logger.info("error arraycopy "+e);
					return;
				}

				if(numPayloadBytes == fileSize) {

					try {
						FileOutputStream tmpImageOut = null;
						
						File outFile = new File(outDirName+pathDelimiter+"R_"+repeatNumber+"_"+fullImageName);
						// Refuses a name from the input that resolves outside outDirName, such as
						// one containing parent-directory steps.
						if(!isInsideOutDir(outFile)) {
							logger.info("image file name leaves the output directory "+fullImageName);
							return;
						}
						tmpImageOut = new FileOutputStream(outFile);
						tmpImageOut.write(fileDataBuffer,0,fileSize);
						tmpImageOut.close();
						logger.info("filing --> R_"+repeatNumber+"_"+fullImageName);
						summaryOutPW.println("filing --> R_"+repeatNumber+"_"+fullImageName);
					} catch (Exception e) {
						logger.info("error opening the image file "+fullImageName+" "+e);
						return;
					}

					try {

						// Looks ahead for the next file's header to reset the buffer and counters;
						// if none is found, the parse ends here.
						pktLen = braleTecInst.parseHdr(fileName,fileBufferPosition);
						if(pktLen > 0) {

							fileSize = braleTecInst.getFileSize();
							lotId = braleTecInst.getParsedLotId();
							fullImageName = new String(braleTecInst.getFileName());
							repeatNumber = braleTecInst.getParsedRepeatNum();

							fileDataBuffer = new byte[fileSize];
							numPayloadBytes = 0;
							numPcktBytes = braleTec_2.LOT_SEGMENT_DATA_LENGTH;

						} else {
							return;
						}

					} catch(Exception e) {
						logger.info("error in post file processing "+e);
						return;
					}

				} else {
					// Keeps the next chunk at a full segment while the file is still incomplete.
					numPcktBytes = braleTec_2.LOT_SEGMENT_DATA_LENGTH;
				}

			}

			// The input ran out before the current file was complete.
			if(numPayloadBytes != fileSize) {
				logger.info("Still needed "+(fileSize-numPayloadBytes)+" bytes for R_"+repeatNumber+"_"+fullImageName);
			}

		} catch (Exception e) {
			logger.info("parse file error -> "+e);
			return;
		}

	}

	/**
	 * Walks the input packet by packet and hands each fragment to the lotSet for its port and lot
	 * ID, writing files as they complete. At the end it logs every set still incomplete and
	 * empties braleTecInstSet.
	 */
	public void parseFullFile() {
	int numPktsAvail = 0;
    FileInputStream fis = null;
	rlsHdr rlsh = null;
	int availableBytes = 0;
	int setPos;
	int fileSize = -1;
	int lotId = -1;
	int port = -1;
	int repeatNum = -1;
	int numPayloadBytes = 0;
	int flen = 0;
	int i = 0;
	Integer tmpInteger = null;
	int bytesAccounted = 0;

	String fullName = null;
	boolean foundFullHdr = false;
	boolean lotSetFound = false;
	int lastLotSetIndex = 0;

		lotSet lset = null;

		tmpInteger = new Integer(0);

		try {
			fis = new FileInputStream(fileName);

		} catch (Exception e) {
			logger.info("error opening the file " + fileName + " " + e);
			return;
		}

		try {
			rlsh = new rlsHdr(fileName, 0);
			logger.info("");

			// fis is never read, so available() stays the whole file length; the loop runs while
			// the unconsumed bytes exceed one 10-byte header.
			while ((availableBytes = fis.available() - (bytesAccounted)) > rlsh.getHeaderSize()) {
				// Per-packet state is reset so that nothing from the previous packet carries over.
				fileSize = 0;
				fullName = null;
				port = -1;
				lotId = -1;
				repeatNum = -1;
				numPayloadBytes = 0;
				numPktsAvail = 0;
				foundFullHdr = false;
				lotSetFound = false;
				lastLotSetIndex = 0;
				lset = null;

				rlsh = new rlsHdr(fileName, bytesAccounted);
				// A functionCode of -1 is what rlsHdr leaves when it could not read a header at
				// that offset.
				if (rlsh.getFunctionCode() == -1) {
					logger.info("RLS parse Hdr Error " + bytesAccounted + " avail " + availableBytes);
					return;
				}

				port = rlsh.portNumber;

				// The next packet starts right after this header and its pcktLen payload bytes.
				bytesAccounted = bytesAccounted + rlsHdr.headerSize + rlsh.pcktLen;

				// flen is the length of the lot header at the start of the payload; 0 means it
				// could not be parsed.
				flen = braleTecInst.parseLotHdrForCdm(rlsh.pData);
				if (flen == 0) {
					logger.info("parse Lot Hdr 1 Error ");
					return;
				}

				// A lot header longer than the fragment header is a full header that also carries
				// the file size, name and discard time; setPos is the fragment index in both
				// cases.
				if (flen > braleTecInst.getFragHdrLen()) {
					fileSize = braleTecInst.getFileSize();
					fullName = braleTecInst.getFileName();
	    			lotId = braleTecInst.getParsedLotId();
				    setPos = braleTecInst.getPosition();
					repeatNum = braleTecInst.getParsedRepeatNum();
					int dt = braleTecInst.getDiscardTime();
					foundFullHdr = true;
					logger.info("");
					logger.info("Found full hdr w/fileName --> " + fullName+" at Repeat "+repeatNum);
					logger.info("DiscardTime --> 0X"+Integer.toHexString(dt));
				} else {
	    			lotId = braleTecInst.getParsedLotId();
				    setPos = braleTecInst.getPosition();
					repeatNum = braleTecInst.getParsedRepeatNum();
					foundFullHdr = false;
					logger.info("Fragment at position --> " + setPos);
				}

					// Linear search by port and lot ID; on a miss, lset is left pointing at the
					// last entry scanned, so it must be replaced below.
					for (i = 0; i < braleTecInstSet.size(); i++) {
						lset = braleTecInstSet.get(i);

						if (lset.port == rlsh.portNumber && lset.lotId == lotId) {
							lotSetFound = true;
							lastLotSetIndex = i;
							break;
						}
					}

				if(lotSetFound == false) {
					lset = new lotSet(summaryOutPW,outDirName,pathDelimiter);
				}

				if (foundFullHdr == true) {
					if(lset.setFullHdr(lotId, rlsh.portNumber, fileSize, fullName,repeatNum) < 0) {
						logger.info("Error fix the code");
						return;
					}
				} else {
					lset.setLotIdAndPort(lotId, port,  repeatNum);
				}

				// Stores the payload bytes after the flen-byte lot header into slot setPos. Only
				// -1 (index out of range) aborts; 0 (duplicate or copy error) is logged and the
				// parse continues.
				if(lset.setData(setPos, rlsh.pData, repeatNum, flen) < 0) {
					logger.info("Error fix the code");
					fis.close();
					return;
				}

				if(lotSetFound == true) {
					braleTecInstSet.set(lastLotSetIndex,lset);
				} else {
					braleTecInstSet.add(lset);
					logger.info("Adding lotId:port:repeat  "+lset.lotId+":"+lset.port+":"+lset.repeatNum);
				}

				// At most one completed set is written and removed per packet; the break stops the
				// loop from using indexes that shifted after the removal.
				for (i = 0; i < braleTecInstSet.size(); i++) {
					lset = braleTecInstSet.get(i);
					int isLotSetFound;

					isLotSetFound = lset.checkLotSet();

					if(isLotSetFound == 1) {
						logger.info("Removing --> R_"+lset.repeatNum+"_"+"lotId_"+lset.lotId+"_"+"numFrags_"+lset.numFrags+"_"+lset.fileName);
						braleTecInstSet.remove(i);
						break;
					}
					else if(isLotSetFound == -1) {
						// problem
						return;
					}
				}

			}
			fis.close();
			logger.info("Close "+fileName);

			for (i = 0; i < braleTecInstSet.size(); i++) {
				lset = braleTecInstSet.get(i);

				logger.info("Still Left lotId:port "+lset.lotId+":"+lset.port);
				lset.finalCheckLotSet();
			}

			while (braleTecInstSet.size() > 0) {
				braleTecInstSet.remove(0);
			}

		} catch (Exception e) {
			logger.info("parse file error -> " + e);
			return;
		} finally {
			try { fis.close(); } catch (Exception e) { }
		}
	}

	  /**
	   * Configuration and logging setup must come first, because the parsers depend on the static
	   * paths and on the summary writer opened here.
	   */
	  public static void main(String argv[]) {

	    FileInputStream fis = null;
		Properties prop;

		// get a xml version of the configure options...
		prop = new Properties();

    String os = System.getProperty("os.name").toLowerCase();

    try {
		// A log file left from a previous run is deleted, and log4j rereads its properties every
		// 1000 ms.
		if(os.indexOf("win") >= 0) {
		File fs = new File(logFileNameWin);

		if(fs.exists())
				fs.delete();

			PropertyConfigurator.configureAndWatch(log4jPropertiesFileWin,1000);
			fis = new FileInputStream(cfgPropertiesFileWin);
			pathDelimiter = new String("\\");

    } else {
		File fs = new File(logFileName);

		if(fs.exists())
				fs.delete();
        
			PropertyConfigurator.configureAndWatch(log4jPropertiesFile,1000);
			fis = new FileInputStream(cfgPropertiesFile);
			pathDelimiter = new String("/");
    }
      } catch(FileNotFoundException e) {
        logger.error("get mode Cfg Properties file failed");
		return;
      }

	  try {
		// loadFromXML expects the Java XML properties format.
		prop.loadFromXML(fis);
        fis.close();
        } catch(Exception e) {
       		logger.error("could not open/close the mode CFG file ");
			try { fis.close(); } catch(Exception e1) { }
			return;
		}

		String strTmp = prop.getProperty("Input File Name");
		fileName = strTmp;

		strTmp = prop.getProperty("Output Directory Name");
		outDirName = strTmp;

		String fname = null;

		// Keeps the last token after splitting on both separators; for example, C:\cap\run1.dat or
		// /cap/run1.dat both give run1.dat, so the summary is run1.dat-summary.
		if(fileName != null) {
			// get just the base portion of the file...
    		StringTokenizer tst = new StringTokenizer(fileName,"\\");
			while(tst.hasMoreTokens()) {
    			fname = tst.nextToken();
			}
    		StringTokenizer tst1 = new StringTokenizer(fname,"/");
			fname = null;
			while(tst1.hasMoreTokens()) {
    			fname = tst1.nextToken();
			}

			try {
				summaryOutFile = new FileWriter(outDirName+pathDelimiter+fname+"-summary");
				summaryOutPW = new PrintWriter(summaryOutFile);
				logger.info("summary Out File --> "+outDirName+pathDelimiter+fname+"-summary");

				ixviTro_2 ixviTroInst = new ixviTro_2();

				if(FILE_LOT_ENABLED != true) {
					ixviTroInst.parseFullFile();
				} else {
					ixviTroInst.parseFile();
				}


				summaryOutPW.close();



			} catch(IOException e){
				e.printStackTrace();
			}

		} else {
			logger.info("input file name null ");
		}

		// Copies the log next to the outputs as <fname>-logFile.
		if(fname != null) {
			copyFile(logFileName , outDirName + pathDelimiter + fname + "-logFile");
		}

	  } // end main

    /**
     * Compares canonical paths, and the trailing separator keeps a sibling such as out2 from
     * passing as a child of out.
     */
    private static boolean isInsideOutDir(File f) throws IOException {
        String base = new File(outDirName).getCanonicalPath();
        if(!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return f.getCanonicalPath().startsWith(base);
    }

    /**
     * Copies src to dst in 1024-byte chunks and returns false on any exception; names that are
     * equal ignoring case are treated as the same file and left alone.
     */
    private static boolean copyFile(String src, String dst) {

        try {
            File src_file = new File(src);
            File dst_file = new File(dst);

            if(src.compareToIgnoreCase(dst) == 0) {
                logger.info("src and dst files same ("+src+") not copying");
                return true;
            }

            InputStream in = new FileInputStream(src_file);
            OutputStream out = new FileOutputStream(dst_file);
            
            byte[] buf = new byte[1024];
            int len;
            
            while ((len = in.read(buf)) > 0){
                out.write(buf, 0, len);
            }
            
            in.close();
            out.close();
            logger.info("Src::"+src+" --> Dst::"+dst);
            return true;
        }
        
        catch(FileNotFoundException ex){
            logger.info(ex.getMessage() + " in the specified directory.");
            return false;
        }
        catch(IOException e){
            logger.info(e.getMessage());
            return false;
        }
	    catch(Exception e){
            logger.info(e.getMessage());
            return false;
        }
    }
}
