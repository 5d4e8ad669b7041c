/*
 * Runs the two-step marketplace binding from a signed-in store's shop page. The bind link starts
 * step 1, which checks its fields and then the account with the back office before starting step
 * 2. Step 2 shows the account's shop, takes the amount rule and the push date, and saves the
 * binding. The result is read from the back office's stored record and from the reload count of
 * the shop's web view, which ties both steps to the page that opened them.
 */
package com.normeno.app.saas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.normeno.app.saas.browser.BrowserActivity;
import com.normeno.app.saas.ui.activity.ec.BindEcActivity;
import com.normeno.app.saas.ui.activity.ec.BindEcStep2Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;

import standin.BackOffice;

/**
 * Binding the store to its marketplace account, from the shop page's bind link: the account is
 * checked by the back office, step 2 shows its shop, the amount rule and push date are picked, the
 * binding is kept and the shop page reloads.
 */
public class MarketplaceBindingTest extends AppTestBase {

    /**
     * Fills in the account name and password on step 1 and taps next, so each call is one submit
     * attempt.
     */
    static void type(BindEcActivity screen, String name, String password) {
        ((EditText) screen.findViewById(R.id.mEcNameEt)).setText(name);
        ((EditText) screen.findViewById(R.id.mEcPwdEt)).setText(password);
        screen.findViewById(R.id.mNextTv).performClick();
    }

    @Test
    public void accountCheckedThenTheStoreBound() {
        BrowserActivity shop = BrowserTest.shop(signIn("store01").get());
        BrowserTest.follow(shop, "protocol://action/bind_ec");
        BindEcActivity step1 = Robolectric.buildActivity(BindEcActivity.class, shadowOf(shop).getNextStartedActivity()).setup().get();

        // An empty name fails at once with the hint toast. A wrong password is reported only after
        // the back office answers, hence the wait on the next attempt.
        type(step1, "", "ybm2024");
        assertEquals(step1.getString(R.string.bind_ec_name_hint), toast());
        type(step1, "kn_renmin", "wrong");
        until(() -> "商城账号或密码错误".equals(toast()));
        type(step1, "kn_renmin", "ybm2024");
        // A correct account starts step 2 and finishes step 1.
        Intent next = nextStarted(step1);
        assertTrue(step1.isFinishing());

        BindEcStep2Activity step2 = Robolectric.buildActivity(BindEcStep2Activity.class, next).setup().get();
        assertEquals("kn_renmin", text(step2, R.id.mEcNameTv));
        // Step 2 shows the password masked, while the shop name and address come from the bound
        // account.
        assertEquals("*******", text(step2, R.id.mEcPwdTv));
        assertEquals("康宁大药房(人民路店)", text(step2, R.id.mEcShopNameTv));
        assertEquals("人民路88号", text(step2, R.id.mEcShopAddressTv));

        step2.findViewById(R.id.mProductOrderPriceTv).performClick();
        // Picking row 1 of the amount-rule list shows calculation on the pre-discount amount and
        // is stored as commodityOrderTax 1.
        tapRow(latestPopup().getContentView().findViewById(R.id.rv_pop_date), 1);
        assertEquals("按优惠前金额计算", text(step2, R.id.mProductOrderPriceTv));
        step2.findViewById(R.id.mOrderPushTimeTv).performClick();
        // A push date three days back is picked in the date picker. It is shown and stored as
        // LocalDate.toString gives it, in yyyy-MM-dd form.
        LocalDate pushFrom = LocalDate.now().minusDays(3);
        pickDate(step2, pushFrom);
        assertEquals(pushFrom.toString(), text(step2, R.id.mOrderPushTimeTv));

        // The reload count is taken before binding, so the test can check that the shop page
        // reloads exactly once afterwards.
        int reloads = shadowOf(BrowserTest.webView(shop)).getReloadInvocations();
        step2.findViewById(R.id.mBindTv).performClick();
        until(step2::isFinishing);
        // The saved binding is looked up by the store's organSign.
        JsonObject binding = BackOffice.find("marketplaceBindings", "organSign", "ZHL00001");
        assertEquals("kn_renmin", binding.get("username").getAsString());
        assertEquals(pushFrom.toString(), binding.get("orderPushTime").getAsString());
        assertEquals(1, binding.get("commodityOrderTax").getAsInt());
        assertEquals(reloads + 1, shadowOf(BrowserTest.webView(shop)).getReloadInvocations());
    }
}
