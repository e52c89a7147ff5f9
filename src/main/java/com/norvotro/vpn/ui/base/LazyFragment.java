/*
 * Defers loadData until the view exists and the fragment is visible to the user, running it at
 * most once per instance. onViewCreated marks the view ready and loads at once if already visible.
 * setUserVisibleHint loads when visibility arrives after the view was created.
 */
package com.norvotro.vpn.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

public abstract class LazyFragment extends BaseFragment {
    /**
     * 标记视图是否已创建完成，在 onViewCreated 中设为 true。
     */
    public boolean viewCreated = false;

    /**
     * 标记是否调用过 loadData() 方法
     */
    public boolean dataLoaded = false;
    protected SweetAlertDialog loadingDialog;

    public void onVisibilityChanged(boolean visible) {
        // 当 tab 在前台且视图已创建且未调用过 loadData()，才执行 loadData()
        if (visible && !dataLoaded){
            loadData();
            dataLoaded = true;
        }
    }

    /**
     * 当视图已就绪，但还未调用 loadData
     */
    public void onViewReady() {}

    /**
     * 加载数据
     */
    protected void loadData() {}

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewReady runs before the dialog is made and before viewCreated becomes true.
        onViewReady();
        getLoadingDialog();
        viewCreated = true;

        if (getUserVisibleHint()) {
            onVisibilityChanged(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (viewCreated) {
            onVisibilityChanged(isVisibleToUser);
        }
    }
    public SweetAlertDialog getLoadingDialog() {
        // Created once and kept; needs an attached activity when first called.
        if (loadingDialog == null ) {
            loadingDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE).setTitleText("...");
        }

        return loadingDialog;
    }
}
