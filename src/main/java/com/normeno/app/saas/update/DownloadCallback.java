/*
 * Subscriber base for a download stream. Each emitted item is treated as an OkHttp ResponseBody
 * and written by FileDownloader into the app cache under the given file name. Its progress is
 * forwarded to the abstract onProgress on the Android main thread. A null result from the
 * downloader becomes an IOException passed to onError, which by default only prints the stack
 * trace; subclasses override onError and onProgress to react.
 */
package com.normeno.app.saas.update;

import android.annotation.SuppressLint;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.io.IOException;

import okhttp3.ResponseBody;

public abstract class DownloadCallback extends DisposableSubscriber {
    private String fileName;

    @SuppressLint("CheckResult")
    @Override
    public void onNext(Object o) {
        // The file is written on whatever thread delivers onNext; only the progress callbacks are
        // moved to the main thread.
        saveResponse((ResponseBody) o);
    }

    public DownloadCallback(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public void onComplete() {}

    @SuppressLint("CheckResult")
    public void saveResponse(ResponseBody responseBody) {
        if (new FileDownloader().download(responseBody, fileName, new ProgressListener() {
            @Override
            public void onProgress(
                    final long downloaded, final long total, final int percent,
                    final boolean finished, final String filePath) {
                // The int percent is widened to the float parameter of onProgress, so 37 arrives
                // as 37.0.
                Observable.just(percent)
                        .distinctUntilChanged()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer integer) {
                                notifyProgress(integer);
                            }

                            private void notifyProgress(Integer integer) {
                                DownloadCallback.this.onProgress(downloaded, total, percent, finished,filePath);
                            }
                        });
            }
        }) == null) {
            // 下载中断（如网络断开）时按失败处理，否则进度停住不动
            onError(new IOException("download failed"));
        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    public abstract void onProgress(long currentLength, long totalLength, float progress, boolean done, String filePath);
}
