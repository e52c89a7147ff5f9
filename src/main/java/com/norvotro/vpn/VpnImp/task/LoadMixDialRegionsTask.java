/*
 * Requests the region list for the fixed key 中国混拨 from the management server over framed binary
 * Thrift and posts it to a Handler as parcelable region entries. run opens the socket, checks the
 * packet, calls getRegionList, and walks four parallel lists by index to build each entry.
 * ErrorNum carries the server's code, 111 for a null packet, or -1 for any exception;
 * RegionInfoList is added only on success.
 */
package com.norvotro.vpn.VpnImp.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.norvotro.vpn.VpnImp.vpnms.thrift.VpnManagerMainServer;
import com.norvotro.vpn.VpnImp.vpnms.thriftStruct.ReturnStringListStruct;
import com.norvotro.vpn.VpnImp.vpnms.thriftStruct.UserVerificationDataPacket;
import com.norvotro.vpn.ui.config.ServerConfig;
import com.norvotro.vpn.ui.model.MixDialRegionDisplayParcelableInfo;

import java.util.ArrayList;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.layered.TFramedTransport;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;

public class LoadMixDialRegionsTask implements Runnable {

	private Handler handler = null;
	/**
	 * Must be non-null for a request to be sent; null yields ErrorNum 111.
	 */
	private UserVerificationDataPacket packet = null;

	public LoadMixDialRegionsTask(Handler mainHandler,
			UserVerificationDataPacket pk) {
		handler = mainHandler;
		packet = pk;
	}

    // Reports error 111 when there is no packet; the request is then not sent.
    private void reportMissingPacket() {
        // The message alone is sent here; run repeats the test to return early.
        if (packet == null) {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putByte("ErrorNum", (byte) 111);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    /**
     * -1 marks any exception in run.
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
			// The connection opens before the packet test, so a null packet still opens and then
			// closes a socket.
			transport.open();
            reportMissingPacket();
            if (packet == null) return;
			ReturnStringListStruct result = client.getRegionList(packet,
					"中国混拨");
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putByte("ErrorNum", result.errorNum);
			if (result.errorNum == 0) {
				// Only the name list's size bounds the loop; the count, sub-count and VPN-count
				// lists must be at least as long, or an index exception ends in -1.
				int count = result.getNameList().size();
				ArrayList<MixDialRegionDisplayParcelableInfo> regionList = new ArrayList<MixDialRegionDisplayParcelableInfo>();
				for (int i = 0; i < count; ++i) {
					String regionName = result.getNameList().get(i);
					int rnum = result.getCountList().get(i);
					int rpnum = result.getSubCountList().get(i);
					int vnum = result.getVpnCountList().get(i);
					MixDialRegionDisplayParcelableInfo regioninfo;
					// The 所有 row is renamed 中国混拨, its count halved by integer division (9 becomes
					// 4) and its sub-count forced to 0; the VPN count is kept.
					if (regionName.equals("所有")) {
						regioninfo = new MixDialRegionDisplayParcelableInfo(
								"中国混拨", rnum / 2, 0, "", vnum);
					} else {
						// Other rows keep their own values; the fourth argument is an empty string
						// for every entry.
						regioninfo = new MixDialRegionDisplayParcelableInfo(
								regionName, rnum, rpnum, "", vnum);
					}
					regionList.add(regioninfo);
				}
				// On success the list is stored even when empty, so the key is always present.
				bundle.putParcelableArrayList("RegionInfoList", regionList);
			}
			msg.setData(bundle);
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			reportFailure();
		} finally {
			// Skipped only when the transport constructor threw.
			if (transport != null) {
				transport.close();
			}
		}
	}
}
