/*
 * Stand-in for okhttputils (com.zhy.http.okhttp), which cannot be had here: writes the response
 * body to destFileDir/destFileName, reporting progress on the main thread, and hands the file.
 */
package com.zhy.http.okhttp.callback;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class FileCallBack extends Callback<File> {

    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, int id) throws Exception {
        ResponseBody body = response.body();
        if (body == null) throw new IOException("empty response body");
        File dir = new File(destFileDir);
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        File file = new File(dir, destFileName);
        final long total = body.contentLength();
        long sum = 0;
        int lastPercent = -1;
        byte[] buf = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                sum += n;
                if (total > 0) {
                    int percent = (int) (sum * 100 / total);
                    // Progress is posted only when the whole percent changes, and once with 1 at
                    // the end when the length is unknown; okhttputils posts after every read.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        final float progress = sum * 1.0f / total;
                        OkHttpUtils.getInstance().post(() -> inProgress(progress, total, id));
                    }
                }
            }
            out.flush();
        } catch (IOException e) {
            // The partial file is deleted here; okhttputils leaves it.
            file.delete();
            throw e;
        }
        if (total <= 0) {
            final long size = sum;
            OkHttpUtils.getInstance().post(() -> inProgress(1f, size, id));
        }
        return file;
    }
}
