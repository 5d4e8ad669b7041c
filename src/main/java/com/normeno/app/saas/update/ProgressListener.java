/*
 * Callback for download progress: bytes read, total length, percent, completion flag and file
 * path.
 */
package com.normeno.app.saas.update;

public interface ProgressListener {
    void onProgress(long totalRead, long contentLength, int percent, boolean done, String filePath);
}
