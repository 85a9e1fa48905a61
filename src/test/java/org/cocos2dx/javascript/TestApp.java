/*
 * The helpers build state in a fixed order, each calling the one before it: agree starts the
 * servers and presses tv_agree on the privacy dialog, init then waits for gameInit, and login then
 * answers UC's login dialog. Result records the callback's Bundle, or its code and message, and
 * counts the callbacks. waitFor turns the SDK's asynchronous work into a blocking step by idling
 * Robolectric's main looper until a condition holds. UC's dialogs and events are driven through
 * ShadowAlertDialog and the receiver's @Subscribe methods.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;

import com.meltavio.mutisdk.library.game.SdkHandler;
import com.meltavio.mutisdk.library.game.SdkResultCallBack;
import com.meltavio.sdk.library.app.GameApplication;
import com.meltavio.stub.SdkServer;
import com.meltavio.stub.UcRealNameServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.uc.gamesdk.UCGameSdk;

/**
 * Runs the app as a user does: the stand-in servers, an activity, the privacy dialog, and the
 * game's first SdkHandler calls.
 */
public final class TestApp {

    /**
     * The result of one SdkHandler call.
     */
    public static class Result implements SdkResultCallBack {
        /**
         * Stays null unless onSuccess runs, so tests use bundle == null to tell a failure from a
         * success.
         */
        public Bundle bundle;
        public int code;
        public String msg;
        /**
         * Counts both kinds of callback, so done turns true on the first one; fields are never
         * reset, so a second callback leaves the earlier values in place.
         */
        public int calls;

        @Override
        public void onSuccess(Bundle bundle) {
            this.bundle = bundle;
            calls++;
        }

        @Override
        public void onFailture(int code, String msg) {
            this.code = code;
            this.msg = msg;
            calls++;
        }

        public boolean done() {
            return calls > 0;
        }
    }

    public static void startServers() throws Exception {
        // The SDK's server address is localurl in config/multiproperty.properties, and SdkServer
        // listens on that URL's port so the SDK's requests reach it; a URL without an explicit
        // port would give -1.
        URL url = new URL(GameApplication.readPropertites(RuntimeEnvironment.getApplication(),
                "config/multiproperty.properties").getProperty("localurl"));
        SdkServer.start(url.getPort());
        // Makes the real-name server's socket factory the process-wide default, so
        // HttpsURLConnections opened later use it.
        HttpsURLConnection.setDefaultSSLSocketFactory(UcRealNameServer.start().getSocketFactory());
    }

    /**
     * Runs the main looper until the condition holds, for 5 seconds at most.
     */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is checked before each pass, so a condition that already holds returns at
        // once, and one that never holds fails with "timed out" after about 5 s.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling runs the callbacks posted to the main looper, and the 10 ms sleep gives
            // background threads time between checks.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure.
                throw new AssertionError(e);
            }
        }
    }

    public static Activity newActivity() {
        // setup() takes the Activity through create, start and resume; agree relies on the privacy
        // dialog being the latest dialog after that.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The first activity, with 同意 pressed on its privacy dialog.
     */
    public static Activity agree() throws Exception {
        startServers();
        Activity activity = newActivity();
        Dialog privacy = ShadowDialog.getLatestDialog();
        // Clicks tv_agree without checking the dialog, so the privacy dialog must be the newest
        // dialog at this point.
        privacy.findViewById(R.id.tv_agree).performClick();
        return activity;
    }

    public static Activity init() throws Exception {
        Activity activity = agree();
        Result result = new Result();
        // init returns once the callback arrives, whether gameInit reported success or failure.
        SdkHandler.getInstance().gameInit(activity, "cpid", "cpkey", result);
        waitFor(result::done);
        return activity;
    }

    public static Activity login() throws Exception {
        Activity activity = init();
        login(activity);
        return activity;
    }

    /**
     * gameLogin, answered on UC's login dialog with the button given.
     */
    public static Result login(Activity activity, int button) {
        Result result = new Result();
        // UC's dialog must already be showing when gameLogin returns, because clickUc looks it up
        // before idling the looper.
        SdkHandler.getInstance().gameLogin(activity, 1, result);
        clickUc(button);
        waitFor(result::done);
        return result;
    }

    public static Result login(Activity activity) {
        return login(activity, AlertDialog.BUTTON_POSITIVE);
    }

    /**
     * Presses a button on UC's latest dialog.
     */
    public static void clickUc(int button) {
        // Needs a shown AlertDialog; with none, getLatestAlertDialog gives null and the call
        // throws.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * UC reports an event to UCsdk's receiver, as UC's SDK does.
     */
    public static void ucEvent(int event, Object... args) throws Exception {
        // Calls every declared @Subscribe method for this event number by reflection, passing args
        // straight to invoke, so their count and types must match the method's parameters or
        // invoke throws.
        SDKEventReceiver receiver = UCGameSdk.defaultSdk().getReceiver();
        for (Method method : receiver.getClass().getDeclaredMethods()) {
            if (method.getAnnotation(Subscribe.class) != null && method.getAnnotation(Subscribe.class).event() == event) {
                method.setAccessible(true);
                method.invoke(receiver, args);
            }
        }
        // Idles the looper so the work the handler posted runs before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
