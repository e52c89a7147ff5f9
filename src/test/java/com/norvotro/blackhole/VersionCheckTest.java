/*
 * Tests the splash's version check and the update flow against servers from StubServers, with a
 * fresh set per test started in setUp and stopped in tearDown. Each test builds activities with
 * Robolectric and lets the main looper run while the app's background tasks answer. It then checks
 * the dialogs, toasts and started intents. The download tests delete the saved update file first,
 * so the app has to fetch it again.
 */
package com.norvotro.blackhole;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.norvotro.Waits;
import com.norvotro.stubs.StubServers;
import com.norvotro.vpn.common.util.StoragePaths;
import com.norvotro.vpn.ui.activities.InstallAppActivity;
import com.norvotro.vpn.ui.activities.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The splash's version check against the stand-in's version info, and the update screen's
 * download and install.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
    private StubServers servers;
    private Application app;

    @Before
    public void setUp() throws Exception {
        servers = StubServers.start(0);
        app = RuntimeEnvironment.getApplication();
        // Granted by default so the splash goes straight to its version check; the rationale test
        // denies it again.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        servers.stop();
    }

    private Activity splash() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Built from the launch intent and taken through setup, so the splash starts as the system
        // would start it.
        return Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();
    }

    /** The splash's update prompt, once the version check has answered. */
    private SweetAlertDialog updatePrompt() throws Exception {
        // Polls until a dialog titled 更新提示 is showing, for up to the ten seconds Waits.until
        // allows.
        Waits.until(() -> "更新提示".equals(Waits.dialogTitle()));
        return Waits.shownDialog();
    }

    @Test
    public void newerVersionIsDownloadedWithProgressAndInstalled() throws Exception {
        servers.vpn.setVersionInfo(4, "1.0.4", 1, servers.web.getBaseUrl() + "/app.apk");
        // The served file's size, which is checked against the saved file once the download ends.
        servers.web.setApkSize(300000);
        File apk = new File(StoragePaths.getAppDirectory(), "zldl_app.apk");
        // With no earlier file, the size check reports that a new download is needed.
        apk.delete();
        Activity splash = splash();
        SweetAlertDialog prompt = updatePrompt();
        assertEquals("黑洞代理有新版本？", prompt.getContentText());
        Waits.click(prompt.findViewById(cn.pedant.SweetAlert.R.id.confirm_button));
        Intent next = Waits.nextStarted(splash);
        assertEquals(UpdateVersionActivity.class.getName(), next.getComponent().getClassName());

        // The download starts from onCreate (storage permission granted); its messages arrive as
        // the main looper runs.
        UpdateVersionActivity update = Robolectric.buildActivity(UpdateVersionActivity.class, next).create().get();
        final List<String> shown = new ArrayList<>();
        // Records every text the status view is given, so the test can see the progress lines and
        // the 100% line, not just the final text.
        update.txtUpdateInfo.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        assertEquals("发现最新版本：1.0.4", update.txtNewestVersionName.getText().toString());
        Intent install = Waits.nextStarted(update);
        assertEquals(InstallAppActivity.class.getName(), install.getComponent().getClassName());
        // The saved file must hold all 300000 bytes before the installer is started.
        assertEquals(300000, apk.length());
        // More than three texts shows that progress was reported along the way.
        assertTrue(shown.toString(), shown.size() > 3);
        assertTrue(shown.toString(), shown.contains("正在下载zldl_app.apk文件，进度：100%"));
        assertEquals("正在自动为您安装App新版本", update.txtUpdateInfo.getText().toString());

        // installs not yet allowed: the settings page, then the install once they are
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        Activity installer = Robolectric.buildActivity(InstallAppActivity.class, install).create().get();
        // Confirms the dialog about allowing installs, which should open the unknown-sources
        // settings for a result.
        Waits.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        ShadowActivity.IntentForResult settings = shadowOf(installer).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // Installs are now allowed, and the result from settings is delivered back to the
        // installer.
        shadowOf(installer).receiveResult(settings.intent, Activity.RESULT_OK, null);
        // The install goes out as a VIEW intent for the APK, through the app's FileProvider
        // authority.
        Intent view = shadowOf(installer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.android.package-archive", view.getType());
        assertEquals("com.norvotro.blackhole.fileprovider", view.getData().getAuthority());
        assertTrue(view.getData().getPath().endsWith("/zldl_app.apk"));
        // The installer closes itself once the install intent is sent.
        assertTrue(installer.isFinishing());
    }

    @Test
    public void sameVersionGoesOnToLogin() throws Exception {
        // With the servers' default version info, no update prompt appears.
        Activity splash = splash();
        Intent next = Waits.nextStarted(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("当前为最新版本！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rationaleDueStartsLoginOnce() throws Exception {
        // Storage is denied and a rationale is due, so the splash has to go on to login without
        // the permission.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Activity splash = splash();
        // the user answers at once whatever the splash asks
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // The splash may not have requested anything, in which case there is no answer to give.
        if (asked != null) {
            splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[] {PackageManager.PERMISSION_DENIED});
        }
        // Counts login starts over ten seconds of looper time, so a second start would fail the
        // test.
        assertEquals(1, Waits.startsWithin(splash, LoginActivity.class));
    }

    @Test
    public void downloadAnsweringAfterTheUpdateScreenIsLeftIsDropped() throws Exception {
        ((ZLDLApplication) app).updateInfo.setVersionInfo(4, "1.0.4", 1, 0, servers.web.getBaseUrl() + "/app.apk");
        servers.web.setApkSize(300000);
        File apk = new File(StoragePaths.getAppDirectory(), "zldl_app.apk");
        apk.delete();
        // Built without an intent and taken only through create.
        ActivityController<UpdateVersionActivity> update = Robolectric.buildActivity(UpdateVersionActivity.class).create();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idle();
        // the check for an earlier file answers and starts the download; one task at a time, so
        // the download's end can't be run along with it
        for (int i = 0; i < 1000 && !apk.exists(); i++) {
            if (looper.isIdle()) {
                Thread.sleep(10);
            } else {
                looper.runOneTask();
            }
        }
        // Waits without running the looper, so the download's progress and end messages stay
        // queued until after destroy.
        for (int i = 0; i < 1000 && apk.length() < 300000; i++) {
            Thread.sleep(10);
        }
        // the user leaves before the download's progress and end are shown
        update.destroy();
        // With the activity destroyed, ten seconds of looper time must start no installer.
        assertEquals(0, Waits.startsWithin(update.get(), InstallAppActivity.class));
    }

    @Test
    public void belowTheLowestLimitOffersOnlyTheUpdate() throws Exception {
        // Version info set so that the running app falls below the lowest limit.
        servers.vpn.setVersionInfo(5, "1.0.5", 4, servers.web.getBaseUrl() + "/app.apk");
        Activity splash = splash();
        SweetAlertDialog prompt = updatePrompt();
        assertEquals("当前版本过旧，请进行更新！", prompt.getContentText());
        // A forced update shows no cancel button and can't be dismissed, so confirming is the only
        // way on.
        assertEquals(View.GONE, prompt.findViewById(cn.pedant.SweetAlert.R.id.cancel_button).getVisibility());
        assertFalse(shadowOf(prompt).isCancelable());
        Waits.click(prompt.findViewById(cn.pedant.SweetAlert.R.id.confirm_button));
        // Confirming leads to the update screen, as in the first test.
        Intent next = Waits.nextStarted(splash);
        assertEquals(UpdateVersionActivity.class.getName(), next.getComponent().getClassName());
    }
}
