/*
 * CL packing state: whether to use its own sequence counter, that counter, and an error string.
 */
package hdp;

class HDR_HDPi_HANDLE_TYPE_CL_t {

    public boolean trackSeqNumInternally;
    public short sequenceNum;
    public String lastErrorString;

    public HDR_HDPi_HANDLE_TYPE_CL_t()
    {
        trackSeqNumInternally = false;
        sequenceNum = 0;
    }
}
