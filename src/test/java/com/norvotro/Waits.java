package com.norvotro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.norvotro.blackhole.R;
import com.norvotro.vpn.VpnImp.vpnms.thriftStruct.UserLoginInfoStruct;
import com.norvotro.vpn.common.util.Md5Utils;
import com.norvotro.vpn.ui.activities.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Lets the main looper run (its clock moving on) while the app's background tasks talk to the
 * stand-in servers, until a condition holds or ten seconds have passed; and the steps the tests
 * share: clicking and typing, logging in, reading the dialog on screen.
 */
public final class Waits {
    private Waits() {
    }

    public static void until(Callable<Boolean> condition) throws Exception {
        // 200 rounds move the looper clock 20 s in all, while the real sleeps add 10 s for
        // background threads to answer.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            // The real sleep gives background threads time to post their results; idling the
            // looper alone never waits for them.
            Thread.sleep(50);
        }
        throw new AssertionError("condition not met in time");
    }

    /** Lets the main looper run for two seconds of its clock while background tasks answer. */
    public static void runLooper() throws InterruptedException {
        // 20 rounds of 100 ms give two seconds of looper clock and about 0.4 s of real time.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** How many times the activity starts the given one while the main looper runs for ten seconds. */
    public static int startsWithin(Activity activity, Class<? extends Activity> started) throws InterruptedException {
        int count = 0;
        // Five runLooper calls give ten seconds of looper clock. Every started intent is drained
        // each round, so none is counted twice.
        for (int i = 0; i < 5; i++) {
            runLooper();
            Intent next;
            while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                // Intents for other activities are consumed here too, so a later nextStarted on
                // this activity won't see them.
                count += started.getName().equals(next.getComponent().getClassName()) ? 1 : 0;
            }
        }
        return count;
    }

    /**
     * Clicks a view, then lets the main looper run once: ButterKnife turns its clicks back on from
     * a task posted there, and a test that left it pending would lose the next test's first click.
     */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Fills in the login screen (a null name keeps the one shown) and submits it. */
    public static void submitLogin(Activity login, String userName, String password) {
        if (userName != null) {
            type(login, R.id.et_login_name, userName);
        }
        type(login, R.id.et_login_pass, password);
        click(login, R.id.bt_login);
    }

    /** Logs in through the login screen; returns the intent it starts (the home screen). */
    public static Intent logInThroughLoginScreen(String userName, String password) throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submitLogin(login, userName, password);
        return nextStarted(login);
    }

    /** What the login task sends, for a login made on the VPN manager stand-in directly. */
    public static UserLoginInfoStruct loginInfo(String userName, String password, String deviceToken) {
        UserLoginInfoStruct info = new UserLoginInfoStruct();
        info.userName = userName;
        // Fixed salt; the password sent is the uppercase MD5 of the password followed by that
        // salt.
        info.salt = "S";
        info.password = Md5Utils.md5Upper(password + "S");
        info.deviceToken = deviceToken;
        info.linkMode = "1";
        info.loginMode = "0";
        return info;
    }

    /** The next activity the given one starts. */
    public static Intent nextStarted(Activity activity) throws Exception {
        // A one-element array lets the lambda keep the intent it consumed, since
        // getNextStartedActivity removes it.
        final Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The SweetAlertDialog on screen, or null. */
    public static SweetAlertDialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a SweetAlertDialog that is still showing counts; a dismissed or different latest
        // dialog gives null.
        return dialog instanceof SweetAlertDialog && dialog.isShowing() ? (SweetAlertDialog) dialog : null;
    }

    public static String dialogTitle() {
        return shownDialog() == null ? null : shownDialog().getTitleText();
    }

    public static String dialogText() {
        return shownDialog() == null ? null : shownDialog().getContentText();
    }
}
