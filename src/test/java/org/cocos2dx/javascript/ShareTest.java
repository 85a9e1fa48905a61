/*
 * Tests gameShare and gameShare2, using Robolectric's package manager shadow to register apps that
 * take ACTION_SEND text/plain. The intents started and the popup windows shown are read back from
 * shadows. Without a Wechat id the SDK opens the system chooser. With one, shareBy 1 shows a popup
 * with friend, moments and cancel buttons, shareBy 0 starts the FRIENDS component directly, and
 * shareBy 2 still uses the chooser.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.PopupWindow;

import com.meltavio.mutisdk.library.game.SdkHandler;
import com.meltavio.sdk.library.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Components the tests register and then expect as the component of the started intent.
     */
    private static final ComponentName FRIENDS = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
    private static final ComponentName MOMENTS = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");

    /**
     * Calls gameShare2 with empty strings and an empty extra map and returns at once; the Result
     * stays pending while a popup waits for a click.
     */
    private static TestApp.Result share(Activity activity, int shareBy, int scene) {
        TestApp.Result result = new TestApp.Result();
        SdkHandler.getInstance().gameShare2(shareBy, scene, 1, activity, "title", "content", "https://example.com/s",
                "", "", new HashMap<String, String>(), result);
        return result;
    }

    private static PopupWindow latestPopup() {
        // The application shadow records the popup windows shown, so the newest one is the share
        // popup just opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void installWechat(Activity activity) throws Exception {
        for (ComponentName screen : new ComponentName[]{FRIENDS, MOMENTS}) {
            install(activity, screen);
        }
    }

    /**
     * An app's activity that takes text shares.
     */
    private static void install(Activity activity, ComponentName screen) throws Exception {
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        // addActivityIfNotPresent only makes the component known; the ACTION_SEND text/plain
        // filter is what makes it show up among the share targets.
        packageManager.addActivityIfNotPresent(screen);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        packageManager.addIntentFilterForActivity(screen, filter);
    }

    @Test
    public void withoutWechatIdTheSystemShareSheetOpens() throws Exception {
        Activity activity = TestApp.agree();
        // When no app takes ACTION_SEND text/plain, the share fails with 没有可分享的应用.
        assertEquals("没有可分享的应用", share(activity, 1, 0).msg);

        install(activity, new ComponentName("com.other", "com.other.Share"));
        TestApp.Result result = new TestApp.Result();
        // gameShare has no extra map; its chooser wraps an ACTION_SEND intent with the title as
        // subject and the content and URL, joined by a space, as text.
        SdkHandler.getInstance().gameShare(1, 0, 1, activity, "title", "content", "https://example.com/s", "", "", result);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("title", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("content https://example.com/s", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(result.bundle != null);

        AppUtil.setWxid(activity, "wx123");
        // With a Wechat id set, shareBy 2 still opens the system chooser.
        assertTrue(share(activity, 2, 0).bundle != null);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void popupSharesToTheChosenWechatScene() throws Exception {
        Activity activity = TestApp.agree();
        AppUtil.setWxid(activity, "wx123");
        // The result stays pending while the popup shows; choosing friends without Wechat
        // installed closes the popup and fails with 未安装微信.
        TestApp.Result missing = share(activity, 1, 0);
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.hand_share_friend).performClick();
        assertFalse(popup.isShowing());
        assertEquals("未安装微信", missing.msg);

        installWechat(activity);
        // After both screens are installed, the moments button starts MOMENTS with the same text
        // and reports success.
        TestApp.Result moments = share(activity, 1, 0);
        latestPopup().getContentView().findViewById(R.id.hand_share_moments).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MOMENTS, started.getComponent());
        assertEquals("content https://example.com/s", started.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(moments.bundle != null);

        TestApp.Result cancelled = share(activity, 1, 0);
        popup = latestPopup();
        popup.getContentView().findViewById(R.id.hand_share_cancel).performClick();
        assertFalse(popup.isShowing());
        // Cancel closes the popup without any callback, so calls stays 0; waiting on this Result
        // with TestApp.waitFor would time out.
        assertEquals(0, cancelled.calls);
    }

    @Test
    public void givenSceneSharesToWechatAtOnce() throws Exception {
        Activity activity = TestApp.agree();
        AppUtil.setWxid(activity, "wx123");
        installWechat(activity);
        // shareBy 0 skips the popup and starts FRIENDS directly, which needs both the Wechat id
        // and the installed screens.
        TestApp.Result result = share(activity, 0, 0);
        assertEquals(FRIENDS, shadowOf(activity).getNextStartedActivity().getComponent());
        assertTrue(result.bundle != null);
    }
}
