/*
 * Exercises SdkHandler.gamePay and the order queries against SdkServer and UCGameSdk. A pay first
 * posts /api/pay/order with money, token, sign, aversion and object. Depending on
 * SdkServer.payType it then either opens UC's pay page or goes to /api/pay/cashier. On the UC path
 * the result arrives only after the user leaves the page, and it reflects whether SdkServer has
 * the order marked paid. SdkServer.markPaid and payType set what the server answers, and a
 * BASE_URL pointing at a closed port makes the requests fail.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;

import com.meltavio.mutisdk.library.api.sdk.HttpTool;
import com.meltavio.mutisdk.library.game.SdkHandler;
import com.meltavio.mutisdk.library.game.SdkUrls;
import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.library.utils.AppUtil_OuterAccess;
import com.meltavio.stub.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private final SdkHandler sdk = SdkHandler.getInstance();

    /**
     * Every pay uses the same goods, amount 6, server and flags; only the activity and the object
     * string vary, and that string comes back as "object" and as UC's callbackInfo. The Result is
     * returned without waiting, so each caller decides what to wait for.
     */
    private TestApp.Result pay(Activity activity, String object) {
        TestApp.Result result = new TestApp.Result();
        sdk.gamePay(activity, "goods1", "gem", 6, object, "s1", "server 1", 0, 1, result);
        return result;
    }

    /**
     * Pays through UC: the pay page opens, then the user leaves it.
     */
    private TestApp.Result payAndLeave(Activity activity, boolean markPaid) {
        // Keeps UC's current pay params so that the wait below notices this pay by the params
        // object changing, not merely by it being non-null from an earlier pay.
        SDKParams before = UCGameSdk.defaultSdk().getPayParams();
        TestApp.Result result = pay(activity, "order-uc");
        TestApp.waitFor(() -> UCGameSdk.defaultSdk().getPayParams() != before);
        if (markPaid) {
            // Marks UC's cpOrderId as paid before the page is left, so the status check that
            // follows finds it paid.
            SdkServer.markPaid((String) UCGameSdk.defaultSdk().getPayParams().get("cpOrderId"));
        }
        // Pressing the negative button on UC's latest dialog leaves the pay page; only after that
        // does the SDK call the Result.
        TestApp.clickUc(AlertDialog.BUTTON_NEGATIVE);
        TestApp.waitFor(result::done);
        return result;
    }

    @Test
    public void ucPayAsksTheOrderStatusWhenThePageIsLeft() throws Exception {
        Activity activity = TestApp.login();
        TestApp.Result unpaid = payAndLeave(activity, false);
        assertEquals("充值失败", unpaid.msg);
        // Waits until no thread has an HttpTool frame on its stack, so the status request started
        // by leaving the page has ended before the last /api/pay/order request is read and before
        // the next pay starts.
        TestApp.waitFor(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(frame -> frame.getClassName().startsWith(HttpTool.class.getName())));

        String token = AppUtil_OuterAccess.getToken(activity);
        Map<String, String> order = SdkServer.lastRequest("/api/pay/order");
        // The int amount 6 goes to the server as "6.0" but to UC as "6.00"; the server's sign is
        // the Md5 of a fixed prefix joined with the token.
        assertEquals("6.0", order.get("money"));
        assertEquals(token, order.get("token"));
        assertEquals(AppUtil_OuterAccess.Md5("8f3c2a9d5e7b41c6_" + token), order.get("sign"));
        assertEquals("1", order.get("aversion"));
        assertEquals("order-uc", order.get("object"));
        SDKParams ucPay = UCGameSdk.defaultSdk().getPayParams();
        assertEquals("6.00", ucPay.get("amount"));
        assertEquals("order-uc", ucPay.get("callbackInfo"));
        assertEquals("MD5", ucPay.get("signType"));
        // Only the length of UC's sign is checked: 32 characters, the length of an MD5 hex string.
        // Its input is not checked.
        assertEquals(32, ((String) ucPay.get("sign")).length());

        // The same flow with the order marked paid before leaving ends in success.
        assertTrue(payAndLeave(activity, true).bundle != null);
    }

    @Test
    public void payFailures() throws Exception {
        Activity activity = TestApp.login();
        // A null activity fails at once with 上下文不能为空, so no wait is needed.
        TestApp.Result noActivity = pay(null, "o");
        assertEquals("上下文不能为空", noActivity.msg);

        String baseUrl = SdkUrls.BASE_URL;
        SdkUrls.BASE_URL = "http://localhost:1";
        try {
            TestApp.Result offline = pay(activity, "o");
            TestApp.waitFor(offline::done);
            // When the order request cannot connect, the SDK reports code 201 with the
            // network-error message.
            assertEquals(201, offline.code);
            assertEquals("网络错误, 请稍后重试", offline.msg);
        } finally {
            SdkUrls.BASE_URL = baseUrl;
        }

        // Runs after BASE_URL is put back; the server refuses the order for a token it does not
        // hold, and the SDK reports 预支付失败.
        AppUtil.setToken(activity, "unknown");
        TestApp.Result refused = pay(activity, "o");
        TestApp.waitFor(refused::done);
        assertEquals("预支付失败", refused.msg);
    }

    @Test
    public void otherPayTypePaysThroughTheCashier() throws Exception {
        Activity activity = TestApp.login();
        // payType "2" sends the pay to /api/pay/cashier instead of UC's page; it is reset to "0"
        // in finally because the static value would otherwise carry over into later tests.
        SdkServer.payType = "2";
        try {
            TestApp.Result unpaid = pay(activity, "order-cashier");
            TestApp.waitFor(unpaid::done);
            // An order that is not marked paid gives 订单未支付, and the server name passed to gamePay
            // reaches the cashier request as sname.
            assertEquals("订单未支付", unpaid.msg);
            assertEquals("server 1", SdkServer.lastRequest("/api/pay/cashier").get("sname"));

            SdkServer.markPaid("order-cashier");
            TestApp.Result paid = pay(activity, "order-cashier");
            TestApp.waitFor(paid::done);
            assertTrue(paid.bundle != null);
        } finally {
            SdkServer.payType = "0";
        }
    }

    @Test
    public void queryPayOrderAsksTheServer() throws Exception {
        Activity activity = TestApp.agree();
        Map<String, String> params = new HashMap<>();
        params.put("changeId", "CP-query");
        TestApp.Result unpaid = new TestApp.Result();
        // queryPayOrder asks about the changeId; an unpaid order ends in a failure callback, so
        // the Result is done but has no Bundle.
        sdk.queryPayOrder(activity, params, unpaid);
        TestApp.waitFor(unpaid::done);
        assertTrue(unpaid.bundle == null);

        SdkServer.markPaid("CP-query");
        TestApp.Result paid = new TestApp.Result();
        // Once the same changeId is marked paid, setPayOrderListener's answer is a success Bundle.
        sdk.setPayOrderListener(activity, params, paid);
        TestApp.waitFor(paid::done);
        assertTrue(paid.bundle != null);
    }
}
