/*
 * Binds BaseGenericActivity's title TextView and back RelativeLayout from the source, and
 * findRequiredView fails if either id is missing. The back view's clicks reach onBackClicked
 * through a debouncing listener, and unbind nulls both fields.
 */
package com.norvotro.vpn.ui.base;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvotro.blackhole.R;

public class BaseGenericActivity$$ViewBinder<T extends BaseGenericActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_generic_title, "field 'tv_generic_title'");
    target.tv_generic_title = finder.castView(view, R.id.tv_generic_title, "field 'tv_generic_title'");
    view = finder.findRequiredView(source, R.id.rl_generic_back, "field 'rl_generic_back' and method 'onBackClicked'");
    target.rl_generic_back = finder.castView(view, R.id.rl_generic_back, "field 'rl_generic_back'");
    // Debouncing drops rapid repeat clicks, so goBack is not triggered twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.tv_generic_title = null;
    target.rl_generic_back = null;
  }
}
