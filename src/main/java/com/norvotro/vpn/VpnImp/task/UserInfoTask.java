/*
 * Loads the signed-in user's account record from the VPN management server over framed binary
 * Thrift. It flattens every field of the returned VpnUserInfoStruct into a Bundle posted to the
 * caller's Handler. The message always has "ErrorNum", and the account keys appear only when it is
 * 0. The transport opens before the verification packet is checked, and a null packet sends 111.
 * Any exception sends -1, and the finally block closes the connection on every path, including the
 * early return.
 */
package com.norvotro.vpn.VpnImp.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.norvotro.vpn.VpnImp.vpnms.thrift.VpnManagerMainServer;
import com.norvotro.vpn.VpnImp.vpnms.thriftStruct.ReturnVpnUserInfoStruct;
import com.norvotro.vpn.VpnImp.vpnms.thriftStruct.UserVerificationDataPacket;
import com.norvotro.vpn.VpnImp.vpnms.thriftStruct.VpnUserInfoStruct;
import com.norvotro.vpn.ui.config.ServerConfig;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.layered.TFramedTransport;
import org.apache.thrift.transport.TSocket;

public class UserInfoTask implements Runnable {
	private Handler handler = null;
	private UserVerificationDataPacket verificationData = null;
	
	public UserInfoTask(Handler hd, UserVerificationDataPacket uvd)
	{
		 handler = hd;
		 verificationData = uvd;
	}
	
	/**
	 * Sends nothing when a packet is present, so it works only as a pre-check; run() must still
	 * return on null itself, which it does right after the call.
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
	    	// Each run opens its own socket to the current ServerConfig.host on port 3334 with a
	    	// 15000 ms timeout, so no connection is kept between tasks.
	    	socket = new  TSocket(ServerConfig.host, 3334, 15000); 
		    transport = new TFramedTransport(socket);
		    protocol = new TBinaryProtocol(transport);
	    	client = new VpnManagerMainServer.Client(protocol);
	    	transport.open();
	    	
	    	sendInvalidDataError();
	    	if (verificationData == null) return;
	    	
	    	ReturnVpnUserInfoStruct ret = client.getVpnUserInfo(verificationData);
        	
        	Message msg = new Message();
    		Bundle data = new Bundle();
            //返回错误码
    		data.putByte("ErrorNum", ret.errorNum);
            
    		if(ret.errorNum == 0)
    		{
    			// If the server returns code 0 without userInfo, the first field read below throws
    			// a NullPointerException, which the catch turns into ErrorNum -1.
    			VpnUserInfoStruct vuis = ret.userInfo;
    			
    			// Key names mirror the struct fields and the put types follow them: bytes via
    			// putByte, counts and grade via putInt, times and score via putLong, traffic via
    			// putDouble. A receiver reading a key with a different typed getter gets that
    			// getter's default instead of the value.
    			data.putString("UserID", vuis.userID);
    			data.putString("UserName", vuis.userName);
    			data.putBoolean("IsOnlineStatus", vuis.isOnlineStatus);
    			data.putString("Secode", vuis.secode);
    			data.putBoolean("IsActivated", vuis.isActivated);
    			data.putByte("SoftType", vuis.softType);
    			data.putByte("LinkNumber", vuis.linkNumber);
    			data.putString("Referrer", vuis.referrer);
    			data.putString("Email", vuis.email);
    			data.putString("Type", vuis.type);
    			data.putInt("Grade", vuis.grade);
    			data.putByte("Gender", vuis.gender);
    			data.putInt("Age", vuis.age);
    			data.putString("RealName", vuis.realName);
    			data.putString("QQ", vuis.qq);
    			data.putString("PhoneNumber", vuis.phoneNumber);
    			data.putString("Address", vuis.address);
    			data.putLong("RegisterTime", vuis.registerTime);
    			data.putString("RegisterIp", vuis.registerIp);
    			data.putDouble("RemainTraffic", vuis.remainTraffic);
    			data.putLong("ServiceTime", vuis.serviceTime);
    			data.putLong("LeftTime", vuis.leftTime);
    			data.putLong("EndTime", vuis.endTime);
    			data.putLong("Score", vuis.score);
    			data.putLong("LastLoginTime", vuis.lastLoginTime);
    			data.putString("LastLoginIP", vuis.lastLoginIP);
    			data.putString("State", vuis.state);
    			data.putString("Description", vuis.description);
    			data.putInt("RepVpnServerNum", vuis.repVpnServerNum);
    			data.putInt("RepTransitServerNum", vuis.repTransitServerNum);
    			data.putDouble("RechargeTrafficSum", vuis.rechargeTrafficSum);
    			data.putByte("UserType", vuis.userType);
    			data.putString("LinkQty", vuis.linkQty);
    			data.putString("CanLinkMaxQty", vuis.canLinkMaxQty);
    			data.putString("TrafficExpireTime", vuis.trafficExpireTime);
    			data.putString("TrafficLinkQty", vuis.trafficLinkQty);
    			data.putString("TrafficCanLinkMaxQty", vuis.trafficCanLinkMaxQty);
    			data.putString("LastBuyGoodsName", vuis.lastBuyGoodsName);
    			data.putString("LastBuyTime", vuis.lastBuyTime);
    			data.putString("AgencyName", vuis.agencyName);
    		}
    		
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
