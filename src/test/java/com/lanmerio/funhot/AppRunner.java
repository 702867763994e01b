/*
 * Walks the app screen by screen under Robolectric. The API server runs for the whole class, and
 * the launcher activity is resolved through the package manager. Each activity is built, given
 * time for its main looper and background threads, and then printed as its visible texts and drawn
 * to a PNG. The loop follows whatever activity that screen started, ending when one starts nothing
 * or after MAX_SCREENS screens.
 */
package com.lanmerio.funhot;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.ApiServer;

/**
 * Starts the app the way its host does: with the server stand-in running, Robolectric boots FHApp
 * from the manifest and starts the launcher activity; each screen the app opens is followed,
 * its activity and texts printed and a PNG of it written to target/screens/.
 * Run it with: mvn -B test -Dtest=AppRunner
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {
    /**
     * Caps the walk so that screens which keep starting one another cannot loop forever; at most
     * eight activities are built.
     */
    private static final int MAX_SCREENS = 8;
    private static ApiServer server;

    /** Runs before Robolectric creates FHApp, so the app's first calls at start reach it. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start(ApiServer.DEFAULT_PORT, ApiServer.DEFAULT_SEED);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granting these through the shadow application makes the app's permission checks succeed
        // instead of leaving it waiting on a request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Takes the first MAIN/LAUNCHER activity in the app's own package; get(0) throws if the
        // manifest declares none.
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        // setClassName changes launcher itself and returns it, so next is that same Intent, now
        // aimed explicitly at the launcher class.
        Intent next = launcher.setClassName(app, info.activityInfo.name);
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int screen = 1; next != null && screen <= MAX_SCREENS; screen++) {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // setup() takes the activity through create, start, resume and visible, so its views
            // are laid out before they are read or drawn.
            Activity activity = Robolectric.buildActivity(cls, next).setup().get();
            // Idle the looper, sleep 300 ms of real time so work on other threads can post its
            // results, then idle again to run what was posted.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(300);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            View root = activity.getWindow().getDecorView();
            System.out.println("screen " + screen + ": " + cls.getName() + " " + texts(root));
            writePng(root, new File(dir, screen + "-" + cls.getSimpleName() + ".png"));
            // The Intent this activity started, if any, becomes the next screen; null ends the
            // loop.
            next = shadowOf(activity).getNextStartedActivity();
        }
    }

    /**
     * Collects the non-empty texts of TextViews in depth-first order; a view that is not VISIBLE
     * is skipped together with its whole subtree.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static void writePng(View root, File file) throws Exception {
        // Both sides are at least 1 because createBitmap rejects a zero size, which a decor view
        // that was never measured would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // try-with-resources closes the file even if compress throws; PNG is lossless, so the
        // quality argument has no effect.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
