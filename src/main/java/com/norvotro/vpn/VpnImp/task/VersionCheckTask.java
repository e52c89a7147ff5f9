/*
 * Asks the Thrift server for the newest app version on a background thread and posts the result to
 * the caller's Handler. It uses the same framed binary socket to ServerConfig.host:3334 with a 15
 * s timeout as the other tasks. Version fields go into the Bundle only when the server reports
 * errorNum 0. Any exception posts -1, and the transport is always closed in finally.
 */
package com.norvotro.vpn.VpnImp.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.norvotro.vpn.VpnImp.vpnms.thrift.VpnManagerMainServer;
import com.norvotro.vpn.VpnImp.vpnms.thriftStruct.AppVersionInfoStruct;
import com.norvotro.vpn.ui.config.ServerConfig;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.layered.TFramedTransport;

/**
 * 获取 App 最新版本信息，按 LoadingActivity.VersionCheckHandler 读取的键回传。
 */
public class VersionCheckTask implements Runnable {
	private Handler handler = null;

	public VersionCheckTask(Handler mainHandler) {
		handler = mainHandler;
	}

    private void reportFailure() {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putByte("ErrorNum", (byte) -1);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

	@Override
	public void run() {
		TTransport transport = null;
		try {
			transport = new TFramedTransport(
					new TSocket(ServerConfig.host,
                            3334, 15000));
			TBinaryProtocol protocol = new TBinaryProtocol(transport);
			VpnManagerMainServer.Client client = new VpnManagerMainServer.Client(protocol);
			transport.open();
			AppVersionInfoStruct result = client.getAppVersionInfo();
			Message msg = new Message();
			Bundle bundle = new Bundle();
			// The handler has to read ErrorNum first, because on a non-zero code the other keys
			// are absent and Bundle getters return their defaults (0 or null).
			bundle.putByte("ErrorNum", result.errorNum);
			if (result.errorNum == 0) {
				bundle.putInt("AppNewestVersion", result.appNewestVersion);
				bundle.putString("AppNewestVersionName", result.appNewestVersionName);
				bundle.putInt("LowestVersionLimit", result.lowestVersionLimit);
				bundle.putString("AppDownloadURL", result.appDownloadURL);
				// UpdateTime is passed on unconverted, as the server sent it.
				bundle.putLong("UpdateTime", result.updateTime);
			}
			msg.setData(bundle);
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
            reportFailure();
		} finally {
			if (transport != null) {
				transport.close();
			}
		}
	}
}
