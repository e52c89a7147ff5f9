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
    protected BaseActivity hostActivity;
    protected SweetAlertDialog dialog = null;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host activity must be a BaseActivity, or this cast throws. Every helper below goes
        // through hostActivity, which is null until this method has run.
        this.hostActivity = (BaseActivity) getActivity();
        // The alert dialog is borrowed from the host activity, so showing or dismissing it affects
        // the activity's dialog too.
        this.dialog = hostActivity.getLoadingDialog();
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    /**
     * 显示消息确认
     * @param title 标题
     * @param content 内容
     * @param listener 监听
     */
    protected void showConfirm(String title, String content, BaseActivity.OnConfirmListener listener) {
        hostActivity.showConfirm(title, content, listener);
    }
    /**
     * 隐藏加载
     */
    protected void hideLoading() {
        hostActivity.dismissLoading();
    }
    /**
     * 显示消息文本
     * @param title 标题
     */
    protected void showToast(String title) {
        hostActivity.showToast(title);
    }

    /**
     * 获取应用
     * @return ZLDL 应用
     */
    protected ZLDLApplication getApp() {
        return hostActivity.getApp();
    }
    /**
     * 显示消息
     * @param title 标题
     * @param content 内容
     */
    protected void showMessage(String title, String content) {
        hostActivity.showMessage(title, content);
    }

    protected void dismissAlert() {
        hostActivity.dismissLoading();
    }
}
