/*
 * Writes an OkHttp response body into a file in the app cache directory and reports progress
 * through a ProgressListener. It returns the file, or null when an I/O exception stopped the
 * write. An existing file whose length equals the content length is returned at once as complete;
 * any other existing file is deleted and written again. The finally block closes the response, its
 * stream and the output stream.
 */
package com.normeno.app.saas.update;

import com.normeno.lib.common.BaseApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

public class FileDownloader {
    // 使用 response 下载保存到本地
    public File download(ResponseBody response, String fileName, ProgressListener listener) {
        File file = null;
        InputStream is = null;
        int len;
        FileOutputStream fos = null;
        // 储存下载文件的目录（应用私有目录，其他应用无法写入）
        final String dir = BaseApplication.getInstance().getCacheDir().getAbsolutePath();
        // contentLength is -1 when the response carries no length.
        long total = response.contentLength();
        byte[] buf = new byte[2048];
        try {
            is = response.byteStream();
            file = new File(dir, fileName);
            if (!file.exists()) {
                file.createNewFile();
            } else {
                if (file.length() == total) {
                    //已经下载完成，回调返回即可
                    listener.onProgress(total, total, 100, true, file.toString());
                    return file;
                } else {
                    // 已缓存文件长度 不等于 全文件长度，文件不完整，删除原有文件，重写下载
                    file.delete();
                    file = new File(dir, fileName);
                    file.createNewFile();
                }
            }
            fos = new FileOutputStream(file);
            long sum = 0;
            int lastPercent = 0;
            while ((len = is.read(buf)) != -1) {
                sum += len;
                fos.write(buf, 0, len);
                // Example: 1024 of 4096 bytes gives 25. With an unknown length of -1 the result is
                // negative, so no callback fires inside the loop.
                final int percent = (int) (sum * 1.0f / total * 100);
                // 避免频繁回调，只有 percent 增大的时候，才回调
                if (percent > lastPercent) {
                    // finished is true only on the read that brings sum exactly to total.
                    boolean finished = sum == total;
                    listener.onProgress(sum, total, percent, finished, file.toString());
                    lastPercent = percent;
                }
            }
            if (total == -1) {
                // 无内容长度时，读完即下载完成
                listener.onProgress(sum, sum, 100, true, file.toString());
            }
            fos.flush();
            return file;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                response.close();
                if (is != null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only after a caught exception; DownloadCallback turns this null into an onError
        // call.
        return null;
    }
}
