// Stand-in for the Matisse fork by li-xiaojun (com.lxj.matisse), which no registry serves: what Matisse.jumpCapture
// records (a still image).
package com.lxj.matisse;

public enum CaptureMode {
    Image
}
