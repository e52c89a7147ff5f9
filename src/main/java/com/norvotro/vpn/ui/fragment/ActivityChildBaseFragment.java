package com.norvotro.vpn.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.norvotro.blackhole.ZLDLApplication;
import com.norvotro.vpn.ui.base.HasFragmentChildBaseActivity;

/**
 * 宿主活动子片段基类
 */
public abstract class ActivityChildBaseFragment extends LazyLoadBaseFragment {
    protected HasFragmentChildBaseActivity hostActivity;
    protected SweetAlertDialog dialog = null;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host activity must be a HasFragmentChildBaseActivity, or this cast fails while the
        // view is being created. The helpers below assume onCreateView has already run, because
        // hostActivity is only set here.
        this.hostActivity = (HasFragmentChildBaseActivity) getActivity();
        // The dialog is taken from the host at view creation, so it belongs to that activity
        // rather than to this fragment.
        this.dialog = hostActivity.getLoadingDialog();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected void dismissAlert() {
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
     * 显示加载
     */
    protected void showLoading() {
        hostActivity.showLoading();
    }

    /**
     * 隐藏加载
     */
    protected void hideLoading() {
        hostActivity.dismissLoading();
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
}
