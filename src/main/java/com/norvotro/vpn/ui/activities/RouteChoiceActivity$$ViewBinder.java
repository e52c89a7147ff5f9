/*
 * Fills RouteChoiceActivity's tab strip and view pager fields from the layout after the base class
 * binds its own views. Each lookup is required, so a missing id fails binding; unbind nulls both
 * fields again.
 */
package com.norvotro.vpn.ui.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.norvotro.blackhole.R;
import com.norvotro.vpn.ui.base.BaseGenericActivity$$ViewBinder;

public class RouteChoiceActivity$$ViewBinder<T extends RouteChoiceActivity> extends BaseGenericActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Runs first so the base class's fields are bound before this subclass's.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.route_slid, "field 'route_tablayout'");
    target.route_tablayout = finder.castView(view, R.id.route_slid, "field 'route_tablayout'");
    view = finder.findRequiredView(source, R.id.route_choice_viewPager, "field 'route_choice_viewPager'");
    target.route_choice_viewPager = finder.castView(view, R.id.route_choice_viewPager, "field 'route_choice_viewPager'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.route_tablayout = null;
    target.route_choice_viewPager = null;
  }
}
