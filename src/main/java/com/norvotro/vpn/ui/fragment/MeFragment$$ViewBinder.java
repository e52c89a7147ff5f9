/*
 * Binds MeFragment's views and click handlers from an inflated layout. bind looks up each required
 * id in source, casts it into the matching field of target, and attaches debounced click listeners
 * that forward to the fragment's handler methods. The fields stay null until bind has run, and
 * unbind sets them back to null so the fragment stops pointing at the old views.
 */
package com.norvotro.vpn.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvotro.blackhole.R;
import com.norvotro.vpn.common.x5web.X5WebView;

/**
 * Generic over T so that a subclass of MeFragment can reuse the same bindings; every field and
 * method it touches is package-visible on MeFragment.
 */
public class MeFragment$$ViewBinder<T extends MeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an error that includes the quoted description when the id is missing
    // from source, so a layout without any of these ids stops binding at that point. castView then
    // casts the view to the type of the field that receives it.
    view = finder.findRequiredView(source, R.id.fr_wv, "field 'person_wv'");
    target.person_wv = finder.castView(view, R.id.fr_wv, "field 'person_wv'");
    view = finder.findRequiredView(source, R.id.fr_rl_top, "field 'fr_rl_top'");
    target.fr_rl_top = finder.castView(view, R.id.fr_rl_top, "field 'fr_rl_top'");
    view = finder.findRequiredView(source, R.id.fr_rl_set, "field 'fr_rl_set'");
    target.fr_rl_set = finder.castView(view, R.id.fr_rl_set, "field 'fr_rl_set'");
    // me_tv_title is both a stored field and a click target, which is why its description names
    // the field and the method.
    view = finder.findRequiredView(source, R.id.me_tv_title, "field 'me_tv_title' and method 'onRefreshPageClick'");
    target.me_tv_title = finder.castView(view, R.id.me_tv_title, "field 'me_tv_title'");
    // The debouncing listener ignores further clicks until it re-enables itself on the main
    // thread, so a fast double tap calls onRefreshPageClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onRefreshPageClick();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_me_swipe_refresh_layout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.layout_me_swipe_refresh_layout, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.layout_me_rl_tv_user, "field 'tv_user'");
    target.tv_user = finder.castView(view, R.id.layout_me_rl_tv_user, "field 'tv_user'");
    view = finder.findRequiredView(source, R.id.layout_me_rl_tv_time, "field 'tv_time'");
    target.tv_time = finder.castView(view, R.id.layout_me_rl_tv_time, "field 'tv_time'");
    view = finder.findRequiredView(source, R.id.layout_me_rl_tv_level, "field 'tv_level'");
    target.tv_level = finder.castView(view, R.id.layout_me_rl_tv_level, "field 'tv_level'");
    view = finder.findRequiredView(source, R.id.layout_me_rl_img_user, "field 'img_user'");
    target.img_user = finder.castView(view, R.id.layout_me_rl_img_user, "field 'img_user'");
    view = finder.findRequiredView(source, R.id.web_error, "field 'fr_tv'");
    target.fr_tv = finder.castView(view, R.id.web_error, "field 'fr_tv'");
    // These views are click-only and get no field, so unbind has nothing to clear for them; their
    // listeners stay attached and keep a reference to target.
    view = finder.findRequiredView(source, R.id.layout_me_rl_set, "method 'onSetingClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSetingClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_me_rl_info, "method 'goInfoWeb'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goInfoWeb();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_me_rl_us, "method 'goUS'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goUS();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_me_rl_paylog, "method 'goPaylog'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goPaylog();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_me_rl_uselog, "method 'goUselog'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goUselog();
      }
    });
    view = finder.findRequiredView(source, R.id.me_img_loginout, "method 'onLogoutClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onLogoutClicked();
      }
    });
  }

  /**
   * Clears only the ten fields assigned in bind. Click listeners set on the views are not removed
   * here.
   */
  @Override public void unbind(T target) {
    target.person_wv = null;
    target.fr_rl_top = null;
    target.fr_rl_set = null;
    target.me_tv_title = null;
    target.mSwipeRefreshLayout = null;
    target.tv_user = null;
    target.tv_time = null;
    target.tv_level = null;
    target.img_user = null;
    target.fr_tv = null;
  }
}
