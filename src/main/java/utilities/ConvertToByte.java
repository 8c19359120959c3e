/*
 * Writes numbers, characters and strings into an existing byte array at a given offset, low byte
 * first, so ConvertFromByte reads back what is written here. The caller must supply the room,
 * since nothing here allocates or resizes the array.
 */
package utilities;

public class ConvertToByte
{
            public final static long serialVersionUID = 42;

            /**
             * Stores four bytes from offset to offset + 3, so 0x12345678 becomes 0x78, 0x56, 0x34,
             * 0x12.
             */
            public static void fromInt (byte[] b,
                                        int offset,
                                        int i)
            {
                b[offset + 3] = (byte) ((i & 0xff000000) >> 24);
                b[offset + 2] = (byte) ((i & 0x00ff0000) >> 16);
                b[offset + 1] = (byte) ((i & 0x0000ff00) >> 8);
                b[offset + 0] = (byte) ((i & 0x000000ff) >> 0);
            }


            public static void fromLong (byte[] b,
                                         int offset,
                                         long i)
            {
                b[offset + 7] = (byte) ((i >> 56) & 0x00ffl);
                b[offset + 6] = (byte) ((i >> 48) & 0x00ffl);
                b[offset + 5] = (byte) ((i >> 40) & 0x00ffl);
                b[offset + 4] = (byte) ((i >> 32) & 0x00ffl);
                b[offset + 3] = (byte) ((i >> 24) & 0x00ffl);
                b[offset + 2] = (byte) ((i >> 16) & 0x00ffl);
                b[offset + 1] = (byte) ((i >> 8) & 0x00ffl);
                b[offset + 0] = (byte) ((i >> 0) & 0x00ffl);
            }


            public static void fromShort (byte[] b,
                                          int offset,
                                          short i)
            {
                b[offset + 1] = (byte) (((int) i & 0xff00) >> 8);
                b[offset + 0] = (byte) (((int) i & 0x00ff) >> 0);
            }


            /**
             * Only the low 8 bits of the char are kept.
             */
            public static void fromChar (byte[] b,
                                         int offset,
                                         char i)
            {
                b[offset] = (byte) i;
            }


            public static void fromFloat (byte[] b,
                                          int offset,
                                          float i)
            {
                fromInt (b,
                         offset,
                         Float.floatToIntBits (i));
            }


            public static void fromDouble (byte[] b,
                                           int offset,
                                           double i)
            {
                fromLong (b,
                          offset,
                          Double.doubleToLongBits (i));
            }


            /**
             * Read-modify-write on the int at offset: the field's bits are cleared, then value,
             * cut to mask, is put in. With mask 0x7, shift 4, value 5 and a word of 0xFF, 0xFF &
             * ~0x70 = 0x8F, then 0x8F | 0x50 = 0xDF.
             */
            public static void fromBitField (byte[] b,
                                             int offset,
                                             int mask,
                                             int shift,
                                             int value)
            {
                fromInt (b,
                         offset,
                         (ConvertFromByte.toInt (b,
                                                 offset) & ~(mask << shift))
                         | ((value & mask)
                            << shift));
            }


            /**
             * Writes the platform-default-charset bytes of s followed by one NUL byte, so b needs
             * the encoded length plus one free bytes after offset; ConvertFromByte.toString stops
             * at that NUL.
             */
            public static void fromString (byte[] b,
                                           int offset,
                                           String s)
            {
                int i;
                byte[] tmp = null;
                tmp = s.getBytes ();
                for (i = 0; i < tmp.length; i++)
                {
                    b[offset + i] = tmp[i];
                }
                b[offset + tmp.length] = (byte) '\0';
            }
}
