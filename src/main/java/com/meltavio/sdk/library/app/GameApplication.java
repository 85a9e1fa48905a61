/*
 * Gates SDK startup behind a privacy-consent dialog. When the Application is created it registers
 * activity lifecycle callbacks, and each time an activity is created the consent flag stored in
 * the "isPrivacy" preferences decides the path. If the flag is "yes", onCreate(Activity) caches a
 * device ID, runs the debug-only ID and log setup, and starts ApplicationInitUtil only in the main
 * process. Otherwise showPrivact builds the dialog: its agree button saves "yes" and runs the same
 * onCreate(Activity), and its cancel button finishes the activity. The static application field,
 * set in attachBaseContext, is shared by the callbacks and getAppContext, and isShowPrivacy with
 * privacyActivity keeps dialogs from stacking.
 */
package com.meltavio.sdk.library.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.meltavio.sdk.library.application.ApplicationInitUtil;
import com.meltavio.sdk.library.config.DeviceConfig;
import com.meltavio.sdk.library.deviceid.MiitHelper;
import com.meltavio.sdk.library.storage.CacheHandler;
import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.library.utils.AppUtil_OuterAccess;
import com.meltavio.sdk.library.utils.DebugController;
import com.meltavio.sdk.library.utils.LogServerUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

/**
 * 游戏启动初始化行为类
 */
public class GameApplication extends Application {

    private static final String TAG = "GameApplication";

    /**
     * Set in attachBaseContext, which the framework calls before onCreate, so it is non-null by
     * the time initLifecycle and the callbacks use it; getAppContext relies on the same order.
     */
    public static Application application;

    //是否展示过隐私协议框
    private boolean isShowPrivacy =  false;
    //展示隐私协议框的Activity
    private Activity privacyActivity;


    /**
     * 多个渠道配置的补充配置文件
     */
    public String SPLASH_SDK_CONFIG = "config/multiproperty.properties";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        application = this;
        Log.i(TAG, "***********attachBaseContext***********");
    }

    @Override
    public void onCreate() {
        // Runs before super.onCreate and before the lifecycle callbacks are registered.
        ActivityHook.hookOrientation(this);
        super.onCreate();
        initLifecycle();

    }


    /**
     * Runs for each created activity while consent is stored, not once per process, and again
     * after the agree button; the device ID is cached in CacheHandler before any other step.
     */
    public void onCreate(Activity activity) {

        //获取新回传设备ID
        String deviceId = AppUtil.getNewDeviceId(activity.getApplication());
        CacheHandler.getInstance().setNewDeviceId(deviceId);


        Log.i("sdkversion", "****************************" + DeviceConfig.getSdkVersion() + "*************************");


        //测试SDK联盟ID --- 游戏启动
        if (DebugController.testDeviceIdSDK) {
            // The union ID is requested only on Android 10 (API 29) and above and only when the
            // debug switch is on; OnIdsAvalid stores the ID, or an empty string when it is not
            // supported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) // Android 10 及以上
            {
                try {
                    //获取全局唯一标识符
                    MiitHelper miitHelper = new MiitHelper(new MiitHelper.AppIdsUpdater() {
                        @Override
                        public void OnIdsAvalid(boolean is_support, String oaid) {
                            Log.i(TAG, is_support + "----" + oaid);
                            if (is_support) {
                                DeviceConfig.setUnionDeviceId(oaid);
                            } else {
                                DeviceConfig.setUnionDeviceId("");
                            }
                        }
                    });
                    miitHelper.getDeviceIds(activity);
                }catch (Exception ex){
                    ex.printStackTrace();
                    Log.i(TAG,"获取联盟设备ID异常:" + ex.getMessage());
                }catch (Throwable ex){
                    Log.i(TAG,"获取联盟设备ID异常:" + ex.getMessage());
                    ex.printStackTrace();
                }
            }

        }


        if(DebugController.testLogger){
            LogServerUtil.getInstance().setApplication(activity.getApplicationContext());
            LogServerUtil.getInstance().logSwitch();
        }

        // Init runs only when the current process name equals the package name, so a secondary
        // process such as "pkg:remote" skips it, and so does a null name; if the lookup throws,
        // init runs anyway, so a failed check never blocks startup.
        try {
            //避免多进程初始化多次
            String processName = getProcessName(activity);
            if (processName!=null){
                if (processName.equals(activity.getPackageName())) {

                    Log.i("ApplicationInitUtil", "GameApplication onCreate");
                    ApplicationInitUtil.getInstance().startInit(application);
                }
            }

        }catch (Throwable ex){
            Log.i("ApplicationInitUtil", "GameApplication onCreate exception:" + ex.getMessage());
            ApplicationInitUtil.getInstance().startInit(application);
        }
        Log.i("ApplicationInitUtil", "GameApplication onCreate2");
    }

    /**
     * Finds this process's name by matching myPid against the processes reported by
     * ActivityManager; returns null when the list is null or no entry with a name matches.
     */
    private String getProcessName(Context context) throws Throwable {
        ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo proInfo : runningApps) {
            if (proInfo.pid == android.os.Process.myPid()) {
                if (proInfo.processName != null) {
                    return proInfo.processName;
                }
            }
        }
        return null;
    }

    /**
     * 获取上下文
     */
    public static Context getAppContext() {
        return application.getApplicationContext();
    }

    /**
     * Registers on the static application rather than this, which is the same object once
     * attachBaseContext has run; only onActivityCreated does any work.
     */
    public void initLifecycle(){
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                Log.i(TAG, "***********initLifecycle**onActivityCreated*********"+activity);

                //首先检测本地是否存在同意隐私协议的记录
                SharedPreferences dataBase = activity.getSharedPreferences("isPrivacy", MODE_PRIVATE);
                // A missing key reads as "no", so a first launch takes the dialog branch; only the
                // exact string "yes" written by savePrivacyAgreement counts as consent.
                String isPrivacy = dataBase.getString("isagreement","no");
                if (isPrivacy != null) {
                    if (isPrivacy.equals("yes")) { //本地存在用户同意隐私协议
                        onCreate(activity);
                    } else{     //如果 本地不存在，展示   隐私协议
                        // Keeps a second dialog from opening while one is already shown. The flag
                        // is cleared by the cancel button, and a dialog whose activity is finishing
                        // or destroyed (recreated or replaced) no longer counts.
                        if(!isShowPrivacy || privacyActivity.isFinishing() || privacyActivity.isDestroyed()) {
                            showPrivact(activity);
                        }
                    }
                }else{      //如果 本地不存在，展示   隐私协议
                    // privacyActivity is read only when isShowPrivacy is true, and showPrivact
                    // sets both together, so the short-circuit keeps it from being dereferenced
                    // while still null.
                    if(!isShowPrivacy || privacyActivity.isFinishing() || privacyActivity.isDestroyed()) {
                        showPrivact(activity);
                    }
                }

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });

    }

    /**
     * Marks the dialog shown and remembers its activity first, so an activity created while the
     * dialog is up does not open a second one.
     */
    private void showPrivact(final Activity activity){
        isShowPrivacy = true;
        privacyActivity = activity;
        Properties properties = readPropertites(activity, SPLASH_SDK_CONFIG);
        // Without the file the dialog still shows, with no link addresses.
        if (properties == null) {
            properties = new Properties();
        }
        // Resources are looked up by name at runtime in the host package, so the style, layout,
        // view ids, string and color must exist under these names in the host app.
        final Dialog privacyAlertDialog = new Dialog(activity,
                AppUtil_OuterAccess.getIdByName("hand_WaitProgressDialog", "style", activity.getPackageName(), activity));
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View activity_privacy_View =layoutInflater.inflate(AppUtil_OuterAccess.getIdByName("hand_activity_privacy_show","layout",activity.getPackageName(),activity),null);


        TextView textView = activity_privacy_View.findViewById(AppUtil_OuterAccess.getIdByName("tv_1",
                "id", activity.getPackageName(), activity));

        final String mpermissionUrl;
        final String myszcUrl;
        final String mprotocolUrl;
        mpermissionUrl = properties.getProperty("mpermission");
        myszcUrl = properties.getProperty("myszc");
        mprotocolUrl = properties.getProperty("mprotocol");

        String privacyText = activity.getResources().getString(AppUtil_OuterAccess.getIdByName("hand_txPrivacy",
                "string", activity.getPackageName(), activity));

        textView.setText(privacyText);

        TextView id_layout_tv_agree = activity_privacy_View.findViewById(AppUtil_OuterAccess.getIdByName("tv_agree", "id", activity.getPackageName(), activity));
        privacyAlertDialog.setCanceledOnTouchOutside(false);
        // Back and outside touches cannot dismiss the dialog, so the agree and cancel buttons are
        // the only ways out.
        privacyAlertDialog.setCancelable(false);

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(privacyText);
        // The three link ranges are found inside the string resource: the first starts at the
        // first "《" and covers 13 characters, the second starts at the first space from index 1
        // and covers 11, and the third starts at the last "《" and covers 12. Rewording
        // hand_txPrivacy means adjusting these searches and lengths together.
        int i = privacyText.indexOf("《");

        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(mpermissionUrl);
                // startActivity here is the Application's, not the Activity's, and starting an
                // activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(content_url);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(activity.getResources().getColor(AppUtil_OuterAccess.getIdByName("colorPrivacy", "color",
                        activity.getPackageName(), activity)));
                // Link text takes the colorPrivacy resource color and drops the default underline.
                ds.setUnderlineText(false);
            }
        }, i, i + 13, 0);

        // Searching from index 1 skips a space at position 0; the logged value shows where the
        // second link starts.
        int next = privacyText.indexOf(" ", 1);
        Log.i(TAG, "*******next*****" + next);

        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(myszcUrl);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(content_url);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(activity.getResources().getColor(AppUtil_OuterAccess.getIdByName("colorPrivacy", "color",
                        activity.getPackageName(), activity)));
                ds.setUnderlineText(false);
            }
        }, next, next + 11, 0);
        int end = privacyText.lastIndexOf("《");
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(mprotocolUrl);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(content_url);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(activity.getResources().getColor(AppUtil_OuterAccess.getIdByName("colorPrivacy", "color",
                        activity.getPackageName(), activity)));
                ds.setUnderlineText(false);
            }
        }, end, end + 12, 0);

        // LinkMovementMethod routes taps on the text to the ClickableSpan onClick handlers;
        // without it the spans would only change color.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(ssb, TextView.BufferType.SPANNABLE);

        id_layout_tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consent is written before init runs, so later activities go straight to
                // onCreate(Activity); isShowPrivacy stays true, which no longer matters once "yes"
                // is stored.
                savePrivacyAgreement(activity,"yes");
                privacyAlertDialog.dismiss();
                onCreate(activity);        //用户点同意，初始化SDK
            }
        });

        TextView id_layout_tv_cancel = activity_privacy_View.findViewById(AppUtil_OuterAccess.getIdByName("tv_cancel", "id", activity.getPackageName(), activity));
        id_layout_tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyAlertDialog.dismiss();
                // Clearing the flag lets the next created activity show the dialog again; nothing
                // is saved, so the next launch asks again.
                isShowPrivacy =  false;
                activity.finish();

            }
        });

        privacyAlertDialog.setCanceledOnTouchOutside(false);
        privacyAlertDialog.setContentView(activity_privacy_View);
        privacyAlertDialog.show();
    }


    /**
     * 从assets里读配置文件，失败时返回null
     */
    public static Properties readPropertites(Context context, String fileName) {
        Properties properties=null;
        // try-with-resources closes the asset stream in both outcomes; any IOException, including
        // a missing file, returns null rather than a partly loaded object.
        try (InputStream inputStream = context.getResources().getAssets().open(fileName)) {
            properties = new Properties();
            properties.load(inputStream);
        } catch (IOException e) {
            properties = null;
        }
        return properties;
    }

    /*
      Cache存储是否同意隐私协议
     */
    private void savePrivacyAgreement(Activity activity, String privacy) {
        SharedPreferences dataBase = activity.getSharedPreferences("isPrivacy", MODE_PRIVATE);
        SharedPreferences.Editor editor = dataBase.edit();
        editor.putString("isagreement", privacy);
        // commit writes synchronously, so the flag is on disk before the caller goes on to
        // initialize.
        editor.commit();
    }
}
