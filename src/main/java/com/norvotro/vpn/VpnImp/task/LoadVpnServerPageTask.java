/*
 * Fetches one page of VPN server entries, filtered by a condition from the caller, from the
 * management server over framed binary Thrift and posts it to a Handler. run opens the socket,
 * checks the packet, calls getPagedVpnServerList with page index, page size and filter, then
 * copies the paging flags and each server entry into a Bundle. ErrorNum holds the server's code,
 * 111 for a null packet, or -1 for any exception; paging data appears only on success.
 */
package com.norvotro.vpn.VpnImp.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.norvotro.vpn.VpnImp.vpnms.thrift.VpnManagerMainServer;
import com.norvotro.vpn.VpnImp.vpnms.thriftStruct.FilterVpnServerListConditionStruct;
import com.norvotro.vpn.VpnImp.vpnms.thriftStruct.PagedVpnServerPhoneInfoStruct;
import com.norvotro.vpn.VpnImp.vpnms.thriftStruct.UserVerificationDataPacket;
import com.norvotro.vpn.VpnImp.vpnms.thriftStruct.VpnServerPhoneDisplayInfoStruct;
import com.norvotro.vpn.ui.config.ServerConfig;
import com.norvotro.vpn.ui.model.VpnServerPhoneDisplayParcelableInfo;

import java.util.ArrayList;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.layered.TFramedTransport;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;

public class LoadVpnServerPageTask implements Runnable {

	private Handler handler = null;
	private UserVerificationDataPacket packet = null;
	/**
	 * Page index and size are sent as given; no range check is made here, so their base and limits
	 * rest with the server.
	 */
	private int pageIndex = 0;
	private int pageSize = 0;
	/**
	 * Passed to the server unchanged, with no check here.
	 */
	private FilterVpnServerListConditionStruct filterCondition = null;

	public LoadVpnServerPageTask(Handler mainHandler,
			UserVerificationDataPacket pk, int pageIndex, int pageSize,
			FilterVpnServerListConditionStruct condition) {
		handler = mainHandler;
		packet = pk;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		filterCondition = condition;
	}

    // Reports error 111 when there is no packet; the request is then not sent.
    private void reportMissingPacket() {
        // Sending the message does not stop run; its own null test does.
        if (packet == null) {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putByte("ErrorNum", (byte) 111);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    /**
     * -1 covers any exception, including a timeout after 15000 ms.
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
			transport = new TFramedTransport(
					new TSocket(ServerConfig.host,
                            3334, 15000));
			TBinaryProtocol protocol = new TBinaryProtocol(transport);
			VpnManagerMainServer.Client client = new VpnManagerMainServer.Client(protocol);
			// The socket opens before the packet test, so when the server is unreachable a null
			// packet reports -1 rather than 111.
			transport.open();
            reportMissingPacket();
            // The early return still closes the transport in the finally block.
            if (packet == null) return;
			PagedVpnServerPhoneInfoStruct result = client.getPagedVpnServerList(packet,
					pageIndex, pageSize, filterCondition);
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putByte("ErrorNum", result.errorNum);
			if (result.errorNum == 0) {
				// CurrentPageIndex comes from the reply, not from pageIndex, so the receiver sees
				// the page the server returned.
				bundle.putInt("CurrentPageIndex", result.currentPageIndex);
				bundle.putBoolean("HasPrePage", result.hasPrePage);
				bundle.putBoolean("HasNextPage", result.hasNextPage);
				bundle.putInt("TotalRecordCount", result.totalRecordCount);
				// Each struct entry is copied into a six-field parcelable model so the list can
				// ride in the Bundle; an empty server list gives an empty ArrayList, while a null
				// list throws and ends in -1.
				ArrayList<VpnServerPhoneDisplayParcelableInfo> serverInfoList = new ArrayList<VpnServerPhoneDisplayParcelableInfo>();
				for (VpnServerPhoneDisplayInfoStruct item : result.vpnServerInfoList) {
					VpnServerPhoneDisplayParcelableInfo serverInfoItem = new VpnServerPhoneDisplayParcelableInfo(
							item.serverId, item.region, item.city, item.operator, item.onlineCount, item.status);
					serverInfoList.add(serverInfoItem);
				}
				// Stored even when empty, so the key is always present on success.
				bundle.putParcelableArrayList("VpnServerInfoList",
						serverInfoList);
			}
			msg.setData(bundle);
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			reportFailure();
		} finally {
			// Closes the socket on every path that got past construction.
			if (transport != null) {
				transport.close();
			}
		}
	}

}
