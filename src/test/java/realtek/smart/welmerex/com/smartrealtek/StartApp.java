/*
 * Runs one start of the app from its launcher activity against a local platform server and a local
 * router server, with the phone's Wi-Fi pointed at this machine. It then prints the texts on
 * screen and writes a PNG of the screen or of the dialog over it. Both servers take free ports and
 * are stopped at the end. Unlike the tests, it starts its own platform server instead of
 * Phone.platform(), so printed SMS codes are not captured.
 */
package realtek.smart.welmerex.com.smartrealtek;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import standin.platform.PlatformServer;
import standin.router.RouterServer;

/**
 * The README's start: runs the app as a phone does, under Robolectric (MifonApplication, then the
 * launcher SplashActivity), with the platform and router stand-ins on this machine; prints the
 * texts on screen and writes target/start.png. Not part of the test run (see the surefire excludes).
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        PlatformServer platform = PlatformServer.start(0);
        System.setProperty("mifon.platform", platform.baseUrl());
        System.out.println("platform stand-in: " + platform.baseUrl());
        // a configured router on the phone's Wi-Fi, also reachable through the platform's relay
        RouterServer router = RouterServer.start(0, "XR2142T", "00:11:22:33:44:55", true);
        platform.registerRouter("00:11:22:33:44:55", router.baseUrl());
        // Only the router's port goes in the property; joinThisMachine supplies the address as the
        // Wi-Fi gateway, 127.0.0.1.
        System.setProperty("mifon.router.port", String.valueOf(java.net.URI.create(router.baseUrl()).getPort()));
        PhoneWifi.joinThisMachine();
        System.out.println("router stand-in: " + router.baseUrl());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class);
        // A failure during start-up is printed instead of thrown, so the screen that was reached
        // is still printed and captured.
        try {
            splash.setup();
            ShadowLooper.idleMainLooper();
        } catch (Throwable e) {
            System.out.println("the start stopped: " + e);
        }
        // Robolectric records the activities the splash starts without building them, so the
        // printed screen is always SplashActivity.
        Activity shown = splash.get();
        System.out.println("screen: " + shown.getClass().getSimpleName());
        View root = shown.getWindow().getDecorView();
        printTexts(root, "  ");
        // The latest dialog is printed only if it is still showing, and the screenshot then
        // captures the dialog's window instead of the activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            root = dialog.getWindow().getDecorView();
            printTexts(root, "  ");
        }
        screenshot(root, new File("target/start.png"));
        router.stop();
        platform.stop();
    }

    /**
     * Prints each non-empty text of visible views depth-first, all at the same indent; an
     * invisible or gone view skips its subtree.
     */
    static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i), indent);
        }
    }

    static void screenshot(View view, File file) throws Exception {
        // A view that was never laid out has size 0 and falls back to 1080 x 1920; a laid-out 720
        // x 1280 view keeps its own size.
        int w = view.getWidth() > 0 ? view.getWidth() : 1080, h = view.getHeight() > 0 ? view.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // PNG is lossless, so the quality of 100 has no effect; the target directory must already
        // exist or opening the stream throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
