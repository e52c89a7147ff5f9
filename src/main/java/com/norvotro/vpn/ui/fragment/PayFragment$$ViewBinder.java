/*
 * Connects PayFragment to its layout. bind looks up each required view by id, casts it into the
 * matching package-visible field of the target, and attaches debounced click listeners that
 * forward to onReturnPayList, onAlipayType and onPay. unbind clears the view fields so the
 * fragment stops holding them; the listeners stay on the views. ButterKnife.bind in
 * LazyLoadBaseFragment.onCreateView reaches bind, and ButterKnife.unbind in onDestroyView reaches
 * unbind.
 */
package com.norvotro.vpn.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvotro.blackhole.R;

public class PayFragment$$ViewBinder<T extends PayFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One lookup feeds both the pay_back field and the click listener. The description string
    // names that field and method in the error raised when the layout lacks the id.
    view = finder.findRequiredView(source, R.id.rl_generic_back, "field 'pay_back' and method 'onReturnPayList'");
    target.pay_back = finder.castView(view, R.id.rl_generic_back, "field 'pay_back'");
    // The debouncing listener keeps a rapid second tap from firing the target method again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReturnPayList();
      }
    });
    target.pay_title = finder.castView(finder.findRequiredView(source, R.id.tv_generic_title, "field 'pay_title'"), R.id.tv_generic_title, "field 'pay_title'");
    target.empty_view = finder.castView(finder.findRequiredView(source, R.id.empty_view, "field 'empty_view'"), R.id.empty_view, "field 'empty_view'");
    target.rl_pay_list = finder.castView(finder.findRequiredView(source, R.id.rl_pay_list, "field 'rl_pay_list'"), R.id.rl_pay_list, "field 'rl_pay_list'");
    target.rl_pay_type = finder.castView(finder.findRequiredView(source, R.id.rl_pay_type, "field 'rl_pay_type'"), R.id.rl_pay_type, "field 'rl_pay_type'");
    target.pay_rv_list = finder.castView(finder.findRequiredView(source, R.id.pay_rv_list, "field 'pay_rv_list'"), R.id.pay_rv_list, "field 'pay_rv_list'");
    target.empty_txt = finder.castView(finder.findRequiredView(source, R.id.layout_empty_txt, "field 'empty_txt'"), R.id.layout_empty_txt, "field 'empty_txt'");
    target.tv_type_name = finder.castView(finder.findRequiredView(source, R.id.tv_type_name, "field 'tv_type_name'"), R.id.tv_type_name, "field 'tv_type_name'");
    target.tv_type_time = finder.castView(finder.findRequiredView(source, R.id.tv_type_time, "field 'tv_type_time'"), R.id.tv_type_time, "field 'tv_type_time'");
    target.tv_type_money = finder.castView(finder.findRequiredView(source, R.id.tv_type_money, "field 'tv_type_money'"), R.id.tv_type_money, "field 'tv_type_money'");
    target.iv_type_alipay = finder.castView(finder.findRequiredView(source, R.id.iv_type_alipay, "field 'iv_type_alipay'"), R.id.iv_type_alipay, "field 'iv_type_alipay'");
    target.iv_type_wx = finder.castView(finder.findRequiredView(source, R.id.iv_type_wx, "field 'iv_type_wx'"), R.id.iv_type_wx, "field 'iv_type_wx'");
    // The Alipay row and the submit button are looked up only to attach listeners. No field keeps
    // them, so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.rl_type_alipay, "method 'onAlipayType'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAlipayType();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_pay_submit, "method 'onPay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPay();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.pay_back = null;
    target.pay_title = null;
    target.empty_view = null;
    target.rl_pay_list = null;
    target.rl_pay_type = null;
    target.pay_rv_list = null;
    target.empty_txt = null;
    target.tv_type_name = null;
    target.tv_type_time = null;
    target.tv_type_money = null;
    target.iv_type_alipay = null;
    target.iv_type_wx = null;
  }
}
