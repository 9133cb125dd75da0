package com.jalvarel.soft.ui.businesscard;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.jalvarel.soft.R;
import com.jalvarel.soft.base.RxBus;
import com.jalvarel.soft.component.AppApplication;
import com.jalvarel.soft.entity.BusinessCard;
import com.jalvarel.soft.host.Host;
import com.jalvarel.soft.network.TeamApiService;
import com.jalvarel.soft.util.AppConfigStore;
import com.tencent.smtt.sdk.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BusinessCardTest {

    private BusinessCard card;
    private ActivityController<BusinessCardActivity> controller;
    private Activity activity;
    private ShadowWebView web;

    @Before
    public void setUp() throws Exception {
        Host.login();
        card = AppApplication.getInstance().getService(TeamApiService.class)
                .getEnrollInfoList(new AppConfigStore().getToken()).blockingFirst().response().body().list.get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusinessCardActivity.class);
        intent.putExtra("data", card);
        controller = Robolectric.buildActivity(BusinessCardActivity.class, intent).setup();
        activity = controller.get();
        // without the X5 core on the device, the X5 WebView runs on the system WebView it wraps
        web = shadowOf((android.webkit.WebView) ((WebView) activity.findViewById(R.id.webView)).getView());
    }

    /** The card page is loaded, shared through the share sheet, and a reply from the page reaches the server. */
    @Test
    public void showShareAndReply() throws Exception {
        assertEquals("https://cards.example/plat/#/?type=app&id=" + card.id, web.getLastLoadedUrl());

        activity.findViewById(R.id.share_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_qq_tv).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("我是" + card.schoolName + "的" + card.name + "，邀您来学车！",
                send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .startsWith("https://cards.example/plat/#/?type=share&id=" + card.id));

        // the page calls jsObject.submit(appraiseId, content); the server accepts it and the page reloads
        ((BusinessCardActivity.JsBridge) web.getJavascriptInterface("jsObject")).submit("31", "谢谢好评");
        Host.waitUntil(() -> web.getReloadInvocations() == 1);
    }

    /** Back walks the page history first; a card edited elsewhere reloads the page once on return. */
    @Test
    public void backAndReloadAfterEdit() throws Exception {
        web.setCanGoBack(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        controller.pause();
        RxBus.getInstance().post(card);
        controller.resume();
        assertEquals(1, web.getReloadInvocations());
        controller.pause().resume();
        assertEquals(1, web.getReloadInvocations());

        // opened without a card, the screen has no page: back and closing it still work
        ActivityController<BusinessCardActivity> empty = Robolectric.buildActivity(BusinessCardActivity.class).setup();
        empty.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        empty.destroy();
    }
}
