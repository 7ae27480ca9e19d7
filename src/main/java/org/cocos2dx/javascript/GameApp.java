/*
 * Prepares process-wide state when the app starts. It stores the package name and context in
 * static fields, fetches a server host and then the policy links, creates an AES key, and saves
 * the install channel through SpUtils. The third-party SDKs start in init, which onCreate calls
 * only once the "is_first" flag is already true, so on a fresh install nothing starts until
 * LauncherActivity's privacy dialog is accepted. Inside init, the ad SDK's callback saves a device
 * key and then runs initReyun, which waits six seconds, saves the tracking device ID and calls
 * Api.ryRegister.
 */
package org.cocos2dx.javascript;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.tongdun.android.shell.FMAgent;
import cn.tongdun.android.shell.inter.FMCallback;

import com.bytedance.hume.readapk.HumeSDK;
import com.reyun.tracking.sdk.InitParameters;
import com.reyun.tracking.sdk.Tracking;
import com.umeng.commonsdk.UMConfigure;

import java.security.NoSuchAlgorithmException;

import org.cocos2dx.javascript.ads.Ads_java;
import org.cocos2dx.javascript.http.Api;
import org.cocos2dx.javascript.http.encrypt.AESSecretKey;
import org.cocos2dx.javascript.http.encrypt.AESUtils;
import org.cocos2dx.javascript.utils.DeviceInfo;
import org.cocos2dx.javascript.utils.SpUtils;
import org.cocos2dx.javascript.utils.XXLUtils;

public class GameApp extends Application {

    /**
     * Set in onCreate; initReyun passes it to Tracking, and getApplication returns it.
     */
    private static GameApp myApplication;
    /**
     * Replaced by getPackageName() in onCreate, so this literal only holds before the application
     * is created.
     */
    public static String appId = "org.cocos2dx.javascript";
    /**
     * getVerName and getVerCode dereference this, so they need onCreate to have run first.
     */
    public static Context context;
    /**
     * Bound to the main looper, so the delayed task posted by initReyun runs on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Stays null if key generation throws, because the exception is only printed.
     */
    public static AESSecretKey aesSecretKey;

    private void initUmeng(){
        UMConfigure.setLogEnabled(false);
        // The channel argument is the fixed "JRTT", not the channel that onCreate saves.
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "JRTT", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_PUSH_SECRET");
    }

    private void initTopOn(){
        Ads_java.getInstance().initad("YOUR_TOPON_APP_ID", "YOUR_TOPON_APP_KEY", this, true, new Ads_java.adinitListener() {
            @Override
            public void callBack(String key) {
                SpUtils.getInstance().putString(Api.Client_Device,key);
                // Reyun needs the OAID, so it is initialised once the ad SDK delivers it
                initReyun();
            }
        });
    }

    private void initTd(){
        FMAgent.initWithCallback(this, FMAgent.ENV_PRODUCTION, new FMCallback() {
            @Override
            public void onEvent(String str) {
                // The string from FMAgent's callback is kept under "tdid" for later reads.
                SpUtils.getInstance().putString("tdid",str);
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appId = getPackageName();
        context = this;
        myApplication = this;
        // The two fetches are chained: the policy links are requested only after the first call
        // succeeds and sets Api.HOST. The host passed to the second callback is ignored. Both fail
        // handlers are empty, so on failure Api.HOST and the Constants links keep their previous
        // values.
        XXLUtils.getOssFile(new XXLUtils.OnGetListener() {
            @Override
            public void success(String privacyPolicy, String userAgreement, String host) {
                Api.HOST = host;
                XXLUtils.getOssFile1(new XXLUtils.OnGetListener() {
                    @Override
                    public void success(String privacyPolicy, String userAgreement, String host) {
                        Constants.PRIVACY_POLICY = privacyPolicy;
                        Constants.USER_AGREEMENT = userAgreement;
                    }

                    @Override
                    public void fail() {
                    }
                });
            }

            @Override
            public void fail() {
            }
        });

        try {
            // Generates a 256-bit key once per process start.
            aesSecretKey = AESUtils.generateAESKeys(256);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // SpUtils must be initialised before the channel and "is_first" reads and writes that
        // follow.
        SpUtils.getInstance().initSp(this);
        String channel = HumeSDK.getChannel(this);
        // A null or empty channel from HumeSDK is saved as "default_000".
        if (TextUtils.isEmpty(channel)) {
            SpUtils.getInstance().putString("channel","default_000");
        }else{
            SpUtils.getInstance().putString("channel",channel);
        }
        // The default false makes the first launch skip init; LauncherActivity calls it after the
        // privacy dialog is accepted.
        if(SpUtils.getInstance().getBoolean("is_first",false)){
            init();
        }

    }

    public void initReyun(){
        // Reads the key that initTopOn's callback saved. An empty OAID is turned into null so
        // Tracking receives no OAID rather than an empty string.
        String verCode = DeviceInfo.getOaid(SpUtils.getInstance().getString(Api.Client_Device, ""));
        if(TextUtils.isEmpty(verCode)){
            verCode = null;
        }
        Tracking.setDebugMode(true);
        InitParameters initParameters = new InitParameters();
        initParameters.appKey = "YOUR_REYUN_APP_KEY";
        initParameters.oaid = verCode;
        // Uses the fixed "_default_" channel instead of the saved channel.
        initParameters.channelId = "_default_";
        Tracking.initWithKeyAndChannelId(myApplication, initParameters);
        // After 6000 ms the Tracking device ID is saved under Api.Client_RYKEY before
        // Api.ryRegister is called, so the stored value is in place when registration runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String deviceId = com.reyun.tracking.sdk.Tracking.getDeviceId();
                SpUtils.getInstance().putString(Api.Client_RYKEY, deviceId);
                Api.ryRegister();
            }
        },6000);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs in attachBaseContext so classes in secondary dex files can load
        // before onCreate.
        MultiDex.install(this);
    }

    /**
     * Starts analytics, ads and device fingerprinting in that order; the ads step is what later
     * leads to initReyun.
     */
    public void init(){
        initUmeng();
        initTopOn();
        initTd();
    }

    /**
     * Returns the instance stored by onCreate; if none is stored yet, it constructs a GameApp and
     * caches it.
     */
    public static GameApp getApplication() {
        if (myApplication == null) {
            myApplication = new GameApp();
        }
        return myApplication;
    }

    /**
     * Reads versionName of this app's own package through the static context.
     */
    public static String getVerName() {
        String verName = "";
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        verName = packInfo.versionName;
        return verName;
    }

    /**
     * Returns versionCode as a decimal string, for example 12 becomes "12".
     */
    public static String getVerCode() {
        int verCode = 0;

        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        verCode = packInfo.versionCode;
        return verCode + "";
    }

    /**
     * Writes "quickloginstats" false when the init callback fires with any result code or when
     * verification is not enabled. It writes true when isInitSuccess reports false, and that check
     * runs last.
     */
    private void initJiguang() {
        JVerificationInterface.setDebugMode(false);
        JVerificationInterface.init(this, new RequestCallback<String>()
        {
            @Override
            public void onResult(int code, final String content) {
                SpUtils.getInstance().putBoolean("quickloginstats",false);
            }
        });
        if (!JVerificationInterface.checkVerifyEnable(this)) {
            SpUtils.getInstance().putBoolean("quickloginstats",false);
        }
        if(!JVerificationInterface.isInitSuccess()){
            SpUtils.getInstance().putBoolean("quickloginstats",true);
        }
    }
}
