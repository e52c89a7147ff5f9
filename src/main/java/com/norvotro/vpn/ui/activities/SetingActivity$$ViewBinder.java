/*
 * Connects SetingActivity's annotated views to its layout. bind looks up each required view in
 * source, casts it into the matching field of target and attaches one shared click listener to the
 * four option rows; unbind clears those fields again. Both run the parent binder first, so the
 * base activity's own views are handled before these. bind has to run before the activity reads
 * any of these fields, and after unbind they are null.
 */
package com.norvotro.vpn.ui.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvotro.blackhole.R;
import com.norvotro.vpn.ui.base.BaseGenericActivity$$ViewBinder;

public class SetingActivity$$ViewBinder<T extends SetingActivity> extends BaseGenericActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binder runs first so the base activity's bound fields exist before this class
    // adds its own.
    super.bind(finder, target, source);

    View view;
    // findRequiredView throws when no view with this id is in the layout, and the quoted text
    // names the field in that error, so a layout missing any of these rows stops binding at once.
    view = finder.findRequiredView(source, R.id.seting_tv_mode, "field 'tv_mode'");
    target.tv_mode = finder.castView(view, R.id.seting_tv_mode, "field 'tv_mode'");
    view = finder.findRequiredView(source, R.id.seting_tv_policy, "field 'tv_policy'");
    target.tv_policy = finder.castView(view, R.id.seting_tv_policy, "field 'tv_policy'");
    view = finder.findRequiredView(source, R.id.seting_tv_times, "field 'tv_times'");
    target.tv_times = finder.castView(view, R.id.seting_tv_times, "field 'tv_times'");
    view = finder.findRequiredView(source, R.id.seting_tv_wait, "field 'tv_wait'");
    target.tv_wait = finder.castView(view, R.id.seting_tv_wait, "field 'tv_wait'");
    view = finder.findRequiredView(source, R.id.seting_cb_auto_connect, "field 'cb_autoConnect'");
    target.cb_autoConnect = finder.castView(view, R.id.seting_cb_auto_connect, "field 'cb_autoConnect'");
    view = finder.findRequiredView(source, R.id.seting_cb_succ_home, "field 'cb_succHome'");
    target.cb_succHome = finder.castView(view, R.id.seting_cb_succ_home, "field 'cb_succHome'");
    view = finder.findRequiredView(source, R.id.seting_cb_reconnect_home, "field 'cb_reconnectHome'");
    target.cb_reconnectHome = finder.castView(view, R.id.seting_cb_reconnect_home, "field 'cb_reconnectHome'");
    // One debouncing listener serves all four rows, and onSettingClicked tells them apart by view
    // id. The debouncing drops a click that arrives right after another one, so a double tap does
    // not open two pickers.
    DebouncingOnClickListener settingListener = new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSettingClicked(p0);
      }
    };
    view = finder.findRequiredView(source, R.id.seting_rl_mode, "method 'onSettingClicked'");
    view.setOnClickListener(settingListener);
    view = finder.findRequiredView(source, R.id.seting_rl_policy, "method 'onSettingClicked'");
    view.setOnClickListener(settingListener);
    view = finder.findRequiredView(source, R.id.seting_rl_times, "method 'onSettingClicked'");
    view.setOnClickListener(settingListener);
    view = finder.findRequiredView(source, R.id.seting_rl_wait, "method 'onSettingClicked'");
    view.setOnClickListener(settingListener);
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Only the seven bound views are cleared; the click listeners stay attached to the row views.
    target.tv_mode = null;
    target.tv_policy = null;
    target.tv_times = null;
    target.tv_wait = null;
    target.cb_autoConnect = null;
    target.cb_succHome = null;
    target.cb_reconnectHome = null;
  }
}
