/*
 * Lists mix-dial regions fetched from the server and returns the chosen one to the host activity.
 * loadData starts LoadMixDialRegionsTask on a new thread, and its reply reaches RegionListHandler
 * as a message, which shows an error or calls onRegionsLoaded to fill regions. Tapping a row's
 * cities link toggles that province's city rows, fetching them with ProvinceRegionListTask when
 * they are not shown, and tapping a row sets the result and finishes the host. RegionAdapter reads
 * regions, and the handler changes it on the looper of the thread that built the fragment, not on
 * the worker threads.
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

import com.norvotro.blackhole.R;
import com.norvotro.vpn.VpnImp.task.LoadMixDialRegionsTask;
import com.norvotro.vpn.VpnImp.task.ProvinceRegionListTask;
import com.norvotro.vpn.common.util.StringUtils;
import com.norvotro.vpn.ui.base.BaseViewHolder;
import com.norvotro.vpn.ui.model.MixDialRegionDisplayParcelableInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 混拨线路：中国混拨和各省份，省份可展开其城市；选中的省份或城市返回给调用的页面
 */
public class RouteMixDialFragment extends ChildBaseFragment {

    /**
     * 城市行紧跟在所属省份之后，只有城市行带省份名
     */
    private List<MixDialRegionDisplayParcelableInfo> regions = new ArrayList<MixDialRegionDisplayParcelableInfo>();
    /**
     * Reads regions directly, so every change to regions has to be followed by a notify call.
     */
    private RegionAdapter adapter = new RegionAdapter();
    /**
     * Passed to every task; each reply comes back through it.
     */
    private RegionListHandler handler = new RegionListHandler(this);

    @Override
    public int getLayoutId() {
        return R.layout.layout_route_mix_dial;
    }

    @Override
    protected void initView() {
        RecyclerView list = (RecyclerView) rootView.findViewById(R.id.listMixDialRegion);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
    }

    @Override
    public void loadData() {
        showToast("获取混拨地区列表...");
        // The verification packet is built here, before the thread starts, from the application's
        // VPN config.
        new Thread(new LoadMixDialRegionsTask(handler, getApp().vpnConfig.buildVerificationPacket())).start();
    }

    /**
     * 已展开的省份收起，否则向服务器取它的城市
     */
    private void toggleCities(String provinceName) {
        // Expanded means at least one city row of this province is present; only city rows carry a
        // province name, so top-level rows never match.
        boolean expanded = false;
        for (Iterator<MixDialRegionDisplayParcelableInfo> it = regions.iterator(); it.hasNext(); ) {
            if (provinceName.equals(it.next().getProvinceName())) {
                // Removing through the iterator avoids a ConcurrentModificationException during
                // the scan.
                it.remove();
                expanded = true;
            }
        }
        // Collapsing needs no server call; the cities of a collapsed province are fetched again on
        // its next tap.
        if (expanded) {
            adapter.notifyDataSetChanged();
            return;
        }
        showToast("获取城市信息列表...");
        new Thread(new ProvinceRegionListTask(handler, getApp().vpnConfig.buildVerificationPacket(), provinceName)).start();
    }

    /**
     * provinceName 为空时是全部地区，否则是该省的城市，插在省份之后
     */
    private void onRegionsLoaded(String provinceName, List<MixDialRegionDisplayParcelableInfo> list) {
        dismissAlert();
        // A null name marks the all-regions reply, which replaces the whole list, open city rows
        // included.
        if (provinceName == null) {
            regions.clear();
            regions.addAll(list);
        } else {
            // Defaults to the end of the list when no top-level row has this name.
            int index = regions.size();
            for (int i = 0; i < regions.size(); i++) {
                // Only rows without a province name count, so a city named like its province is
                // skipped; for example, a province at position 4 gives index 5, putting its cities
                // right after it.
                if (StringUtils.isBlank(regions.get(i).getProvinceName())
                        && provinceName.equals(regions.get(i).getRegionName())) {
                    index = i + 1;
                }
            }
            regions.addAll(index, list);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * action 1：城市行返回 cityName，中国混拨和省份返回 provinceName
     */
    private void returnSelectedRegion(MixDialRegionDisplayParcelableInfo region) {
        Intent intent = new Intent();
        intent.putExtra("action", (byte) 1);
        intent.putExtra(StringUtils.isBlank(region.getProvinceName()) ? "provinceName" : "cityName",
                region.getRegionName());
        // setResult comes before finish so the result reaches the caller's onActivityResult.
        this.hostActivity.setResult(Activity.RESULT_OK, intent);
        this.hostActivity.finish();
    }

    private class RegionAdapter extends RecyclerView.Adapter<BaseViewHolder> {

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BaseViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_route_mix_dial_region, parent, false));
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            final MixDialRegionDisplayParcelableInfo region = regions.get(position);
            // A row with a non-blank province name is a city row.
            boolean isCity = !StringUtils.isBlank(region.getProvinceName());
            // City rows are indented with two full-width spaces; for example, city X with 3 lines
            // shows as the indent, X, then （3条线路）.
            holder.setText(R.id.txtRegionName, String.format("%s%s（%d条线路）",
                    isCity ? "　　" : "", region.getRegionName(), region.getServerCount()))
                    .setVisible(R.id.txtRegionCities, region.getSubRegionCount() > 0)
                    .setOnClick(R.id.txtRegionCities, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes this row's region name, which for a top-level row is the same
                            // name its city rows carry as province name.
                            toggleCities(region.getRegionName());
                        }
                    })
                    .setOnClick(R.id.layoutRegionRow, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            returnSelectedRegion(region);
                        }
                    });
        }

        @Override
        public int getItemCount() {
            return regions.size();
        }
    }

    static class RegionListHandler extends Handler {
        /**
         * Weak, so a pending reply does not keep a destroyed fragment reachable; such a message is
         * then ignored.
         */
        WeakReference<RouteMixDialFragment> fragmentRef;

        RegionListHandler(RouteMixDialFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            RouteMixDialFragment topFragment = this.fragmentRef.get();
            if (topFragment == null) {
                return;
            }
            Bundle data = msg.getData();
            // getByte gives 0 when the key is absent, which leads to the success branch only if a
            // list is present as well.
            byte errorCode = data.getByte("ErrorNum");
            ArrayList<MixDialRegionDisplayParcelableInfo> list = data.getParcelableArrayList("RegionInfoList");

            // Codes 1 and 111 only hide the loading indicator, with no message and no change to
            // the list.
            if (errorCode == 1 || errorCode == 111) {
                topFragment.hideLoading();
            } else if (errorCode == -1) {
                topFragment.showMessage("获取混拨地区失败", "请检查网络！");
            } else if (errorCode != 0 || list == null) {
                topFragment.showMessage("获取混拨地区失败", "未知错误");
            } else {
                // 省内城市的回复带 ProvinceName
                topFragment.onRegionsLoaded(data.getString("ProvinceName"), list);
            }
        }
    }
}
