/*
 * Prints instead of asserting, so a changed value is shown rather than failing the run; only the
 * waits and dialog clicks in TestApp can stop it. It starts both servers, presses tv_agree on the
 * privacy dialog, then runs gameInit, a UC login and a UC pay that is left unpaid. Each step is
 * awaited through TestApp.waitFor and then printed, in the same order as TestApp.init and login.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import com.meltavio.mutisdk.library.game.SdkHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.uc.gamesdk.UCGameSdk;

/**
 * Starts the app under Robolectric (the Android host here) with the stand-ins from stubs/: boots
 * QxApplication from the manifest, agrees to the privacy dialog, then makes the game's first
 * SdkHandler calls and prints each result. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        TestApp.startServers();
        Activity activity = TestApp.newActivity();
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        // Right after setup the privacy dialog is the latest dialog; its tv_1 text is printed, and
        // tv_agree is clicked.
        Dialog privacy = ShadowDialog.getLatestDialog();
        System.out.println("privacy dialog: " + ((TextView) privacy.findViewById(R.id.tv_1)).getText());
        privacy.findViewById(R.id.tv_agree).performClick();
        // Reading isagreement back from the isPrivacy preferences shows whether the press took
        // effect.
        System.out.println("同意 pressed, isagreement="
                + activity.getSharedPreferences("isPrivacy", 0).getString("isagreement", ""));

        TestApp.Result init = new TestApp.Result();
        SdkHandler.getInstance().gameInit(activity, "cpid", "cpkey", init);
        TestApp.waitFor(init::done);
        print("gameInit", init);

        print("gameLogin (登录 on UC's dialog)", TestApp.login(activity));

        TestApp.Result pay = new TestApp.Result();
        SdkHandler.getInstance().gamePay(activity, "goods1", "gem", 6, "order-1", "s1", "server 1", 0, 1, pay);
        // Waiting for non-null pay params is enough here because no earlier pay has set them in
        // this run.
        TestApp.waitFor(() -> UCGameSdk.defaultSdk().getPayParams() != null);
        TestApp.clickUc(AlertDialog.BUTTON_NEGATIVE);
        TestApp.waitFor(pay::done);
        print("gamePay (UC's pay page left unpaid)", pay);
    }

    /**
     * A null bundle counts as failure, and its code and message are printed; otherwise every key
     * is printed as key=value in the order the Bundle gives its keys.
     */
    private static void print(String call, TestApp.Result result) {
        if (result.bundle == null) {
            System.out.println(call + ": failure " + result.code + " " + result.msg);
            return;
        }
        StringBuilder values = new StringBuilder();
        for (String key : result.bundle.keySet()) {
            values.append(' ').append(key).append('=').append(result.bundle.get(key));
        }
        System.out.println(call + ": success" + values);
    }
}
