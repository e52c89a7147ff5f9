/*
 * Binds the account screen's six text fields and two click targets on a UserInfoActivity by
 * looking each view up by id, after the base binder has done its own binding. bind must run before
 * the activity reads any of these fields; unbind clears them again. Each lookup is required, and
 * the description string passed with it names the field or method so a missing view can be
 * reported.
 */
package com.norvotro.vpn.ui.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvotro.blackhole.R;
import com.norvotro.vpn.ui.base.BaseGenericActivity$$ViewBinder;

public class UserInfoActivity$$ViewBinder<T extends UserInfoActivity> extends BaseGenericActivity$$ViewBinder<T> {
  /**
   * The base class binds first, so views it owns are already set when this class's fields are
   * filled.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView throws instead of returning null, so a layout without this id fails here
    // rather than later in the activity.
    view = finder.findRequiredView(source, R.id.seting_tv_user, "field 'tv_user'");
    target.tv_user = finder.castView(view, R.id.seting_tv_user, "field 'tv_user'");
    view = finder.findRequiredView(source, R.id.seting_tv_phone, "field 'tv_phone'");
    target.tv_phone = finder.castView(view, R.id.seting_tv_phone, "field 'tv_phone'");
    view = finder.findRequiredView(source, R.id.seting_tv_bindphone, "field 'tv_bind'");
    target.tv_bind = finder.castView(view, R.id.seting_tv_bindphone, "field 'tv_bind'");
    view = finder.findRequiredView(source, R.id.seting_tv_email, "field 'tv_email'");
    target.tv_email = finder.castView(view, R.id.seting_tv_email, "field 'tv_email'");
    view = finder.findRequiredView(source, R.id.seting_tv_level, "field 'tv_level'");
    target.tv_level = finder.castView(view, R.id.seting_tv_level, "field 'tv_level'");
    view = finder.findRequiredView(source, R.id.seting_tv_time, "field 'tv_time'");
    target.tv_time = finder.castView(view, R.id.seting_tv_time, "field 'tv_time'");
    // The row is only given a listener and is not stored on the target, which is why unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.seting_rl_phone, "method 'onPhoneChanged'");
    // The debouncing listener drops taps that arrive before it re-enables itself, so a quick
    // double tap does not open the phone screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onPhoneChanged();
      }
    });
    view = finder.findRequiredView(source, R.id.seting_tv_logout, "method 'onUserLogout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onUserLogout();
      }
    });
  }

  /**
   * Only the six stored text fields are cleared; the click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.tv_user = null;
    target.tv_phone = null;
    target.tv_bind = null;
    target.tv_email = null;
    target.tv_level = null;
    target.tv_time = null;
  }
}
