package braleTec;

/**
 * The Class lotFragHdr.
 */
class lotFragHdr {// 8 byte header, multi-byte fields in lsb-first order

	/** The lot segment data length. */
	private final static int MAX_MSG = 1024, LOT_FRAGMENT_HEADER_LENGTH = 8,
			LOT_SEGMENT_DATA_LENGTH = 256;

	/** The header length. */
	public byte headerLength = LOT_FRAGMENT_HEADER_LENGTH;

	/** The repeat time. */
	public byte repeatTime = (byte) 0;

	/** The lot id. */
	public int lotId;

	/** The position. */
	public int position;

	/**
	 * Instantiates a new lot frag hdr.
	 */
	public lotFragHdr() { // default constructor
		repeatTime = 0;
		lotId = 0;
		position = 0;
	}

	/**
	 * Instantiates a new lot frag hdr.
	 * 
	 * @param repeatTime
	 *            the repeat time
	 * @param lotId
	 *            the lot id
	 * @param position
	 *            the position
	 */
	public lotFragHdr(byte repeatTime, int lotId, int position) { // constructor
																	// with args
		this.repeatTime = repeatTime;
		this.lotId = lotId;
		this.position = position;
	}

	/**
	 * Gets the header length.
	 * 
	 * @return the header length
	 */
	public byte getHeaderLength() { // return header length
		return (headerLength);
	} // end method getHeaderLength

	/**
	 * Gets the repeat time.
	 * 
	 * @return the repeat time
	 */
	public byte getRepeatTime() { // return repeat time
		return (repeatTime);
	} // end method getRepeatTime

	/**
	 * Sets the repeat time.
	 * 
	 * @param repeatTime
	 *            the new repeat time
	 */
	public void setRepeatTime(byte repeatTime) { // set the repeatTime
		this.repeatTime = repeatTime;
	} // end method setRepeatTime method

	/**
	 * Gets the lot id.
	 * 
	 * @return the lot id
	 */
	public int getLotId() { // return the lotId
		return (lotId);
	} // end method getLotId

	/**
	 * Sets the lot id.
	 * 
	 * @param lotId
	 *            the new lot id
	 */
	public void setLotId(int lotId) { // set the lotId
		this.lotId = lotId;
	} // end method setLotId method

	/**
	 * Gets the position.
	 * 
	 * @return the position
	 */
	public int getPosition() { // return the position
		return (position);
	} // end method getPosition method

	/**
	 * Sets the position.
	 * 
	 * @param position
	 *            the new position
	 */
	public void setPosition(int position) { // set the position
		this.position = position;
	} // end method setPosition method

	// =====================================================================================
	// parseHeader
	// Purpose: parse header for this object and return true if it went
	// well
	// =====================================================================================
	public boolean parseHeader(byte[] msg) // get the 8 bytes of the lot header
	{
		// Layout read here: byte 0 header length, byte 1 repeat time, bytes 2-3 lot id, bytes 4-7
		// position, multi-byte fields least significant byte first.
		int idx = 0;
		boolean status = false; // lets assume a problem

		// Only a null array returns false; an array shorter than 8 bytes throws
		// ArrayIndexOutOfBoundsException.
		if (msg != null) {
			// This replaces the default of 8 with the received byte, and buildHeader later writes
			// this value back out.
			headerLength = msg[idx++]; // default set above
			repeatTime = msg[idx++]; // get the repeat period

			// get 16 bit lot id;
			lotId = (0x000000FF) & msg[idx++];
			// The 0xFF masks stop byte sign extension: bytes 0x34, 0x12 give 0x1234 (4660), while
			// an unmasked 0x80 would fill the upper bits with ones.
			lotId += ((0x0000FF00) & (msg[idx++] << 8));

			// get the 32 bit message position
			position = (0x000000FF) & msg[idx++];
			position += ((0x0000FF00) & (msg[idx++] << 8));
			position += ((0x00FF0000) & (msg[idx++] << 16));
			// The top byte lands in the sign bit, so a last byte of 0x80 or more makes position
			// negative.
			position += ((0xFF000000) & (msg[idx++] << 24)); // msb byte

			status = true;
		}

		return (status);
	} // end method parseHeader

	// =====================================================================================
	// buildHeader
	// Purpose: build header for this object and return true if it went
	// well
	// =====================================================================================
	public boolean buildHeader(byte[] msg) { // put content in the 8 bytes of
												// the lot header
		int idx = 0;
		boolean status = false; // lets assume a problem

		// msg must hold at least 8 bytes; only null is reported as false.
		if (msg != null) {
			msg[idx++] = headerLength;// set the default header length
			msg[idx++] = repeatTime;// set the repeat time

			// set 16 bit lot id;
			msg[idx++] = (byte) ((lotId) & (0x000000FF)); // lsb byte
			// Only the low 16 bits of lotId are sent: 0x12345 goes out as 0x45, 0x23 and reads
			// back as 0x2345.
			msg[idx++] = (byte) ((lotId >> 8) & (0x000000FF)); // msb byte

			// set the 32 bit message position;
			for (int shift = 0; shift < 4; shift++) {
				// Position 0x01020304 is written as 04 03 02 01, the same order parseHeader reads.
				msg[idx++] = (byte) ((position >> (shift * 8)) & 0x000000FF);
			}

			status = true;
		}

		return (status);
	} // end method buildHeader
}
