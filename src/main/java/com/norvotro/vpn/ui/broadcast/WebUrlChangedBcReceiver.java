/*
 * Passes the vpnstatus int extra from each broadcast to one WebUrlChangedListener, whatever the
 * action.
 */
package com.norvotro.vpn.ui.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WebUrlChangedBcReceiver extends BroadcastReceiver
{
	public interface WebUrlChangedListener {
		void onWebUrlChanged(int vpnStatus);
	}

    private WebUrlChangedListener listener = null;

    public void setListener(WebUrlChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Gives -1 when the extra is absent, unlike VpnStatusChangedBcReceiver, which gives 0.
        int vpnStatus = intent.getIntExtra("vpnstatus", -1);
        if (listener != null) {
            listener.onWebUrlChanged(vpnStatus);
        }
    }
}
