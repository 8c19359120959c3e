/*
 * Wraps a payload in two headers to form one byte message. hdpCreateMsg lays a 12-byte HDP header
 * before the payload, then hands the result to rtpCreateMsg, which puts a 16-byte RTP header in
 * front. Every multi-byte header field is written low byte first. The crc_2 object made in the
 * constructor computes the checksum for each message this instance builds. Either step returns
 * null when its copy fails, and hdpCreateMsg passes that null on.
 */
package dranoro;

import crc.crc_2;

import org.apache.log4j.Logger;

public class dranoro_2
{
            static Logger logger =
                                Logger.getLogger (dranoro_2.class);
            public final static long serialVersionUID = 42;

            /**
             * Fixed value written into bytes 0-3 of every RTP header, whatever rtpMsgId the caller
             * passes; that id goes into bytes 8-11 instead.
             */
            private static final int RTP_MSGID_HDPDATA_ID=17;
            private static final int HDPCMSG_CURRENT_VERSION=0;
            private static final int HDPCMSG_CURRENT_TYPE=0;
            private static final int HDPCMSG_CURRENT_FORMAT=1;
            // currently always zero
            private static final int HDPCMSG_CURRENT_OPTION=0;
            /**
             * Item count, written as two bytes at positions 4 and 5 of the HDP header, matching
             * the single payload packed per message.
             */
            private static final int HDPCMSG_CURRENT_NUMITEMS=1;

            /**
             * Set once in the constructor and reused by every rtpCreateMsg call on this object.
             */
            private crc_2 hdpCrc=null;


            public dranoro_2()
            {
                /*create hdp object crc */
                hdpCrc = new crc_2 ();
            }


            /* prepends the RTP header (message id, length, service id, crc)
               return null if failure
            */
            private byte[]
                            rtpCreateMsg (byte[] tmp,
                                          int mid)
            {
                // The checksum covers all of tmp, meaning the HDP header plus payload, and is
                // computed before the RTP header exists, so the header bytes are not part of it.
                int crc = hdpCrc.crc_calc (33,
                                           tmp,
                                           tmp.length);
                logger.info ("after crc in rtpCreateMsg crc --> " + crc);
                // Byte positions: 0-3 message id, 4-7 length of tmp, 8-11 mid, 12-15 checksum,
                // then tmp from byte 16; the length field excludes these 16 header bytes.
                byte buf[] = new byte[tmp.length + (4 * 4)];
                int msgid = RTP_MSGID_HDPDATA_ID;
                buf[0] = (byte) (msgid & 0xff);
                buf[1] = (byte) ((msgid >> 0x08) & 0xff);
                buf[2] = (byte) ((msgid >> 0x10) & 0xff);
                buf[3] = (byte) ((msgid >> 0x18) & 0xff);
                int len = tmp.length;
                buf[4] = (byte) (len & 0xff);
                buf[5] = (byte) ((len >> 0x08) & 0xff);
                buf[6] = (byte) ((len >> 0x10) & 0xff);
                buf[7] = (byte) ((len >> 0x18) & 0xff);
                int svcid = mid;
                buf[8] = (byte) (svcid & 0xff);
                buf[9] = (byte) ((svcid >> 0x08) & 0xff);
                buf[10] = (byte) ((svcid >> 0x10) & 0xff);
                buf[11] = (byte) ((svcid >> 0x18) & 0xff);
                buf[12] = (byte) (crc & 0xff);
                buf[13] = (byte) ((crc >> 0x08) & 0xff);
                buf[14] = (byte) ((crc >> 0x10) & 0xff);
                buf[15] = (byte) ((crc >> 0x18) & 0xff);
                try
                {
                    System.arraycopy (tmp,
                                      0,
                                      buf,
                                      (4 * 4),
                                      tmp.length);
                } catch (Exception e)
                {
                    logger.info
                                    ("rtpCreateMsg pack function returned error");

                    return (null);
                }

                return (buf);
            }


            /* builds the HDP header around the payload, then wraps it
               in an RTP header carrying rtpMsgId
               return null if failure
             */
            public byte
                            [] hdpCreateMsg (byte[] payload,
                                             int msgId,
                                             int rtpMsgId)
            {
                // For a 10-byte payload this array is 22 bytes. rtpCreateMsg turns it into 38
                // bytes, with 22 in the RTP length field and 10 in this header's length field at
                // bytes 8-11.
                byte b[] = new byte[12 + payload.length];
                b[0] = (byte) (HDPCMSG_CURRENT_VERSION & 0xff);
                b[1] = (byte) (HDPCMSG_CURRENT_TYPE & 0xff);
                b[2] = (byte) (HDPCMSG_CURRENT_FORMAT & 0xff);
                b[3] = (byte) (HDPCMSG_CURRENT_OPTION & 0xff);
                //Note that numItems===1
                b[4] = (byte) (HDPCMSG_CURRENT_NUMITEMS & 0xff);
                b[5] = (byte) ((HDPCMSG_CURRENT_NUMITEMS >> 0x08) & 0xff);
                // msgid == MessageType
                b[6] = (byte) (msgId & 0xff);
                b[7] = (byte) ((msgId >> 0x8) & 0xff);
                int c = 0;
                c = payload.length;
                b[8] = (byte) (c & 0xff);
                b[9] = (byte) ((c >> 0x8) & 0xff);
                b[10] = (byte) ((c >> 0x10) & 0xff);
                b[11] = (byte) ((c >> 0x18) & 0xff);
                try
                {
                    System.arraycopy (payload,
                                      0,
                                      b,
                                      (12 + 0),
                                      payload.length);
                } catch (Exception e)
                {
                    logger.info
                                    ("htpCreateMsg pack function returned error");

                    return (null);
                }
                //Create RTP Header with RTPMessage and svcId
                byte[] tmp = rtpCreateMsg (b,
                                           rtpMsgId);
                // A null from either layer reaches the caller as null, so a null from hdpCreateMsg
                // does not tell which copy failed.
                if (tmp != null)
                    return (tmp);
                else
                {
                    return (null);
                }
            }
}
