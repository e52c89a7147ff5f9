/*
 * Passes two broadcast actions to a single listener: the crowded-offline action that
 * BroadcastSender sends, and a restart-service action. When no listener is set, broadcasts are
 * dropped.
 */
package com.norvotro.vpn.ui.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// 接收用户被挤下线或需要重启服务的广播，并通知监听者
public class UserCrowdedOfflineBcReceiver extends BroadcastReceiver
{
	public interface UserCrowdedListener
	{
		void onUserCrowdedOffline();
		
		void onUserCrowdedRestartService();
	}
	
	/**
	 * Holds one listener only; a later setListener call replaces the earlier one, and passing null
	 * stops dispatch.
	 */
	private UserCrowdedListener listener = null;
	
	public void setListener(UserCrowdedListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		
		if (listener != null)
		{
			// Actions other than these two are ignored.
			if (action.equals("com.norvotro.blackhole.USER_CROWDED_OFFLINE"))
			{
				listener.onUserCrowdedOffline();
			}
			else if (action.equals("com.norvotro.blackhole.USER_CROWDED_RESTART_SERVICE"))
			{
				listener.onUserCrowdedRestartService();
			}
		}
		
	}

}
