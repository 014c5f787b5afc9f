/*
 * Shared helpers for the manager tests. start sets up the app's networking once and restarts the
 * StandInServer so each test sees empty data, and await runs the main looper until a latch opens.
 * Wait adapts an HttpCallback to a latch, so a test can block on one request and then read its
 * result or error. smsLogin chains the two steps of a code login through Wait, reading the sent
 * code back from the server between them.
 */
package com.syrovia.myshop.manager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.prirarel.http.listener.HttpCallback;
import com.syrovia.myshop.app.AppApplication;
import com.syrovia.myshop.http.api.user.LoginAndRegisterApi;
import com.syrovia.myshop.http.api.user.SendMessageApi;
import com.syrovia.myshop.http.model.HttpData;
import com.syrovia.myshop.http.model.user.BossShopInfoBean;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.lifecycle.AppLifecycle;
import httpconfig.HttpConfig;
import request.ApiRequest;
import request.HttpRequest;
import standin.server.StandInServer;

/** Starts the stand-in server and waits for the app's asynchronous requests. */
public final class ServerTestSupport {
    private ServerTestSupport() {
    }

    public static StandInServer start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Networking is set up only while HttpConfig has no instance, so calling start from every
        // test sets it up once.
        if (HttpConfig.getInstance() == null) {
            AppApplication.initNetworkAndServices(app);
        }
        // a fresh server (empty data) for each test
        StandInServer.stop();
        return StandInServer.start();
    }

    /** Runs the main looper until the latch opens (callbacks are posted to the main thread). */
    public static void await(CountDownLatch latch) throws InterruptedException {
        // Gives up after 15 s. Each pass runs pending main-thread work and then waits at most 10
        // ms on the latch, so a callback posted from a background thread runs within one pass.
        long end = System.currentTimeMillis() + 15000;
        while (latch.getCount() > 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            latch.await(10, TimeUnit.MILLISECONDS);
        }
        // One more idle runs anything the callback itself posted after counting down. The
        // assertion then fails the test on a timeout instead of returning with no result.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("request did not finish", latch.getCount() == 0);
    }

    /** Collects the result or the failure of one request. */
    public static class Wait<T> extends HttpCallback<T> {
        /**
         * Either callback counts this down, so await returns on success and failure alike. The
         * caller checks error to tell the two apart.
         */
        final CountDownLatch latch = new CountDownLatch(1);
        public T result;
        public Exception error;

        @Override
        public void onSucceed(T result) {
            this.result = result;
            latch.countDown();
        }

        @Override
        public void onFail(Exception e) {
            this.error = e;
            latch.countDown();
        }

        /**
         * Returns this so the caller can read result or error straight after waiting.
         */
        public Wait<T> await() throws InterruptedException {
            ServerTestSupport.await(latch);
            return this;
        }
    }

    /** Asks the server for an SMS code (login template) and answers it: the boss as the server returns it. */
    public static BossShopInfoBean smsLogin(String phone) throws Exception {
        // The empty braces make an anonymous subclass, so the full generic type HttpData<Boolean>
        // is kept in its superclass signature.
        Wait<HttpData<Boolean>> sent = new Wait<HttpData<Boolean>>() {
        };
        new HttpRequest<>(AppLifecycle.getInstance())
                .setApi(new SendMessageApi().setPhoneNumber(phone).setTemplateMark(SendMessageApi.MSG_TEMPLATE_MARK.LOG_IN_VERIFY))
                .request(sent);
        // The send is awaited but its error is not checked. A failed send shows up later as a
        // missing code or a refused login.
        sent.await();
        String code = StandInServer.lastSmsCode(phone);
        Wait<HttpData<BossShopInfoBean>> login = new Wait<HttpData<BossShopInfoBean>>() {
        };
        new ApiRequest(AppLifecycle.getInstance())
                .setApi(new LoginAndRegisterApi().setPhoneNumber(phone).setVerificationCode(code))
                .request(login);
        login.await();
        // A refused login is rethrown so the calling test fails with the server's error rather
        // than on a null result.
        if (login.error != null) throw login.error;
        return login.result.getData();
    }
}
