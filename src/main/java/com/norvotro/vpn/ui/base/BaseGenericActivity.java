/*
 * Activity base with a title bar whose back button calls the subclass's goBack. initPresenter
 * registers a receiver for the user-crowded-offline broadcast and finishes the activity when that
 * receiver reports it, and onDestroy unregisters it. Subclasses that override initPresenter must
 * call super to keep this.
 */
package com.norvotro.vpn.ui.base;

import android.content.IntentFilter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.norvotro.blackhole.R;
import com.norvotro.vpn.ui.broadcast.UserCrowdedOfflineBcReceiver;

public abstract class BaseGenericActivity extends BaseActivity implements UserCrowdedOfflineBcReceiver.UserCrowdedListener {

    @Bind(R.id.rl_generic_back)
    RelativeLayout rl_generic_back;

    @Bind(R.id.tv_generic_title)
    TextView tv_generic_title;

    private UserCrowdedOfflineBcReceiver offlineReceiver = null;

    protected void setTitle(String title) {
        tv_generic_title.setText(title);
    }

    @OnClick(R.id.rl_generic_back)
    void onBackClicked() {
        goBack();
    }

    protected abstract void goBack();
    @Override
    protected void initPresenter() {
        // Runs from BaseActivity.onCreate after views are bound; the listener is attached right
        // after registration.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.norvotro.blackhole.USER_CROWDED_OFFLINE");

        offlineReceiver = new UserCrowdedOfflineBcReceiver();
        registerReceiver(offlineReceiver, intentFilter);
        offlineReceiver.setListener(this);
    }

    @Override
    public void onUserCrowdedOffline() {
        finish();
    }

    @Override
    public void onUserCrowdedRestartService() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate finished early without running initPresenter, so there is nothing to
        // unregister.
        if (offlineReceiver != null) {
            unregisterReceiver(offlineReceiver);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
