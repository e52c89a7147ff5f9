/*
 * Logs the user out with one Thrift call meant for a background thread, and posts the server's
 * result byte to the caller's Handler under "ErrorNum". run opens a framed, binary-protocol socket
 * to ServerConfig.host on port 3334 and checks for a verification packet. It then calls userLogout
 * and posts the reply. An exception on the way posts -1 instead, and the finally block closes the
 * transport on every path, including the early return.
 */
package com.norvotro.vpn.VpnImp.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.norvotro.vpn.VpnImp.vpnms.thrift.VpnManagerMainServer;
import com.norvotro.vpn.VpnImp.vpnms.thriftStruct.UserVerificationDataPacket;
import com.norvotro.vpn.ui.config.ServerConfig;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.layered.TFramedTransport;

/**
 * 退出登录：结果码放在 "ErrorNum"（0 成功，1 未登录，111 无校验包，-1 网络异常）。
 */
public class LogoutTask implements Runnable {
	private Handler handler = null;
	/**
	 * Built by the caller and sent as-is; a null packet is reported as 111 rather than sent.
	 */
	private UserVerificationDataPacket packet = null;

	public LogoutTask(Handler mainHandler, UserVerificationDataPacket pk) {
		handler = mainHandler;
		packet = pk;
	}

    // Reports error 111 when there is no packet; the request is then not sent.
    private void reportMissingPacket() {
        if (packet == null) {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putByte("ErrorNum", (byte) 111);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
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
			// The packet is checked only after the connection opens, so an unreachable server
			// reports -1 even when the packet is null.
			transport.open();
            reportMissingPacket();
            // Stops after the 111 message so the handler gets exactly one result; finally still
            // closes the transport.
            if (packet == null) return;
			byte result = client.userLogout(packet);
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putByte("ErrorNum", result);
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
