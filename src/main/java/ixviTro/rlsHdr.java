/*
 * Reads one packet at a given offset in a capture file: a 10-byte header followed by pcktLen
 * payload bytes. Each construction opens the file, skips to filePos, decodes the header into the
 * public fields and closes the file, so callers move the offset forward by headerSize plus pcktLen
 * themselves. A failed header read leaves functionCode at -1.
 */
package ixviTro;

import java.io.FileInputStream;

import org.apache.log4j.Logger;

class rlsHdr {
	static Logger logger = Logger.getLogger(ixviTro_2.class);
	
	public static int headerSize = 10;
	public byte functionCode = -1;
	public short numPktsAvail = -1;
	public byte overFlowStatus = -1;
	public short portNumber = -1;
	public short seqNum = -1;
	public short pcktLen = -1;
	public byte[] pData = null;


	public rlsHdr(String fileName, int filePos) {
    FileInputStream fis = null;
	int availableBytes = 0;
	int numBytes = 0;

		try {
			fis = new FileInputStream(fileName);
			availableBytes = fis.available();
			if(filePos > 0) {
				fis.skip(filePos);
			}

		} catch (Exception e) {
			logger.info("error opening the file "+fileName+" for rlsHdr find "+e);
			return;
		}

		byte[] tmpByte = new byte[headerSize];

			try {
				// With fewer than 10 bytes left, every field keeps its -1 default.
				if(fis.available() < headerSize) {
					return;
				}

   		    	if((numBytes = fis.read(tmpByte,0,headerSize)) != headerSize) {
					logger.info("could not read full rls packet header");
					return;
				} else {

					// 10 byte header: function code, packets available, overflow status,
					// port number (big endian), sequence number and packet length
					if(tmpByte != null) {
						functionCode = tmpByte[0];

						// Little-endian; for example, bytes 0x34 then 0x12 give 0x1234. Values
						// from 0x8000 upward turn negative in a short.
						numPktsAvail = (short)(tmpByte[1] & 0xff);
						numPktsAvail = (short) (numPktsAvail + (short)((tmpByte[2] << 8) & 0xff00));

						overFlowStatus = tmpByte[3];

						portNumber = (short)(tmpByte[4] << 8 & 0xff00);
						portNumber = (short)(portNumber + (short)(tmpByte[5] & 0xff));

						seqNum = (short)(tmpByte[6] & 0xff);
						seqNum = (short) (seqNum + (short)((tmpByte[7] << 8) & 0xff00));

						pcktLen = (short)(tmpByte[8] & 0xff);
						pcktLen = (short) (pcktLen + (short)((tmpByte[9] << 8) & 0xff00));
					}

					// pData stays null when fewer than pcktLen bytes remain.
					if(fis.available() >= pcktLen) {
						byte[] tmpPcktPayload = new byte[pcktLen];
   		    			if((numBytes = fis.read(tmpPcktPayload,0,pcktLen)) != pcktLen) {
							logger.info("could not read pckt data");
						}
						pData = tmpPcktPayload;
					}

				}
				return;

			} catch(Exception e) {
				logger.info("End of File");
				return;
			} finally {
				try { fis.close(); } catch(Exception e) { }
			}
	}

	public byte getFunctionCode() {
		return functionCode;
	}

	public int getHeaderSize() {
		return headerSize;
	}
}
