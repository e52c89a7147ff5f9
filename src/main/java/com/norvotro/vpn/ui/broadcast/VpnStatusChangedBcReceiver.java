/*
 * Reads the vpnstatus int extra from each broadcast and passes it to one StatusChangedListener,
 * whatever the action.
 */
package com.norvotro.vpn.ui.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/// 当VPN的连接状态改变时，会收到的广播标志
public class VpnStatusChangedBcReceiver extends BroadcastReceiver
{
	public interface StatusChangedListener
	{
		void onStatusChanged(int vpnStatus);
	}
	
	private StatusChangedListener listener = null;
	
	public void setListener(StatusChangedListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		// A missing extra gives 0, which the listener cannot tell apart from a status that was
		// really sent as 0.
		int vpnStatus = intent.getIntExtra("vpnstatus", 0);
		
		// 广播消息类别
		String action = intent.getAction();
		
		if (listener != null)
		{
			listener.onStatusChanged(vpnStatus);
		}
	}

}
