/*
 * Zero-initialised CL header fields; size is the packed header length, 1+1+2+4+4 = 12 bytes.
 */
package hdp;

class HDR_HDPi_CL_HEADER_t {

    public static final int size = 12;
    public byte ver;
    public byte rsrvd;
    public short seqNum;
    public int msgId;
    public int bodyLen;

    public HDR_HDPi_CL_HEADER_t() {
        ver = 0;
        rsrvd = 0;
        seqNum = 0;
        msgId = 0;
        bodyLen = 0;
    }
}
