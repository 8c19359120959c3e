/*
 * DLM packing state: own-sequence flag and counter, error string, and whether a CRC trailer is
 * computed.
 */
package hdp;

class HDR_HDPi_HANDLE_TYPE_DLM_t {

    public boolean trackSeqNumInternally;
    public short sequenceNum;
    public String lastErrorString;
    public boolean isCrcEnabled;

    public HDR_HDPi_HANDLE_TYPE_DLM_t()
    {
        trackSeqNumInternally = false;
        sequenceNum = 0;
    }
}
