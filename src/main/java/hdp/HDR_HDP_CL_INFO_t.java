/*
 * Per-message CL fields: id, sequence number, encryption flag, body and body length.
 */
package hdp;

class HDR_HDP_CL_INFO_t {

    public int msgId;
    public int seqNum;
    public boolean isEncrypted;
    public int bodyLen;
    byte[] body;

    public HDR_HDP_CL_INFO_t()
    {
    }    

}
