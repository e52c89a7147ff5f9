/*
 * Base for the app's activities: onCreate checks who launched it, sets the layout, binds views,
 * sizes a status-bar spacer and then runs overridable init hooks in a fixed order. One
 * SweetAlertDialog in loadingDialog is reused for progress, error and confirm prompts, and
 * getLoadingDialog replaces it whenever it is not showing. Pause and resume are reported to the
 * analytics agent, and gotoLogin/gotoRegister open the login screen with an action code and finish
 * this activity.
 */
package com.norvotro.vpn.ui.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.umeng.analytics.MobclickAgent;
import com.norvotro.blackhole.R;
import com.norvotro.blackhole.ZLDLApplication;
import com.norvotro.vpn.common.util.WifiUtil;
import com.norvotro.vpn.ui.activities.LoginActivity;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseActivity extends FragmentActivity {
    public interface OnConfirmListener {
        void onConfirm();
    }

    public static final List<BaseActivity> activities = new LinkedList<BaseActivity>();
    protected SweetAlertDialog loadingDialog;

    /**
     * Nothing in this class assigns it; getCurrentDeviceId returns an empty string while it is
     * null.
     */
    public static BaseActivity current;


    private boolean stopped = false;

    /**
     * On KitKat and later the bars become translucent, so content would draw under the status bar;
     * the ll_bar spacer is made visible and set to the bar's height. Runs after setContentView
     * because the layout must already contain ll_bar inside a RelativeLayout.
     */
    private void adjustStatusBar() {//调整statusbar的大小
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            LinearLayout bar = (LinearLayout) findViewById(R.id.ll_bar);
            bar.setVisibility(View.VISIBLE);
            int height = getStatusBarHeight();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bar.getLayoutParams();
            params.height = height;
            bar.setLayoutParams(params);
        }
    }

    /**
     * Looks up the internal status_bar_height dimension id by reflection and converts it to
     * pixels; any failure leaves 0, collapsing the spacer.
     */
    private int getStatusBarHeight() {//获取statusbar的高度
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, statusBarHeight = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    public static String getCurrentDeviceId(){
        if(current==null)return "";
        return WifiUtil.getDeviceId(current);
    }

    public abstract int getLayoutId();

    protected void onInitBundle(Bundle bundle) {

    }
    public void showMessage(String title,String message){
        if(!isFinishing()){
            // Called for its effect: it guarantees loadingDialog is non-null and may swap in a
            // fresh instance if none is showing.
            getLoadingDialog();
            // Turns the shared dialog into an error alert whose only button dismisses it.
            loadingDialog.setTitleText(title)
                    .setContentText(message)
                    .setConfirmText("确定")
                    .showCancelButton(false)
                    .setCancelClickListener(null)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            loadingDialog.dismiss();
                        }
                    })
                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
            loadingDialog.show();
        }
    }

    /**
     * Shows a custom-image prompt whose single button carries the message text; the listener runs
     * after the dialog is dismissed.
     */
    public void showConfirm(String title,String message,final OnConfirmListener listener){
        if(loadingDialog!=null)loadingDialog.dismiss();
        loadingDialog.setTitleText(title)
                .showContentText(false)
                .setConfirmText(message)
                    .showCancelButton(false)
                .setCancelClickListener(null)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        loadingDialog.dismiss();
                        if(listener!=null)listener.onConfirm();
                    }
                })
                .setCustomImage(R.drawable.loading_logo)
        .changeAlertType(SweetAlertDialog.CUSTOM_IMAGE_TYPE);
        loadingDialog.show();
        // Not cancelable, so only the button can close this prompt.
        loadingDialog.setCancelable(false);
    }

    protected void initView() {
    }

    protected boolean allowsExternalLaunch() {
        return false;
    }

    protected void initListener() {
    }

    protected void initData() {
    }

    protected void initPresenter(){}


    public void showForcedDialog(String title) {
        if(!isFinishing()){
            getLoadingDialog();
            // A progress dialog whose cancel listener forwards to the onForcedDismiss hook.
            loadingDialog.setTitleText(title).showContentText(false).showCancelButton(false)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            onForcedDismiss();
                        }
                    }).setConfirmClickListener(null).changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
            loadingDialog.show();
        }
    }

    protected void onForcedDismiss() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Finishes without a layout when there is no intent, or when its component names another
        // package and the subclass does not allow external launches.
        if (getIntent() != null) {
            if (!allowsExternalLaunch()
                    && !getIntent().getComponent().getPackageName()
                    .equals(getPackageName())) {
                finish();
            } else {
                // The layout is set before ButterKnife.bind and adjustStatusBar, both of which
                // need its views to exist.
                setContentView(getLayoutId());
                ButterKnife.bind(this);

                super.onCreate(savedInstanceState);

                adjustStatusBar();
                getLoadingDialog();

                // Hook order is fixed: onInitBundle (bundle may be null), initView, initData,
                // initPresenter, initListener.
                onInitBundle(savedInstanceState);
                initView();
                initData();
                initPresenter();
                initListener();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissed so the dialog window is not left attached to a destroyed activity.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }


        // Unbinding clears the fields ButterKnife filled in onCreate.
        ButterKnife.unbind(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = false;

    }

    public ZLDLApplication getApp() {
        return (ZLDLApplication) getApplicationContext();
    }

    public void gotoLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // Action code 2 asks for login, 3 in gotoRegister for registration; finish drops this
        // activity from the back stack.
        intent.putExtra("goLoginDoAction", 2);
        startActivity(intent);
        finish();
    }

    public void gotoRegister() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("goLoginDoAction", 3);
        startActivity(intent);
        finish();
    }

    public SweetAlertDialog getLoadingDialog() {
        // A dialog that is showing is returned as is; otherwise a new progress dialog replaces it,
        // so old settings do not carry over. The null check comes first so isLoadingShowing never
        // sees a null dialog.
        if (loadingDialog == null || !isLoadingShowing()) {
            loadingDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE).setTitleText("...");
        }

        return loadingDialog;
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Shows the shared dialog as a progress dialog with this text; dismissLoading ends it.
     */
    public void showToast(String text) {
        if (!isFinishing()) {
            // If a dialog is already showing, it is retitled and switched to progress in place
            // rather than replaced.
            getLoadingDialog().setTitleText(text).changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
            loadingDialog.show();
        }
    }

    public void showLoading() {
        showToast("...");
    }

    public boolean isLoadingShowing() {
        return loadingDialog.isShowing();
    }


}
