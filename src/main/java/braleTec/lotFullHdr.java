package braleTec;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.StringTokenizer;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * The Class lotFullHdr.
 */
class lotFullHdr { // the short file name must fit in the one byte header
	// length together with the 24 fixed header bytes

	/** The logger. */
	static Logger logger = Logger.getLogger(braleTec_2.class);

	/** The version num. */
	public int versionNum = 1;

	/** The discard time. */
	public int discardTime = 0;

	/** The file size. */
	public int fileSize;

	/** The mime hash. */
	public int mimeHash;

	/** The file name. */
	public String fileName; // final file name in generic format

	/** The discard date time. */
	public Calendar discardDateTime;

	/** The frag hdr. */
	lotFragHdr fragHdr;

	/** The short name. */
	public String shortName;

	/** The full header size. */
	public int fullHeaderSize;

	/**
	 * Instantiates a new lot full hdr.
	 */
	public lotFullHdr() {
		fileSize = 0;
		mimeHash = 0;
		fileName = new String();
		discardDateTime = new GregorianCalendar();
		fragHdr = new lotFragHdr();
		shortName = null;
	} // default constructor

	/**
	 * Instantiates a new lot full hdr.
	 * 
	 * @param fileName
	 *            the file name
	 * @param repeatTime
	 *            the repeat time
	 * @param lotId
	 *            the lot id
	 * @param mimeHash
	 *            the mime hash
	 * @param discardDateTime
	 *            the discard date time
	 * @param fileSize
	 *            the file size
	 */
	public lotFullHdr(String fileName, byte repeatTime, int lotId,
			int mimeHash, Calendar discardDateTime, int fileSize) {
		this.mimeHash = mimeHash;
		this.fileName = fileName;
		this.fileSize = fileSize;
		this.discardDateTime = discardDateTime;
		shortName = null;

		fragHdr = new lotFragHdr();
		fragHdr.repeatTime = repeatTime;
		fragHdr.lotId = lotId;
	}// constuctor with mimeHash

	/**
	 * Gets the version num.
	 * 
	 * @return the version num
	 */
	int getVersionNum() {
		return (versionNum);
	}

	/**
	 * Sets the version num.
	 * 
	 * @param versionNum
	 *            the new version num
	 */
	void setVersionNum(int versionNum) {
		this.versionNum = versionNum;
	}

	/**
	 * Gets the discard time.
	 * 
	 * @return the discard time
	 */
	int getDiscardTime() {
		return (discardTime);
	}

	/**
	 * Sets the discard time.
	 * 
	 * @param discardTime
	 *            the new discard time
	 */
	void setDiscardTime(int discardTime) {
		this.discardTime = discardTime;
	}

	/**
	 * Gets the file size.
	 * 
	 * @return the file size
	 */
	int getFileSize() {
		return (fileSize);
	}

	/**
	 * Sets the file size.
	 * 
	 * @param fileSize
	 *            the new file size
	 */
	void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	/**
	 * Gets the mime hash.
	 * 
	 * @return the mime hash
	 */
	int getMimeHash() {
		return (mimeHash);
	}

	/**
	 * Sets the mime hash.
	 * 
	 * @param mimeHash
	 *            the new mime hash
	 */
	void setMimeHash(int mimeHash) {
		this.mimeHash = mimeHash;
	}

	/**
	 * Gets the short name.
	 * 
	 * @return the short name
	 */
	String getShortName() {
		return (shortName);
	}

	/**
	 * Gets the file name.
	 * 
	 * @return the file name
	 */
	String getFileName() {
		return (fileName);
	}

	/**
	 * Sets the file name.
	 * 
	 * @param fileName the new file name
	 */
	void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Gets the discard date time.
	 * 
	 * @return the discard date time
	 */
	Calendar getDiscardDateTime() {
		return (discardDateTime);
	}

	/**
	 * Sets the discard date time.
	 * 
	 * @param date
	 *            the new discard date time
	 */
	void setDiscardDateTime(Calendar date) {
		discardDateTime = date;
	}

	/**
	 * Gets the header length.
	 * 
	 * @return the header length
	 */
	int getHeaderLength() {
		// Header length is 24 fixed bytes plus the byte length of the short name in the platform
		// default charset, as buildHeader writes it: "dir\sub/img.jpg" gives "img.jpg" and 24 + 7
		// = 31.
		String shrtName = null, name = null;

		// fileName must contain a character other than '\' and '/', otherwise name stays null and
		// the next tokenizer throws NullPointerException.
		StringTokenizer token = new StringTokenizer(fileName, "\\");

		// parse out just the short file name that we need
		while (token.hasMoreTokens()) {
			name = token.nextToken();
		}

		// The delimiter string is a set of characters, so "//" splits on every single '/'.
		StringTokenizer token2 = new StringTokenizer(name, "//");

		// parse out just the short file name that we need
		while (token2.hasMoreTokens()) {
			shrtName = token2.nextToken();
		}

		// assume min length hdr and then add in the system env name
		return (24 + shrtName.getBytes().length);

	}

	// =====================================================================================
	// method: parseHeader
	// Purpose: parse header for this object and return true if it went well
	// =====================================================================================
	boolean parseHeader(byte[] msg) {
		int idx = 0;
		boolean status = false; // lets assume a problem

		if (msg != null) {

			// Byte 0 holds the whole header length, name included, read unsigned so 0x9F gives 159
			// rather than -97; it goes into fullHeaderSize, not fragHdr.headerLength.
			fullHeaderSize = (0x000000FF) & msg[idx++];

			// note that we are actually consuming a byte here
			fragHdr.repeatTime = msg[idx++]; // get the repeat period

			// get 16 bit lot id;
			fragHdr.lotId = (0x000000FF) & msg[idx++];
			fragHdr.lotId += ((0x0000FF00) & (msg[idx++] << 8));

			// get the 32 bit message position
			fragHdr.position = (0x000000FF) & msg[idx++];
			fragHdr.position += ((0x0000FF00) & (msg[idx++] << 8));
			fragHdr.position += ((0x00FF0000) & (msg[idx++] << 16));
			fragHdr.position += ((0xFF000000) & (msg[idx++] << 24)); // msb byte

			// get the 32 bit version num
			versionNum = (0x000000FF) & msg[idx++];
			versionNum += ((0x0000FF00) & (msg[idx++] << 8));
			versionNum += ((0x00FF0000) & (msg[idx++] << 16));
			versionNum += ((0xFF000000) & (msg[idx++] << 24)); // msb byte

			// get the 32 bit discard date
			discardTime = (0x000000FF) & msg[idx++];
			// Only the packed form is kept; discardDateTime is not rebuilt from it.
			discardTime += ((0x0000FF00) & (msg[idx++] << 8));
			discardTime += ((0x00FF0000) & (msg[idx++] << 16));
			discardTime += ((0xFF000000) & (msg[idx++] << 24)); // msb byte

			// get the 32 bit file size
			fileSize = (0x000000FF) & msg[idx++];
			fileSize += ((0x0000FF00) & (msg[idx++] << 8));
			fileSize += ((0x00FF0000) & (msg[idx++] << 16));
			fileSize += ((0xFF000000) & (msg[idx++] << 24)); // msb byte

			// get the 32 bit hashCode
			mimeHash = (0x000000FF) & msg[idx++];
			mimeHash += ((0x0000FF00) & (msg[idx++] << 8));
			mimeHash += ((0x00FF0000) & (msg[idx++] << 16));
			mimeHash += ((0xFF000000) & (msg[idx++] << 24)); // msb byte

			// get the fileName
			fileName = new String(msg, idx, fullHeaderSize - idx);

			// fileName now holds bytes 24 to fullHeaderSize - 1 in the platform default charset; a
			// fullHeaderSize under 24 or beyond the array makes the String constructor throw.
			StringTokenizer token = new StringTokenizer(fileName, "\\");

			// parse out just the short file name that we need

			String name = null;

			while (token.hasMoreTokens()) {
				name = token.nextToken();
			}

			// shortName keeps the text after the last '\' and then after the last '/', as in
			// getHeaderLength.
			shortName = name;

			token = new StringTokenizer(shortName, "//");

			// parse out just the short file name that we need
			name = null;
			while (token.hasMoreTokens()) {
				name = token.nextToken();
			}
			shortName = name;
			status = true;
		}

		return (status);
	}

	// =====================================================================================
	// method: buildHeader
	// Purpose: build header for this object and return true if it went well
	// =====================================================================================
	boolean buildHeader(byte[] updMsg) {
		// Byte 0 is the total header length, known only once the name is written, so it is filled
		// in last.
		int idx = 1; // reserve byte 0
		boolean status = false; // lets assume a problem

		// updMsg must hold 24 bytes plus the name's byte length; only null returns false.
		if (updMsg != null) {

			// repeat time must be byte 1
			updMsg[idx++] = fragHdr.repeatTime;

			// set 16 bit lot id must be next; bytes 2-3
			updMsg[idx++] = (byte) ((fragHdr.lotId) & (0x000000FF)); // lsb byte
			// Only the low 16 bits of lotId are sent.
			updMsg[idx++] = (byte) ((fragHdr.lotId >> 8) & (0x000000FF)); // msb
																			// byte

			// set the 32 bit message position, next, must be bytes 4-7
			for (int shift = 0; shift < 4; shift++) {
				updMsg[idx++] = (byte) ((fragHdr.position >> (shift * 8)) & (0x000000FF));
			}

			// set the 32 bit version num; must be next bytes 8-11
			for (int shift = 0; shift < 4; shift++) {
				updMsg[idx++] = (byte) ((versionNum >> (shift * 8)) & (0x000000FF));
			}

			// discardTime is always recomputed from discardDateTime here, so setDiscardTime does
			// not change the output and discardDateTime must not be null. After parseHeader on a
			// default-constructed object, discardDateTime still holds the construction time, and
			// that is what gets written.
			discardTime = buildDiscardDateTime(discardDateTime);

			// // set the 32 bit discard date; must be next, bytes 12-15
			for (int shift = 0; shift < 4; shift++) {
				updMsg[idx++] = (byte) ((discardTime >> (shift * 8)) & (0x000000FF));
			}

			// set the 32 bit file size; must be next, bytes 16-19
			for (int shift = 0; shift < 4; shift++) {
				updMsg[idx++] = (byte) ((fileSize >> (shift * 8)) & (0x000000FF));
			}

			// set the 32 bit mime hash; must be next, bytes 20-23
			for (int shift = 0; shift < 4; shift++) {
				updMsg[idx++] = (byte) ((mimeHash >> (shift * 8)) & (0x000000FF));
			}

			// Set the file name; must be next
			StringTokenizer token = new StringTokenizer(fileName, "\\");

			// parse out just the short file name that we need
			String name = null;
			while (token.hasMoreTokens()) {
				name = token.nextToken();
			}

			// parse out just the short file name that we need
			token = new StringTokenizer(name, "//");
			name = null;
			while (token.hasMoreTokens()) {
				name = token.nextToken();
			}

			byte b[];
			b = name.getBytes();
			int len = b.length;

			// put the file name in
			for (int i = 0; i < len; i++) {
				updMsg[idx++] = b[i];
			}

			// // now before we get out, set the header length
			shortName = name;
			// The cast keeps only the low 8 bits; parseHeader reads it unsigned, so lengths up to
			// 255 survive, leaving at most 231 bytes for the name.
			updMsg[0] = (byte) idx;

			// getHeaderLength repeats the same name split; a mismatch is only logged and status
			// stays true.
			if (idx != getHeaderLength()) {
				logger.error("set hdr len " + idx + " get Hdr Len " + getHeaderLength());
			}
			status = true;
		}

		return (status);
	}

	// =====================================================================================
	// method: buildDiscardDateTime
	// set the expire date and time in 32 bits in UTC: min, hour, day, month,
	// year goes from lsb to msb;
	// min bit field: 0,1,2,3,4,5;(6 bits)
	// hour bit field: 6,7,8,9,10;(5 bits)
	// day bit field: 11,12,13,14,15; (5 bits)
	// month bit field: 16,17,18,19; (4 bits)
	// year bit field: 20,21...,31 (12 bits)
	// =====================================================================================
	int buildDiscardDateTime(Calendar date) {
		int expTime = 0;
		date = (Calendar) date.clone(); // the zone change below stays on this copy

		logger.debug("Nmonth --> " + date.get(Calendar.MONTH));
		logger.debug("Nday --> " + date.get(Calendar.DAY_OF_MONTH));
		logger.debug("Nyear --> " + date.get(Calendar.YEAR));
		logger.debug("Nhour --> " + date.get(Calendar.HOUR_OF_DAY));
		logger.debug("Nminute --> " + date.get(Calendar.MINUTE));

		// Java will give us the local TZ for now and we need to set it for the
		// date to GMT

		String[] ids = TimeZone.getAvailableIDs();

		// Offset 0 with no daylight rules makes the calendar fields read as UTC; the ID from
		// getAvailableIDs only names the zone.
		SimpleTimeZone pdt = new SimpleTimeZone(0, ids[0]);

		date.setTimeZone(pdt);

		// These fields now read in UTC and are packed below. Each fits its bits: minute 0-59 in 6,
		// hour 0-23 in 5, day 1-31 in 5, month 1-12 in 4, year 0-4095 in 12. For 13:45 on day 9 of
		// month 12: 45 | 13<<6 | 9<<11 | 12<<16 = 0x000C4B6D before the year bits; a year of 2048
		// or more sets the sign bit.
		logger.debug("Gmonth --> " + date.get(Calendar.MONTH));
		logger.debug("Gday --> " + date.get(Calendar.DAY_OF_MONTH));
		logger.debug("Gyear --> " + date.get(Calendar.YEAR));
		logger.debug("Ghour --> " + date.get(Calendar.HOUR_OF_DAY));
		logger.debug("Gminute --> " + date.get(Calendar.MINUTE));

		// Calendar months start at 0 for January, so add one to get the
		// standard 1-12;

		// now build the new expire time
		expTime = ((0x0000003F) & date.get(Calendar.MINUTE)); // [0-5] mins ;
																// bottom 6
																// bits (0->5)
		expTime |= ((0x000007C0) & (date.get(Calendar.HOUR_OF_DAY) << 6)); // [6-10]
																			// hr
																			// ;
																			// next
																			// 5
																			// bits
																			// (6->10)
		expTime |= ((0x0000F800) & (date.get(Calendar.DAY_OF_MONTH) << 11)); // [11-15]
																				// DOM
																				// (11->15)

		expTime |= ((0x000F0000) & ((date.get(Calendar.MONTH) + 1) << 16)); // [16-19]
																			//
																			// month
																			// (16->19)
	
		expTime |= ((0xFFF00000) & (date.get(Calendar.YEAR) << 20)); // [20-31]
																		// year

		String next = String.format("0x%x", expTime);
		logger.debug("discard time --> " + next);
		logger.debug("expire time --> " + date.getTime());

		return (expTime);
	}
}
