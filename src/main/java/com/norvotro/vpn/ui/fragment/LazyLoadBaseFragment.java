/*
 * Gives page fragments a load-once-visible scheme: loadData runs only after onActivityCreated has
 * set isCreated and setUserVisibleHint has reported the page visible, and whichever of the two
 * comes last triggers it. needLazyLoad then takes the value of isLazyLoad. With the default false
 * the data loads once, while a subclass returning true reloads on every later visible hint. Views
 * are inflated once, bound with ButterKnife in onCreateView and unbound in onDestroyView.
 */
package com.norvotro.vpn.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * fragment 基类
 */
public abstract class LazyLoadBaseFragment extends Fragment {
    /**
     * Fragment当前状态是否可见
     */
    protected boolean isUserVisible;
    protected View rootView;
    /**
     * Starts true so that the first view creation runs the init hooks; it also gates loadData.
     */
    protected boolean needLazyLoad = true;
    /**
     * Fragment的View加载完毕的标记
     */
    private boolean isCreated;
    protected Context activity;


    /**
     * 设置布局文件
     */
    public abstract int getLayoutId();

    /**
     * 获取数据
     */
    public abstract void loadData();

    /**
     * 初始化view
     */
    protected void initView() {

    }

    /**
     * 初始化刷新view
     */
    protected  void initRefreshView(){

    }

    /**
     * 初始化adapter
     */
    protected  void initAdapter(){

    }

    /**
     * 初始化data
     */
    protected void initData(Bundle bundle) {

    }

    /**
     * 初始化listener
     */
    protected  void  initEvent(){

    }

    /**
     * 是否懒加载,默认false
     */
    protected boolean isLazyLoad(){
        return false;
    }

    protected void lazyLoad() {
        // 确保onCreateView加载完毕且页面可见,才加载数据
        if (isCreated && isUserVisible) {
            if (needLazyLoad){
                loadData();
                // Example: the default isLazyLoad gives false, so a later visible hint skips
                // loadData and a re-created view skips the init hooks. A subclass returning true
                // keeps both running every time.
                needLazyLoad = isLazyLoad();
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        isCreated = true;
        lazyLoad();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is kept and reused when the view is created again, so getLayoutId is
        // used only for the first inflation.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        // 绑定到butterknife
        ButterKnife.bind(this, rootView);
        activity = getActivity();
        initData(savedInstanceState);
        if (needLazyLoad){
            initView();
            initAdapter();
            initRefreshView();
            initEvent();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * 当前是否可见状态
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isUserVisible = true;
            lazyLoad();
        } else {
            isUserVisible = false;
            onInvisible();
        }
    }

    /**
     * 当前不可见时调用的方法
     */
    protected void onInvisible() {

    }


}
