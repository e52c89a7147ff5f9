/*
 * Binds the settings list view into SetLineActivity's listView field after the base class binding,
 * requiring the id to be present, and clears that field on unbind.
 */
package com.norvotro.vpn.ui.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.norvotro.blackhole.R;
import com.norvotro.vpn.ui.base.BaseGenericActivity$$ViewBinder;

public class SetLineActivity$$ViewBinder<T extends SetLineActivity> extends BaseGenericActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.layout_seting_list, "field 'listView'");
    target.listView = finder.castView(view, R.id.layout_seting_list, "field 'listView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.listView = null;
  }
}
