/*
 * Shared helpers that drive the app as a user would. platform() starts one local platform server
 * for the whole test JVM and copies everything printed to System.out into a buffer; smsCode reads
 * the verification codes the server prints from that buffer, so platform() must run before any
 * code can be found. post and account talk to that server over HTTP. waitUntil advances the
 * Robolectric main looper in 50 ms steps until a condition holds, and the find, dialog, toast and
 * tap helpers build on it to locate and press views by their text.
 */
package realtek.smart.welmerex.com.smartrealtek;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import realtek.smart.welmerex.com.core.base.BaseApplication;
import realtek.smart.welmerex.com.core.util.DigestUtils;
import standin.platform.PlatformServer;

/**
 * What a test needs to use the app as a person would: the platform stand-in (started once, as the
 * app's network objects outlive one test), the SMS codes it prints, waiting for the screen, and
 * finding and tapping texts.
 */
public final class Phone {
    /**
     * Created on the first call and kept for the life of the JVM; nothing here stops it.
     */
    private static PlatformServer platform;
    /**
     * Holds everything written to System.out since platform() first ran; it is guarded by its own
     * monitor because output may come from several threads.
     */
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    private Phone() {
    }

    /**
     * Starts the platform stand-in on first use and points the app at it; marks the process as
     * started through the splash, so that screens opened directly don't take it for a killed one.
     */
    public static synchronized PlatformServer platform() {
        // Sits outside the null check, so it runs again on every call, once for each test that
        // calls platform().
        BaseApplication.setKillCode();
        if (platform == null) {
            // Keeps the real stream so output still reaches the console; each byte goes to both it
            // and the buffer.
            PrintStream out = System.out;
            System.setOut(new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {
                    out.write(b);
                    synchronized (printed) {
                        printed.write(b);
                    }
                }
            }, true));
            // Port 0 lets the server pick a free port; baseUrl() then carries the port actually
            // chosen.
            platform = PlatformServer.start(0);
            System.setProperty("mifon.platform", platform.baseUrl());
        }
        return platform;
    }

    /** POSTs a JSON body to the platform's REST path and returns the reply. */
    public static String post(String path, String json) {
        try {
            // Builds baseUrl + /NetworkPlatform/rest/ + path, so path is given without a leading
            // slash, e.g. user/sendVerifyCode.
            java.net.HttpURLConnection c = (java.net.HttpURLConnection)
                    new java.net.URL(platform().baseUrl() + "/NetworkPlatform/rest/" + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.getOutputStream().write(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            // Reading the reply sends the request; an error status of 400 or above makes
            // HttpURLConnection throw IOException, which is rethrown unchecked.
            return new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** Registers an account on the platform (as another phone would) and returns its number. */
    public static String account(String phone, String password) {
        // Asks for a register code (msgType 1); the phone is put into the JSON unescaped, so it
        // must be plain digits.
        post("user/sendVerifyCode", "{\"areaCode\":\"86\",\"phone\":\"" + phone + "\",\"msgType\":\"1\"}");
        // The code is looked up once, right after the previous post returns, without waiting; the
        // password is sent as its SHA-256 digest.
        post("user/userRegister", "{\"areaCode\":\"86\",\"phone\":\"" + phone + "\",\"verifyCode\":\""
                + smsCode(phone, 1) + "\",\"password\":\"" + DigestUtils.INSTANCE.encodeWithSHA256(password) + "\"}");
        return phone;
    }

    /** The last SMS code the platform "sent" to this phone number (msgType 1 register ... 5 delete). */
    public static String smsCode(String phone, int msgType) {
        String code = null;
        synchronized (printed) {
            // For phone 13800000001 and type 1 this matches printed lines like "13800000001:
            // verification code 123456 (msgType 1)"; the phone goes into the regex unescaped.
            Matcher m = Pattern.compile(phone + ": verification code (\\d+) \\(msgType " + msgType + "\\)")
                    .matcher(printed.toString());
            while (m.find()) code = m.group(1);
        }
        // find() scans the whole buffer and overwrites code on each match, so the last printed
        // code wins; the result is null when none has been printed yet.
        return code;
    }

    /** Waits for the SMS code of this type (it is sent off the main thread) and returns it. */
    public static String awaitSmsCode(String phone, int msgType) {
        // A one-element array lets the lambda hand out the value it found, since captured locals
        // must be effectively final.
        String[] code = new String[1];
        waitUntil(() -> (code[0] = smsCode(phone, msgType)) != null);
        return code[0];
    }

    /** Runs the main thread (and its clock) until the condition holds; fails after 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        // The 10 s limit is wall-clock time, while idleFor advances the looper's own clock by 50
        // ms each round, so delayed main-thread work runs long before it would in real time.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            // The condition is checked before the deadline in each round, so a condition met in
            // the last round still passes.
            if (System.currentTimeMillis() > end) throw new AssertionError("the screen did not get there");
            try {
                // The real sleep gives background threads time to post their results before the
                // next round.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity the app asked to start, or null. */
    public static Intent nextStarted() {
        // getNextStartedActivity removes the intent it returns, so each started activity is seen
        // by one caller only.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start an activity and returns its intent. */
    public static Intent awaitStarted() {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = nextStarted()) != null);
        return started[0];
    }

    /** The visible view showing exactly this text, or null. */
    public static View findText(View view, String text) {
        // An invisible or gone view hides its whole subtree, so the search stops there; the match
        // is on the full text, not a substring.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The view of the dialog shown last over this screen, once there is one. */
    public static View dialog(FragmentActivity screen) {
        View[] shown = new View[1];
        waitUntil(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                // Keeps the last dialog fragment with a view in list order, so when several are up
                // the later one wins.
                if (f instanceof DialogFragment && f.getView() != null) shown[0] = f.getView();
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    /** The view of the dialog over this screen that shows this text, once one does (another may be up first). */
    public static View dialog(FragmentActivity screen, String text) {
        View[] shown = new View[1];
        waitUntil(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                // A dialog that lacks the text is passed over, so waiting goes on while another
                // dialog sits on top.
                if (f instanceof DialogFragment && f.getView() != null && findText(f.getView(), text) != null) shown[0] = f.getView();
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    /** The text of the toast shown last. */
    public static String lastToast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) return null;
        // A toast made from text alone, with no custom view, is read from the shadow; otherwise
        // the texts of all TextViews in its view are joined with no separator.
        if (toast.getView() == null) return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        StringBuilder texts = new StringBuilder();
        collectTexts(toast.getView(), texts);
        return texts.toString();
    }

    /**
     * Appends texts depth-first without checking visibility, unlike findText.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view instanceof TextView) texts.append(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /**
     * Taps the visible view under root that shows exactly this text; fails at once, without
     * waiting, when there is none.
     */
    public static void tap(View root, String text) {
        View view = findText(root, text);
        if (view == null) throw new AssertionError("no \"" + text + "\" on screen");
        tap(view);
    }

    /** Taps this view as a person would: fails when it isn't shown or has no size to tap (once laid out). */
    public static void tap(View view) {
        try {
            // A view that has not been laid out has size 0, so this also waits for a layout pass.
            waitUntil(() -> view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        } catch (AssertionError e) {
            // Rethrows the timeout naming the view by its resource entry name, or by its toString
            // when it has no id.
            throw new AssertionError((view.getId() == View.NO_ID ? view.toString()
                    : view.getResources().getResourceEntryName(view.getId())) + " is not on screen to tap");
        }
        view.performClick();
        // Runs the work the click posted to the main looper before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of the screen's page (fragment) with this tag, or null while it isn't there. */
    public static View page(FragmentActivity screen, String tag) {
        // Returns null both when no fragment has the tag and when the fragment has no view yet.
        Fragment page = screen.getSupportFragmentManager().findFragmentByTag(tag);
        return page == null ? null : page.getView();
    }
}
