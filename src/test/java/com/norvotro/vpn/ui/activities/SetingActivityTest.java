/*
 * Follows one setting from SetingActivity through SetLineActivity and back. Clicking the wait row
 * starts SetLineActivity for a result, passing index 3 and the current text. Picking row 3 there
 * stores it under settingWaitVpnResultTimeLimit, and the result handed back updates the label. A
 * second SetingActivity built afterwards must show the saved wait and the ticked return-home
 * checkbox, so both are read back from preferences.
 */
package com.norvotro.vpn.ui.activities;

import com.norvotro.Waits;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.norvotro.blackhole.R;
import com.norvotro.vpn.common.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetingActivityTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Clearing the blackhole preference file first keeps values saved earlier from changing
        // the starting 30秒 label.
        context.getSharedPreferences("blackhole", Context.MODE_PRIVATE).edit().clear().commit();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void settingPickedInSetLineIsSavedAndReadBack() {
        SetingActivity seting = Robolectric.buildActivity(SetingActivity.class).setup().get();
        assertEquals("30秒", text(seting, R.id.seting_tv_wait));

        Waits.click(seting.findViewById(R.id.seting_rl_wait));
        ShadowActivity.IntentForResult request = shadowOf(seting).getNextStartedActivityForResult();
        assertEquals(SetLineActivity.class.getName(), request.intent.getComponent().getClassName());
        // index 3 selects which setting SetLineActivity edits; its title for that setting is
        // checked right after it is built.
        assertEquals(3, request.intent.getIntExtra("index", -1));
        assertEquals("30秒", request.intent.getStringExtra("str"));

        SetLineActivity line = Robolectric.buildActivity(SetLineActivity.class, request.intent).setup().get();
        assertEquals("等待VPN拨号结果", text(line, R.id.tv_generic_title));
        ListView list = (ListView) line.findViewById(R.id.layout_seting_list);
        // Picking position 3 turns the wait from 30秒 into 40秒 but stores 3, so the saved int is
        // the list position, not the seconds.
        list.performItemClick(list.getChildAt(3), 3, 3);
        // Leaving through the back control finishes SetLineActivity with the choice already saved
        // and a result set.
        Waits.click(line.findViewById(R.id.rl_generic_back));
        assertTrue(line.isFinishing());
        assertEquals(3, PreferenceUtil.getInt(context, "settingWaitVpnResultTimeLimit"));

        Intent result = shadowOf(line).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(line).getResultCode());
        // The two activities are built separately, so the result is delivered by hand with
        // receiveResult, using the original request intent.
        shadowOf(seting).receiveResult(request.intent, Activity.RESULT_OK, result);
        assertEquals("40秒", text(seting, R.id.seting_tv_wait));

        Waits.click(seting.findViewById(R.id.seting_cb_succ_home));
        assertTrue(PreferenceUtil.getBoolean(context, "settingIsConnectSuccReturnHome"));

        SetingActivity again = Robolectric.buildActivity(SetingActivity.class).setup().get();
        assertEquals("40秒", text(again, R.id.seting_tv_wait));
        assertTrue(((android.widget.CheckBox) again.findViewById(R.id.seting_cb_succ_home)).isChecked());
    }
}
