package com.normeno.app.saas.utils;

/*** 解密相关 */
public final class Base64Decoder {

    private static char padding = '='; // base64 padding.
    /**
     * Indexed by ASCII code; -1 marks a character outside the alphabet.
     */
    private static byte [] decodeTable = new byte[128];
    private static char[] encodeTable = new char[64];


    public Base64Decoder() {
    }

    private static boolean isPadding(char octet) {
        return octet == padding;
    }

    private static boolean isBase64Char(char octet) {
        // The range check keeps characters above 127 from indexing past the table.
        return ( octet < 128 && decodeTable[octet] != -1);
    }


    static {
        // build translate valueTable
        // Fill the decode array first with invalid characters, then fill in the valid characters.
        for (int i = 0; i < 128 ; i++) {
            decodeTable[i] = -1;
        }
        // the decode array for upper-case characters.
        for(int i=90;i>=65;i--){
            // 'A' (65) maps to 0 through 'Z' (90) to 25; lower case follows at 26 and digits at
            // 52.
            decodeTable[i] = (byte)(i-65);
        }
        // the decode array for lower-case characters.
        for(int i=122;i>=97;i--){
            decodeTable[i] = (byte)(i-97+26);
        }
        // the decode array for digit characters.
        for(int i=57;i>=48;i--){
            decodeTable[i] = (byte)(i-48+52);
        }
        // decode array for +
        decodeTable[43] = 62;
        // decode array for /
        decodeTable[47] = 63;

        // first to 25-index are uppercase letters
        for(int i=0;i<=25;i++)
            encodeTable[i]=(char)('A'+i);

        // 26 to 51-index are lowercase letters
        for(int i=26,j=0;i<=51;i++,j++)
            encodeTable[i]=(char)('a'+j);

        // 52 to 61-index are numerals 0 through 9,
        for(int i=52,j=0;i<=61;i++,j++)
            encodeTable[i]=(char)('0'+j);

        // 62 to 63 are + and /
        encodeTable[62] = '+';
        encodeTable[63] = '/';
    }


    /**
     * Decodes a byte array from Base64 format.
     * @param base64Data String containing Base64 data
     * @return array containing decoded data.
     */
    public static byte [] decode(String base64Data){
        if (base64Data == null){
            return null;
        }
        // toCharArray gives a new array, so compacting it in place leaves the caller's string
        // unchanged. After stripping, only the first len characters count.
        char[] base64Char = base64Data.toCharArray();
        // Remove white space and line breaks.
        int len = stripWhitespace(base64Char);
        // Unpadded input whose length is not a multiple of 4 is rejected, not decoded.
        if ( len % 4 != 0 ){
            return null; // should be divisible by four
        }

        int numberQuadruple = ( len / 4 );
        // Empty or whitespace-only input yields an empty array rather than null.
        if (numberQuadruple == 0){
            return new byte[0];
        }
        // Sized for full groups; a padded last group is returned through a shorter copy instead.
        byte  result[] = new byte[numberQuadruple*3];

        int encodedIndex = 0;
        int dataIndex = 0;
        {
            // Every group but the last must hold four alphabet characters, so padding is only
            // accepted in the final group.
            for (int i = 0; i < numberQuadruple-1; i++) {
                // any illegal character in the quadruple.
                if (!isBase64Char (base64Char[dataIndex])
                                || !isBase64Char (base64Char[dataIndex +1])
                                || !isBase64Char (base64Char[dataIndex +2])
                                || !isBase64Char (base64Char[dataIndex +3])  ){
                    return null;
                }

                byte sextet0 = decodeTable[base64Char[dataIndex++]];
                byte sextet1 = decodeTable[base64Char[dataIndex++]];
                byte sextet2 = decodeTable[base64Char[dataIndex++]];
                byte sextet3 = decodeTable[base64Char[dataIndex++]];

                // Four 6-bit values pack into three bytes; the cast drops any bits above the low
                // eight.
                result[encodedIndex++] = (byte) ((sextet0 << 2) | (sextet1 >> 4)) ;
                result[encodedIndex++] = (byte) (((sextet1 & 0xf) << 4) | (( sextet2 >> 2) & 0xf));
                result[encodedIndex++] = (byte) ((sextet2 << 6) | sextet3);
            }
            // The first two characters of the last group can never be padding.
            if (!isBase64Char (base64Char[dataIndex])
                            || !isBase64Char (base64Char[dataIndex +1])){
                return null;
            }
            byte sextet0 = decodeTable[base64Char[dataIndex++]];
            byte sextet1 = decodeTable[base64Char[dataIndex++]];
            char char2 = base64Char[dataIndex++];
            char char3 = base64Char[dataIndex++];
            if (isBase64Char (char2) && isBase64Char  (char3)) {
                byte sextet2= decodeTable[char2];
                byte sextet3= decodeTable[char3];
                result[encodedIndex++] = (byte) ((sextet0 << 2) | (sextet1 >> 4)) ;
                result[encodedIndex++] = (byte) (((sextet1 & 0xf) << 4) | (( sextet2 >> 2) & 0xf));
                result[encodedIndex++] = (byte) (sextet3 | ( sextet2 << 6 ));
            } else if (isPadding (char2) && isPadding (char3)) {
                // With "==" only the top two bits of sextet1 reach the single output byte, so its
                // low four bits must be zero. Example: sextets 16 and 16 give (16 << 2) | (16 >>
                // 4) = 65.
                if ((sextet1 & 0xf) != 0){
                    return null;// last two bits should be zero
                }
                byte[] lastData = new byte[encodedIndex + 1];
                System.arraycopy(result, 0, lastData, 0, encodedIndex);
                lastData[encodedIndex] = (byte) ((sextet0 << 2) | (sextet1 >> 4));
                return lastData;
            } else if (!isPadding (char2) && isPadding (char3)) {
                byte sextet2 = decodeTable[char2];
                // With one "=" the low two bits of sextet2 are unused and must be zero; the group
                // yields two bytes.
                if ((sextet2 & 3) != 0){
                    return null;// last 2 bits should be zero
                }
                byte[] lastData = new byte[encodedIndex + 2];
                System.arraycopy(result, 0, lastData, 0, encodedIndex);
                lastData[encodedIndex++] = (byte) ((sextet0 << 2) | (sextet1 >> 4)) ;
                lastData[encodedIndex] = (byte) (((sextet1 & 0xf) << 4) | (( sextet2 >> 2) & 0xf ));
                return lastData;
            } else {
                // A padding character followed by a data character is rejected.
                return null;
            }
        }
        return result;
    }

    /**
     * Removes white space from a char array.
     * @return valid characters in the array
     */
    private static int stripWhitespace(char array[] ){
        if( array==null ){
            return 0;
        }
        int len = array.length;
        int index = 0;
        int cPos = 0;
        char c;
        for (; index < len; index++) {
            c = array[index];
            if (!isWhitespace(c)) {
                array[cPos++] = c;
            }
        }
        return cPos;
    }

    /**
     * Tests a given character for whitespace.
      */
    private static boolean isWhitespace(char ch) {
        return (ch == ' ' || ch == '\r' || ch == '\n' || ch == '\t');
    }
}
