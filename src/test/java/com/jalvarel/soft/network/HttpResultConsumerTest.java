/*
 * Feeds HttpResultConsumer two Results built directly with Retrofit's factories, a transport
 * failure and a 502 answer. Each must only show a toast, and the recording onSuccess must never be
 * reached.
 */
package com.jalvarel.soft.network;

import android.app.Application;

import com.jalvarel.soft.R;
import com.jalvarel.soft.network.bean.BaseResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.adapter.rxjava2.Result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The answers a live call to the backend replacement cannot give; its 200, 401 and other-code
 * answers are met in LoginTest and AccountInfoTest.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpResultConsumerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<BaseResult> successes = new ArrayList<>();
    /**
     * The subclass records each success so the test can show that none arrived.
     */
    private final HttpResultConsumer<BaseResult> consumer = new HttpResultConsumer<BaseResult>(app) {
        @Override
        protected void onSuccess(BaseResult result) {
            successes.add(result);
        }
    };

    @Test
    public void transportErrorAndNon2xxAnswerToastOnly() throws Exception {
        // Result.error carries only the exception and no response, which is the network error
        // case.
        consumer.accept(Result.<BaseResult>error(new ConnectException("nothing listening")));
        assertEquals(app.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());

        // The 502 body is plain text rather than a result object, and the consumer is expected to
        // show its fixed text for codes it does not know.
        consumer.accept(Result.response(Response.<BaseResult>error(502,
                ResponseBody.create(null, "bad gateway"))));
        assertEquals("未知异常", ShadowToast.getTextOfLatestToast());

        assertTrue(successes.isEmpty());
    }
}
