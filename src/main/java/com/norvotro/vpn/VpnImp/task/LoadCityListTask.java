/*
 * Fetches the city list for one province from the management server over framed binary Thrift and
 * posts it to a Handler. run opens the socket, checks the packet, calls getCityList, and pairs
 * each name with the count at the same index to build display strings. Every server reply echoes
 * the province in the Bundle, and success adds CityList. Other paths send ErrorNum 111 for a null
 * packet or -1 for any exception.
 */
package com.norvotro.vpn.VpnImp.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.norvotro.vpn.VpnImp.vpnms.thrift.VpnManagerMainServer;
import com.norvotro.vpn.VpnImp.vpnms.thriftStruct.ReturnStringListStruct;
import com.norvotro.vpn.VpnImp.vpnms.thriftStruct.UserVerificationDataPacket;
import com.norvotro.vpn.ui.config.ServerConfig;

import java.util.ArrayList;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.layered.TFramedTransport;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;

public class LoadCityListTask implements Runnable {

	private Handler handler = null;
	private UserVerificationDataPacket packet = null;
	/**
	 * Sent to getCityList and echoed back under the province key with each server reply.
	 */
	private String province = null;

	public LoadCityListTask(Handler mainHandler,
			UserVerificationDataPacket pk, String province) {
		handler = mainHandler;
		packet = pk;
		this.province = province;
	}

    // Reports error 111 when there is no packet; the request is then not sent.
    private void reportMissingPacket() {
        // Nothing is sent when a packet is present; run must still return on its own.
        if (packet == null) {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putByte("ErrorNum", (byte) 111);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    /**
     * -1 covers any exception from opening the socket through reading the reply.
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
			// Opened before the packet test, so with no reachable server a null packet yields -1,
			// not 111.
			transport.open();
            reportMissingPacket();
            // The finally block still closes the transport on this early return.
            if (packet == null) return;
			ReturnStringListStruct result = client.getCityList(packet, province);
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putByte("ErrorNum", result.errorNum);
			bundle.putString("province", province);
			if (result.errorNum == 0) {
				ArrayList<String> cityListString = new ArrayList<String>();
				// Names and counts are read by the same index, so the count list must be at least
				// as long as the name list, or the index exception ends in -1.
				for (int i = 0; i < result.getNameList().size(); ++i) {
					String cityName = result.getNameList().get(i);
					int accNum = result.getCountList().get(i);
					// The 所有 entry's count is halved by integer division: 7 becomes 3, 1 becomes
					// 0.
					if (cityName.equals("所有")) {
						accNum = accNum / 2;
					}
					// A count of zero or less shows the bare name; a count of 5 for a city named A
					// gives "A - 5个".
					if (accNum <= 0)
						cityListString.add(cityName);
					else
						cityListString.add(String.format("%s - %d个", cityName,
								accNum));
				}
				bundle.putStringArrayList("CityList", cityListString);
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
