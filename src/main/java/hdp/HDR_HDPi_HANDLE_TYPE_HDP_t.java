/*
 * State kept across pack calls: own-counter flags and counters for CL and AFL sequences, an error
 * string, and the CRC switch.
 */
package hdp;

class HDR_HDPi_HANDLE_TYPE_HDP_t {

    public boolean trackCLSeqNumInternally;
    public short clSequenceNum;
    public boolean trackAFLSeqNumInternally;
    public short aflSequenceNum;
    public String lastErrorString;
    public boolean isCrcEnabled;

    public HDR_HDPi_HANDLE_TYPE_HDP_t()
    {
        trackCLSeqNumInternally = false;
        clSequenceNum = 0;
        trackAFLSeqNumInternally = false;
        aflSequenceNum = 0;
    }
}
