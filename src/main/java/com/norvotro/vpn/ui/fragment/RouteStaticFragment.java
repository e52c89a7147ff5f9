/*
 * Fetches the static VPN lines page by page and shows them grouped by province, each group a
 * RecyclerView row holding a two-column grid of lines; tapping a line sets the result and finishes
 * the host. loadData resets the groups and asks for page 1. Each reply comes back through
 * StaticLineHandler, and onPageLoaded files the servers into their province groups, refreshes the
 * list and asks for the next page while the reply reports one. The groups therefore fill as pages
 * arrive.
 */
package com.norvotro.vpn.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.norvotro.blackhole.R;
import com.norvotro.vpn.VpnImp.task.LoadVpnServerPageTask;
import com.norvotro.vpn.VpnImp.vpnms.thriftStruct.FilterVpnServerListConditionStruct;
import com.norvotro.vpn.common.util.ScreenUtil;
import com.norvotro.vpn.ui.adapter.GridViewAdapter;
import com.norvotro.vpn.ui.base.BaseViewHolder;
import com.norvotro.vpn.ui.bean.GridBean;
import com.norvotro.vpn.ui.bean.ListGridBean;
import com.norvotro.vpn.ui.bean.ListPackageGirdBeans;
import com.norvotro.vpn.ui.model.VpnServerPhoneDisplayParcelableInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 静态线路：取回服务器的全部静态线路，按省份分组显示，选中的线路返回给调用的页面
 */
public class RouteStaticFragment extends ChildBaseFragment {

    /**
     * 每组的 LID 为省份名
     */
    private ListPackageGirdBeans provinceGroups = new ListPackageGirdBeans();
    /**
     * Reads provinceGroups directly, so it is notified after each page is filed.
     */
    private ProvinceAdapter adapter = new ProvinceAdapter();
    /**
     * Passed to every page task; each reply comes back through it.
     */
    private StaticLineHandler handler = new StaticLineHandler(this);

    @Override
    public int getLayoutId() {
        return R.layout.layout_route_static;
    }

    @Override
    protected void initView() {
        RecyclerView list = (RecyclerView) rootView.findViewById(R.id.listStaticProvince);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
    }

    @Override
    public void loadData() {
        // A fresh empty group list, so a reload does not add lines to the groups of an earlier
        // load.
        provinceGroups.setGridList(new ArrayList<ListGridBean>());
        requestPage(1);
    }

    /**
     * 每页 50 条（服务器允许的最大值），有下一页时接着取
     */
    private void requestPage(int pageIndex) {
        showToast("正在查询静态线路...");

        // Country is fixed and province and city use the catch-all value, so a page can mix
        // provinces; grouping happens here in onPageLoaded. The other fields are passed as they
        // stand.
        FilterVpnServerListConditionStruct condition = new FilterVpnServerListConditionStruct();
        condition.country = "中国";
        condition.provinceCode = "所有";
        condition.cityCode = "所有";
        condition.type = 1;
        condition.sortOrder = 1;
        condition.status = 2;
        condition.level = 2;
        condition.mode = 0;
        condition.flag = 2;

        // Page index and page size go with the condition; the reply carries the page index back,
        // so the next request follows from it.
        new Thread(new LoadVpnServerPageTask(handler, getApp().vpnConfig.buildVerificationPacket(),
                pageIndex, 50, condition)).start();
    }

    /**
     * pageIndex comes from the reply, not from a field, so paging holds no state of its own here.
     */
    private void onPageLoaded(int pageIndex, boolean hasNextPage, List<VpnServerPhoneDisplayParcelableInfo> servers) {
        for (VpnServerPhoneDisplayParcelableInfo server : servers) {
            // 没有这个省份的组时 getGridBeanList 返回新的空组
            ListGridBean group = provinceGroups.getGridBeanList(server.getRegion());
            // A null LID marks a new empty group, which is named and added once; later servers of
            // that province find it and append. For example, servers in A, B, A give two groups,
            // with A holding two lines.
            if (group.getLID() == null) {
                group.setLID(server.getRegion());
                provinceGroups.addListGridBean(group);
            }
            group.addGridBean(new GridBean(server.getName(), server.getIcon()));
        }
        // Refreshed after each page, so groups show before all pages have arrived.
        adapter.notifyDataSetChanged();

        // The next page is requested only after this one is handled, so pages are fetched one at a
        // time, and the loading notice closes after the last.
        if (hasNextPage) {
            requestPage(pageIndex + 1);
        } else {
            dismissAlert();
        }
    }

    /**
     * 与动态线路相同：action 2 带线路名和设备 ID
     */
    private void returnSelectedServer(String serverName, String serverDeviceID) {
        Intent intent = new Intent();
        intent.putExtra("action", (byte) 2);
        intent.putExtra("serverName", serverName);
        intent.putExtra("serverDeviceID", serverDeviceID);
        // setResult comes before finish so the result reaches the caller's onActivityResult.
        this.hostActivity.setResult(Activity.RESULT_OK, intent);
        this.hostActivity.finish();
    }

    private class ProvinceAdapter extends RecyclerView.Adapter<BaseViewHolder> {

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BaseViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_route_static_province, parent, false));
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            ListGridBean group = provinceGroups.getGridList().get(position);
            // lines also sets the grid height below: 5 lines give (5 + 1) / 2 = 3 rows of 48dp, so
            // an odd count rounds up to a full row.
            List<GridBean> lines = group.getGridBeanList();
            // A new GridViewAdapter is made on every bind, so a recycled row always shows this
            // group's lines.
            holder.setText(R.id.txtStaticProvince, group.getLID())
                    .setGridAdapter(R.id.gridStaticLine, new GridViewAdapter(getActivity(), lines))
                    .setOnItemClick(R.id.gridStaticLine, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The grid's adapter supplies the GridBean at the tapped position.
                            GridBean line = (GridBean) parent.getItemAtPosition(position);
                            returnSelectedServer(line.getLineName(), line.getServerID());
                        }
                    });
            // 列表中的 GridView 只量出一行，按两列、每行 48dp 定高
            holder.findView(R.id.gridStaticLine).getLayoutParams().height =
                    (lines.size() + 1) / 2 * ScreenUtil.dpToPx(getActivity(), 48);
        }

        @Override
        public int getItemCount() {
            return provinceGroups.getGridList().size();
        }
    }

    static class StaticLineHandler extends Handler {
        /**
         * Weak, so a pending reply does not keep a destroyed fragment reachable; such a message is
         * then ignored.
         */
        WeakReference<RouteStaticFragment> fragmentRef;

        StaticLineHandler(RouteStaticFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            RouteStaticFragment topFragment = this.fragmentRef.get();
            if (topFragment == null) {
                return;
            }
            Bundle data = msg.getData();
            // getByte gives 0 when the key is absent, which leads to the success branch only if a
            // server list is present as well.
            byte errorCode = data.getByte("ErrorNum");
            ArrayList<VpnServerPhoneDisplayParcelableInfo> servers = data.getParcelableArrayList("VpnServerInfoList");

            // Codes 1 and 111 only hide the loading indicator. This branch and every other branch
            // before the last one end the paging, since only onPageLoaded asks for another page.
            if (errorCode == 1 || errorCode == 111) {
                topFragment.hideLoading();
            } else if (errorCode == -1) {
                topFragment.showMessage("获取静态线路失败", "请检查网络！");
            } else if (errorCode == 8) {
                topFragment.showMessage("获取静态线路失败", "未查询到可用线路");
            } else if (errorCode != 0 || servers == null) {
                topFragment.showMessage("获取静态线路失败", "未知错误");
            } else {
                // A missing CurrentPageIndex or HasNextPage reads as 0 or false, and false ends
                // the paging after this page.
                topFragment.onPageLoaded(data.getInt("CurrentPageIndex"), data.getBoolean("HasNextPage"), servers);
            }
        }
    }
}
