/*
 * Walks the three tabs of RouteChoiceActivity, each of which finishes with RESULT_OK and an action
 * byte. The mixed-dial tab returns a city with action 1; the static and dynamic tabs return a
 * server name and device id with action 2. Before each test the same account is logged in on
 * servers.vpn and set in vpnConfig, so the activity's requests are answered for that user. Helpers
 * switch tabs, find a list row by the prefix of one text view, and read the finishing result; the
 * paging test adds eight lines to fill two pages.
 */
package com.norvotro.vpn.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvotro.Waits;
import com.norvotro.blackhole.R;
import com.norvotro.blackhole.ZLDLApplication;
import com.norvotro.stubs.StubServers;
import com.norvotro.vpn.ui.enumeration.UserLoginLinkModeEnum;
import com.norvotro.vpn.ui.enumeration.UserTypeEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The three tabs of the line choice against the stand-in server (its lines: 广东 广州 x2 dynamic,
 * 深圳 static; 北京 dynamic and static; 浙江 杭州 dynamic, 宁波 dynamic offline, 杭州 exclusive).
 */
@RunWith(RobolectricTestRunner.class)
public class RouteChoiceActivityTest {
    private StubServers servers;
    private RouteChoiceActivity activity;

    @Before
    public void setUp() throws Exception {
        servers = StubServers.start(0);
        // The server login and setLoginInfo use the same three values, demo, demo1234 and t, so
        // requests built from vpnConfig match the server's session.
        servers.vpn.userLogin(Waits.loginInfo("demo", "demo1234", "t"));
        ZLDLApplication app = (ZLDLApplication) RuntimeEnvironment.getApplication();
        app.vpnConfig.setLoginInfo("demo", "demo1234", "t", UserLoginLinkModeEnum.ConsumeTraffic, UserTypeEnum.Gold);
        activity = Robolectric.buildActivity(RouteChoiceActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        servers.stop();
    }

    @Test
    public void mixDialTabExpandsProvinceAndReturnsCity() throws Exception {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.listMixDialRegion);
        View zhejiang = row(list, R.id.txtRegionName, "浙江");
        assertTrue(row(list, R.id.txtRegionName, "中国混拨") != null);
        // Clicking the province's cities text expands its cities as extra rows whose labels start
        // with two full-width spaces, hence that prefix in the next lookup.
        Waits.click(zhejiang.findViewById(R.id.txtRegionCities));
        Waits.click(row(list, R.id.txtRegionName, "　　宁波"));

        Intent result = result(1);
        assertEquals("宁波", result.getStringExtra("cityName"));
        // A city pick carries only cityName; provinceName is absent from the result.
        assertEquals(null, result.getStringExtra("provinceName"));
    }

    @Test
    public void staticTabGroupsByProvinceAndReturnsLine() throws Exception {
        tab(1);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.listStaticProvince);
        ViewGroup beijing = (ViewGroup) row(list, R.id.txtStaticProvince, "北京");
        // An item count of 2 means one row per province that has static lines, not one row per
        // line.
        assertEquals(2, list.getAdapter().getItemCount());
        GridView grid = (GridView) beijing.findViewById(R.id.gridStaticLine);
        // 北京 has a single static line, so its grid fills with exactly one child.
        Waits.until(() -> grid.getChildCount() == 1);
        assertEquals("北京北京电信", ((TextView) grid.getChildAt(0).findViewById(R.id.setline_txt)).getText().toString());
        // Clicking position 0 selects that line and finishes the activity with it.
        grid.performItemClick(grid.getChildAt(0), 0, 0);

        Intent result = result(2);
        assertEquals("北京北京电信", result.getStringExtra("serverName"));
        assertEquals("BJ002", result.getStringExtra("serverDeviceID"));
    }

    @Test
    public void dynamicTabFiltersByProvinceAndReturnsLine() throws Exception {
        tab(2);
        Waits.click(activity.findViewById(R.id.txtSpinnerProvince));
        Waits.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        ListView provinces = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        int index = 0;
        // The test does not assume the popup's order, so it scans for the first entry that starts
        // with 浙江.
        while (!provinces.getItemAtPosition(index).toString().startsWith("浙江")) {
            index++;
        }
        // Choosing the province updates the spinner label, which reads the province followed by a
        // count of 3.
        provinces.performItemClick(null, index, index);
        assertEquals("浙江 - 3个", ((TextView) activity.findViewById(R.id.txtSpinnerProvince)).getText().toString());

        // The dynamic list is read only after the server-type layout is clicked, here and in the
        // paging test.
        Waits.click(activity.findViewById(R.id.layoutSpinnerServerType));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.listServerShow);
        Waits.click(row(list, android.R.id.text1, "浙江杭州电信"));

        Intent result = result(2);
        assertEquals("浙江杭州电信", result.getStringExtra("serverName"));
        assertEquals("HZ001", result.getStringExtra("serverDeviceID"));
    }

    @Test
    public void dynamicListPagesForwardAndBack() throws Exception {
        // 4 online dynamic lines are seeded; 8 more make two pages of 10.
        for (int i = 0; i < 8; i++) {
            servers.vpn.addLine("SH00" + i, "上海-0" + i, "127.0.4." + (i + 1), "上海", "上海", "电信", (byte) 2, (byte) 2);
        }
        tab(2);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.listServerShow);
        View last = activity.findViewById(R.id.imgLastPage);
        View next = activity.findViewById(R.id.imgNextPage);
        Waits.click(activity.findViewById(R.id.layoutSpinnerServerType));
        // With 12 lines at 10 per page, page one shows 10 rows, with the next arrow shown and the
        // previous arrow gone.
        Waits.until(() -> rows(list) == 10 && next.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, last.getVisibility());

        Waits.click(next);
        // 12 - 10 leaves 2 rows on page two, and the arrows swap visibility.
        Waits.until(() -> rows(list) == 2);
        assertEquals(View.VISIBLE, last.getVisibility());
        assertEquals(View.GONE, next.getVisibility());

        Waits.click(last);
        // Going back shows the first 10 rows again with the arrows as on the first load.
        Waits.until(() -> rows(list) == 10);
        assertEquals(View.GONE, last.getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());
    }

    private void tab(int position) throws Exception {
        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.route_slid);
        // Tabs are the children of route_slid in order 0 mixed-dial, 1 static, 2 dynamic, matching
        // the ViewPager page the wait checks.
        Waits.click(tabs.getChildAt(position));
        Waits.until(() -> ((android.support.v4.view.ViewPager) activity.findViewById(R.id.route_choice_viewPager))
                .getCurrentItem() == position);
    }

    /** Rows of the dynamic list shown (its adapter adds one footer). */
    private static int rows(RecyclerView list) {
        return list.getAdapter().getItemCount() - 1;
    }

    /** Waits for the list row whose text view starts with the given text. */
    private static View row(RecyclerView list, int textId, String text) throws Exception {
        // A one-element array lets the lambda hand the matching view back, since captured locals
        // must be effectively final.
        final View[] found = new View[1];
        Waits.until(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView label = (TextView) list.getChildAt(i).findViewById(textId);
                // A null label means that child has no view with this id. Prefix matching lets 浙江
                // match its row whatever follows the name.
                if (label != null && label.getText().toString().startsWith(text)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        // Only children currently laid out by the RecyclerView are searched, and the first match
        // wins.
        return found[0];
    }

    private Intent result(int action) throws Exception {
        // The code waits for finishing before reading the result code, the action byte and the
        // extras.
        Waits.until(() -> activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // getByteExtra falls back to 0, which is neither action 1 nor 2, so a missing action fails
        // here.
        assertEquals(action, result.getByteExtra("action", (byte) 0));
        return result;
    }
}
