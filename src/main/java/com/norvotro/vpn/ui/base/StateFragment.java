/*
 * Keeps a fragment's hidden or shown state across recreation. onSaveInstanceState stores isHidden
 * under HIDDEN_STATE, and on restore onActivityCreated commits a transaction that hides or shows
 * the fragment to match. Creation and hidden changes are logged with the fragment's tag.
 */
package com.norvotro.vpn.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.norvotro.vpn.common.util.LogUtil;

/**
 * 实现了 hide/show 切换 fragment 时的状态保存和恢复的 fragment
 */
public abstract class StateFragment extends Fragment {
    protected void logCreated() {
        LogUtil.logDebug(getTag());
    }

    protected void logShown() {
        LogUtil.logDebug(getTag());
    }

    protected void logHidden() {
        LogUtil.logDebug(getTag());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The bundle is null on first creation, so no transaction is made then.
        if (savedInstanceState != null) {
            boolean hidden = savedInstanceState.getBoolean("HIDDEN_STATE");

            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            if (hidden) {
                transaction.hide(this);
            } else {
                transaction.show(this);
            }
            transaction.commit();
        }

        logCreated();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (hidden) {
            logHidden();
        } else {
            logShown();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The key must match the one read in onActivityCreated.
        outState.putBoolean("HIDDEN_STATE", isHidden());
    }
}
