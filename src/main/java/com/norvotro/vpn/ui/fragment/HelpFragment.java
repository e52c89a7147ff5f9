/*
 * Help screen that sets its title text and, when either of the two entries is tapped, opens a
 * dialog with a caption and a tutorial image. Each tap builds a new dialog, and only the last one
 * is kept in helpDialog. That reference lets the back button and onDestroy dismiss the dialog.
 */
package com.norvotro.vpn.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.norvotro.blackhole.R;

public class HelpFragment extends ActivityChildBaseFragment{

    @Bind(R.id.help_tv)
    TextView help_tv;

    /**
     * Holds only the latest dialog; a dialog built by an earlier tap is no longer referenced here.
     */
    private Dialog helpDialog;

    private void dismissDialog() {
        if (helpDialog != null)
            helpDialog.dismiss();
    }

    /**
     * The dialog closes by a tap outside it or on the back layout, and both routes dismiss it.
     */
    private void showHelpDialog(Context ctx, String title, int imgId) {

        helpDialog = new Dialog(ctx, R.style.ImgDialog);
        // 设置自定义图片
        View view = View.inflate(ctx, R.layout.layout_help_dialog, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_long);
        TextView tv = (TextView) view.findViewById(R.id.tv_generic_title);

        RelativeLayout buttonLayout = (RelativeLayout) view.findViewById(R.id.rl_generic_back);

        tv.setText(title);
        iv.setImageResource(imgId);



        helpDialog.setContentView(view);


        helpDialog.setCanceledOnTouchOutside(true);
        buttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        // The layout params are changed after setContentView and before show so that the dialog
        // opens at full width with its height wrapping the image.
        Window window = helpDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        lp.gravity = Gravity.CENTER;

        window.setAttributes(lp);

        helpDialog.show();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    protected void initView() {
        help_tv.setText("帮助");
    }

    @OnClick(R.id.help_rl_item1)
    void onUseTutorial() {
        showHelpDialog(hostActivity, "使用教程", R.mipmap.help_start);
    }

    @OnClick(R.id.help_rl_item2)
    void onAccelerateTutorial() {
        showHelpDialog(hostActivity, "加速教程", R.mipmap.help_use);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onDestroy() {
        // The open dialog is dismissed before the fragment is torn down, so its window does not
        // outlive the host.
        this.dismissDialog();
        super.onDestroy();
    }


}
