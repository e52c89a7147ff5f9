/*
 * Submits login details to the VPN management server over framed binary Thrift. It posts the
 * server's reply fields (error code, user and session IDs, process ID, link mode, user type) to
 * the caller's Handler. Transport and Thrift failures report -2 and switch the shared server host
 * for later connections; other exceptions report -1.
 */
package com.norvotro.vpn.VpnImp.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.norvotro.vpn.VpnImp.vpnms.thrift.VpnManagerMainServer;
import com.norvotro.vpn.VpnImp.vpnms.thriftStruct.UserLoginInfoStruct;
import com.norvotro.vpn.VpnImp.vpnms.thriftStruct.UserLoginReturnStruct;
import com.norvotro.vpn.ui.config.ServerConfig;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.layered.TFramedTransport;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransportException;

public class UserLoginTask implements Runnable{
	private Handler handler = null;
	private UserLoginInfoStruct userLoginInfo = null;
	
	public UserLoginTask(Handler hd, UserLoginInfoStruct uliStruct)
	{
		 handler = hd;
		 userLoginInfo = uliStruct;
	}
	
	/**
	 * A -2 overwrites the static ServerConfig.host before the message is sent, so every task that
	 * connects afterwards, including a retried login, uses the other address.
	 */
	private void sendResultCode(int resultCode)
	{
		//连接失败时切换服务器地址
		if(resultCode==-2)
		{
			ServerConfig.host = "203.0.113.10";
		}
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putByte("ErrorNum", (byte)resultCode);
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
	    	socket = new  TSocket(ServerConfig.host, 3334, 15000); 
		    transport = new TFramedTransport(socket);
		    protocol = new TBinaryProtocol(transport);
	    	client = new VpnManagerMainServer.Client(protocol);
	    	transport.open();
	    	
        	UserLoginReturnStruct loginRet = client.userLogin(userLoginInfo);
        	
        	Message msg = new Message();
    		Bundle data = new Bundle();

            //返回错误码
    		data.putByte("ErrorNum", loginRet.errorNum);
    		//用户ID
    		data.putString("UserID", loginRet.userID);
    		//session id
    		data.putString("SessionID", loginRet.sessionID);
    		data.putString("ProcessID", loginRet.processID);
            data.putString("LinkMode", loginRet.linkMode);
            //用户类型
            data.putString("UserType", loginRet.userType);
    		msg.setData(data);
    		handler.sendMessage(msg);
        	
		} catch(TTransportException e){
			sendResultCode(-2);
			return;
		} catch(TException e){
			sendResultCode(-2);
			return;
	    //其他别的异常
		} catch(Exception e){
			sendResultCode(-1);
			return;
		} finally{
			if(transport != null)
				transport.close();
		}
	}

}
