package utilities;

public class ConvertFromByte
{
            public final static long serialVersionUID = 42;

            /**
             * Each byte is masked after shifting so its sign does not spread into higher bits;
             * bytes 0x78, 0x56, 0x34, 0x12 at offset give 0x12345678.
             */
            public static int toInt (byte[] b,
                                     int offset)
            {
                return ((b[offset + 3] << 24) & 0xff000000) + ((b[offset + 2] <<
                                                                16) & 0xff0000) + ((b[offset +
                                                                                       1] <<
                                                                                    8) & 0xff00) + ((b[offset +
                                                                                                        0] <<
                                                                                                     0) & 0xff);
            }


            /**
             * Same low-byte-first rule over two bytes: bytes 0xFF, 0xFF give 0xFFFF, which the
             * cast turns into -1.
             */
            public static short toShort (byte[] b,
                                         int offset)
            {
                return ((short) (((b[offset + 1] << 8) & 0xff00) + ((b[offset + 0] << 0) & 0xff)));
            }


            public static char toChar (byte[] b,
                                       int offset)
            {
                return (char) b[offset];
            }


            public static float toFloat (byte[] b,
                                         int offset)
            {
                return Float.intBitsToFloat (toInt (b,
                                                    offset));
            }


            public static double toDouble (byte[] b,
                                           int offset)
            {
                // low word is taken unsigned so it does not borrow from the high word
                return Double.longBitsToDouble ((((long) (toInt (b,
                                                                 offset+4)))
                                                 << 32) + (toInt (b,
                                                                  offset) & 0xffffffffL));
            }


            /**
             * Takes the little-endian int at offset, shifts it right and then masks it; with mask
             * 0x7 and shift 4, a word of 0xAB gives (0xAB >> 4) & 0x7 = 2.
             */
            public static int toBitField (byte[] b,
                                          int offset,
                                          int mask,
                                          int shift)
            {
                return (toInt (b,
                               offset) >> shift) & mask;
            }


            /**
             * Stops at the first NUL byte within max bytes, or takes all max bytes if there is
             * none. For example, bytes "abc\0..." with max 8 give "abc". The bytes are decoded
             * with the platform default charset.
             */
            public static String toString (byte[] b,
                                           int offset,
                                           int max)
            {
                int len = max;
                for (int i = 0; i < max; i++)
                {
                    if (b[offset + i] == '\0')
                    {
                        len = i;
                        // Setting i to max ends the loop once the first NUL is found.
                        i = max;
                    }
                }
                return new String (b,
                                   offset,
                                   len);
            }
}
