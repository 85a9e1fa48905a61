/*
 * Drives SdkHandler's channel calls under Robolectric with the UC SDK as the channel. Each test
 * checks what reaches UCGameSdk and what comes back through TestApp.Result, whose calls, bundle
 * and msg record each callback. TestApp.agree or TestApp.init prepares the activity. ucEvent fires
 * a UC event and clickUc presses a dialog button.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.meltavio.mutisdk.library.api.sdk.UCsdk;
import com.meltavio.mutisdk.library.game.MultiSdkInterfaceUtil;
import com.meltavio.mutisdk.library.game.SdkHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;
import java.util.HashMap;

import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    private final SdkHandler sdk = SdkHandler.getInstance();

    @Test
    public void gameInitMakesTheChannelFromTheSettingAndInitialisesUc() throws Exception {
        Activity activity = TestApp.agree();
        TestApp.Result result = new TestApp.Result();
        sdk.gameInit(activity, "cpid", "cpkey", result);
        // gameInit answers asynchronously, so the test waits for the result before checking it.
        TestApp.waitFor(result::done);
        assertTrue(MultiSdkInterfaceUtil.getMultiSdkInterface() instanceof UCsdk);
        assertEquals("初始化成功", result.bundle.getString("gameInit"));

        // A later UC init failure reaches the same callback again: calls becomes 2 and msg carries
        // the failure text.
        TestApp.ucEvent(2, "初始化失败");
        assertEquals(2, result.calls);
        assertEquals("初始化失败", result.msg);

        // gameInit finishes an activity launched with this flag and never calls back.
        Activity again = Robolectric.buildActivity(Activity.class,
                new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)).setup().get();
        TestApp.Result repeated = new TestApp.Result();
        sdk.gameInit(again, "cpid", "cpkey", repeated);
        assertTrue(again.isFinishing());
        assertEquals(0, repeated.calls);
    }

    @Test
    public void exitDialogReportsExitOrContinue() throws Exception {
        Activity activity = TestApp.init();
        TestApp.Result exit = new TestApp.Result();
        sdk.showExitDialog(activity, exit);
        // The positive button answers through the bundle and the negative button answers through
        // msg.
        TestApp.clickUc(AlertDialog.BUTTON_POSITIVE);
        assertEquals("退出游戏", exit.bundle.getString("gameExit"));

        TestApp.Result stay = new TestApp.Result();
        sdk.showExitDialog(activity, stay);
        TestApp.clickUc(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("继续游戏", stay.msg);
    }

    @Test
    public void roleInfoReachesUc() throws Exception {
        TestApp.init();
        HashMap<String, Object> role = new HashMap<>();
        role.put("roleId", "r1");
        // The int level reaches UC as a Long. Keys missing from the map are filled in: roleName
        // with "" and roleCTime with -1.
        role.put("roleLevel", 5);
        sdk.submitRoleInfo(role);
        SDKParams sent = UCGameSdk.defaultSdk().getRoleData();
        assertEquals("r1", sent.get("roleId"));
        assertEquals("", sent.get("roleName"));
        assertEquals(5L, sent.get("roleLevel"));
        assertEquals(-1L, sent.get("roleCTime"));

        // In this overload the fourth argument, 4, becomes roleCTime and the last becomes
        // zoneName.
        sdk.submitRoleInfo("r2", "hero", 3, 4, "s1", "zone 1");
        sent = UCGameSdk.defaultSdk().getRoleData();
        assertEquals("hero", sent.get("roleName"));
        assertEquals(4L, sent.get("roleCTime"));
        assertEquals("zone 1", sent.get("zoneName"));

        HashMap<String, String> report = new HashMap<>();
        report.put("zoneId", "z9");
        // reportData with type 2 also passes the map's zoneId into UC's role data.
        sdk.reportData(2, report);
        assertEquals("z9", UCGameSdk.defaultSdk().getRoleData().get("zoneId"));
    }

    @Test
    public void publishChannelAndAppidComeFromTheSettings() throws Exception {
        Activity activity = TestApp.agree();
        // The publish channel comes back as the text 8, not an int.
        assertEquals("8", sdk.getGamePublishChannel(activity));
        assertEquals("10086", sdk.getAppid(activity));
    }

    @Test
    public void goToMarketOpensTheAppsPage() throws Exception {
        Activity activity = TestApp.agree();
        TestApp.Result none = new TestApp.Result();
        // With no store app, goToMarket calls back once with no bundle. Once a store is registered
        // for the market intent, goToMarket starts that intent and returns a bundle.
        sdk.goToMarket(activity, "0", none);
        assertEquals(1, none.calls);
        assertNull(none.bundle);

        Intent market = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=org.cocos2dx.javascript"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.store";
        store.activityInfo.name = "com.store.Details";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, store);
        TestApp.Result opened = new TestApp.Result();
        sdk.goToMarket(activity, "0", opened);
        assertEquals(market.getData(), shadowOf(activity).getNextStartedActivity().getData());
        assertTrue(opened.bundle != null);
    }

    @Test
    public void bindingLoginTypeStoresTheType() throws Exception {
        Activity activity = TestApp.agree();
        TestApp.Result result = new TestApp.Result();
        sdk.bindingLoginType(activity, 3, result);
        // The type is kept under islogin_type in the mq_islogin_type preferences.
        assertEquals(3, activity.getSharedPreferences("mq_islogin_type", 0).getInt("islogin_type", 0));
        assertTrue(result.bundle != null);
    }

    @Test
    public void bindSdkUserIdNeedsAnId() throws Exception {
        Activity activity = TestApp.init();
        TestApp.Result none = new TestApp.Result();
        sdk.onBindSdkUserId(activity, null, none);
        assertEquals("userid为空", none.msg);
        TestApp.Result bound = new TestApp.Result();
        sdk.onBindSdkUserId(activity, "u1", bound);
        // A non-null id produces no callback at all, unlike a null one.
        assertEquals(0, bound.calls);
    }

    @Test
    public void lifecycleAndListenersReachUcAndDestroyEndsTheProcess() throws Exception {
        Activity activity = TestApp.init();
        TestApp.Result result = new TestApp.Result();
        sdk.onStart(activity);
        sdk.onRestart(activity);
        sdk.onResume(activity);
        sdk.onPause(activity);
        sdk.onStop(activity);
        sdk.onNewIntent(activity, new Intent());
        sdk.onActivityResult(activity, 1, Activity.RESULT_OK, null);
        sdk.setSwitchAccountListener(activity, result);
        sdk.setBackToGameLoginListener(activity, result);
        sdk.goToForum(activity, new HashMap<String, String>(), result);
        sdk.setUserIdCardListener(activity, result);
        // None of these calls answer the callback, and the UC receiver is registered by this
        // point.
        assertEquals(0, result.calls);
        assertTrue(UCGameSdk.defaultSdk().getReceiver() != null);

        // The manager turns System.exit into a SecurityException, so onDestroy's exit can be
        // caught. The empty checkPermission lets every other check pass, including setting the
        // manager itself.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission permission) {
            }
        });
        try {
            sdk.onDestroy(activity);
            fail("the process goes on");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removing the manager in finally lets later tests and the runner exit normally.
            System.setSecurityManager(null);
        }
        // The receiver is already null, so onDestroy unregisters it before exiting.
        assertNull(UCGameSdk.defaultSdk().getReceiver());
    }
}
