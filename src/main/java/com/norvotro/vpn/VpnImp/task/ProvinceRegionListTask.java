/*
 * Fetches the regions of one province from the VPN management server over framed binary Thrift. It
 * posts them to the caller's Handler as MixDialRegionDisplayParcelableInfo objects under
 * "RegionInfoList", with the province echoed under "ProvinceName" and the server code under
 * "ErrorNum". The connection comes first, then the null-packet check that sends 111. Any exception
 * sends -1, and the finally block closes the transport.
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

public class ProvinceRegionListTask implements Runnable{
	private Handler handler = null;
	private UserVerificationDataPacket verificationData = null;
	private String provinceName = null;
	
	public ProvinceRegionListTask(Handler hd, UserVerificationDataPacket uvd, String name)
	{
		 handler = hd;
		 verificationData = uvd;
		 provinceName = name;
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
	    	
	    	ReturnStringListStruct ret = client.getRegionList(verificationData, provinceName);
        	
        	Message msg = new Message();
    		Bundle data = new Bundle();
            //返回错误码
    		data.putByte("ErrorNum", ret.errorNum);
            
    		if(ret.errorNum == 0)
    		{
    			// nameList size bounds the loop while countList is read at the same index, so a
    			// shorter count list throws and ends in the -1 message.
    			int regionCount = ret.getNameList().size();
    			ArrayList<MixDialRegionDisplayParcelableInfo> regionList = new ArrayList<MixDialRegionDisplayParcelableInfo>();
    			for(int i=0; i<regionCount; ++i)
    			{
    				String regionName = ret.getNameList().get(i);
    				int serverCount = ret.getCountList().get(i);
    				// The "所有" entry is skipped, so the list handed on holds only the other names;
    				// a null regionName would throw here and also end in -1.
    				if(regionName.equals("所有"))
    					continue;
    				else
    					regionList.add(new MixDialRegionDisplayParcelableInfo(regionName, serverCount, 0, provinceName, 0));
    			}
    			// Both keys are set only on a zero code, so on failure the receiver cannot read
    			// the province name back from the message.
    			data.putString("ProvinceName", provinceName);
    			data.putParcelableArrayList("RegionInfoList", regionList);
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
