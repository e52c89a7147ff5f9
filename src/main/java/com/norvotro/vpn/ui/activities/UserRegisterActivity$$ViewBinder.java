/*
 * Attaches the registration screen's views to the activity's fields and sends two of its clicks to
 * its handlers, after the base binder has handled the inherited views. bind finds each required
 * view in the source, casts it into the matching field, and wires debounced listeners for the
 * agreement text and the submit button. unbind calls the base first and then clears the same eight
 * fields, so the activity no longer holds those views.
 */
package com.norvotro.vpn.ui.activities;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvotro.blackhole.R;
import com.norvotro.vpn.ui.base.BaseGenericActivity$$ViewBinder;
import com.norvotro.vpn.ui.control.TimerButton;

@SuppressWarnings("all")
public class UserRegisterActivity$$ViewBinder<T extends com.norvotro.vpn.ui.activities.UserRegisterActivity> extends BaseGenericActivity$$ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // Base bindings come first so inherited fields are set before this screen's own views are
    // looked up.
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails with the quoted description when the id is not in the layout, so a
    // renamed id shows up at bind time rather than as a null field later.
    view = finder.findRequiredView(source, R.id.et_regist_name, "field 'txtUserName'");
    target.txtUserName = finder.castView(view, R.id.et_regist_name, "field 'txtUserName'");
    view = finder.findRequiredView(source, R.id.et_regist_pass, "field 'txtPassword'");
    target.txtPassword = finder.castView(view, R.id.et_regist_pass, "field 'txtPassword'");
    view = finder.findRequiredView(source, R.id.et_regist_pass2, "field 'txtConfirmPassword'");
    target.txtConfirmPassword = finder.castView(view, R.id.et_regist_pass2, "field 'txtConfirmPassword'");
    view = finder.findRequiredView(source, R.id.et_regist_phone, "field 'txtPhoneNumber'");
    target.txtPhoneNumber = finder.castView(view, R.id.et_regist_phone, "field 'txtPhoneNumber'");
    view = finder.findRequiredView(source, R.id.bt_bind_phone_code, "field 'timerBtn'");
    target.timerBtn = finder.castView(view, R.id.bt_bind_phone_code, "field 'timerBtn'");
    view = finder.findRequiredView(source, R.id.et_regist_phone_code, "field 'msgcode'");
    target.msgcode = finder.castView(view, R.id.et_regist_phone_code, "field 'msgcode'");
    view = finder.findRequiredView(source, com.norvotro.blackhole.R.id.checkbox, "field 'checkbox'");
    target.checkbox = finder.castView(view, com.norvotro.blackhole.R.id.checkbox, "field 'checkbox'");
    // The agreement text is stored in a field and also made clickable, so one lookup serves both
    // uses, and its description names both.
    view = finder.findRequiredView(source, R.id.tv_agreement, "field 'tv_agreement' and method 'onLookAgreementOnClick'");
    target.tv_agreement = finder.castView(view, R.id.tv_agreement, "field 'tv_agreement'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onLookAgreementOnClick();
        }
      });
    // The submit button gets a listener but no field, so unbind has nothing of it to clear.
    view = finder.findRequiredView(source, R.id.btn_login_submit, "method 'onButRegisterClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onButRegisterClicked();
        }
      });
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

    target.txtUserName = null;
    target.txtPassword = null;
    target.txtConfirmPassword = null;
    target.txtPhoneNumber = null;
    target.timerBtn = null;
    target.msgcode = null;
    target.checkbox = null;
    target.tv_agreement = null;
  }
}
