/*
 * Binds WebActivity's single web view field from its layout after the parent binder has set its
 * own fields, and clears that field again on unbind.
 */
package com.norvotro.vpn.ui.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.norvotro.blackhole.R;
import com.norvotro.vpn.ui.base.BaseGenericActivity$$ViewBinder;

public class WebActivity$$ViewBinder<T extends WebActivity> extends BaseGenericActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.web_wv, "field 'web_wv'");
    // castView throws if the view under this id is not an X5WebView, naming the field in the
    // message.
    target.web_wv = finder.castView(view, R.id.web_wv, "field 'web_wv'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.web_wv = null;
  }
}
