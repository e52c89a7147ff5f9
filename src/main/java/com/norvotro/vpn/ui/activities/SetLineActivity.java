/*
 * Lets the user pick one value for a setting chosen by the caller. onCreate reads the title, the
 * setting type under "index" and the current value under "str", then builds a list of that type's
 * options and highlights the current one. Each tap stores the option's position in preferences at
 * once and moves the highlight. Leaving by back returns the last chosen label under "str" with
 * RESULT_OK.
 */
package com.norvotro.vpn.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;

import com.norvotro.blackhole.R;
import com.norvotro.vpn.common.util.PreferenceUtil;
import com.norvotro.vpn.common.util.ToastUtils;
import com.norvotro.vpn.ui.adapter.LineGridAdapter;
import com.norvotro.vpn.ui.base.BaseGenericActivity;
import com.norvotro.vpn.ui.bean.GridBean;

import java.util.LinkedList;
import java.util.List;

public class SetLineActivity extends BaseGenericActivity implements
        ListView.OnItemClickListener {

    @Bind(R.id.layout_seting_list)
    ListView listView;
    private LineGridAdapter adapter;
    private String[] options;
    /**
     * Comes from the intent's "index" extra, -1 if absent; it selects both the option list and the
     * preference key.
     */
    private int settingType;
    /**
     * The label, not the index, is what gets highlighted and returned to the caller.
     */
    private String selectedValue;

    /**
     * Stores the position, not the label; for example type 2 with "5次" tapped stores 1 under
     * settingAbnormalReconnectTimes. Types outside 0 to 3, including the default -1, store
     * nothing.
     */
    private void saveSetting(int selectedIndex) {
        //0-VPN设置，1-异常重连策略，2-异常重连次数，3-等待VPN拨号结果
        switch (settingType) {
            case 0:
                PreferenceUtil.putInt(this, "settingVpnConnectMode", selectedIndex);
                break;
            case 1:
                PreferenceUtil.putInt(this, "settingAbnormalReconnectPolicy", selectedIndex);
                break;
            case 2:
                PreferenceUtil.putInt(this, "settingAbnormalReconnectTimes", selectedIndex);
                break;
            case 3:
                PreferenceUtil.putInt(this, "settingWaitVpnResultTimeLimit", selectedIndex);
                break;
        }
    }

    private void returnSelection() {
        Intent intent = new Intent();
        intent.putExtra("str", selectedValue);
        // The label goes back under "str", the same key the caller used to pass the current value
        // in.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_seting_list;
    }

    /**
     * 设置项的候选值，下标即保存的值
     */
    static String[] getOptions(int settingType) {
        //0-VPN设置，1-异常重连策略，2-异常重连次数，3-等待VPN拨号结果
        if (settingType == 0)
            return new String[]{"UDP", "TCP"};
        else if (settingType == 1)
            return new String[]{"强制重新连接", "不连接，无动作", "不重连，并关闭设备网络"};
        else if (settingType == 2)
            return new String[]{"3次", "5次", "7次", "10次"};
        else
            return new String[]{"30秒", "15秒", "20秒", "40秒", "50秒", "60秒", "无时间限制"};
    }

    @Override
    protected void initData() {
        // Any type other than 0, 1 or 2 gets the time-limit list, so -1 still shows options even
        // though saveSetting has no key for it.
        options = getOptions(settingType);

        List<GridBean> listItems = new LinkedList<>();
        for (int i = 0; i < options.length; i++) {
            GridBean bean = new GridBean();
            bean.setLineName(options[i]);
            listItems.add(bean);
        }
        adapter = new LineGridAdapter(this, listItems);
        listView.setAdapter(adapter);
        // initPresenter needs the adapter built just above, since it calls selectLine on it.
        initPresenter();
    }

    @Override
    protected void goBack() {
        returnSelection();
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        listView.setOnItemClickListener(this);
        adapter.selectLine(selectedValue);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            setTitle(intent.getStringExtra("title"));
            settingType = intent.getIntExtra("index", -1);
            selectedValue = intent.getStringExtra("str");
            // The list is built here only when an intent is present; otherwise just a toast is
            // shown.
            initData();
        } else {
            ToastUtils.showShort(this, "参数错误！请重新尝试");
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        saveSetting(position);
        // Reads the label back from the adapter at the tapped position, which equals
        // options[position] because the list was built in that order.
        selectedValue = adapter.getLine(position).getLineName();
        adapter.selectLine(selectedValue);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnSelection();
            // returnSelection has already set the result and finished, so super is not called for
            // the back key.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
