/*
 * Generated ButterKnife binder that looks up three TextViews of UpdateVersionActivity by resource
 * id and assigns them to its package-visible fields. findRequiredView fails with the quoted field
 * description if a view is absent. Without this binding, initView would dereference null fields.
 */
package com.norvotro.blackhole;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class UpdateVersionActivity$$ViewBinder<T extends UpdateVersionActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txtCurrentVersionName, "field 'txtCurrentVersionName'");
    target.txtCurrentVersionName = finder.castView(view, R.id.txtCurrentVersionName, "field 'txtCurrentVersionName'");
    view = finder.findRequiredView(source, R.id.txtNewestVersionName, "field 'txtNewestVersionName'");
    target.txtNewestVersionName = finder.castView(view, R.id.txtNewestVersionName, "field 'txtNewestVersionName'");
    view = finder.findRequiredView(source, R.id.txtUpdateInfo, "field 'txtUpdateInfo'");
    target.txtUpdateInfo = finder.castView(view, R.id.txtUpdateInfo, "field 'txtUpdateInfo'");
  }

  /**
   * Clears the three fields so the activity no longer holds its views.
   */
  @Override public void unbind(T target) {
    target.txtCurrentVersionName = null;
    target.txtNewestVersionName = null;
    target.txtUpdateInfo = null;
  }
}
