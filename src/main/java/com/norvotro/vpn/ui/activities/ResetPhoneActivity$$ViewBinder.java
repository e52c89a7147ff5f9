/*
 * Binds the reset-phone screen's views into ResetPhoneActivity after the base class has bound its
 * own. Three required views are looked up by id and cast into the activity's fields. The submit
 * view is not stored; its click is wired to onReplaceSubmit through a debouncing listener. unbind
 * nulls the three fields in the same order.
 */
package com.norvotro.vpn.ui.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvotro.blackhole.R;
import com.norvotro.vpn.ui.base.BaseGenericActivity$$ViewBinder;

public class ResetPhoneActivity$$ViewBinder<T extends ResetPhoneActivity> extends BaseGenericActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.bt_send_code, "field 'timerBtn'");
    target.timerBtn = finder.castView(view, R.id.bt_send_code, "field 'timerBtn'");
    view = finder.findRequiredView(source, R.id.et_replace_phone, "field 'et_replace_phone'");
    target.et_replace_phone = finder.castView(view, R.id.et_replace_phone, "field 'et_replace_phone'");
    view = finder.findRequiredView(source, R.id.et_replace_code, "field 'et_replace_code'");
    target.et_replace_code = finder.castView(view, R.id.et_replace_code, "field 'et_replace_code'");
    // The submit view is only used to attach its listener, so unbind has no field to clear for it.
    view = finder.findRequiredView(source, R.id.tv_replace_submit, "method 'onReplaceSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onReplaceSubmit();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.timerBtn = null;
    target.et_replace_phone = null;
    target.et_replace_code = null;
  }
}
