package com.norvotro.vpn.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.norvotro.blackhole.ZLDLApplication;
import com.norvotro.vpn.ui.base.BaseActivity;

/**
 * 子片段基类
 */
public abstract class ChildBaseFragment extends LazyLoadBaseFragment {
    protected BaseActivity activity3;
    protected SweetAlertDialog dialog = null;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host activity must be a BaseActivity, or this cast throws. Every helper below goes
        // through activity3, which is null until this method has run.
        this.activity3 = (BaseActivity) getActivity();
        // The alert dialog is borrowed from the host activity, so showing or dismissing it affects
        // the activity's dialog too.
        this.dialog = activity3.getLoadingDialog();
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    /**
     * 显示消息确认
     * @param title 标题
     * @param content 内容
     * @param listener 监听
     */
    protected void showConfirm(String title, String content, BaseActivity.OnConfirmListener listener) {
        activity3.showConfirm(title, content, listener);
    }
    /**
     * 隐藏加载
     */
    protected void hideLoading() {
        activity3.dismissLoading();
    }
    /**
     * 显示消息文本
     * @param title 标题
     */
    protected void showToast(String title) {
        activity3.showToast(title);
    }

    /**
     * 获取应用
     * @return ZLDL 应用
     */
    protected ZLDLApplication getApp() {
        return activity3.getApp();
    }
    /**
     * 显示消息
     * @param title 标题
     * @param content 内容
     */
    protected void showMessage(String title, String content) {
        activity3.showMessage(title, content);
    }

    protected void dismissAlert() {
        activity3.dismissLoading();
    }
}
