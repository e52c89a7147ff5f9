/*
 * Opens AboutActivity with Robolectric while the servers from StubServers run. It then checks
 * three things: the title, the URL its web view loads, and how the web view client treats a
 * payment-app link. The servers are started before each test and stopped after it, and the
 * expected URL is built from the web server's base URL at run time.
 */
package com.norvotro.vpn.ui.activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.norvotro.Waits;
import com.norvotro.blackhole.R;
import com.norvotro.stubs.StubServers;
import com.norvotro.vpn.common.x5web.X5WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    private StubServers servers;

    @Before
    public void setUp() throws Exception {
        servers = StubServers.start(0);
    }

    @After
    public void tearDown() throws Exception {
        servers.stop();
    }

    @Test
    public void aboutPageLoadsTheUrlFromUrlList() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("关于我们", ((TextView) about.findViewById(R.id.tv_generic_title)).getText().toString());
        ShadowWebView page = shadowOf((WebView) ((X5WebView) about.findViewById(R.id.web_wv)).getView());
        // The test waits until the shadow has recorded a load before comparing it, so a null last
        // URL never reaches the assertion.
        Waits.until(() -> page.getLastLoadedUrl() != null);
        assertEquals(servers.web.getBaseUrl() + "/Wap/Index/about.html", page.getLastLoadedUrl());

        // a link to the payment app is handed to the system, and the page stays on screen
        WebView shown = (WebView) ((X5WebView) about.findViewById(R.id.web_wv)).getView();
        // True from shouldOverrideUrlLoading means the web view does not load the link itself; the
        // link instead shows up as the data of the next started activity, while the web view stays
        // visible.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(shown, "alipays://platformapi/startapp"));
        assertEquals("alipays://platformapi/startapp", shadowOf(about).getNextStartedActivity().getDataString());
        assertEquals(View.VISIBLE, about.findViewById(R.id.web_wv).getVisibility());
    }
}
