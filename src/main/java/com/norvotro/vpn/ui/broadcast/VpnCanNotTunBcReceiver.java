/*
 * Passes every broadcast it receives to one CanNotTunListener without checking the action, so the
 * registration filter decides what reaches it.
 */
package com.norvotro.vpn.ui.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// 收到无法建立VPN隧道的广播时通知监听者
public class VpnCanNotTunBcReceiver extends BroadcastReceiver 
{
	public interface CanNotTunListener
	{
		void onCanNotTun();
	}
	
	/**
	 * Null until setListener is called; broadcasts that arrive before then are dropped.
	 */
	private CanNotTunListener listener = null;

	public void setListener(CanNotTunListener listener) 
	{
		this.listener = listener;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		if (listener != null)
		{
			listener.onCanNotTun();
		}
	}

}
