// Stand-in for RxImagePicker 2.x (com.qingmei2.rximagepicker), which no registry serves: one picked image.
package com.qingmei2.rximagepicker.entity

import android.net.Uri

class Result(val uri: Uri)
