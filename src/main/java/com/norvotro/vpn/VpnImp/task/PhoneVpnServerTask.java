/*
 * Asks the VPN management server, over a framed binary Thrift connection, for a VPN server
 * matching a phone number and region code, then reports the result to the caller's Handler. The
 * result goes out as one Message whose Bundle always carries "ErrorNum". run() opens the socket
 * before it checks the verification packet, so a missing packet is reported only once the
 * connection succeeds. A connection or call failure is reported as -1 instead, and the finally
 * block closes the transport on every path.
 */
package com.norvotro.vpn.VpnImp.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.norvotro.vpn.VpnImp.vpnms.thrift.VpnManagerMainServer;
import com.norvotro.vpn.VpnImp.vpnms.thriftStruct.TransitionIpPhoneDisplayResultStruct;
import com.norvotro.vpn.VpnImp.vpnms.thriftStruct.UserVerificationDataPacket;
import com.norvotro.vpn.ui.config.ServerConfig;
import com.norvotro.vpn.ui.model.PhoneNeedVpnServerParcelableInfo;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.layered.TFramedTransport;
import org.apache.thrift.transport.TSocket;

public class PhoneVpnServerTask implements Runnable{
	private Handler handler = null;
	private UserVerificationDataPacket verificationData = null;
	private String phoneNumber = "";
	private String regionCode = "";
	
	public PhoneVpnServerTask(Handler hd, UserVerificationDataPacket uvd, String pNum, String rCode)
	{
		 handler = hd;
		 verificationData = uvd;
		 phoneNumber = pNum;
		 regionCode = rCode;
	}
	
	/**
	 * Sends 111 only when verificationData is null; run() returns right after calling it, so at
	 * most one message leaves per run.
	 */
	private void sendInvalidDataError()
	{
		if(verificationData == null)
		{
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putByte("ErrorNum", (byte) 111);
			msg.setData(data);
			handler.sendMessage(msg);
		}
	}
	
	private void sendNetworkError()
	{
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putByte("ErrorNum", (byte) -1);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	@Override
	public void run() {
		TSocket socket = null;
	    TFramedTransport transport = null;
	    TBinaryProtocol protocol = null;
	    VpnManagerMainServer.Client  client = null;
	    
	    try {
	    	// Port 3334 with a 15000 ms timeout; the host is read from the static
	    	// ServerConfig.host at run time, so a host change made by another task applies here
	    	// too.
	    	socket = new  TSocket(ServerConfig.host, 3334, 15000); 
		    transport = new TFramedTransport(socket);
		    protocol = new TBinaryProtocol(transport);
	    	client = new VpnManagerMainServer.Client(protocol);
	    	transport.open();
	    	
	    	sendInvalidDataError();
	    	if (verificationData == null) return;
	    	
	    	TransitionIpPhoneDisplayResultStruct ret = client.getTransitionIpPhoneDisplay(verificationData, phoneNumber, regionCode);
	    	
	    	Message msg = new Message();
			Bundle data = new Bundle();
			
			//返回错误码
			data.putByte("ErrorNum", ret.errorNum);
			
			//connected
			if(ret.errorNum == 0)
			{
				//是否是接着换ip
				data.putBoolean("IsOverAgain", ret.isOverAgain);
				//初始化vpnServer信息
				if(ret.serverInfo != null)
					data.putParcelable("ReturnServerInfo", new PhoneNeedVpnServerParcelableInfo(ret.serverInfo.serverIP, ret.serverInfo.serverPort, ret.serverInfo.vpnServerType, ret.serverInfo.linkProtocol, ret.serverInfo.regionCode, ret.serverInfo.provinceCode, ret.serverInfo.cityCode, ret.serverInfo.regionName, ret.serverInfo.eseVpnServerIP, ret.serverInfo.eseVpnPort1));
			}
			
			// Success extras are present only when errorNum is 0: IsOverAgain is always set then,
			// and ReturnServerInfo only if the server sent serverInfo, so readers must check for
			// it; other codes carry ErrorNum alone.
			msg.setData(data);
			handler.sendMessage(msg);
	    	
	    } catch(Exception e){
			e.printStackTrace();
			sendNetworkError();
			return;
		} finally{
			if(transport != null)
				transport.close();
		}
	}

}
