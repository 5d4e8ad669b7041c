/*
 * Checks the request layer without a server. RequestParams builds the JSON envelope,
 * ResponseUnwrap turns a parsed reply into its result or an error, and ApiObserver and
 * ErrorConsumer react to session codes and choose which errors become toasts. Before each test the
 * io and main-thread schedulers are swapped for trampoline, so subscriptions finish on the calling
 * thread. After each test the schedulers, the stored user and the ClickUtils throttle are reset,
 * because AppPreferences is a shared singleton and the throttle is static state that would
 * otherwise carry over between tests.
 */
package com.normeno.app.saas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.normeno.app.saas.bean.user.PermissionInfoBean;
import com.normeno.app.saas.bean.user.UserInfoBean;
import com.normeno.app.saas.request.RequestParams;
import com.normeno.app.saas.request.callback.ApiObserver;
import com.normeno.app.saas.request.callback.ErrorConsumer;
import com.normeno.app.saas.ui.activity.LoginActivity;
import com.normeno.app.saas.utils.AppPreferences;
import com.normeno.lib.base.IBaseView;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.log.ClickUtils;
import com.normeno.lib.rx.BaseException;
import com.normeno.lib.rx.ResponseUnwrap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okio.Buffer;

/**
 * The request envelope every call sends, and how replies are unwrapped: the result on success, a
 * BaseException(code, msg) otherwise, and a logout on the session codes 9009 and 9025.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    @Before
    public void sameThread() {
        // Trampoline runs work at once on the current thread, so assertions placed right after
        // subscribe already see the outcome.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void reset() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        // Clears the stored user so a signed-in state left by one test cannot make another test's
        // token or logout checks pass.
        AppPreferences.getInstance().saveUserInfo(null);
        // an error handled here holds off the next session logout for a second
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastExecuteTime", 0L);
    }

    /**
     * Writes the built request body into an Okio buffer and parses it back, so the tests assert on
     * the bytes actually sent rather than on the builder's fields.
     */
    private static JsonObject envelope(RequestParams.Builder builder) throws Exception {
        Buffer buffer = new Buffer();
        builder.buildJsonBody().writeTo(buffer);
        return JsonParser.parseString(buffer.readUtf8()).getAsJsonObject();
    }

    /**
     * The anonymous TypeToken subclass keeps the generic String argument, so Gson fills result as
     * a String.
     */
    private static BaseResponseBean<String> reply(String json) {
        return new Gson().fromJson(json, new TypeToken<BaseResponseBean<String>>() {
        }.getType());
    }

    @Test
    public void bodyCarriesSortedSignedDataWithTheStoredToken() throws Exception {
        UserInfoBean user = new UserInfoBean();
        user.setToken("tok-1");
        AppPreferences.getInstance().saveUserInfo(user);

        JsonObject body = envelope(RequestParams.builder().param("pageNum", 2).param("organSign", "ZHL01").param("none", null));

        String data = body.get("data").getAsString();
        // The data comes out with its keys in alphabetical order and the null-valued entry
        // dropped. For example, pageNum, organSign and none go in, and only organSign then pageNum
        // come out, as a JSON string nested inside the envelope.
        assertEquals("{\"organSign\":\"ZHL01\",\"pageNum\":2}", data);
        byte[] md5 = MessageDigest.getInstance("MD5").digest(data.getBytes("UTF-8"));
        // sign is the lowercase hex MD5 of that exact data string. Formatting a positive
        // BigInteger with %032x restores any leading zeros, so the result is always 32 characters.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), body.get("sign").getAsString());
        assertEquals("tok-1", body.get("token").getAsString());
        assertEquals("android", body.get("client").getAsString());

        AppPreferences.getInstance().saveUserInfo(null);
        // With no stored user, the envelope has no token key at all rather than an empty one.
        assertFalse(envelope(RequestParams.builder().param("a", 1)).has("token"));
    }

    @Test
    public void unwrapEmitsTheResultOrFailsWithCodeAndMessage() {
        TestObserver<String> ok = Observable.just(reply("{\"code\":0,\"msg\":\"ok\",\"result\":\"R\"}"))
                .compose(new ResponseUnwrap<String>()).test();
        ok.assertValue("R").assertComplete();

        TestObserver<String> failed = Observable.just(reply("{\"code\":10174,\"msg\":\"密码错误\"}"))
                .compose(new ResponseUnwrap<String>()).test();
        // The reply's code and msg become the exception's code and message unchanged.
        failed.assertError(e -> e instanceof BaseException && ((BaseException) e).getCode() == 10174
                && "密码错误".equals(e.getMessage()));
    }

    /**
     * Stores a user and a one-entry permission tree. isLoggedIn is checked up front, so a later
     * false can only come from the logout under test.
     */
    private static void signIn() {
        UserInfoBean user = new UserInfoBean();
        user.setEmployeeId("1001");
        AppPreferences.getInstance().saveUserInfo(user);
        List<PermissionInfoBean> tree = new Gson().fromJson(
                "[{\"dllName\":\"app\",\"childPermissionDtos\":[{\"name\":\"首页\",\"dllName\":\"home\"}]}]",
                new TypeToken<List<PermissionInfoBean>>() {
                }.getType());
        AppPreferences.getInstance().savePermissionList(tree);
        assertTrue(AppPreferences.getInstance().isLoggedIn());
    }

    private static void assertLoggedOut() {
        assertFalse(AppPreferences.getInstance().isLoggedIn());
        // The logout must also open LoginActivity. getNextStartedActivity consumes the started
        // intent, so each call checks the intent from a fresh logout.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A screen that keeps the toasts it is asked to show. */
    private static IBaseView screen(List<String> toasts) {
        return new IBaseView() {
            @Override
            public void showLoading(String msg) {
            }

            @Override
            public void hideLoading() {
            }

            @Override
            public void showToast(String msg) {
                toasts.add(msg);
            }
        };
    }

    @Test
    public void sessionCodesLogOut() {
        signIn();
        // Code 9009 is fed straight to onNext, the path a plain ApiObserver takes. Code 9025 then
        // goes through ResponseUnwrap and ErrorConsumer, so both routes to a logout are covered.
        new ApiObserver<String>() {
            @Override
            public void onSuccess(String s) {
            }
        }.onNext(reply("{\"code\":9009,\"msg\":\"登录失效\"}"));
        assertLoggedOut();

        signIn();
        Observable.just(reply("{\"code\":9025,\"msg\":\"账号已在别处登录\"}"))
                .compose(new ResponseUnwrap<String>())
                .subscribe(result -> {
                }, new ErrorConsumer(screen(new ArrayList<>())));
        assertLoggedOut();
    }

    @Test
    public void eachErrorConsumerKeepsItsOwnToastSetting() throws Exception {
        List<String> toasts = new ArrayList<>();
        IBaseView view = screen(toasts);
        // three requests under way: one without toasts, then two with
        ErrorConsumer quiet = new ErrorConsumer(view, false);
        ErrorConsumer first = new ErrorConsumer(view);
        ErrorConsumer second = new ErrorConsumer(view);
        // Only one toast is expected. quiet was built with toasts off, and first's code 101 shows
        // nothing. second's toast therefore shows that quiet's setting does not carry over to
        // consumers created after it.
        quiet.accept(new BaseException(500, "库存不足"));
        first.accept(new BaseException(101, "无需提示"));
        second.accept(new BaseException(500, "保存失败"));
        assertEquals(Arrays.asList("保存失败"), toasts);
    }
}
