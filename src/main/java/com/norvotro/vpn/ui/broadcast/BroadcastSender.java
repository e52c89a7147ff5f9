/*
 * Static helpers that send two broadcasts carrying only an action; UserCrowdedOfflineBcReceiver
 * handles the offline action.
 */
package com.norvotro.vpn.ui.broadcast;

import android.content.Context;
import android.content.Intent;

public class BroadcastSender
{
	public static void sendUserCrowdedOffline(Context context)
	{
		Intent intent = new Intent("com.norvotro.blackhole.USER_CROWDED_OFFLINE");
		context.sendBroadcast(intent);
	}
	
	/**
	 * Carries no extras; VpnCanNotTunBcReceiver notifies its listener on any broadcast it
	 * receives.
	 */
	public static void sendUserCannotTun(Context context)
	{
		Intent intent = new Intent("com.norvotro.blackhole.BC_USER_CANNOT_TUN");
		context.sendBroadcast(intent);
	}
	
}
