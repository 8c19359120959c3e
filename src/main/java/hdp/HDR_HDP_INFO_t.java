/*
 * Packing input: CL id, sequence and encryption flag, TAL ids and sequence, and body.
 */
package hdp;

public class HDR_HDP_INFO_t {
    public int    clMsgId ;
    public int    clSeqNum ;
    public boolean isDataEncrypted ;
    public byte    talSrcId ;
    public byte    talDestId ;
    public short   talSeqNum ;
    public int    bodyLen ;
    public byte[]  body ;

}
