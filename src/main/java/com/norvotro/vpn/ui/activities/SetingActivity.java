/*
 * Shows the settings screen. Four rows show the current choice of an option, read by index from
 * saved preferences, and three check boxes mirror saved boolean preferences and write them back on
 * change. Tapping a row starts SetLineActivity with the title, index and current text, using the
 * index as request code, and the returned text replaces that row's text in onActivityResult.
 * initView must run after the views are bound, because it builds values from the bound fields.
 */
package com.norvotro.vpn.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.norvotro.blackhole.R;
import com.norvotro.vpn.common.util.PreferenceUtil;
import com.norvotro.vpn.ui.base.BaseGenericActivity;

/**
 * 设置：四个候选项交给 SetLineActivity 选择并保存，三个开关直接保存
 */
public class SetingActivity extends BaseGenericActivity implements CompoundButton.OnCheckedChangeListener {
    //0-VPN设置，1-异常重连策略，2-异常重连次数，3-等待VPN拨号结果，与 SetLineActivity 的 index 一致
    private static final String[] TITLES = {"VPN连接方式", "异常重连策略", "异常重连次数", "等待VPN拨号结果"};
    /**
     * Preference keys in the same index order as TITLES and the rows in values; the int stored
     * under KEYS[i] is a position in SetLineActivity.getOptions(i).
     */
    private static final String[] KEYS = {"settingVpnConnectMode", "settingAbnormalReconnectPolicy",
            "settingAbnormalReconnectTimes", "settingWaitVpnResultTimeLimit"};

    @Bind(R.id.seting_tv_mode)
    TextView tv_mode;
    @Bind(R.id.seting_tv_policy)
    TextView tv_policy;
    @Bind(R.id.seting_tv_times)
    TextView tv_times;
    @Bind(R.id.seting_tv_wait)
    TextView tv_wait;
    @Bind(R.id.seting_cb_auto_connect)
    CheckBox cb_autoConnect;
    @Bind(R.id.seting_cb_succ_home)
    CheckBox cb_succHome;
    @Bind(R.id.seting_cb_reconnect_home)
    CheckBox cb_reconnectHome;

    /**
     * The four rows' value views, indexed like TITLES and KEYS; built in initView, so it is null
     * before that runs.
     */
    private TextView[] values;

    @Override
    public int getLayoutId() {
        return R.layout.activity_seting;
    }

    @Override
    protected void initView() {
        setTitle("设置");
        values = new TextView[]{tv_mode, tv_policy, tv_times, tv_wait};
        for (int i = 0; i < values.length; i++) {
            // The stored int picks the option text by position: for example, a stored 2 under
            // KEYS[1] shows the third entry of getOptions(1).
            values[i].setText(SetLineActivity.getOptions(i)[PreferenceUtil.getInt(this, KEYS[i])]);
        }
        cb_autoConnect.setChecked(PreferenceUtil.getBoolean(this, "settingIsAutoConnectLastLine"));
        cb_succHome.setChecked(PreferenceUtil.getBoolean(this, "settingIsConnectSuccReturnHome"));
        cb_reconnectHome.setChecked(PreferenceUtil.getBoolean(this, "settingIsReConnetReturnHome"));
        // Listeners are attached only after setChecked, so restoring the saved state does not
        // write it straight back through onCheckedChanged.
        cb_autoConnect.setOnCheckedChangeListener(this);
        cb_succHome.setOnCheckedChangeListener(this);
        cb_reconnectHome.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // One listener serves all three boxes; any box other than the first two falls to the last
        // branch and writes the reconnect-home key.
        if (buttonView == cb_autoConnect) {
            PreferenceUtil.putBoolean(this, "settingIsAutoConnectLastLine", isChecked);
        } else if (buttonView == cb_succHome) {
            PreferenceUtil.putBoolean(this, "settingIsConnectSuccReturnHome", isChecked);
        } else {
            PreferenceUtil.putBoolean(this, "settingIsReConnetReturnHome", isChecked);
        }
    }

    @OnClick({R.id.seting_rl_mode, R.id.seting_rl_policy, R.id.seting_rl_times, R.id.seting_rl_wait})
    void onSettingClicked(View view) {
        // Maps the clicked row to its index; any id other than the first three rows, including the
        // wait row, gives 3.
        int index;
        switch (view.getId()) {
            case R.id.seting_rl_mode:
                index = 0;
                break;
            case R.id.seting_rl_policy:
                index = 1;
                break;
            case R.id.seting_rl_times:
                index = 2;
                break;
            default:
                index = 3;
                break;
        }
        Intent intent = new Intent(this, SetLineActivity.class);
        intent.putExtra("title", TITLES[index]);
        intent.putExtra("index", index);
        intent.putExtra("str", values[index].getText().toString());
        // The index doubles as request code, which onActivityResult uses to pick the row whose
        // text it updates.
        startActivityForResult(intent, index);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SetLineActivity 返回时带回所选的值
        if (resultCode == RESULT_OK && data != null && requestCode < values.length) {
            // Shows the text SetLineActivity sent back; a cancelled result or missing data leaves
            // the row as it was.
            values[requestCode].setText(data.getStringExtra("str"));
        }
    }

    @Override
    protected void goBack() {
        // Back simply closes the screen; nothing here is pending, since the check boxes write on
        // each change.
        finish();
    }
}
