/*
 * Shows a business card as a web page inside a WebView and lets the user edit the card, share it
 * and post replies from the page. onCreate reads the card from the "data" extra, builds an in-app
 * URL and a share URL from its id, and loads the in-app one. Card updates posted on RxBus replace
 * the kept card and raise a flag, and onResume acts on that flag by reloading the page once. The
 * page calls back through a JavaScript bridge to submit a reply, after which the page reloads.
 * Sharing goes through the Umeng share SDK, either as a web link or, for WeChat, as a mini-program
 * card.
 */
package com.jalvarel.soft.ui.businesscard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import com.jalvarel.soft.R;
import com.jalvarel.soft.base.BaseActivity;
import com.jalvarel.soft.base.RxBus;
import com.jalvarel.soft.component.AppApplication;
import com.jalvarel.soft.entity.BusinessCard;
import com.jalvarel.soft.network.bean.BaseResult;
import com.jalvarel.soft.network.TeamApiService;
import com.jalvarel.soft.network.HttpResultConsumer;
import com.jalvarel.soft.ui.businesscardedit.BusinessCardEditActivity;
import com.jalvarel.soft.util.AppConfigStore;
import com.jalvarel.soft.view.Title;
import com.jalvarel.soft.view.dialog.ShareDialog;

public class BusinessCardActivity extends BaseActivity {
    private CompositeDisposable disposables;
    /**
     * Replaced by any BusinessCard posted on RxBus, so editing and sharing always use the latest
     * card received.
     */
    private BusinessCard businessCard;
    /**
     * Set by the RxBus subscription and cleared by onResume, so several updates that arrive while
     * the page is hidden lead to a single reload.
     */
    private boolean reloadPending;
    private WebView webView;
    /**
     * Both URLs are built once from the card id when the activity is created; later card updates
     * do not change them.
     */
    private String appUrl;
    private String shareUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a card, onCreate returns before any layout is set, leaving webView and
        // disposables null; onKeyDown and onDestroy check for that.
        businessCard = getIntent().getParcelableExtra("data");
        if (businessCard == null) {
            return;
        }
        setContentView(R.layout.activity_business_card);

        Title title = findViewById(R.id.title);
        title.setMiddleText(R.string.business_card);
        title.setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        findViewById(R.id.edit_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), BusinessCardEditActivity.class);
                intent.putExtra("data", businessCard);
                startActivity(intent);
            }
        });

        findViewById(R.id.share_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分享
                new ShareDialog(BusinessCardActivity.this, null)
                        .setListener(new ShareDialog.OnShareTargetListener() {
                            @Override
                            public void onShareTarget(SHARE_MEDIA share_media) {
                                share(share_media);
                            }
                        }).show();
            }
        });

        appUrl = "https://cards.example/plat/#/?type=app&id=" + businessCard.id;
        shareUrl = "https://cards.example/plat/#/?type=share&id=" + businessCard.id;

        initWebView();

        disposables = new CompositeDisposable();
        // 名片被编辑后，回到页面时刷新
        Disposable subscription = RxBus.getInstance().toObservable(BusinessCard.class)
                .subscribe(new Consumer<BusinessCard>() {
                    @Override
                    public void accept(BusinessCard card) throws Exception {
                        businessCard = card;
                        reloadPending = true;
                    }
                });
        disposables.add(subscription);
    }

    private void initWebView() {
        webView = findViewById(R.id.webView);
        // 设置WebView属性，能够执行Javascript脚本
        WebSettings settings = webView.getSettings();
        // JavaScript must be on for the page to run and to reach the bridge added below.
        settings.setJavaScriptEnabled(true);//是否允许执行js
        settings.setSupportZoom(false);//是否可以缩放
        settings.setUseWideViewPort(true);// 大视图模式
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");//设置编码格式
        settings.setLoadsImagesAutomatically(true);//支持自动加载图片
        settings.setAllowFileAccess(true); //设置可以访问文件
        settings.setAllowContentAccess(true); //内容管理器
        settings.setDomStorageEnabled(true);//开启 DOM storage API 功能

        // Page scripts reach JsBridge under the name "jsObject", for example by calling
        // jsObject.submit with an id and the text.
        webView.addJavascriptInterface(new JsBridge(), "jsObject");
        webView.loadUrl(appUrl);
    }

    /**
     * Only methods marked with JavascriptInterface can be called from the page, and submit is the
     * only one here.
     */
    class JsBridge {
        @JavascriptInterface
        public void submit(String appraiseId, String content) {
            //添加评论
            submitAppraise(appraiseId, content);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the page history first and leaves the activity only when there is none.
        // Opened without card data there is no page, and back leaves at once.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
        // Frees the share SDK's hold on this activity once it is destroyed.
        UMShareAPI.get(this).release();
        if (disposables != null) {
            disposables.dispose();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so returning to the page again later does not
        // reload it a second time.
        if (reloadPending) {
            reloadPending = false;
            webView.reload();
        }
    }

    /**
     * 添加评论
     *
     * @param appraiseId 被评论的id
     * @param content    内容
     */
    private void submitAppraise(String appraiseId, String content) {
        // Posts a reply to the item the page passed in, then reloads the page on the main thread
        // so the new reply appears.
        TeamApiService apiService = AppApplication.getInstance().getService(TeamApiService.class);
        AppConfigStore configStore = new AppConfigStore();
        String token = configStore.getToken();

        ArrayMap<String, String> requestBody = new ArrayMap<>();
        requestBody.put("appraiseId", appraiseId);
        requestBody.put("content", content);

        Disposable subscription = apiService.addReply(token, requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResultConsumer<BaseResult>(this) {
                    @Override
                    protected void onSuccess(BaseResult result) {
                        webView.reload();
                    }
                });
        // Tracked so that destroying the activity cancels a request still in flight.
        disposables.add(subscription);
    }
    
    
    
    /*
        友盟分享
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results from the platform apps back to the share SDK so it can finish its share
        // flow.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void share(SHARE_MEDIA share_media) {
        // The title is formatted with the card's school name first and the card holder's name
        // second.
        String shareTitle = String.format("我是%s的%s，邀您来学车！", businessCard.schoolName, businessCard.name);

        // Every platform except WEIXIN gets a web link to the share URL with the logo as its
        // thumbnail and the card's introduction as its description.
        if (share_media != SHARE_MEDIA.WEIXIN) {
            UMWeb web = new UMWeb(shareUrl);
            web.setTitle(shareTitle);
            web.setThumb(new UMImage(this, R.drawable.icon_logo_small));
            web.setDescription(businessCard.introduce);

            new ShareAction(this)
                    .setPlatform(share_media)
                    .withMedia(web)
                    .share();
        } else {
            //微信小程序
            UMMin min = new UMMin(shareUrl);
            min.setThumb(new UMImage(this, R.drawable.icon_wx_mp)); // 小程序消息封面图片
            min.setTitle(shareTitle); // 小程序消息title
            min.setDescription(businessCard.introduce); // 小程序消息描述
            // The mini-program page path carries the card id, so the card opens directly in the
            // mini program.
            min.setPath("pages/index/detail/detail?id=" + businessCard.id); //小程序页面路径
            min.setUserName("YOUR_MINI_PROGRAM_ID"); // 小程序原始id


            new ShareAction(this)
                    .setPlatform(share_media)
                    .withMedia(min)
                    .share();
        }
    }

}
