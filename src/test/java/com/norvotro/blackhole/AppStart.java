/*
 * Walks through the app's start in Robolectric. StubServers is started, the launcher activity is
 * built from the package's launch intent, and the test waits for it to start the login screen.
 * Each screen's window is drawn to a PNG; native graphics mode is set so that drawing produces
 * real pixels.
 */
package com.norvotro.blackhole;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.norvotro.Waits;
import com.norvotro.stubs.StubServers;
import com.norvotro.vpn.ui.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * README's start: the stand-in servers, then the launcher as the system starts it, saving what
 * each screen shows in target/screens (run with -Dtest=AppStart; not part of the test suite).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        StubServers servers = StubServers.start(0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            // With storage permission granted, the splash does not stop to ask for it.
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity splash = Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();
            save(splash, "1-splash.png");

            // Waits.nextStarted runs the main looper until the splash has started its next
            // activity.
            Intent next = Waits.nextStarted(splash);
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            save(Robolectric.buildActivity(LoginActivity.class, next).setup().get(), "2-login.png");
        } finally {
            // Stops the servers even when an assertion fails, so they don't outlive the test.
            servers.stop();
        }
    }

    private static void save(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        // After setup the decor view already has its laid-out size, which sets the bitmap's width
        // and height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
