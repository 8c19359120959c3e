/*
 * Finds an envelope in a raw byte buffer by scanning for a fixed opening tag, then a closing tag,
 * both matched byte by byte. It also keeps a copy of whatever bytes follow the closing tag. The
 * constructor does all the scanning, and getOffset, getLen and getBytes only report its results.
 * find is separate: it walks a StAX reader forward to the next start element with a given name.
 */
package xmlUtil;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

import org.apache.log4j.Logger;

public class xmlUtil_2
{
            static Logger logger =
                                Logger.getLogger (xmlUtil_2.class);
            /**
             * Start index of the opening tag, and 0 when that tag is not found.
             */
            int startOffset = 0;
            /**
             * Index just past the closing tag, not the envelope's size, which is getLen() minus
             * getOffset(). Without a closing tag it keeps the length given to the constructor.
             */
            int len = 0;
            /**
             * Copy of the bytes from index len to the end of the array, or null when none follow.
             */
            byte[] byteArr = null;

            public xmlUtil_2 (byte[] arr)
            {
                this (arr,
                      arr.length);
            }


            public xmlUtil_2 (byte[] arr,
                              int length)
            {
                int i = 0;
                //sanity check in constructor; need valid bytes
                if (arr == null)
                    return;
                // Both scans keep every tag byte they read below len; the opening tag is 18 bytes,
                // hence the bound i + 17.
                len = length;
                // find starting point
                for (i = 0; i + 17 < len; i++)
                {
                    if (arr[i] == '<' && arr[i + 1] == 'H' && arr[i + 2] ==
                                                              'D' && arr[i + 3] == 'R' && arr[i + 4] == 'a' && arr[i + 5] ==
                                                                                                               'd' && arr[i + 6] ==
                                                                                                                      'i' &&
                        arr[i + 7] == 'o' && arr[i + 8] == '-' && arr[i + 9] ==
                                                                  'E' && arr[i + 10] == 'n' && arr[i + 11] == 'v' && arr[i + 12] ==
                                                                                                                      'e' &&
                        arr[i + 13] == 'l' && arr[i + 14] == 'o' && arr[i + 15] ==
                                                                    'p' && arr[i + 16] == 'e' && arr[i + 17] == '>')
                    {
                        // Breaking here leaves i at the opening tag, so the search for the closing
                        // tag resumes from that point rather than from 0.
                        startOffset = i;
                        break;
                    }
                }
                //find ending point; length ends just past the 19 byte closing tag
                for (; i + 18 < len; i++)
                {
                    if (arr[i] == '<' && arr[i + 1] == '/' && arr[i + 2] ==
                                                              'H' && arr[i + 3] == 'D' && arr[i + 4] == 'R' && arr[i + 5] ==
                                                                                                               'a' &&
                        arr[i + 6] == 'd' && arr[i + 7] == 'i' && arr[i + 8] ==
                                                                  'o' && arr[i + 9] == '-' && arr[i + 10] == 'E' &&
                        arr[i + 11] == 'n' && arr[i + 12] == 'v' && arr[i + 13] ==
                                                                    'e' && arr[i + 14] == 'l' && arr[i + 15] == 'o' &&
                        arr[i + 16] == 'p' && arr[i + 17] == 'e' && arr[i + 18] ==
                                                                    '>')
                    {
                        // For an opening tag at 5 and a closing tag at 100, len becomes 119 and
                        // the envelope spans bytes 5 to 118.
                        len = i + 19;
                        break;
                    }
                }
                // With a 150-byte array and len 119, byteArr gets the 31 bytes from index 119;
                // when nothing follows, byteArr stays null.
                if (arr.length > len)
                {
                    byteArr = new byte[arr.length - len];
                    System.arraycopy (arr,
                                      len,
                                      byteArr,
                                      0,
                                      arr.length - len);
                }
            }


            public int getOffset ()
            {
                return (startOffset);
            }


            public int getLen ()
            {
                return (len);
            }


            public byte[] getBytes ()
            {
                return (byteArr);
            }


            /**
             * Consumes events until the next start element whose trimmed local name equals
             * localName, ignoring case, and leaves the reader on that element; every skipped event
             * is gone. Returns false at the end of the stream, or after logging any exception
             * thrown while reading.
             */
            public boolean find (XMLStreamReader reader,
                                 String localName)
            {
                int eventType;
                try
                {
                    while (reader.hasNext ())
                    {
                        eventType = reader.next ();
                        switch (eventType)
                        {
                            case XMLStreamConstants.START_ELEMENT:
                                if (reader.getLocalName ().trim
                                                                ().compareToIgnoreCase (localName)
                                    == 0)
                                {
                                    return (true);
                                }
                                break;

                            default:
                                break;
                        }
                    }
                    return (false);
                } catch (Exception e)
                {
                    logger.error ("XML Find " + localName + " Error --> " + e);
                    return (false);
                }
            }
}
