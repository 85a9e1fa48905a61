/*
 * Checks start-up under Robolectric. A privacy dialog appears on each activity until the user
 * agrees. The tests cover what agreeing or refusing does, and how the SDK's settings, log file and
 * channel class look afterwards. Tests that change static state put it back in finally blocks.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.handad.mutisdk.library.api.HandAdSdk;
import com.meltavio.mutisdk.library.game.SdkHandler;
import com.meltavio.sdk.library.app.GameApplication;
import com.meltavio.sdk.library.application.ApplicationInitUtil;
import com.meltavio.sdk.library.config.DebugUrl;
import com.meltavio.sdk.library.config.DeviceConfig;
import com.meltavio.sdk.library.storage.CacheHandler;
import com.meltavio.sdk.library.upload.LogFileConf;
import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.library.utils.DebugController;
import com.meltavio.sdk.library.utils.LogFileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * This is the application Robolectric builds for the run, and the first test expects it to be
     * a QxApplication.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void privacyDialogLinksEachTitleToItsPage() throws Exception {
        // recreate builds the activity a second time, so two dialogs have been shown and the
        // latest one is checked.
        Robolectric.buildActivity(Activity.class).setup().recreate();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertTrue(privacy.isShowing());
        assertTrue(app instanceof QxApplication);
        TextView text = privacy.findViewById(R.id.tv_1);
        Spanned spanned = (Spanned) text.getText();
        assertEquals(app.getString(R.string.hand_txPrivacy), spanned.toString());
        // The second title starts with a space, and span text is compared exactly, so that space
        // must belong to the link.
        String[] titles = {"《游戏用户权限使用说明书》", " 《个人隐私保护政策》", "《游戏用户服务协议条款》"};
        String[] urls = {"https://example.com/privacy/permission.html", "https://example.com/privacy/policy.html",
                "https://example.com/privacy/protocol.html"};
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals(3, links.length);
        // Spans come back in text order, so link i must match title i and page i. Each click must
        // start an activity whose data is that page.
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], spanned.subSequence(spanned.getSpanStart(links[i]), spanned.getSpanEnd(links[i])).toString());
            TextPaint paint = new TextPaint();
            // updateDrawState is where a ClickableSpan sets its color, so the painted color is
            // checked here.
            links[i].updateDrawState(paint);
            assertEquals(app.getColor(R.color.colorPrivacy), paint.getColor());
            links[i].onClick(text);
            assertEquals(urls[i], shadowOf(app).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void agreeStartsTheSdkNowAndOnEachLaterActivity() throws Exception {
        TestApp.agree();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Agreement is kept as yes in the isPrivacy preferences, a file separate from AppUtil's.
        assertEquals("yes", app.getSharedPreferences("isPrivacy", 0).getString("isagreement", null));
        assertEquals(AppUtil.getNewDeviceId(app), CacheHandler.getInstance().getNewDeviceId());
        assertEquals("10086", AppUtil.getAppid(app));
        assertEquals("http://127.0.0.1:18765", DebugUrl.getUrl());
        assertSame(app, HandAdSdk.getInstance().getApplication());
        // Upload is set to 1 before the ready line is written. The file must then hold that line
        // and also the startInit 1 and startInit 4 lines written while agreeing.
        AppUtil.setIsDoOpenLogUpload(app, 1);
        LogFileUtil.getInstance().write2File("ready", 1);
        String log = new String(Files.readAllBytes(new File(LogFileConf.getLogPath(app), "hmlog.txt").toPath()), "UTF-8");
        assertTrue(log.contains("startInit  1") && log.contains("startInit  4") && log.contains("ready"));

        Dialog first = ShadowDialog.getLatestDialog();
        // Clearing the channel class shows that a later activity sets it again, while no new
        // dialog appears.
        CacheHandler.getInstance().setChannelSdkClass("");
        TestApp.newActivity();
        assertSame(first, ShadowDialog.getLatestDialog());
        assertEquals("com.meltavio.mutisdk.library.api.sdk.UCsdk", CacheHandler.getInstance().getChannelSdkClass());
    }

    @Test
    public void disagreeFinishesTheActivityAndAsksAgain() {
        Activity activity = TestApp.newActivity();
        Dialog first = ShadowDialog.getLatestDialog();
        // Cancel closes the dialog and finishes the activity. appid stays "", so the SDK was not
        // started.
        first.findViewById(R.id.tv_cancel).performClick();
        assertFalse(first.isShowing());
        assertTrue(activity.isFinishing());
        assertEquals("", AppUtil.getAppid(app));
        TestApp.newActivity();
        // Refusing is not stored, so the next activity gets a new dialog.
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void privacyDialogShowsWithoutItsConfigFile() {
        ((GameApplication) app).SPLASH_SDK_CONFIG = "config/missing.properties";
        // The config path now points at a missing file, and the dialog must still show.
        TestApp.newActivity();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void debugSwitchesAskTheDeviceIdAndTheLogSwitch() throws Exception {
        DebugController.testDeviceIdSDK = true;
        DebugController.testLogger = true;
        // finally resets the static switches even when an assertion fails, so they cannot leak
        // into later tests.
        try {
            DeviceConfig.setUnionDeviceId(null);
            TestApp.agree();
            assertEquals("", DeviceConfig.getUnionDeviceId());
            // logSwitch answers on its own thread, so the test polls until 1 has been stored.
            TestApp.waitFor(() -> AppUtil.getIsDoOpenLogUpload(app) == 1);
        } finally {
            DebugController.testDeviceIdSDK = false;
            DebugController.testLogger = false;
        }
    }

    @Test
    public void initHSdkApplicationStartsTheSdk() throws Exception {
        SdkHandler.getInstance().initHSdkApplication(app);
        assertEquals("10086", AppUtil.getAppid(app));

        // A temp zip laid out like an APK, with the properties under assets, can be loaded by an
        // AssetManager as an asset path.
        File apk = File.createTempFile("config", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/config/multiproperty.properties"));
            // isportrait is present but empty, and startInit must still read channelSdkClass after
            // it.
            zip.write("isportrait=\nchannelSdkClass=after\n".getBytes("UTF-8"));
        }
        AssetManager assets = AssetManager.class.newInstance();
        assets.addAssetPath(apk.getPath());
        Resources withEmptyFlag = new Resources(assets, app.getResources().getDisplayMetrics(), app.getResources().getConfiguration());
        // Only getResources is overridden, so startInit reads the zip's properties while
        // everything else comes from the app.
        ApplicationInitUtil.getInstance().startInit(new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return withEmptyFlag;
            }
        });
        assertEquals("after", CacheHandler.getInstance().getChannelSdkClass());
    }
}
