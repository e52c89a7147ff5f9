/*
 * Asks the management server, over framed binary Thrift, whether a connection can be made for one
 * province, and posts the outcome to a Handler. run opens a socket, checks the verification
 * packet, calls checkConnectServer, and turns the reply into a Bundle keyed by ErrorNum,
 * IsPersonHonourLine and ServerInfo. ErrorNum carries the server's code, 111 for a null packet, or
 * -1 for any exception. run does blocking socket I/O, so it belongs on a worker thread, with
 * results returned only through the handler.
 */
package com.norvotro.vpn.VpnImp.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.norvotro.vpn.VpnImp.vpnms.thrift.VpnManagerMainServer;
import com.norvotro.vpn.VpnImp.vpnms.thriftStruct.CheckConnectServerResultStruct;
import com.norvotro.vpn.VpnImp.vpnms.thriftStruct.PhoneNeedVpnServerInfoStruct;
import com.norvotro.vpn.VpnImp.vpnms.thriftStruct.UserVerificationDataPacket;
import com.norvotro.vpn.ui.config.ServerConfig;
import com.norvotro.vpn.ui.model.PhoneNeedVpnServerParcelableInfo;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.layered.TFramedTransport;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;

public class CheckConnectTask implements Runnable {

	private Handler handler = null;
	private UserVerificationDataPacket packet = null;
	/**
	 * Passed unchanged to checkConnectServer; the empty default is always replaced by the
	 * constructor's argument, which may itself be null.
	 */
	private String province = "";

	public CheckConnectTask(Handler mainHandler,
			UserVerificationDataPacket pk, String pvname) {
		handler = mainHandler;
		packet = pk;
		province = pvname;
	}

    // Reports error 111 when there is no packet; the request is then not sent.
    private void reportMissingPacket() {
        // Only the message is sent here; run tests the packet again to stop before the request.
        if (packet == null) {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putByte("ErrorNum", (byte) 111);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    /**
     * -1 stands for any exception caught in run, from a socket that cannot open to a call that
     * fails mid-reply.
     */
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
			// 15000 is the socket timeout in milliseconds; the server must also use framed
			// transport or replies cannot be read.
			transport = new TFramedTransport(
					new TSocket(ServerConfig.host,
                            3334, 15000));
			TBinaryProtocol protocol = new TBinaryProtocol(transport);
			VpnManagerMainServer.Client client = new VpnManagerMainServer.Client(protocol);
			// The connection opens before the packet test, so an unreachable server reports -1
			// even when the packet is null.
			transport.open();
            reportMissingPacket();
            // Returning here still runs the finally block, which closes the open transport.
            if (packet == null) return;
			CheckConnectServerResultStruct result = client.checkConnectServer(packet,
					province);
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putByte("ErrorNum", result.errorNum);
			// IsPersonHonourLine and ServerInfo are added only on success, so receivers must read
			// ErrorNum first.
			if (result.errorNum == 0) {
				bundle.putBoolean("IsPersonHonourLine", result.isPersonHonourLine);
				// ServerInfo can be absent even when ErrorNum is 0, so receivers must allow a
				// missing parcelable.
				if (result.serverInfo != null) {
					PhoneNeedVpnServerInfoStruct serverInfo = result.serverInfo;
					// The struct's fields are copied into a parcelable model so they can travel
					// inside the Bundle.
					PhoneNeedVpnServerParcelableInfo pserverinfo = new PhoneNeedVpnServerParcelableInfo(
							serverInfo.serverId, serverInfo.serverName, serverInfo.serverIp,
							serverInfo.serverPort, serverInfo.userName, serverInfo.password,
							serverInfo.region, serverInfo.city, serverInfo.operator,
							serverInfo.vpnType);
					bundle.putParcelable("ServerInfo", pserverinfo);
				}
			}
			msg.setData(bundle);
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
            reportFailure();
		} finally {
			// transport stays null only if its construction threw, and then there is nothing to
			// close.
			if (transport != null) {
				transport.close();
			}
		}
	}
}
