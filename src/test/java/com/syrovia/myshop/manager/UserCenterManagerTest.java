/*
 * Drives the shop's account flows against a StandInServer: SMS-code login, organisation-code login
 * by city, rename, phone change, log-off, and two ways the screens log the user out. Each request
 * goes out through ApiRequest, HttpRequest or ApiRequestWrapper with a ServerTestSupport.Wait as
 * callback, and await() blocks until it finishes, so the assertions after it read the Wait's
 * result or error. A boss returned by a login is handed to the UserCenterManager singleton, whose
 * current boss id is what later steps and the activities read. UI steps build Robolectric
 * activities, pump the main looper and then inspect the newest dialog. Four recursive helpers at
 * the end search a view tree for text, a ListView or an EditText.
 */
package com.syrovia.myshop.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syrovia.myshop.R;
import com.syrovia.myshop.http.api.user.BossManagerApi;
import com.syrovia.myshop.http.api.user.JinSiLiCityApi;
import com.syrovia.myshop.http.api.user.LoginAndRegisterApi;
import com.syrovia.myshop.http.api.user.LoginApi;
import com.syrovia.myshop.http.api.user.SendMessageApi;
import com.syrovia.myshop.http.exception.TokenException;
import com.syrovia.myshop.http.model.HttpData;
import com.syrovia.myshop.http.model.user.BossInfoBean;
import com.syrovia.myshop.http.model.user.BossShopInfoBean;
import com.syrovia.myshop.ui.activity.AccountInfoActivity;
import com.syrovia.myshop.ui.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import app.lifecycle.AppLifecycle;
import request.ApiRequest;
import request.ApiRequestWrapper;
import request.HttpRequest;
import standin.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserCenterManagerTest {
    /**
     * Set in setUp before each test; tests use it to expire a login or to register cities and
     * organisations before requesting them.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = ServerTestSupport.start();
    }

    /**
     * Sends LoginAndRegisterApi through ApiRequest and waits for it, returning the finished Wait
     * so the caller can check either error (refused code) or result (the boss).
     */
    private static ServerTestSupport.Wait<HttpData<BossShopInfoBean>> register(String phone, String code) throws Exception {
        // The empty braces make an anonymous subclass, which keeps HttpData<BossShopInfoBean>
        // recorded as the generic superclass type at runtime; every Wait in this class is made the
        // same way.
        ServerTestSupport.Wait<HttpData<BossShopInfoBean>> login = new ServerTestSupport.Wait<HttpData<BossShopInfoBean>>() {
        };
        new ApiRequest(AppLifecycle.getInstance())
                .setApi(new LoginAndRegisterApi().setPhoneNumber(phone).setVerificationCode(code))
                .request(login);
        return login.await();
    }

    /**
     * Reads one boss by id through HttpRequest; used to see the token error after expiry and the
     * failure after log-off.
     */
    private static ServerTestSupport.Wait<HttpData<BossShopInfoBean>> fetchBoss(String bossId) throws Exception {
        ServerTestSupport.Wait<HttpData<BossShopInfoBean>> boss = new ServerTestSupport.Wait<HttpData<BossShopInfoBean>>() {
        };
        new HttpRequest<>(AppLifecycle.getInstance()).setApi(new BossManagerApi().setBossID(bossId)).request(boss);
        return boss.await();
    }

    @Test
    public void smsLoginKeepsBossAndReLoginsAfterTokenExpiry() throws Exception {
        String phone = "13900001111";
        ServerTestSupport.Wait<HttpData<Boolean>> sent = new ServerTestSupport.Wait<HttpData<Boolean>>() {
        };
        new HttpRequest<>(AppLifecycle.getInstance())
                .setApi(new SendMessageApi().setPhoneNumber(phone).setTemplateMark(SendMessageApi.MSG_TEMPLATE_MARK.LOG_IN_VERIFY))
                .request(sent);
        assertNull(sent.await().error);
        String code = StandInServer.lastSmsCode(phone);
        assertNotNull(code);

        // Picks a code that surely differs from the real one: if the server sent "000000" the
        // wrong code is "111111", otherwise it is "000000".
        String wrong = code.equals("000000") ? "111111" : "000000";
        ServerTestSupport.Wait<HttpData<BossShopInfoBean>> refused = register(phone, wrong);
        assertNotNull("a wrong code is refused", refused.error);

        ServerTestSupport.Wait<HttpData<BossShopInfoBean>> login = register(phone, code);
        assertNull(login.error);
        BossShopInfoBean boss = login.result.getData();
        assertEquals(phone, boss.getBossPhone());

        // After this the manager's current boss id equals the logged-in boss's id, and a shop list
        // exists for it.
        UserCenterManager.getInstance().applyBossInfo(boss, null);
        assertEquals(boss.getId(), UserCenterManager.getInstance().getCurrentBossId());
        assertNotNull(UserCenterManager.getInstance().getShopListForBoss(boss.getId()));

        // the login expires on the server: the next request fails with a token error
        server.expireLogin(boss.getId());
        // Once the server has expired the login, the failure must be a TokenException
        // specifically, not just any error.
        assertTrue(fetchBoss(boss.getId()).error instanceof TokenException);
        // logging in again with a new code gives the same boss, and requests work again
        assertEquals(boss.getId(), ServerTestSupport.smsLogin(phone).getId());
        assertEquals(phone, fetchBoss(boss.getId()).result.getData().getBossPhone());
    }

    @Test
    public void cityShopLoginWithOrganisationCode() throws Exception {
        server.addCity("C1", "North");
        server.addOrganisation("C1", "ORG-7");
        ServerTestSupport.Wait<HttpData<JinSiLiCityApi.Bean>> cities = new ServerTestSupport.Wait<HttpData<JinSiLiCityApi.Bean>>() {
        };
        new HttpRequest<>(AppLifecycle.getInstance()).setApi(new JinSiLiCityApi()).request(cities);
        // The first city in the returned list must be the one just added under "C1".
        JinSiLiCityApi.Bean.CityBean city = cities.await().result.getData().getCityList().get(0);
        assertEquals("C1", city.getID());

        ServerTestSupport.Wait<HttpData<BossShopInfoBean>> unknown = new ServerTestSupport.Wait<HttpData<BossShopInfoBean>>() {
        };
        // For this login type the organisation code travels in the phone-number field; "ORG-8" was
        // never added, so the login must fail.
        new ApiRequest(AppLifecycle.getInstance())
                .setApi(new LoginApi().setPhoneNumber("ORG-8").setType(LoginApi.LOG_IN_TYPE.JIN_SLI_LI).setCityID(city.getID()))
                .request(unknown);
        assertNotNull(unknown.await().error);

        ServerTestSupport.Wait<HttpData<BossShopInfoBean>> login = new ServerTestSupport.Wait<HttpData<BossShopInfoBean>>() {
        };
        // "ORG-7" is the organisation registered under C1 above, so this login returns a boss.
        new ApiRequest(AppLifecycle.getInstance())
                .setApi(new LoginApi().setPhoneNumber("ORG-7").setType(LoginApi.LOG_IN_TYPE.JIN_SLI_LI).setCityID(city.getID()))
                .request(login);
        BossShopInfoBean boss = login.await().result.getData();
        UserCenterManager.getInstance().applyBossInfo(boss, null);
        assertEquals(boss.getId(), UserCenterManager.getInstance().getCurrentBossId());
    }

    @Test
    public void bossRenameChangePhoneAndLogOff() throws Exception {
        BossShopInfoBean boss = ServerTestSupport.smsLogin("13900002222");
        UserCenterManager.getInstance().applyBossInfo(boss, null);
        // a name typed on the account screen closes the nickname dialog (an empty one keeps it up)
        AccountInfoActivity account = Robolectric.buildActivity(AccountInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AccountInfoActivity.class).putExtra("bossID", boss.getId())).setup().get();
        account.findViewById(R.id.nick_name_stb).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        // Types into the first EditText found in the nickname dialog; with a non-empty name,
        // confirming must dismiss it.
        edit(input.getWindow().getDecorView()).setText("Bea");
        click(input.getWindow().getDecorView(), RuntimeEnvironment.getApplication().getString(R.string.common_confirm));
        assertFalse(input.isShowing());

        ServerTestSupport.Wait<HttpData<BossInfoBean>> rename = new ServerTestSupport.Wait<HttpData<BossInfoBean>>() {
        };
        // Renames through BossManagerApi with the new name and the boss id; the returned record
        // carries the new name and a version different from the one at login.
        new ApiRequest(AppLifecycle.getInstance()).setApi(new BossManagerApi().setBossName("Ann").setId(boss.getId())).request(rename);
        BossInfoBean renamed = rename.await().result.getData();
        assertEquals("Ann", renamed.getBossName());
        assertNotEquals(boss.getVersion(), renamed.getVersion());
        UserCenterManager.getInstance().mergeBossInfo(renamed);

        // changing the phone needs the code sent to the new phone
        String newPhone = "13900003333";
        ServerTestSupport.Wait<HttpData<Boolean>> sent = new ServerTestSupport.Wait<HttpData<Boolean>>() {
        };
        new HttpRequest<>(AppLifecycle.getInstance())
                .setApi(new SendMessageApi().setPhoneNumber(newPhone).setTemplateMark(SendMessageApi.MSG_TEMPLATE_MARK.EDIT_USER_PHONE))
                .request(sent);
        sent.await();
        ServerTestSupport.Wait<HttpData<BossInfoBean>> bad = new ServerTestSupport.Wait<HttpData<BossInfoBean>>() {
        };
        // "x" is not the code sent to the new phone, so the change is refused.
        new ApiRequest(AppLifecycle.getInstance()).setApi(new BossManagerApi().setBossPhone(newPhone).setVerificationCode("x").setId(boss.getId())).request(bad);
        assertNotNull(bad.await().error);
        ServerTestSupport.Wait<HttpData<BossInfoBean>> phone = new ServerTestSupport.Wait<HttpData<BossInfoBean>>() {
        };
        new ApiRequest(AppLifecycle.getInstance())
                .setApi(new BossManagerApi().setBossPhone(newPhone).setVerificationCode(StandInServer.lastSmsCode(newPhone)).setId(boss.getId()))
                .request(phone);
        assertEquals(newPhone, phone.await().result.getData().getBossPhone());

        // log off: the boss is gone from the server, and the app forgets it
        ServerTestSupport.Wait<HttpData<Boolean>> logOff = new ServerTestSupport.Wait<HttpData<Boolean>>() {
        };
        // Log-off goes through ApiRequestWrapper with only the boss id set, and its data must be
        // true.
        new ApiRequestWrapper(AppLifecycle.getInstance()).setApi(new BossManagerApi().setBossID(boss.getId())).request(logOff);
        assertTrue(logOff.await().result.getData());
        assertNotNull(fetchBoss(boss.getId()).error);
        UserCenterManager.getInstance().logout();
        // After logout the current boss id is the empty string, not null.
        assertEquals("", UserCenterManager.getInstance().getCurrentBossId());
    }

    @Test
    public void exitOnTheAccountScreenLogsOut() throws Exception {
        UserCenterManager.getInstance().applyBossInfo(ServerTestSupport.smsLogin("13900005555"), null);
        AccountInfoActivity account = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        account.findViewById(R.id.account_logout_stv).performClick();
        // Runs the queued main-thread work so the exit dialog is showing before its list is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = listView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.exit), list.getItemAtPosition(0));
        // Clicks the first item, which the line above checked is the "exit" text; the null view is
        // accepted by performItemClick.
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", UserCenterManager.getInstance().getCurrentBossId());
    }

    @Test
    public void loginExpiryNoticeClosesTheScreensAboveHomeAndHomeTurnsGuest() throws Exception {
        UserCenterManager.getInstance().applyBossInfo(ServerTestSupport.smsLogin("13900004444"), null);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Pausing and stopping Home leaves it in the background under the account screen, as when
        // a user has navigated on from it.
        home.pause().stop();
        AccountInfoActivity account = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();

        // the request handler's token-expiry broadcast; "Got it" on the notice logs out
        account.sendBroadcast(new Intent("com.syrovia.myshop.REFRESH_TOKEN"));
        shadowOf(Looper.getMainLooper()).idle();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RuntimeEnvironment.getApplication().getString(R.string.common_know));
        // 300 ms of looper time lets work posted with a delay after "Got it" run before the
        // finishing checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(account.isFinishing());
        // Only the screen above Home closes; Home itself stays.
        assertFalse(home.get().isFinishing());

        home.start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Once resumed, Home must show the use_cloud_shop text, the guest view.
        assertTrue(hasText(home.get().getWindow().getDecorView(), RuntimeEnvironment.getApplication().getString(R.string.use_cloud_shop)));
    }

    /**
     * Depth-first, parent before children: the first TextView whose text equals the given string
     * is clicked and true is returned whatever performClick reports (the "|| true"); if nothing
     * matches, false comes back and nothing is clicked.
     */
    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view.performClick() || true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * Children are searched before the view itself, so the first ListView in child order is
     * returned; null when the tree has none.
     */
    private static ListView listView(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return view instanceof ListView ? (ListView) view : null;
    }

    /**
     * Same search as listView but for the first EditText; null when there is none.
     */
    private static EditText edit(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = edit(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return view instanceof EditText ? (EditText) view : null;
    }

    /**
     * Same walk as click but only reports whether any TextView shows exactly this text.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }
}
