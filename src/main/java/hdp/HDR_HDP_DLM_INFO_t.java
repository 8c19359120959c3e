/*
 * DLM message fields: one-byte source and destination ids, sequence number, body and body length.
 */
package hdp;

class HDR_HDP_DLM_INFO_t {

    public byte srcId ;
    public byte destId;
    public int seqNum ;
    byte[] body;
    public int bodyLen;

    public HDR_HDP_DLM_INFO_t()
    {
                destId = 0;
                srcId = 0;
                seqNum = 0;

    }
}
