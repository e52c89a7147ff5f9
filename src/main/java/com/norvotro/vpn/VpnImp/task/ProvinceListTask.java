/*
 * Fetches the province list from the VPN management server over a framed binary Thrift connection.
 * It hands the list to the caller's Handler as display strings under "ProvinceList", alongside the
 * server's "ErrorNum". The connection is opened before the verification packet is checked, and a
 * null packet sends 111. Any exception becomes ErrorNum -1, and the finally block closes the
 * transport.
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

public class ProvinceListTask implements Runnable {
	private Handler handler = null;
	private UserVerificationDataPacket verificationData = null;
	private String province = null;
	
	public ProvinceListTask(Handler hd, UserVerificationDataPacket uvd, String pName)
	{
		 handler = hd;
		 verificationData = uvd;
		 province = pName;
	}
	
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
	    	socket = new  TSocket(ServerConfig.host, 3334, 15000); 
		    transport = new TFramedTransport(socket);
		    protocol = new TBinaryProtocol(transport);
	    	client = new VpnManagerMainServer.Client(protocol);
	    	transport.open();
	    	
	    	sendInvalidDataError();
	    	if (verificationData == null) return;
	    	
	    	ReturnStringListStruct ret = client.getProvinceList(verificationData, province);
        	
        	Message msg = new Message();
    		Bundle data = new Bundle();
            //返回错误码
    		data.putByte("ErrorNum", ret.errorNum);
            
    		// Only a zero code adds the list; any other code delivers ErrorNum alone.
    		if(ret.errorNum == 0)
    		{
    			ArrayList<String> provinceList = new ArrayList<String>();
    			// Pairs nameList and countList by index, so countList must be at least as long as
    			// nameList; a shorter one throws, and the catch sends -1 instead of a partial
    			// list.
    			for(int i=0; i<ret.getNameList().size(); ++i)
    			{
    				String name = ret.getNameList().get(i);
    				int serverCount = ret.getCountList().get(i);
    				// Example: name "A" with count 3 becomes "A - 3个", while a count of 0 or less
    				// leaves just "A".
    				if(serverCount <= 0)
    					provinceList.add(name);
    				else
    					provinceList.add(String.format("%s - %d个", name, serverCount));
    			}
    			
    			data.putStringArrayList("ProvinceList", provinceList);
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
