/*
 * Decodes Base64 text either into a String or into a Bitmap.
 */
package com.normeno.app.saas.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * 解密相关工具类
 */

public class Base64Utils {
    /**
     * Base64Decoder returns null for malformed input, such as a length that is not a multiple of
     * four or an illegal character. new String then throws NullPointerException, so input must be
     * valid.
     */
    public   static String decodeBase64String(String input){
        byte[] bt = null;
        bt =  Base64Decoder.decode(input);
        return new String(bt);
    }

    /**
     * Base64解码图片
     */
    public static Bitmap decodeBase64Bitmap(String input){
        byte[] bitmapArray;
        // android.util.Base64 throws IllegalArgumentException on bad padding.
        bitmapArray = Base64.decode(input, Base64.DEFAULT);
        // Returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
    }
}
