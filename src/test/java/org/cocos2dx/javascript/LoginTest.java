/*
 * Drives SdkHandler's login, switch-account and change-account flows through TestApp, which
 * accepts the privacy dialog, calls gameInit and answers UC's login dialog. A success is checked
 * on the Bundle given to TestApp.Result and on what the SDK stores through AppUtil; a failure is
 * checked on the code and message given to onFailture. The /api/check/user request recorded by
 * SdkServer shows that each login sends a new sid and gets back a new token. The tests also set
 * shared static values (SdkUrls.BASE_URL, ConfigController.LOGIN_FAIL_WHEN_UPDATE, CacheHandler
 * flags) to steer the SDK into each branch.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.meltavio.mutisdk.library.game.SdkHandler;
import com.meltavio.mutisdk.library.game.SdkUrls;
import com.meltavio.sdk.library.storage.CacheHandler;
import com.meltavio.sdk.library.upload.LogFileConf;
import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.library.utils.AppUtil_OuterAccess;
import com.meltavio.sdk.library.utils.ConfigController;
import com.meltavio.stub.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final SdkHandler sdk = SdkHandler.getInstance();

    @Test
    public void loginChecksUcSessionWithTheServerAndKeepsTheToken() throws Exception {
        Activity activity = TestApp.init();
        TestApp.Result first = TestApp.login(activity);
        // The sid sent on the first login is kept so the test can show that the second login sends
        // a different one.
        String firstSid = SdkServer.lastRequest("/api/check/user").get("sid");
        // The test only checks that userid is not empty, while appid and username must match the
        // fixed values.
        assertEquals("10086", first.bundle.getString("appid"));
        assertEquals("无", first.bundle.getString("username"));
        assertFalse(first.bundle.getString("userid").isEmpty());
        // The token passed to the game is the one AppUtil stores, read back through
        // AppUtil_OuterAccess.
        assertEquals(first.bundle.getString("token"), AppUtil_OuterAccess.getToken(activity));

        TestApp.Result second = TestApp.login(activity);
        assertNotEquals(firstSid, SdkServer.lastRequest("/api/check/user").get("sid"));
        // A second login does not reuse the stored token: the sid and the token both change, and
        // the stored token follows the newest one.
        assertNotEquals(first.bundle.getString("token"), second.bundle.getString("token"));
        assertEquals(second.bundle.getString("token"), AppUtil_OuterAccess.getToken(activity));
    }

    @Test
    public void loginFailures() throws Exception {
        Activity activity = TestApp.init();
        TestApp.Result refused = new TestApp.Result();
        sdk.gameLogin(activity, 1, refused);
        // Calls the receiver's @Subscribe method for event 4 with an empty string; the SDK rejects
        // it with the sid message, and the result comes through the looper, hence the wait.
        TestApp.ucEvent(4, "");
        TestApp.waitFor(refused::done);
        assertEquals("sid不能为空", refused.msg);

        String baseUrl = SdkUrls.BASE_URL;
        // Nothing normally listens on localhost port 1, so the check-user request cannot connect
        // and login reports 交互认证出错.
        SdkUrls.BASE_URL = "http://localhost:1";
        try {
            assertEquals("交互认证出错", TestApp.login(activity).msg);
        } finally {
            SdkUrls.BASE_URL = baseUrl;
        }

        AppUtil.setIsDoOpenLogUpload(activity, 1);
        // The negative button on UC's login dialog gives code 101; because the log switch was
        // turned on first, the failure is also written to hmlog.txt as "channel login fail:
        // <msg>".
        TestApp.Result cancelled = TestApp.login(activity, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(101, cancelled.code);
        assertEquals("用户取消登录", cancelled.msg);
        String log = new String(Files.readAllBytes(new File(LogFileConf.getLogPath(activity), "hmlog.txt").toPath()), "UTF-8");
        assertTrue(log.contains("channel login fail: 用户取消登录"));
    }

    @Test
    public void switchAccountAndUpdateStopALoginOnce() throws Exception {
        Activity activity = TestApp.init();
        AppUtil.setSwitchAccount(activity, true);
        CacheHandler.getInstance().setWodebuyu(1);
        TestApp.Result back = new TestApp.Result();
        // With the switch-account flag set and setWodebuyu(1), gameLogin answers 1001 返回登录 before
        // returning, so the result is checked right after the call without waiting.
        sdk.gameLogin(activity, 1, back);
        assertEquals(1001, back.code);
        assertEquals("返回登录", back.msg);

        // LOGIN_FAIL_WHEN_UPDATE = 1 makes the next gameLogin fail with 正在更新; the TestApp.login
        // that follows still returns a Bundle.
        ConfigController.LOGIN_FAIL_WHEN_UPDATE = 1;
        TestApp.Result updating = new TestApp.Result();
        sdk.gameLogin(activity, 1, updating);
        assertEquals("正在更新", updating.msg);
        assertTrue(TestApp.login(activity).bundle != null);
    }

    @Test
    public void mqLoginUsesTheBoundLoginType() throws Exception {
        Activity activity = TestApp.init();
        // setMegnQu(1) together with the switch-account flag also cuts the login short with 返回登录.
        CacheHandler.getInstance().setMegnQu(1);
        AppUtil.setSwitchAccount(activity, true);
        TestApp.Result back = new TestApp.Result();
        sdk.gameLogin(activity, 1, back);
        assertEquals("返回登录", back.msg);

        // The login type bound here is expected to end up in SdkHandler's private addlogin_Type
        // field after the next login, which is read by reflection below.
        sdk.bindingLoginType(activity, 3, new TestApp.Result());
        AppUtil.setSwitchAccount(activity, true);
        assertTrue(TestApp.login(activity).bundle != null);
        Field loginType = SdkHandler.class.getDeclaredField("addlogin_Type");
        loginType.setAccessible(true);
        assertEquals(3, loginType.getInt(sdk));
    }

    @Test
    public void changeAccountLogsOutOfUc() throws Exception {
        Activity activity = TestApp.login();
        // Writes the account history straight into the hand_sdk_config preferences under
        // hisusernames, the set that AppUtil.getHisUsernameSet reads, so changeAcount has
        // something to clear; commit is synchronous, so the next read sees it.
        activity.getSharedPreferences("hand_sdk_config", Context.MODE_PRIVATE).edit()
                .putStringSet("hisusernames", Collections.singleton("player")).commit();
        assertTrue(AppUtil.getHisUsernameSet(activity).contains("player"));
        TestApp.Result changed = new TestApp.Result();
        // After a login, changeAcount succeeds, empties the name history, sets the switch-account
        // flag and clears the stored token to an empty string.
        sdk.changeAcount(activity, changed);
        assertTrue(changed.bundle != null);
        assertTrue(AppUtil.getHisUsernameSet(activity).isEmpty());
        assertTrue(AppUtil.getSwitchAccount(activity));
        assertEquals("", AppUtil_OuterAccess.getToken(activity));

        TestApp.Result notLoggedIn = new TestApp.Result();
        // With the token now empty, a second changeAcount fails with 切换账号失败.
        sdk.changeAcount(activity, notLoggedIn);
        assertEquals("切换账号失败", notLoggedIn.msg);
    }
}
