/*
 * Wires the MainFragment layout into the fragment's annotated fields. bind looks up each required
 * view by id, casts it into the matching field, and attaches click listeners that forward taps on
 * the line-select text and the connect icon to onSelectRouteLine and onConnetLine. unbind clears
 * the same nine fields, so bind must run before any of them is read.
 */
package com.norvotro.vpn.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvotro.blackhole.R;

public class MainFragment$$ViewBinder<T extends MainFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws, using the given description, when an id is absent from source, so
   * every view listed here must exist in the layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_loop_l, "field 'iv_loop_l'");
    target.iv_loop_l = finder.castView(view, R.id.iv_loop_l, "field 'iv_loop_l'");
    view = finder.findRequiredView(source, R.id.iv_loop_s, "field 'iv_loop_s'");
    target.iv_loop_s = finder.castView(view, R.id.iv_loop_s, "field 'iv_loop_s'");
    view = finder.findRequiredView(source, R.id.tv_line_select, "field 'tv_line_select' and method 'onSelectRouteLine'");
    target.tv_line_select = finder.castView(view, R.id.tv_line_select, "field 'tv_line_select'");
    // A DebouncingOnClickListener suppresses rapid repeat clicks, so a burst of taps produces a
    // single handler call rather than several route-choice screens or connect attempts.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSelectRouteLine();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_replace_ip, "field 'tv_replace_ip'");
    target.tv_replace_ip = finder.castView(view, R.id.tv_replace_ip, "field 'tv_replace_ip'");
    view = finder.findRequiredView(source, R.id.tv_ip_change, "field 'tv_ip_change'");
    target.tv_ip_change = finder.castView(view, R.id.tv_ip_change, "field 'tv_ip_change'");
    view = finder.findRequiredView(source, R.id.txtConnectStatus, "field 'txtConnectStatus'");
    target.txtConnectStatus = finder.castView(view, R.id.txtConnectStatus, "field 'txtConnectStatus'");
    view = finder.findRequiredView(source, R.id.tv_line_info, "field 'tv_line_info'");
    target.tv_line_info = finder.castView(view, R.id.tv_line_info, "field 'tv_line_info'");
    view = finder.findRequiredView(source, R.id.ll_ip_change, "field 'll_ip_change' and method 'onConnetLine'");
    target.ll_ip_change = finder.castView(view, R.id.ll_ip_change, "field 'll_ip_change'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onConnetLine();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_ip_success, "field 'll_ip_success'");
    target.ll_ip_success = finder.castView(view, R.id.ll_ip_success, "field 'll_ip_success'");
  }

  /**
   * Several fragment methods null-check these fields and skip their work once they are cleared
   * here, which is how late worker replies avoid touching released views.
   */
  @Override public void unbind(T target) {
    target.iv_loop_l = null;
    target.iv_loop_s = null;
    target.tv_line_select = null;
    target.tv_replace_ip = null;
    target.tv_ip_change = null;
    target.txtConnectStatus = null;
    target.tv_line_info = null;
    target.ll_ip_change = null;
    target.ll_ip_success = null;
  }
}
