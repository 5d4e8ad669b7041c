package com.normeno.app.saas.update;

import android.annotation.SuppressLint;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.subscribers.DisposableSubscriber;

import okhttp3.ResponseBody;

public abstract class DownloadCallback extends DisposableSubscriber {
    private String fileName;

    @SuppressLint("CheckResult")
    @Override
    public void onNext(Object o) {
        saveResponse((ResponseBody) o);
    }

    public DownloadCallback(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public void onComplete() {}

    @SuppressLint("CheckResult")
    public void saveResponse(ResponseBody responseBody) {
        new FileDownloader().download(responseBody, fileName, new ProgressListener() {
            @Override
            public void onProgress(
                    final long downloaded, final long total, final int percent,
                    final boolean finished, final String filePath) {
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
        });
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    public abstract void onProgress(long currentLength, long totalLength, float progress, boolean done, String destFileDir);
}
