/*
 * Decides on its own thread whether an already downloaded update file can be installed. It reads
 * the local file's size through FileUtils, then asks the download URL for its content length. It
 * posts 1 to the Handler when the two match and 0 otherwise.
 */
package com.norvotro.vpn.ui.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.norvotro.vpn.common.util.FileUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 检查 savePath + apkName 处的安装文件是否已完整下载（大小与服务器一致）：
 * "num" 为 1 表示可直接安装，为 0 表示需要重新下载。
 */
public class ApkIntegrityChecker extends Thread {
    private Handler handler;
    private String savePath;
    private String apkName;
    private String downloadUrl;

    public ApkIntegrityChecker(Handler handler, String savePath, String apkName, String downloadUrl) {
        this.handler = handler;
        this.savePath = savePath;
        this.apkName = apkName;
        this.downloadUrl = downloadUrl;
    }

    private void sendResult(int num) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putByte("num", (byte) num);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @Override
    public void run() {
        final int fileSize;
        try {
            // A failure reading the local size counts as needing a new download.
            fileSize = FileUtils.getFileSize(savePath, apkName);
        } catch (Exception e) {
            sendResult(0);
            return;
        }
        // A missing or empty file (size 0 or less) skips the request and asks for a download.
        if (fileSize <= 0) {
            sendResult(0);
            return;
        }
        // 只读应答头里的文件大小，不读文件内容
        OkHttpUtils.get().url(downloadUrl).build().execute(new Callback<Long>() {
            @Override
            public Long parseNetworkResponse(Response response, int id) {
                return response.body().contentLength();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                sendResult(0);
            }

            @Override
            public void onResponse(Long length, int id) {
                // The Long is compared by value with the int size. For example, 300000 against
                // 300000 gives 1, while a server length of -1 (unknown) never matches a positive
                // size.
                sendResult(length == fileSize ? 1 : 0);
            }
        });
    }
}
