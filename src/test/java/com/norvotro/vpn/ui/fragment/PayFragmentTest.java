/*
 * Runs the packages tab of HomeActivity, opened through the goHomeDoAction extra. The session is
 * logged in on the VPN service and stored the way the login screen stores it. The tests read the
 * goods rows, pick the monthly package and submit it, and check the toast and the order recorded
 * by servers.web. They also cover a goods request that fails after the activity is destroyed, and
 * an empty goods list. rows() sees only the RecyclerView's attached children, so the configured
 * screen size decides how many rows are visible.
 */
package com.norvotro.vpn.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvotro.Waits;
import com.norvotro.blackhole.R;
import com.norvotro.blackhole.ZLDLApplication;
import com.norvotro.stubs.StubServers;
import com.norvotro.stubs.WebApiStubServer;
import com.norvotro.vpn.VpnImp.vpnms.thriftStruct.UserLoginReturnStruct;
import com.norvotro.vpn.ui.activities.HomeActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The packages tab: the stand-in's goods as rows, a pick, the Alipay order and the billing
 * stand-in's unpaid answer shown; an empty goods list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class PayFragmentTest {
    private StubServers servers;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        servers = StubServers.start(0);
        // The device passed to loginInfo is null here.
        UserLoginReturnStruct session = servers.vpn.userLogin(Waits.loginInfo("demo", "demo1234", null));
        ZLDLApplication app = (ZLDLApplication) RuntimeEnvironment.getApplication();
        // What LoginActivity keeps on a login.
        app.vpnConfig.setSession(session.userID, session.sessionID);
        app.setUserName("demo");
        Intent intent = new Intent(app, HomeActivity.class).putExtra("goHomeDoAction", 2);
        home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        servers.stop();
    }

    /** The rows shown in the package list, header left out. */
    private List<View> rows() {
        RecyclerView list = (RecyclerView) home.findViewById(R.id.pay_rv_list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only package rows contain the type label, so children without it, such as the
            // header, are skipped.
            if (list.getChildAt(i).findViewById(R.id.item_paylist_tv_type) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheStandInPackagesWithout180Days() throws Exception {
        // Waits for the first row to appear; the later test waits for exactly five.
        Waits.until(() -> rows().size() > 0);
        List<String> types = new ArrayList<>();
        List<String> prices = new ArrayList<>();
        for (View row : rows()) {
            types.add(text(row, R.id.item_paylist_tv_type));
            prices.add(text(row, R.id.item_paylist_tv_money));
        }
        // Equality on the whole list means any extra package, such as a 180-day one, would fail
        // the check.
        assertEquals(Arrays.asList("按天购买", "按周购买", "按月购买", "按季购买", "按年购买"), types);
        assertEquals(Arrays.asList("RMB 2.0", "RMB 10.0", "RMB 30.0", "RMB 80.0", "RMB 280.0"), prices);
        View year = rows().get(4);
        // getCreatedFromResId compares the resource each drawable was built from. The fifth row,
        // the yearly package, uses grade5 and gde5.
        assertEquals(R.mipmap.grade5, shadowOf(((ImageView) year.findViewById(R.id.paylist_iv_type)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.gde5, shadowOf(((ImageView) year.findViewById(R.id.paylist_iv_logo)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void picksAPackageSubmitsAndIsAnsweredUnpaid() throws Exception {
        Waits.until(() -> rows().size() == 5);
        // Index 2 is the monthly row.
        Waits.click(rows().get(2).findViewById(R.id.item_paylist_tv_pay));
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_pay_type).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rl_pay_list).getVisibility());
        // Searched from the window's decor view, so the lookup covers the whole window.
        assertEquals("提交订单", text(home.getWindow().getDecorView(), R.id.tv_generic_title));
        assertEquals("按月购买", text(home.getWindow().getDecorView(), R.id.tv_type_name));
        assertEquals("一月", text(home.getWindow().getDecorView(), R.id.tv_type_time));
        assertEquals("¥30.0", text(home.getWindow().getDecorView(), R.id.tv_type_money));

        Waits.click(home.findViewById(R.id.tv_pay_submit));
        // The toast shows the unpaid answer returned after the order is submitted, and the order
        // ID stays recorded for the user.
        Waits.until(() -> "未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(servers.web.lastOrderId("demo"));
        // After the unpaid answer the order panel stays open, and back returns to the list with
        // its title.
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_pay_type).getVisibility());

        Waits.click(home.findViewById(R.id.rl_generic_back));
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_pay_list).getVisibility());
        assertEquals("购买套餐", text(home.getWindow().getDecorView(), R.id.tv_generic_title));
    }

    @Test
    public void goodsListFailingAfterThePageIsLeftIsDropped() throws Exception {
        // a web API that takes the request and fails it only once the page is left
        ServerSocket stalled = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        OkHttpUtils.initClient(WebApiStubServer.redirectingClient("http://127.0.0.1:" + stalled.getLocalPort()));
        ActivityController<HomeActivity> left = Robolectric.buildActivity(HomeActivity.class, home.getIntent()).setup();
        left.pause().stop().destroy();
        stalled.close();
        Waits.runLooper();
    }

    @Test
    public void emptyGoodsListEndsItsLoadingWithTheEmptyView() throws Exception {
        // With the goods cleared, a new screen must show the empty view and also close its loading
        // indicator.
        servers.web.clearGoods();
        HomeActivity empty = Robolectric.buildActivity(HomeActivity.class, home.getIntent()).setup().get();
        Waits.until(() -> empty.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertFalse(empty.isLoadingShowing());
    }
}
