/*
 * Sends a registration record to the VPN management server over framed binary Thrift. It posts the
 * single byte the server returns to the caller's Handler as "ErrorNum". There is no null check on
 * the input. Any exception, including one caused by bad input, is reported as -1, and the finally
 * block closes the transport.
 */
package com.norvotro.vpn.VpnImp.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.norvotro.vpn.VpnImp.vpnms.thrift.VpnManagerMainServer;
import com.norvotro.vpn.VpnImp.vpnms.thriftStruct.UserRegisterInfoStruct;
import com.norvotro.vpn.ui.config.ServerConfig;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.layered.TFramedTransport;
import org.apache.thrift.transport.TSocket;

public class UserRegisterTask implements Runnable{
	private Handler handler = null;
	private UserRegisterInfoStruct userRegisterInfo = null;
	
	public UserRegisterTask(Handler hd, UserRegisterInfoStruct uris)
	{
		 handler = hd;
		 userRegisterInfo = uris;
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
	    	socket = new  TSocket(ServerConfig.host, 3334, 15000); 
		    transport = new TFramedTransport(socket);
		    protocol = new TBinaryProtocol(transport);
	    	client = new VpnManagerMainServer.Client(protocol);
	    	transport.open();
	    	
	    	// The server's byte is passed on unchanged, so only the receiver decides which values
	    	// mean success.
	    	byte value = client.userRegister(userRegisterInfo);
        	
        	Message msg = new Message();
    		Bundle data = new Bundle();
            //返回错误码
    		data.putByte("ErrorNum", value);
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
