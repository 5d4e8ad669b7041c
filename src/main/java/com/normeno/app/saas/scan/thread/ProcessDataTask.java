package com.normeno.app.saas.scan.thread;

import com.normeno.app.saas.scan.callback.DecodeCallback;
import com.normeno.app.saas.scan.decode.DecodeTask;

/**
 * The picture decoding task under the name and methods the goods scanner uses.
 */
public class ProcessDataTask extends DecodeTask {

    public ProcessDataTask(String imagePath, DecodeCallback callback) {
        super(imagePath, callback);
    }

    public void startTask() {
        start();
    }

    public void stopTask() {
        cancel();
    }
}
