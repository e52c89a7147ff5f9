/*
 * Downloads the update file on its own thread and reports to a Handler. run first has
 * FileUtils.prepareFileSlot ready the target, then starts an OkHttpUtils GET. Its parse step
 * streams the body to savePath + apkName while posting progress, and its result callbacks post the
 * end or the failure. Each report is a Message whose Bundle holds "num" and "progress".
 */
package com.norvotro.vpn.ui.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.norvotro.vpn.common.util.FileUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载安装文件到 savePath + apkName："num" 为 1 报告进度（"progress" 百分比），2 下载完成，3 出错。
 */
public class ApkDownloadTask extends Thread {
    private Handler handler;
    private String savePath;
    private String apkName;
    private String downloadUrl;

    public ApkDownloadTask(Handler handler, String savePath, String apkName, String downloadUrl) {
        this.handler = handler;
        this.savePath = savePath;
        this.apkName = apkName;
        this.downloadUrl = downloadUrl;
    }

    /**
     * num is stored as a byte. progress goes out with every code: 0 for errors and 100 for the
     * end.
     */
    private void sendResult(int num, int progress) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putByte("num", (byte) num);
        bundle.putInt("progress", progress);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @Override
    public void run() {
        // If the slot can't be prepared, the error code is sent and no request is made.
        if (!FileUtils.prepareFileSlot(savePath, apkName)) {
            sendResult(3, 0);
            return;
        }
        OkHttpUtils.get().url(downloadUrl).build().execute(new Callback<Void>() {
            @Override
            public Void parseNetworkResponse(Response response, int id) throws Exception {
                // 在后台线程写文件，每变化一个百分点报告一次进度
                ResponseBody body = response.body();
                long total = body.contentLength();
                long done = 0;
                int lastProgress = -1;
                byte[] buffer = new byte[8192];
                int len;
                InputStream in = body.byteStream();
                // savePath and apkName are joined with no separator added, so savePath must end
                // with one for the file to land inside it.
                FileOutputStream out = new FileOutputStream(savePath + apkName);
                try {
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        done += len;
                        // Long arithmetic keeps done * 100 from overflowing on large files; for
                        // example, 150000 of 300000 bytes gives 50. When the length is unknown
                        // (contentLength -1), progress stays 0.
                        int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        // Only a changed percent is posted, so a large file read in 8192-byte
                        // chunks sends one message per percent, not one per chunk.
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            sendResult(1, progress);
                        }
                    }
                } finally {
                    out.close();
                }
                return null;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                sendResult(3, 0);
            }

            @Override
            public void onResponse(Void response, int id) {
                sendResult(2, 100);
            }
        });
    }
}
