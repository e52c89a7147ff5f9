/*
 * Screen for picking a VPN server line by province and city: tapping the province or city text
 * fetches its list on a background thread and shows it in a drop-down popup, and a search, refresh
 * or page arrow fetches a page of ten servers filtered by the chosen codes. Each fetch runs as a
 * task on a new Thread and reports to one of three static Handlers. Those handlers read an error
 * code and data from the message Bundle and call back into the fragment through a weak reference.
 * The loaded servers fill the recycler list; tapping one returns its name and device id to the
 * host activity as RESULT_OK and finishes that activity.
 */
package com.norvotro.vpn.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.view.CommonHeader;
import com.norvotro.blackhole.R;
import com.norvotro.vpn.VpnImp.task.LoadCityListTask;
import com.norvotro.vpn.VpnImp.task.LoadVpnServerPageTask;
import com.norvotro.vpn.VpnImp.task.ProvinceListTask;
import com.norvotro.vpn.VpnImp.vpnms.thriftStruct.FilterVpnServerListConditionStruct;
import com.norvotro.vpn.VpnImp.vpnms.thriftStruct.UserVerificationDataPacket;
import com.norvotro.vpn.common.util.StringUtils;
import com.norvotro.vpn.common.util.ToastUtils;
import com.norvotro.vpn.ui.adapter.DataAdapter;
import com.norvotro.vpn.ui.control.SpinnerPopup;
import com.norvotro.vpn.ui.enumeration.ItemModel;
import com.norvotro.vpn.ui.model.VpnServerPhoneDisplayParcelableInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

 public class DycFragment extends ChildBaseFragment implements SwipeRefreshLayout.OnRefreshListener{

    @Bind(R.id.txtSpinnerProvince)
    TextView txtSpinnerProvince;
    @Bind(R.id.txtSpinnerCity)
    TextView txtSpinnerCity;
    @Bind(R.id.imgLastPage)
    ImageView imgLastPage;
    @Bind(R.id.imgNextPage)
    ImageView imgNextPage;
    @Bind(R.id.swipeLayoutServerList)
    SwipeRefreshLayout swipeLayoutServerList;
    @Bind(R.id.listServerShow)
    LRecyclerView mRecyclerView;

    /**
     * Hold the strings shown in the popups; each is rebuilt when its list arrives, and the popup
     * click handlers index into them by position.
     */
    private List<String> provinceList;
    private List<String> cityList;
    private SpinnerPopup<String> provincePopup;
    private SpinnerPopup<String> cityPopup;
    /**
     * The handlers are created when the fragment is constructed, so they run messages on that
     * thread's Looper and the UI updates they make happen there rather than on the worker threads.
     */
    private ProvinceListHandler provinceHandler = new ProvinceListHandler(this);
    private CityListHandler cityHandler = new CityListHandler(this);
    private ServerListHandler serverHandler = new ServerListHandler(this);

    private DataAdapter adapter;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    private CommonHeader footerView;

    /**
     * 线路信息表
     */
    private List<ItemModel> serverItems;

    /**
     * 1-based page number sent with every server request; search, swipe refresh and a province
     * reload reset it to 1.
     */
    private int pageIndex = 1;


    /**
     * Loads and sizes the drawable and shows it to the right of the province text.
     */
    private void setArrowDrawable(int resId) {
        Drawable drawableRight = getResources().getDrawable(resId);
        // setCompoundDrawables draws by the drawable's bounds, so without setting them to the
        // intrinsic minimum size the arrow would have zero size.
        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
        txtSpinnerProvince.setCompoundDrawables(null, null, drawableRight, null);
    }

    /**
     * Only vpnServerInfos and the two page flags are used. An empty list leaves the current rows
     * and arrows as they are and just ends the loading state.
     */
    private void onServerListLoaded(int pageIndex, boolean hasPrePage, boolean hasNextPage, int totalRecordCount, ArrayList<VpnServerPhoneDisplayParcelableInfo> vpnServerInfos) {
        if (vpnServerInfos.size() < 1) {
            hideLoadingAndRefreshing();
            return;
        }

        serverItems = new ArrayList<ItemModel>();
        for (int i = 0; i < vpnServerInfos.size(); i++) {
            ItemModel temp = new ItemModel();
            // name and serverName both take getName, and serverDeviceId takes getIcon; the
            // item-click listener later sends serverName and serverDeviceId back to the host.
            temp.name = vpnServerInfos.get(i).getName();
            temp.description = vpnServerInfos.get(i).getDescription();
            temp.serverName = vpnServerInfos.get(i).getName();
            temp.serverDeviceId = vpnServerInfos.get(i).getIcon();
            serverItems.add(temp);
        }

        refreshServerList();


        // The arrows follow the server's flags: with hasPrePage false and hasNextPage true, only
        // the next arrow is visible.
        imgLastPage.setVisibility(hasPrePage?View.VISIBLE:View.GONE);
        imgNextPage.setVisibility(hasNextPage?View.VISIBLE:View.GONE);

        hideLoadingAndRefreshing();

    }

    /**
     * 显示省份信息列表
     *
     * @param provinceList
     */
    private void onProvinceListLoaded(ArrayList provinceList) {
        // Null entries are skipped and each remaining entry is cast to String.
        this.provinceList = new ArrayList<String>();
        if (provinceList != null && provinceList.size() > 0) {
            for (Object province : provinceList) {
                if (province != null)
                    this.provinceList.add((String) province);
            }

        } else {
            // The popup is still built after this toast, so an empty or null list opens an empty
            // drop-down.
            ToastUtils.showShort(hostActivity, "获取省份失败！请重试");
        }

        createProvincePopup();
    }

    /**
     * Takes the part before the first '-' as the code; for an item that splits into "11" and
     * "Beijing" the result is "11", and an empty split gives "".
     */
    private String getCodeFromItem(String item) {
        String[] items = StringUtils.splitTrimmed(item, "-");

        return (items.length > 0) ? items[0].trim() : "";
    }

    /**
     * 显示城市信息列表
     *
     * @param cityList
     */
    private void onCityListLoaded(ArrayList cityList) {
        this.cityList = new ArrayList<String>();
        // The handler only calls this with a non-null list, so the size check here is the sole
        // empty case.
        if (cityList.size() > 0) {

            for (Object city : cityList) {
                if (city != null)
                    this.cityList.add((String) city);
            }

        } else {
            ToastUtils.showShort(hostActivity, "获取城市失败！请重试" + cityList.size());
        }

        createCityPopup();
    }

    /**
     * Sets up the data source, adapter, footer and the two listeners; it needs mRecyclerView to be
     * bound already.
     */
    private void initRecyclerView() {

        //创建数据源
        serverItems = new ArrayList<ItemModel>();
        //创建数据适配器
        adapter = new DataAdapter(getActivity());
        adapter.setItems(serverItems);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        //set the Adapter of LRecyclerViewAdapter
        mRecyclerView.setAdapter(lRecyclerViewAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        footerView = new CommonHeader(getActivity(), R.layout.layout_static_footer);
        mRecyclerView.setRefreshProgressStyle(22);

        // 设置下拉刷新箭头
        mRecyclerView.setArrowImageView(R.drawable.refresh_img);

        // This pull refresh on the recycler reloads provinces, but initRefreshView turns it off,
        // so the swipe layout's onRefresh is the refresh that actually runs.
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 下拉刷新时重新获取省份列表
                requestProvinceList();

            }
        });

        lRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The position indexes into the adapter's current items, which refreshServerList
                // replaces on every loaded page.
                ItemModel item = adapter.getItems().get(position);

                returnSelectedServer(item.serverName, item.serverDeviceId);
            }
        });
    }

    private void requestProvinceList() {
        // Reloading provinces also puts paging back at page 1, so the next search starts from the
        // first page.
        pageIndex = 1;
        showToast("获取省份信息列表...");

        // A new verification packet is built for every request; province, city and server requests
        // all carry one.
        UserVerificationDataPacket packet = getApp().vpnConfig.buildVerificationPacket();
        ProvinceListTask task = new ProvinceListTask(provinceHandler, packet, "中国");
        // The network call runs on a new plain Thread and its result comes back only through
        // provinceHandler.
        new Thread(task).start();
    }

    private void requestCityList() {
        showToast("获取城市信息列表...");

        UserVerificationDataPacket packet = getApp().vpnConfig.buildVerificationPacket();
        // The province code comes from the text currently shown, so the city list follows whatever
        // province was last picked.
        LoadCityListTask task = new LoadCityListTask(cityHandler, packet, getSelectedProvinceCode());
        new Thread(task).start();
    }

    private void requestServerList() {
        showToast("正在查询线路列表...");

        UserVerificationDataPacket packet = getApp().vpnConfig.buildVerificationPacket();

        FilterVpnServerListConditionStruct condition = new FilterVpnServerListConditionStruct();
        // The country is fixed, and the numeric filter fields are sent as constants; only the
        // province and city codes change between requests.
        condition.country = "中国";
        condition.provinceCode = getSelectedProvinceCode();
        condition.cityCode = getSelectedCityCode();
        condition.type = 2;

        condition.sortOrder = 1;
        condition.status = 2;
        condition.level = 2;

        condition.mode = 0;
        condition.flag = 2;

        // Requests page pageIndex with 10 records per page.
        LoadVpnServerPageTask task = new LoadVpnServerPageTask(serverHandler, packet, pageIndex, 10, condition);
        new Thread(task).start();
    }

    /**
     * A new popup is built each time the list arrives and is shown at once, replacing any earlier
     * instance.
     */
    private void createProvincePopup() {
        provincePopup = new SpinnerPopup<String>(getActivity(), provinceList, provinceItemClickListener);
        provincePopup.setOnDismissListener(popupDismissListener);
        showProvincePopup();
    }

    private void createCityPopup() {
        cityPopup = new SpinnerPopup<String>(getActivity(), cityList, cityItemClickListener);
        cityPopup.setOnDismissListener(popupDismissListener);
        showCityPopup();
    }

    private void showProvincePopup() {
        // The popup takes the anchor's width, which is 0 if the view has not been laid out yet.
        provincePopup.setWidth(txtSpinnerProvince.getWidth()); //下拉列表的宽度为txtSpinnerProvince的宽度
        provincePopup.showAsDropDown(txtSpinnerProvince); //下拉列表的位置为对应txtSpinnerProvince的位置
        setArrowDrawable(R.mipmap.line_trangle);
    }

    private void showCityPopup() {
        cityPopup.setWidth(txtSpinnerCity.getWidth()); //下拉列表的宽度为txtSpinnerCity的宽度
        cityPopup.showAsDropDown(txtSpinnerCity); //下拉列表的位置为对应txtSpinnerCity的位置
        setArrowDrawable(R.mipmap.line_trangle);
    }

    /**
     * Picking a province dismisses the popup, shows the chosen string, and resets the city to the
     * "all" text because the old city may not belong to the new province.
     */
    private AdapterView.OnItemClickListener provinceItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            provincePopup.dismiss();
            String text = provinceList.get(position);
            txtSpinnerProvince.setText(text); //点击哪个item，显示哪个item
            txtSpinnerCity.setText("所有"); //省份改变后城市重置为所有
        }
    };

    private AdapterView.OnItemClickListener cityItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            cityPopup.dismiss();
            String text = cityList.get(position);
            txtSpinnerCity.setText(text); //点击哪个item，显示哪个item
        }
    };

    /**
     * Shared by both popups, so dismissing either one resets the arrow on the province text.
     */
    private PopupWindow.OnDismissListener popupDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            setArrowDrawable(R.mipmap.line_trangle);
        }
    };

    /**
     * The adapter is cleared and notified before the new rows are added, so one page replaces the
     * last one instead of being appended to it.
     */
    private void refreshServerList() {
        adapter.clear();
        lRecyclerViewAdapter.notifyDataSetChanged();
        lRecyclerViewAdapter.addFooterView(footerView);
        //添加线路数据
        adapter.addItems(serverItems);
        // refreshComplete gets the row count so the recycler can end its refresh state.
        if (mRecyclerView != null)
            mRecyclerView.refreshComplete(serverItems.size());
    }

    /**
     * Returns "" once the view field is null, for example after unbind, instead of throwing.
     */
    private String getSelectedProvinceCode() {
        return (txtSpinnerProvince != null) ? getCodeFromItem(txtSpinnerProvince.getText().toString().trim()) : "";
    }

    private String getSelectedCityCode() {
        return (txtSpinnerCity != null) ? getCodeFromItem(txtSpinnerCity.getText().toString().trim()) : "";
    }

    /**
     * Closes the alert and stops the swipe spinner; it is called on both the empty and the filled
     * result.
     */
    private void hideLoadingAndRefreshing() {
        this.dismissAlert();
        this.swipeLayoutServerList.setRefreshing(false);
    }

    @OnClick(R.id.txtSpinnerProvince)
    void onSpinnerProvinced() {

        requestProvinceList();

    }

    @OnClick(R.id.txtSpinnerCity)
    void onSpinnerCityed() {
        requestCityList();
    }

    @OnClick(R.id.layoutSpinnerServerType)
    void onSearchVpnList() {
        // A new search always starts at page 1, whatever page was shown before.
        pageIndex = 1;

        requestServerList();
    }

    @OnClick(R.id.imgLastPage)
    void onImgLastPageClicked() {
        // Clamped so that the page never drops below 1: from page 1 this requests page 1 again.
        this.pageIndex--;
        if (pageIndex < 1)
            pageIndex = 1;

        requestServerList();
    }

    @OnClick(R.id.imgNextPage) void onImgNextPageClicked() {
        // There is no upper limit here; the next arrow is hidden when the last load reports no
        // next page.
        this.pageIndex++;
        requestServerList();
    }


    /**
     * The host gets action 2 plus the server name and device id as extras with RESULT_OK, then the
     * host activity is finished, which closes this screen.
     */
    public void returnSelectedServer(String selectedVpnServerName, String selectedVpnServerDeviceID) {
        Intent intent = new Intent();
        intent.putExtra("action", (byte) 2);
        intent.putExtra("serverName", selectedVpnServerName);
        intent.putExtra("serverDeviceID", selectedVpnServerDeviceID);
        this.hostActivity.setResult(Activity.RESULT_OK, intent);
        //关闭当前页
        this.hostActivity.finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_server_dynamic_page;
    }

    @Override
    protected void initView() {
        imgLastPage.setVisibility(View.GONE);
        imgNextPage.setVisibility(View.GONE);
        this.swipeLayoutServerList.setProgressBackgroundColorSchemeResource(R.color.swipe_layout_bk);
        this.swipeLayoutServerList.setColorSchemeResources(
                R.color.swipe_layout_color_scheme_1, R.color.swipe_layout_color_scheme_2,
                R.color.swipe_layout_color_scheme_3, R.color.swipe_layout_color_scheme_4);

        initRecyclerView();
    }

    @Override
    protected void initRefreshView() {
        // Swipe-down goes to this fragment's onRefresh, which reloads page 1 of servers, while the
        // recycler's own pull-refresh is disabled.
        this.swipeLayoutServerList.setOnRefreshListener(this);
        mRecyclerView.setPullRefreshEnabled(false);
    }

    @Override
    public void loadData() {
        // Both selectors start at the "all" text.
        txtSpinnerProvince.setText("所有");
        txtSpinnerCity.setText("所有");
    }

    @Override
    public void onRefresh() {
        // Swipe refresh keeps the chosen province and city but goes back to page 1.
        this.pageIndex = 1;
        requestServerList();
    }

    /**
     * Receives the province task's result. It holds the fragment weakly so that a pending message
     * does not keep a closed fragment alive, and each UI call is skipped when the reference has
     * been cleared.
     */
    static class ProvinceListHandler extends Handler {
        //弱引用
        WeakReference<DycFragment> fragmentRef;
        ProvinceListHandler(DycFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {

            DycFragment topFragment = this.fragmentRef.get();
            Bundle data = msg.getData();

            String message = null;
            // Bundle.getByte returns 0 when the key is missing, so a message with no ErrorNum
            // takes the success path.
            byte errorCode = data.getByte("ErrorNum");

            switch (errorCode) {
                case 0:
                    // 成功
                    break;
                case -1:
                    // 网络异常
                    message = "请检查网络！";
                    break;
                // Codes 1 and 111 only hide the loading state and show no message.
                case 1:
                case 111:
                    if (topFragment != null) {
                        topFragment.hideLoading();
                    }
                    return;
                default:
                    // 未知错误
                    message = "未知错误";
                    break;
            }

            // Any error text is shown in a dialog and stops processing, so the list is read only
            // when the code is 0.
            if (message != null) {
                if (topFragment != null)
                    topFragment.showMessage("获取省份信息列表失败",  message);
                return;
            }

            ArrayList<String> provinceList = data.getStringArrayList("ProvinceList");

            // A missing list shows an empty-data message. When the fragment is gone, no branch
            // does anything.
            if (provinceList == null && topFragment != null) {

                topFragment.showMessage("获取省份信息列表失败", "当前没有省份列表数据！");
            } else {
                if (topFragment != null) {
                    topFragment.dismissAlert();
                    topFragment.onProvinceListLoaded(provinceList);
                }
            }
        }
    }

    /**
     * Same protocol as the province handler, but it reads the "CityList" key and opens the city
     * popup.
     */
    static class CityListHandler extends Handler {
        WeakReference<DycFragment> fragmentRef;
        CityListHandler(
                 DycFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {

            DycFragment topFragment = this.fragmentRef.get();
            Bundle data = msg.getData();

            String message = null;
            byte errorCode = data.getByte("ErrorNum");

            switch (errorCode) {
                case 0:
                    // 成功
                    break;
                case -1:
                    // 网络异常
                    message = "请检查网络！";
                    break;
                case 1:
                case 111:
                    if ( topFragment != null )
                        topFragment.hideLoading();
                    return;
                default:
                    // 未知错误
                    message = "未知错误";
                    break;
            }

            if (message != null) {
                if (topFragment != null)
                    topFragment.showMessage("获取城市信息列表失败",  message);
                return;
            }

            ArrayList<String> cityList = data.getStringArrayList("CityList");

            // The else branch runs only with a non-null list when the fragment is alive, which is
            // why onCityListLoaded does not check for null.
            if (cityList == null && topFragment != null) {
                topFragment.showMessage("获取城市信息列表失败", "当前没有城市列表数据！");
            } else {
                if (topFragment != null) {
                    topFragment.dismissAlert();
                    topFragment.onCityListLoaded(cityList);
                }
           }
        }
    }

    /**
     * Handles the paged server result. It adds codes 3, 4, 8 and 9 with their own messages and
     * stops the swipe spinner on every error before showing the message.
     */
    static class ServerListHandler extends Handler {
        WeakReference<DycFragment> fragmentRef;
        ServerListHandler(
                DycFragment fragment) {
            this.fragmentRef = new WeakReference<DycFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {

            DycFragment topFragment = this.fragmentRef.get();
            Bundle data = msg.getData();

            String message = null;
            byte errorCode = data.getByte("ErrorNum");

            switch (errorCode) {
                case 0:
                    // 成功
                    break;
                case -1:
                    // 网络异常
                    message = "请检查网络！";
                    break;
                case 1:
                case 111:
                    if ( topFragment != null )
                        topFragment.hideLoading();

                    return;
                case 3:
                    // 传入分页参数错误
                    message = "传入分页参数错误";
                    break;
                case 4:
                    // 每页显示记录数，超出最大范围
                    message = "每页显示记录数，超出最大范围";
                    break;
                case 8:
                    // 未查询到可用线路
                    message = "未查询到可用线路";
                    break;
                case 9:
                    // 混拨线路只能是动态共享类型线路
                    message = "混拨线路只能是动态共享类型线路";
                    break;

                default:
                    // 未知错误
                    message = "未知错误";
                    break;
            }

            if ( message != null ) {
                if (topFragment != null) {
                    topFragment.swipeLayoutServerList.setRefreshing(false);
                    topFragment.showMessage("获取VPN服务线路列表失败",  message);
                }
                return;
            }

            // success get data from server
            ArrayList<VpnServerPhoneDisplayParcelableInfo> vpnServerInfos = data.getParcelableArrayList("VpnServerInfoList");
            // A null list means that no "VpnServerInfoList" entry was present; an empty list still
            // goes to onServerListLoaded, which treats it as no change.
            if (vpnServerInfos == null) {
                if (topFragment != null) {
                    topFragment.swipeLayoutServerList.setRefreshing(false);
                    topFragment.showMessage("获取VPN服务线路列表失败", "当前没有VPN服务线路列表数据！");
                }
            } else {
                // The paging fields are read only on success and passed on as the server reported
                // them.
                int currentPageIndex = data.getInt("CurrentPageIndex");
                boolean hasPrePage = data.getBoolean("HasPrePage");
                boolean hasNextPage = data.getBoolean("HasNextPage");
                int totalRecordCount = data.getInt("TotalRecordCount");

                if (topFragment != null)
                topFragment.onServerListLoaded(currentPageIndex, hasPrePage, hasNextPage, totalRecordCount, vpnServerInfos);
            }
        }
    }
}
