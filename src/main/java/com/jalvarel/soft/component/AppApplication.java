/*
 * Sets up process-wide networking, image loading, analytics, social-platform keys and the X5 web
 * engine when the application process starts, and hands out cached Retrofit service proxies. The
 * steps in onCreate depend on their order: the OkHttp client with its custom DNS resolver is built
 * first, and both Retrofit and Fresco are then given that same client. getService lazily creates
 * one proxy per interface class and reuses it afterwards. getInstance finds the running
 * application by reflection on framework classes when the static field is still unset.
 */
package com.jalvarel.soft.component;

import android.app.Application;
import android.support.v4.util.SimpleArrayMap;

import com.google.gson.Gson;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.jalvarel.soft.base.ApiConfig;
import com.jalvarel.soft.init.AppInitializer;
import com.jalvarel.soft.network.HttpDns;

import java.lang.reflect.Method;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class AppApplication extends Application {

    /**
     * Assigned only inside getInstance, not in onCreate, so it stays null until a getInstance call
     * succeeds.
     */
    private static AppApplication instance;

    private OkHttpClient httpClient;
    private Retrofit retrofit;
    /**
     * Maps each service interface class to the proxy Retrofit created for it.
     */
    private SimpleArrayMap<Class, Object> serviceCache = new SimpleArrayMap<>();
    private Gson gson = new Gson();

    public static AppApplication getInstance()  {
        if (instance == null) {
            try {
                // Any reflection failure, or a failed cast below, lands in the catch, which only
                // logs it, so getInstance then returns null.
                Class<?> cls = Class.forName("android.app.AppGlobals");
                Method method = cls.getMethod("getInitialApplication");
                Object current_app = method.invoke(null);
                if (current_app == null) { // 如果无法获取就换种方式
                    cls = Class.forName("android.app.ActivityThread");
                    method = cls.getMethod("currentApplication");
                    current_app = method.invoke(null);
                }
                if (current_app != null) {
                    instance = (AppApplication) current_app ;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before initRetrofit and initFresco, which both read httpClient and would
        // otherwise get null.
        initHttpDns();
        initRetrofit();
        initFresco();
        initUmeng();
        AppInitializer.init();
        initX5();
    }

    private void initX5() {
        // The null callback means the result of X5 initialisation is not reported back.
        QbSdk.initX5Environment(this, null);
    }

    private void initUmeng(){
        UMConfigure.init(this,"YOUR_UMENG_APP_KEY"
                ,"ztjk", UMConfigure.DEVICE_TYPE_PHONE,null);
        MobclickAgent.setScenarioType(getApplicationContext(), MobclickAgent.EScenarioType.E_UM_NORMAL);

        {                                                                      //各个平台的配置，建议放在全局Application或者程序入口
            PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");

            // 新浪微博（第三方登录）
            PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "http://sns.whalecloud.com");
            // QQ and Qzone appId and appKey
            PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        }
    }

    private void initHttpDns() {
        // A directory path under the app's cache directory, passed to HttpDns.
        String path = getCacheDir().getAbsolutePath() + "/httpdns";
        httpClient= new OkHttpClient.Builder().dns(new HttpDns(path)).build();
    }

    private void initRetrofit() {
        retrofit = new Retrofit.Builder()
                .baseUrl(ApiConfig.BASE_URL)
                .client(httpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    private void initFresco() {
        // Fresco fetches images through the shared client, so image hosts resolve through the same
        // HttpDns.
        Fresco.initialize(this,
                OkHttpImagePipelineConfigFactory
                        .newBuilder(this, getHttpClient())
                        .build());
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * Requires onCreate to have built retrofit; the first call for an interface creates and stores
     * its proxy, and later calls return that same object.
     */
    public <T> T getService(final Class<T> service) {
        Object cached = serviceCache.get(service);
        if (cached == null) {
            cached = retrofit.create(service);
            serviceCache.put(service, cached);
        }
        // The unchecked cast holds because the value stored under a key was created from that same
        // class.
        return (T) cached;
    }

}
