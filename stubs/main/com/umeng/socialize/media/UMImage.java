// Stand-in for the Umeng share SDK's UMImage (com.umeng.socialize.media): an image given by URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String imageUrl;

    public UMImage(Context context, String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
