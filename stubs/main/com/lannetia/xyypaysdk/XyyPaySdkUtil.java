// Stand-in for the pay SDK's XyyPaySdkUtil (com.lannetia.xyypaysdk): its set-up. The environment
// (0..3) would pick one of the maker's gateways; here every environment uses SdkConfig's local base
// URL setting, so only the debug switch is kept.
package com.lannetia.xyypaysdk;

import com.lannetia.xyypaysdk.base.SdkConfig;

public class XyyPaySdkUtil {

    public static void configBaseSdk(boolean debug, int env) {
        SdkConfig.setDebug(debug);
    }
}
