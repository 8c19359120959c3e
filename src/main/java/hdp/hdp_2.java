/*
 * Packs a message into one framed byte array. hdp_pack calls hdp_msg, which copies the persistent
 * handle into fresh per-call CL and DLM handles. hdp_msg has hdp_cl_msg write a 12-byte CL header
 * and the body into a buffer of exactly that size. It then has hdp_dlm_msg wrap that buffer in the
 * caller's array as a 10-byte AFL header, a 4-byte TAL header, the CL bytes and a 2-byte CRC
 * trailer. The sequence numbers used are written back to the persistent handle so later calls
 * continue them. All multi-byte fields are big-endian.
 */
package hdp;

import crc.crc_2;

import org.apache.log4j.Logger;

public class hdp_2 {
	static Logger logger = Logger.getLogger(hdp_2.class);

    public static final long serialVersionUID = 42L;    
    /**
     * AFL header bytes: two sync bytes, a 4-byte frame size, a 2-byte sequence, and the revision
     * and protocol bytes.
     */
    public static final int HDR_HDP_AFL_HEADER_SIZE = 10;
    private static final int HDR_HDPi_MAX_BUFFER_LEN = 32768 ;

    private static final int HDR_HDPi_TAL_REVISION_NUM = 16;
       private static final int HDR_HDPi_CL_REVISION_NUM = 16 ;
    /**
     * Differs from the no-CRC revision only in bit 0x80 (144 = 16 + 128); hdp_dlm_msg picks one of
     * the two by isCrcEnabled.
     */
    private static final int HDR_HDPi_AFL_REV_NUMBER = 144 ;
    private static final int HDR_HDPi_AFL_REV_NUMBER_NO_CRC = 16 ;
    private static final int HDR_HDPi_AFL_PROTOCOL_TYPE = 105 ;
    private static final int HDR_HDPi_AFL_CRC_SIZE = 2 ;
    private static final int HDR_HDPi_MAX_MAC_LEN = 7 ;
    private static final int HDR_HDPi_AFL_SYNC_BYTE_1 = 'A' ;
    private static final int HDR_HDPi_AFL_SYNC_BYTE_2 = 'F' ;
    /**
     * The two sync bytes as one 16-bit value, with 'A' in the low byte.
     */
    private static final int HDR_HDPi_AFL_SYNC_BYTES = 'F'*256 + 'A' ;
    /**
     * TAL header as written: revision, a zero byte, source id, destination id.
     */
    private static final int HDR_HDPi_TAL_HEADER_MIN_SIZE = 4 ;
    private static final int HDR_HDPi_TAL_HEADER_MAX_SIZE = 20 ;
    /**
     * AFL header 10 + TAL header 4 + CRC 2; the minimum below leaves out the CRC.
     */
    private static final int HDR_HDPi_DLM_HEADER_MAX_SIZE = 16 ;
    private static final int HDR_HDPi_DLM_HEADER_MIN_SIZE = 14 ;
    private static final int HDR_HDPi_OPERATION_TYPE_PACK = 0 ;
    private static final int HDR_HDPi_OPERATION_TYPE_UNPACK = 1 ;

    /**
     * Result codes of the pack methods; any value other than PASS means packing stopped before the
     * frame was complete.
     */
    public static final int HDR_HDP_RC_PASS =  1;
    public static final int HDR_HDP_RC_FAIL =  195887104;
    public static final int HDR_HDP_RC_SEQ_MISMATCH =  2;
    public static final int HDR_HDP_RC_INVALID_VERSION =  3;
    public static final int HDR_HDP_RC_INVALID_PROTOCOL =  4;
    public static final int HDR_HDP_RC_INVALID_RSRV_BYTE =  5;
    public static final int HDR_HDP_RC_CRC_ERROR =  6;
	public static final int HDR_HDP_RC_INVALID_LEN = 7;

    private HDR_HDPi_HANDLE_TYPE_HDP_t hdpHandle = null;

    private HDR_HDPi_CL_HEADER_t clHdr = null;
    public crc_2 hdpCrc = null;

    
    /**
     * CRC is on and both tracking flags are off, so by default callers supply every sequence
     * number.
     */
    public hdp_2() {
        hdpHandle = new HDR_HDPi_HANDLE_TYPE_HDP_t();
        hdpHandle.trackCLSeqNumInternally = false;
        hdpHandle.trackAFLSeqNumInternally = false;
        hdpHandle.isCrcEnabled = true;

        clHdr = new HDR_HDPi_CL_HEADER_t();
        hdpCrc = new crc_2();
    }

    /**
     * Writes the low fieldSize bytes of value most significant first and drops any higher bytes;
     * for example, value 0x1234 with size 2 gives 0x12 then 0x34.
     */
    private void hdp_fillByteByByte(byte[] data, int startIndex, int fieldSize, int value) {
        int i = 0;
        for (int shift = fieldSize-1; shift>=0; shift--) {
            data[startIndex+(i++)] = (byte) ((value>>(shift*8))&0xFF);
        }
    }
   
    /**
     * Reads the first fieldSize bytes of data from index 0, first byte most significant, adding
     * each byte value shifted into place.
     */
    private int hdp_getValue(byte[] data, int fieldSize) {
        int i=0;
        int value=0;
        for (int shift=fieldSize-1; shift>=0; shift--) {
            value += (((data[i++]) << (shift*8)));
        }
        return value;
   } 

   /**
    * Total bytes that packing adds around the body: 16 for the AFL and TAL headers plus the CRC,
    * and 12 for the CL header, so 28. A 100-byte body therefore needs a 128-byte output array.
    */
   public int hdp_getHdrSize() {
       return HDR_HDPi_DLM_HEADER_MAX_SIZE + HDR_HDPi_CL_HEADER_t.size ;
   }

   //Right now, only Pack is getting supported.
   public int hdp_pack(HDR_HDP_INFO_t hdrInfo, byte[] data) {

       // data must have room for info.bodyLen + hdp_getHdrSize() bytes, and info.body, if not
       // null, must hold at least bodyLen bytes; this call updates hdpHandle's sequence state.
       int rc = hdp_msg(hdpHandle, hdrInfo, data, HDR_HDPi_OPERATION_TYPE_PACK);
       if (rc != HDR_HDP_RC_PASS) {
           logger.error("hdp_msg returned error");
       }
       return rc;
   }
    
    /**
     * Only hdp_pack calls this, always with the pack operation; it runs CL packing first, because
     * the DLM body is the packed CL buffer.
     */
    private int hdp_msg(HDR_HDPi_HANDLE_TYPE_HDP_t handle, HDR_HDP_INFO_t info, byte[] data, int operationType) {
        HDR_HDPi_HANDLE_TYPE_CL_t clHandle = new HDR_HDPi_HANDLE_TYPE_CL_t();
        HDR_HDP_CL_INFO_t clInfo = new HDR_HDP_CL_INFO_t();
        HDR_HDPi_HANDLE_TYPE_DLM_t dlmHandle= new HDR_HDPi_HANDLE_TYPE_DLM_t();
        HDR_HDP_DLM_INFO_t dlmInfo = new HDR_HDP_DLM_INFO_t();
        int rc = HDR_HDP_RC_PASS;


            clHandle.lastErrorString = new String();
            // Per-call handles start from the persistent counters and flags; only the write-back
            // at the end keeps their changes.
            clHandle.sequenceNum = handle.clSequenceNum;
            clHandle.trackSeqNumInternally = handle.trackCLSeqNumInternally;

            dlmHandle.lastErrorString = new String();

            dlmHandle.isCrcEnabled = handle.isCrcEnabled;
            dlmHandle.sequenceNum = handle.aflSequenceNum;
            dlmHandle.trackSeqNumInternally = handle.trackAFLSeqNumInternally;

            switch(operationType)
            {
                case HDR_HDPi_OPERATION_TYPE_PACK:
                    clInfo.bodyLen = info.bodyLen;
                    clInfo.body = info.body;
                    clInfo.isEncrypted = info.isDataEncrypted;
                    clInfo.msgId = info.clMsgId;
                if (handle.trackCLSeqNumInternally) {
                    clInfo.seqNum = clHandle.sequenceNum;
                }
                else 
                {
                    clInfo.seqNum = info.clSeqNum;
                }

                // Sized exactly to header plus body, because hdp_cl_msg rejects any other length;
                // once filled, this buffer becomes the DLM body.
                byte[] clData = new byte[HDR_HDPi_CL_HEADER_t.size + info.bodyLen];

                // First CL packing. Fill the data input.
                dlmInfo.body = clData;

                // Do packing.
                rc = hdp_cl_msg(clHandle, clInfo, clData, HDR_HDPi_OPERATION_TYPE_PACK);

                // Now that CL is done, go ahead with tal and dlm.
                if (rc == HDR_HDP_RC_PASS)
                {
                    // First update length
                    dlmInfo.bodyLen = clInfo.bodyLen + HDR_HDPi_CL_HEADER_t.size;
                    dlmInfo.destId = info.talDestId;
                    dlmInfo.srcId = info.talSrcId;

                    if (dlmHandle.trackSeqNumInternally)
                    {
                        dlmInfo.seqNum = dlmHandle.sequenceNum;
                    }
                    else
                    {
                        dlmInfo.seqNum = info.talSeqNum;
                    }

                    // Finally now do tal packing
                    rc = hdp_dlm_msg(dlmHandle, dlmInfo, data, HDR_HDPi_OPERATION_TYPE_PACK);
                    if (rc != HDR_HDP_RC_PASS) {
                        logger.error("hdp_dlm_msg error");
                    }
                }
                else
                {
                    logger.error("hdp_cl_msg error");
                }

                // Runs after both success and failure; if CL packing failed, dlmInfo.seqNum still
                // holds its constructor value 0. Both values are narrowed to short.
                handle.clSequenceNum = (short) clInfo.seqNum;
                handle.aflSequenceNum = (short) dlmInfo.seqNum;

                break;
            }

        
        return rc;
    }

    /**
     * Writes the frame into data from index 0: AFL header, TAL header, dlmInfo.bodyLen body bytes,
     * then the CRC; a 112-byte body gives 10 + 4 + 112 + 2 = 128 bytes.
     */
    private int hdp_dlm_msg(HDR_HDPi_HANDLE_TYPE_DLM_t dlmHandle, HDR_HDP_DLM_INFO_t dlmInfo, byte[] data, int operationType) 
    {
    int iter = 0;
    int numberOfBytesToBeRead = 0;
    int frameSize = 0;

    switch(operationType)
    {
        case HDR_HDPi_OPERATION_TYPE_PACK:
        {
            data[iter] = (byte) HDR_HDPi_AFL_SYNC_BYTE_1;
            iter = iter + 1;

            data[iter] = (byte) HDR_HDPi_AFL_SYNC_BYTE_2;
            iter = iter + 1;

            numberOfBytesToBeRead = 4;
            // Counts the TAL header and the body but neither the AFL header nor the CRC, so a
            // 112-byte body gives 116.
            frameSize = dlmInfo.bodyLen + HDR_HDPi_TAL_HEADER_MIN_SIZE;
            hdp_fillByteByByte(data, iter, numberOfBytesToBeRead, frameSize);
            iter = iter + (numberOfBytesToBeRead);

            if (dlmHandle.trackSeqNumInternally)
            {
                // The own counter wins; its value is copied out so hdp_msg can store it, and the
                // counter advances only after the CRC succeeds.
                hdp_fillByteByByte(data, iter, 2, dlmHandle.sequenceNum);
                dlmInfo.seqNum = dlmHandle.sequenceNum;
                iter = iter + 2;
            }
            else
            {
                hdp_fillByteByByte(data, iter, 2, dlmInfo.seqNum);
                // The caller's number is used and mirrored into the handle.
                dlmHandle.sequenceNum = (short) dlmInfo.seqNum;
                iter = iter + 2;
            }

            if (dlmHandle.isCrcEnabled)
            {
                data[iter] = (byte) (HDR_HDPi_AFL_REV_NUMBER);
                iter++;
            }
            else
            {
                data[iter] = (byte) (HDR_HDPi_AFL_REV_NUMBER_NO_CRC);
                iter++;
            }

            data[iter] = (byte) HDR_HDPi_AFL_PROTOCOL_TYPE;
            iter = iter + 1;

            data[iter] = HDR_HDPi_TAL_REVISION_NUM; 
            iter = iter + 1;
            data[iter] = 0;
            iter = iter + 1;
            data[iter] = dlmInfo.srcId;
            iter = iter + 1;

            data[iter] = dlmInfo.destId;
            iter = iter + 1;

            // A null body leaves that region of data as it was, but iter still advances by
            // bodyLen.
            if (dlmInfo.body != null)
                 System.arraycopy(dlmInfo.body, 0, data, iter, dlmInfo.bodyLen);
           
            iter = iter + dlmInfo.bodyLen;

            int result = 0;
            int value;

            if (dlmHandle.isCrcEnabled)
            {
                // The CRC covers every byte written so far, from the first sync byte through the
                // body; -1 means failure, and the trailer is then never written.
                result = hdpCrc.crc_calc(crc_2.HDR_CRC_16, data, iter);
                if (result == -1) {
                    logger.error("crc_calc failed in hdp_dlm_msg ");
                    return HDR_HDP_RC_CRC_ERROR;
                }
                
                // The upper half of result, with its low 16 bits inverted, forms the trailer; only
                // those low 16 bits are written.
                value = 65535 ^ (result >> 16);
            }
            else
            {
                // Without CRC the trailer is still written, as two zero bytes.
                value = 0;
            }
            

            hdp_fillByteByByte(data, iter, 2, value);
            iter = iter + 2;

            if (dlmHandle.trackSeqNumInternally)
            {
                dlmHandle.sequenceNum += 1;
            }
            break;
        }
        default:
            return HDR_HDP_RC_FAIL;
    }
    return HDR_HDP_RC_PASS;
   }

private int hdp_cl_msg(HDR_HDPi_HANDLE_TYPE_CL_t clHandle, HDR_HDP_CL_INFO_t clInfo, byte[] data, int operationType)
{
    int iter = 0;
    if (data == null)
    {
        logger.info("output data memory is null");
        return HDR_HDP_RC_FAIL;
    }
    switch(operationType)
    {
        case HDR_HDPi_OPERATION_TYPE_PACK:
        {
            // CL header: revision, encryption flag as 1 or 0, then a 2-byte sequence, 4-byte
            // message id and 4-byte body length, 12 bytes in all.
            data[iter] = HDR_HDPi_CL_REVISION_NUM; 
            iter = iter + 1;

            
            if (clInfo.isEncrypted)
                data[iter] = 1;
            else
                data[iter] = 0;

            iter = iter + 1;

            if (clHandle.trackSeqNumInternally)
            {
                // Own counter: writes it, reports it through clInfo.seqNum, then advances it for
                // the next message.
                hdp_fillByteByByte(data, iter, 2, clHandle.sequenceNum);
                iter = iter + 2; 
                clInfo.seqNum = clHandle.sequenceNum;
                clHandle.sequenceNum += 1;
            }
            else
            {
                hdp_fillByteByByte(data, iter, 2, clInfo.seqNum);
                iter = iter + 2; 
            }


            hdp_fillByteByByte(data, iter, 4, clInfo.msgId);
            iter = iter + 4;

            hdp_fillByteByByte(data, iter, 4, clInfo.bodyLen);

            iter = iter + 4;

            // A null body leaves the body region unchanged, which in hdp_msg's fresh buffer means
            // zeros.
            if (clInfo.body != null)
            {
                System.arraycopy(clInfo.body, 0, data, iter, clInfo.bodyLen);
            }

            // iter is 12 here, so data must be exactly 12 + bodyLen bytes long.
            if (data.length != (iter+clInfo.bodyLen)) {
                logger.error("data length --> " +      data.length);
                logger.error("hdr + body --> " +      (iter+clInfo.bodyLen));
                return HDR_HDP_RC_FAIL;
            }
       }
       break;
       default:
            logger.error("operation --> " +      operationType      +     " not implemented in hdp_cl_msg");
            return HDR_HDP_RC_FAIL;
    }
    return HDR_HDP_RC_PASS;
   }
}
