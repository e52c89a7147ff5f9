/*
 * Connects a DycFragment to its layout: bind looks up six required views by id, stores them in the
 * fragment's fields and forwards clicks on five views to the fragment's handler methods; unbind
 * later clears those fields. The province and city texts, both page arrows and the server-type
 * layout each call one no-argument method on the target. The swipe layout and the recycler view
 * are only stored, with no listener. bind has to run before the fragment touches any of these
 * fields, because until then they are null.
 */
package com.norvotro.vpn.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.norvotro.blackhole.R;

public class DycFragment$$ViewBinder<T extends DycFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent from the source, and the quoted text names the
    // field and method so that the failure points at what could not be bound.
    view = finder.findRequiredView(source, R.id.txtSpinnerProvince, "field 'txtSpinnerProvince' and method 'onSpinnerProvinced'");
    target.txtSpinnerProvince = finder.<TextView>castView(view, R.id.txtSpinnerProvince, "field 'txtSpinnerProvince'");
    // The debouncing listener drops rapid repeat clicks, so a double tap triggers one province
    // request rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSpinnerProvinced();
      }
    });
    view = finder.findRequiredView(source, R.id.txtSpinnerCity, "field 'txtSpinnerCity' and method 'onSpinnerCityed'");
    target.txtSpinnerCity = finder.<TextView>castView(view, R.id.txtSpinnerCity, "field 'txtSpinnerCity'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSpinnerCityed();
      }
    });
    view = finder.findRequiredView(source, R.id.imgLastPage, "field 'imgLastPage' and method 'onImgLastPageClicked'");
    target.imgLastPage = finder.<ImageView>castView(view, R.id.imgLastPage, "field 'imgLastPage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImgLastPageClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.imgNextPage, "field 'imgNextPage' and method 'onImgNextPageClicked'");
    target.imgNextPage = finder.<ImageView>castView(view, R.id.imgNextPage, "field 'imgNextPage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImgNextPageClicked();
      }
    });
    target.swipeLayoutServerList = finder.<SwipeRefreshLayout>castView(finder.<View>findRequiredView(source, R.id.swipeLayoutServerList, "field 'swipeLayoutServerList'"), R.id.swipeLayoutServerList, "field 'swipeLayoutServerList'");
    target.mRecyclerView = finder.<LRecyclerView>castView(finder.<View>findRequiredView(source, R.id.listServerShow, "field 'mRecyclerView'"), R.id.listServerShow, "field 'mRecyclerView'");
    // This layout gets no field in the fragment, only a click that starts a page-one server
    // search.
    view = finder.findRequiredView(source, R.id.layoutSpinnerServerType, "method 'onSearchVpnList'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchVpnList();
      }
    });
  }

  /**
   * Only the view fields are nulled; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.txtSpinnerProvince = null;
    target.txtSpinnerCity = null;
    target.imgLastPage = null;
    target.imgNextPage = null;
    target.swipeLayoutServerList = null;
    target.mRecyclerView = null;
  }
}
