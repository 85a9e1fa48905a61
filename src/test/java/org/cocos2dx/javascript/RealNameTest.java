/*
 * Checks that goToUserIdCardInputDialog reports real-name status from UcRealNameServer, an HTTPS
 * server whose socket factory TestApp.startServers installs as the default. The status Bundle
 * depends on the sid from the last login, on UCsdk's private isMengQu field set by reflection, and
 * on whether UcRealNameServer.verified holds the sid. realNameQuery waits for the callback and
 * returns the whole Result, so a failure message can be read as well.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.Bundle;

import com.meltavio.mutisdk.library.api.sdk.UCsdk;
import com.meltavio.mutisdk.library.game.MultiSdkInterfaceUtil;
import com.meltavio.mutisdk.library.game.SdkHandler;
import com.meltavio.sdk.library.utils.AppUtil_OuterAccess;
import com.meltavio.stub.SdkServer;
import com.meltavio.stub.UcRealNameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class RealNameTest {

    private static TestApp.Result realNameQuery(Activity activity) {
        TestApp.Result result = new TestApp.Result();
        // The params map is empty, and the answer comes through a callback, hence the wait.
        SdkHandler.getInstance().goToUserIdCardInputDialog(activity, new HashMap<String, String>(), result);
        TestApp.waitFor(result::done);
        return result;
    }

    private static Bundle realNameStatus(Activity activity) {
        return realNameQuery(activity).bundle;
    }

    @Test
    public void realNameStatusComesFromUcsServer() throws Exception {
        Activity activity = TestApp.init();
        // After init but before any login, the query fails with 实名状态查询失败.
        assertEquals("实名状态查询失败", realNameQuery(activity).msg);
        TestApp.login(activity);
        String sid = SdkServer.lastRequest("/api/check/user").get("sid");
        Bundle notVerified = realNameStatus(activity);
        assertEquals(-1, notVerified.getInt("status"));
        // Without the isMengQu flag, an unverified user gets status -1 and the Bundle has no type
        // key.
        assertFalse(notVerified.containsKey("type"));
        // The request to the real-name server carries the login sid, a fixed gameId, and a sign
        // that is the Md5 of "sid=", the sid and a fixed suffix.
        assertEquals(sid, UcRealNameServer.lastRequest.getJSONObject("data").getString("sid"));
        assertEquals(1234567, UcRealNameServer.lastRequest.getJSONObject("game").getInt("gameId"));
        assertEquals(AppUtil_OuterAccess.Md5("sid=" + sid + "uc-aip-key"), UcRealNameServer.lastRequest.getString("sign"));

        Field mengQu = UCsdk.class.getDeclaredField("isMengQu");
        mengQu.setAccessible(true);
        // isMengQu is set as a String on the UCsdk instance that MultiSdkInterfaceUtil returns;
        // with "1" the unverified answer gains type 1 and age 1000.
        mengQu.set(MultiSdkInterfaceUtil.getMultiSdkInterface(), "1");
        Bundle mengQuNotVerified = realNameStatus(activity);
        assertEquals(-1, mengQuNotVerified.getInt("status"));
        assertEquals(1, mengQuNotVerified.getInt("type"));
        assertEquals(1000, mengQuNotVerified.getInt("age"));

        // Once the sid is in the verified set, the answer becomes status 1, age 20, type 1.
        UcRealNameServer.verified.add(sid);
        Bundle verified = realNameStatus(activity);
        assertEquals(1, verified.getInt("type"));
        assertEquals(1, verified.getInt("status"));
        assertEquals(20, verified.getInt("age"));
    }
}
