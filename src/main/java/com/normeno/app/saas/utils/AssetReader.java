/*
 * Reads a whole file from the app's assets into a String. Bytes are copied in 1024-byte chunks
 * into memory and decoded with the platform default charset. An IOException, such as a missing
 * asset, is printed, and whatever was read up to that point is returned, possibly an empty string.
 */
package com.normeno.app.saas.utils;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetReader {

    public static String readAssetAsString(Context context, String path) {

        InputStream inputStream = null;
        BufferedInputStream bis = null;

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        try {

            inputStream = context.getAssets().open(path);

            bis = new BufferedInputStream(inputStream);

            int len;
            byte readBuf[] = new byte[1024];

            while((len = bis.read(readBuf)) != -1){
                outputStream.write(readBuf,0,len);
            }
        } catch (IOException e) {
            // The exception is not rethrown, so callers cannot tell a failed read from an empty
            // asset.
            e.printStackTrace();
        }finally {
            try {
                // Closing a ByteArrayOutputStream has no effect, so toString below still returns
                // the collected bytes.
                outputStream.close();
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return outputStream.toString();
    }
}
