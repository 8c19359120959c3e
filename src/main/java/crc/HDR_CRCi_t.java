package crc;

/**
 * One CRC variant: its polynomial, starting register and top-bit test mask, plus a 256-entry table
 * indexed by one data byte.
 */
class HDR_CRCi_t {
	public static final int HDR_CRCi_TABLE_SIZE = 256;//Size of CRC lookup table

    /*___________________________________________________________________________
    // HDR_CRCi_t
    // 
    // Common structure used for all crc calculations.
    //_________________________________________________________________________*/
    public int /*unsigned long*/crcTable[];//Table for fast CRC calculation
    public int /*unsigned short*/poly;//Polynome
    public int /*unsigned long*/seed;//Seed value (~CRC_SEED)
    public int /*unsigned long*/bitmask;//Bitmask

    public HDR_CRCi_t() {
        crcTable = new int /*unsigned long*/[HDR_CRCi_TABLE_SIZE];
    }
}
