package com.bralera.myvoicetalk.tools;

/**
 * Standard Base64 alphabet A–Z, a–z, 0–9, '+', '/', with '=' as padding.
 */
public final class Base64Util {

    /**
    * Pad character.
    */
    private static char PAD_CHAR = '=';

    /**
    * Decode table.
    */
    private static byte[] decodeTable = new byte[128];

    /**
    * Encode table.
    */
    private static char[] encodeTable = new char[64];

    /**
    * Initialization when loaded instance.
    */
    static {
        // decode table init
        for (int i = 0; i < 128; i++)
            decodeTable[i] = (byte) -1;

        // The decode table covers ASCII only. Entries left at -1 mark invalid characters, and
        // isValidBase64Char checks for them.
        for (char c = 'A'; c <= 'Z'; c++) {
            decodeTable[c] = (byte) (c - 'A');
        }

        for (char c = 'a'; c <= 'z'; c++) {
            decodeTable[c] = (byte) (c - 'a' + 26);
        }

        for (char c = '0'; c <= '9'; c++) {
            decodeTable[c] = (byte) (c - '0' + 52);
        }

        decodeTable['+'] = (byte) 62;
        decodeTable['/'] = (byte) 63;

        // encode table init

        int index = 0;

        // Encode order must mirror the decode table, so that encodeTable[i] decodes back to i.
        for (char c = 'A'; c <= 'Z'; c++) {
            encodeTable[index++] = c;
        }
        for (char c = 'a'; c <= 'z'; c++) {
            encodeTable[index++] = c;
        }
        for (char c = '0'; c <= '9'; c++) {
            encodeTable[index++] = c;
        }
        encodeTable[index++] = '+';

        encodeTable[index++] = '/';
    }


    /**
    * Decode the specified embed code string, if can't decode then return null.
    * @param data the specified embed code string
    * @return the decoded bytes
    */
    public static byte[] decode(String data) {
        //空则返回null
        if (data == null) {
            return null;
        } else {
            // Works on a copy, because removeWhitespace compacts the array in place.
            char[] charData = data.toCharArray();
            //获取去除空格以后的字节数量
            int len = removeWhitespace(charData);
            //字节数必须为4的倍数
            if (len % 4 != 0) {
                // Only spaces, CR, LF and tab are stripped; the remaining length must be a
                // multiple of 4. For example, "QQ==" has length 4.
                return null;// should be divisible by four
            }

            // This is an upper bound that assumes no padding. For example, 8 chars give 6 bytes;
            // it shrinks below if the last quartet is padded.
            int dataLen = (len / 4) * 3;
            byte[] result = null;

            //如果字节为0则说明是空字符串
            if (dataLen == 0) {
                // empty data case
                return new byte[0];
            }

            int charIndex = 0, resultIndex = 0;

            result = new byte[dataLen];

            // Padding is guaranteed to be alone on the final quartet. - 填充字符只能在最后

            {
                // Handles every quartet except the last. Padding is allowed only in the final
                // quartet, so here all four chars must be real alphabet chars.
                for (int i = 0; i < len / 4 - 1; i++) {
                    if (!isValidBase64Char(charData[charIndex])) {
                        return null;
                    }
                    char b1 = charData[charIndex++];

                    if (!isValidBase64Char(charData[charIndex])) {
                        return null;
                    }
                    char b2 = charData[charIndex++];

                    if (!isValidBase64Char(charData[charIndex])) {
                        return null;
                    }
                    char b3 = charData[charIndex++];

                    if (!isValidBase64Char(charData[charIndex])) {
                        return null;
                    }
                    char b4 = charData[charIndex++];

                    // Each quartet packs 6+2, 4+4 and 2+6 bits into three bytes. Example: "TWFu"
                    // is 19,22,5,46, giving 77,97,110; the third value, 366, wraps to 110 through
                    // the byte cast.
                    result[resultIndex++] = (byte) ((decodeTable[b1] << 2) | (decodeTable[b2] >> 4));

                    result[resultIndex++] = (byte) (((decodeTable[b2] & 0xf) << 4) | ((decodeTable[b3] >> 2) & 0xf));

                    result[resultIndex++] = (byte) ((decodeTable[b3] << 6) | (decodeTable[b4]));
                }
            }

            {
                // first check whether data length value meet effective
                if (!isValidBase64Char(charData[charIndex])) {
                    return null;
                }
                char b1 = charData[charIndex++];

                if (!isValidBase64Char(charData[charIndex])) {
                    return null;
                }
                char b2 = charData[charIndex++];

                // b3 and b4 are read unchecked because either may be '='. They are checked in the
                // branches below.
                char b3 = charData[charIndex++];
                char b4 = charData[charIndex++];

                if (isPadChar(b4)) // if fourth character is padding
                {
                    if (isPadChar(b3)) // if third is padding as well
                    {
                        // "xx==" carries only 8 bits, so the unused low 4 bits of b2 must be zero.
                        // Example: "QQ==" has Q=16, which yields the single byte 65.
                        if ((decodeTable[b2] & 0xf) != 0) // last 4 bits should be
                        // zero
                        {
                            return null;
                        }

                        // result was sized for a full quartet, so the bytes are copied into an
                        // exactly sized array.
                        byte[] trimmed = new byte[resultIndex + 1];

                        System.arraycopy(result, 0, trimmed, 0, resultIndex);

                        trimmed[resultIndex] = (byte) ((decodeTable[b1] << 2) | (decodeTable[b2] >> 4));

                        return trimmed;
                    } else {
                        if (!isValidBase64Char(b3)) {
                            return null;
                        }

                        // "xxx=" carries 16 bits, so the unused low 2 bits of b3 must be zero.
                        if ((decodeTable[b3] & 0x3) != 0) // last 2 bits should be
                        // zero
                        {
                            return null;
                        }

                        byte[] trimmed = new byte[resultIndex + 2];

                        System.arraycopy(result, 0, trimmed, 0, resultIndex);

                        trimmed[resultIndex++] = (byte) ((decodeTable[b1] << 2) | (decodeTable[b2] >> 4));

                        trimmed[resultIndex] = (byte) (((decodeTable[b2] & 0xf) << 4) | ((decodeTable[b3] >> 2) & 0xf));

                        return trimmed;
                    }
                } else { // data without padding
                    if (!isValidBase64Char(b3)) {
                        return null;
                    }
                    if (!isValidBase64Char(b4)) {
                        return null;
                    }

                    result[resultIndex++] = (byte) ((decodeTable[b1] << 2) | (decodeTable[b2] >> 4));
                    result[resultIndex++] = (byte) (((decodeTable[b2] & 0xf) << 4) | ((decodeTable[b3] >> 2) & 0xf));
                    result[resultIndex++] = (byte) ((decodeTable[b3] << 6) | (decodeTable[b4]));
                }

                // With no padding, the last quartet fills result exactly.
                return result;
            }
        }
    }


    /**
    * Encodes the specified data according Base64 rule.
    * @param data data to be encoded
    */
    public static String encode(byte[] data) {
        // null input gives null; empty input gives "".
        if (data == null) {
            return null;
        }
        int bitLen = data.length * 8;
        if (bitLen == 0) {
            return "";
        } else {
            //设置新的字符串长度
            int len = (bitLen % 24 != 0) ? bitLen / 24 + 1 : bitLen / 24;
            // Output is ceil(bits/24) groups of 4 chars. For example, 5 bytes = 40 bits, giving 2
            // groups and 8 chars.
            char[] result = new char[len * 4];
            int resultIndex = 0;
            int cur = 0;

            for (int i = 0; i < bitLen / 24; i++) { // prepare fulfill groups of three bytes
                byte b1 = data[cur++];
                byte b2 = data[cur++];
                byte b3 = data[cur++];

                //第2字节的低4位
                byte adjacent4 = (byte) (b2 & 0x0f);
                //第1字节的低2位
                byte postFix = (byte) (b1 & 0x3);
                //第1字节的高6位
                b1 = ((b1 & ~0x7f) == 0) ? (byte) (b1 >> 2) : (byte) ((b1 >> 2) ^ 0xc0);
                //第2字节的高4位
                b2 = ((b2 & ~0x7f) == 0) ? (byte) (b2 >> 4) : (byte) ((b2 >> 4) ^ 0xf0);
                //第3字节的高2位
                b3 = ((b3 & ~0x7f) == 0) ? (byte) (b3 >> 6) : (byte) ((b3 >> 6) ^ 0xfc);

                // For negative bytes, >> sign-extends. The XOR clears the copied sign bits so each
                // index stays in 0..63. For example, (byte)0xFF >> 2, XOR 0xc0, becomes 63.
                result[resultIndex++] = encodeTable[b1];
                result[resultIndex++] = encodeTable[postFix << 4 | b2];
                result[resultIndex++] = encodeTable[adjacent4 << 2 | b3];
                // Reads the original third byte back from data, because b3 now holds its shifted
                // form. Its low 6 bits form the fourth char.
                result[resultIndex++] = encodeTable[data[cur - 1] & 0x3f];
            }

            // One byte left gives two chars plus "==". For example, 65 gives 16,16, producing
            // "QQ==".
            if (bitLen % 24 == 8) {
                byte b1 = data[cur++];
                byte postFix = (byte) (b1 & 0x3);
                b1 = ((b1 & ~0x7f) == 0) ? (byte) (b1 >> 2) : (byte) ((b1 >> 2) ^ 0xc0);
                result[resultIndex++] = encodeTable[b1];
                result[resultIndex++] = encodeTable[postFix << 4];
                // The chained assignment writes '=' into both of the last two slots, advancing
                // resultIndex twice.
                result[resultIndex++] = result[resultIndex++] = PAD_CHAR;
            } else if (bitLen % 24 == 16) {
                byte b1 = data[cur++];
                byte b2 = data[cur++];
                byte adjacent4 = (byte) (b2 & 0x0f);
                byte postFix = (byte) (b1 & 0x3);
                b1 = ((b1 & ~0x7f) == 0) ? (byte) (b1 >> 2) : (byte) ((b1 >> 2) ^ 0xc0);
                b2 = ((b2 & ~0x7f) == 0) ? (byte) (b2 >> 4) : (byte) ((b2 >> 4) ^ 0xf0);
                result[resultIndex++] = encodeTable[b1];
                result[resultIndex++] = encodeTable[b2 | postFix << 4];
                result[resultIndex++] = encodeTable[adjacent4 << 2];
                result[resultIndex++] = PAD_CHAR;
            }
            return new String(result);
        }
    }

    /**
    * Determines whether the specified char is valid Base64 char.
    * @param ch input char
    */
    private static boolean isValidBase64Char(char ch) {
        // ch < 128 is tested first, so non-ASCII chars never index past the 128-entry table.
        return ch < 128 && decodeTable[ch] != (byte) -1;
    }

    /**
    * Determines whether the specified char is padding char.
    * @param ch input char
    */
    private static boolean isPadChar(char ch) {
        return (ch == PAD_CHAR);
    }

    /**
    * Strip out white-space in place and return the number of remaining chars.
    */
    private static int removeWhitespace(char[] data) {
        if (data == null)
            return 0;

        // register count of valid chars
        int newSize = 0;

        int len = data.length;

        for (int i = 0; i < len; i++) {
            if (!isWhitespace(data[i])) {
                // Compacts in place. Chars after newSize are stale, and callers must use the
                // returned length.
                data[newSize++] = data[i];
            }
        }
        return newSize;
    }

    /**
    * Determines whether the specified char is white-space.
    * @param ch input char
    */
    private static boolean isWhitespace(char ch) {
        // Only these four characters count as whitespace. Any other space character makes decode
        // return null.
        if (ch == ' ' || ch == '\r' || ch == '\n' || ch == '\t')
            return true;

        return false;
    }
}
