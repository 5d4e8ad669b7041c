package com.normeno.app.saas.scan.manager;

import android.content.Context;

import com.yzq.zxinglibrary.bean.ZxingConfig;

/**
 * The scanner's camera under the package the goods scanner imports it from.
 */
public class CameraManager extends com.normeno.app.saas.scan.camera.CameraManager {

    public CameraManager(Context context, ZxingConfig config) {
        super(context, config);
    }
}
