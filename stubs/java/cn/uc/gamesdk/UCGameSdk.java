/*
 * One shared instance holds the receiver, the init flag and the session id. Init has to succeed
 * with a positive game id first; until then login, logout, role data, pay and exit throw
 * AliNotInitException.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.lang.reflect.Method;
import java.util.UUID;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

/**
 * Stand-in for UC's game SDK, a sign-in and billing service that cannot be had here. It calls the
 * registered receiver's @Subscribe methods by event number: 1/2 init, 4/5 login, 7/8 order made and
 * pay page left, 13/14 logout, 15/16 exit. Login, the pay page and exit are small dialogs; each
 * login gives a fresh session id, and no payment is ever made. It keeps the role data and pay
 * parameters it receives.
 */
public class UCGameSdk {
    private static final UCGameSdk INSTANCE = new UCGameSdk();

    private SDKEventReceiver receiver;
    private boolean initialized;
    private String sid;
    private SDKParams roleData;
    private SDKParams payParams;

    public static UCGameSdk defaultSdk() {
        return INSTANCE;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        this.receiver = receiver;
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        if (this.receiver == receiver) {
            this.receiver = null;
        }
    }

    public SDKEventReceiver getReceiver() {
        return receiver;
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException("activity is null");
        }
        Object gameParams = params.get("gameParams");
        initialized = gameParams instanceof ParamInfo && ((ParamInfo) gameParams).getGameId() > 0;
        if (initialized) {
            fire(1);
        } else {
            fire(2, "游戏参数错误");
        }
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        ask(activity, "UC账号登录", "登录", new Runnable() {
            @Override
            public void run() {
                sid = UUID.randomUUID().toString();
                fire(4, sid);
            }
        }, "取消", new Runnable() {
            @Override
            public void run() {
                fire(5, "用户取消登录");
            }
        });
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        // Logout without a live session reports event 14. With one, it clears the session id and
        // reports 13.
        if (sid == null) {
            fire(14);
        } else {
            sid = null;
            fire(13);
        }
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        check(activity);
        roleData = params;
    }

    public SDKParams getRoleData() {
        return roleData;
    }

    /**
     * Makes the order and shows the pay page; leaving it reports event 8, never a payment.
     */
    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        payParams = params;
        final OrderInfo order = new OrderInfo(UUID.randomUUID().toString(), String.valueOf(params.get("amount")), 0, "未支付");
        fire(7, order);
        ask(activity, "UC支付 " + params.get("amount") + "元", null, null, "返回游戏", new Runnable() {
            @Override
            public void run() {
                fire(8, order);
            }
        });
    }

    public SDKParams getPayParams() {
        return payParams;
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        ask(activity, "确定退出游戏吗？", "退出游戏", new Runnable() {
            @Override
            public void run() {
                fire(15, "退出游戏");
            }
        }, "继续游戏", new Runnable() {
            @Override
            public void run() {
                fire(16, "继续游戏");
            }
        });
    }

    private void check(Activity activity) throws AliLackActivityException, AliNotInitException {
        if (activity == null) {
            throw new AliLackActivityException("activity is null");
        }
        if (!initialized) {
            throw new AliNotInitException("not initialised");
        }
    }

    private void ask(Activity activity, String title, String yes, final Runnable onYes, String no, final Runnable onNo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setCancelable(false)
                .setNegativeButton(no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onNo.run();
                    }
                });
        if (yes != null) {
            builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onYes.run();
                }
            });
        }
        builder.show();
    }

    /**
     * Calls the receiver's methods subscribed to the event with the arguments.
     */
    private void fire(int event, Object... args) {
        if (receiver == null) {
            return;
        }
        // Only methods declared on the receiver's own class are scanned, so a subscribed method
        // inherited from a superclass never gets its event. A receiver method that throws comes
        // back to the caller as IllegalStateException.
        for (Method method : receiver.getClass().getDeclaredMethods()) {
            Subscribe subscribe = method.getAnnotation(Subscribe.class);
            if (subscribe != null && subscribe.event() == event) {
                try {
                    method.setAccessible(true);
                    method.invoke(receiver, args);
                } catch (Exception e) {
                    throw new IllegalStateException("event " + event, e);
                }
            }
        }
    }
}
