/*
 * Exercises the my tab of a signed-in main screen and the owner screens that its function list
 * starts. The helpers switch to the third tab and tap a row, then take the intent that tap
 * started, so each check sees only that row's launch. Each screen is then built from that intent.
 * Results are read back from views, from AppPreferences, from a new sign-in with a changed
 * password and from the store's QR code decoded with ZXing.
 */
package com.normeno.app.saas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.normeno.app.saas.browser.BrowserConfig;
import com.normeno.app.saas.ui.activity.LoginActivity;
import com.normeno.app.saas.ui.activity.MainActivity;
import com.normeno.app.saas.ui.activity.owner.AboutUsActivity;
import com.normeno.app.saas.ui.activity.owner.BarCodeShareActivity;
import com.normeno.app.saas.ui.activity.owner.ChangePwdActivity;
import com.normeno.app.saas.ui.activity.owner.FaceRecognizeActivity;
import com.normeno.app.saas.ui.activity.owner.ShopNotificationActivity;
import com.normeno.app.saas.utils.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import standin.BackOffice;

/**
 * The "my" tab and the owner screens it opens: about us, password change, the store's QR code,
 * face recognition's result and the shop notice.
 */
public class OwnerScreensTest extends AppTestBase {

    /**
     * Switches to the third tab before returning its function list, so it works from whatever tab
     * is current.
     */
    static RecyclerView functions(MainActivity main) {
        tab(main, 2).performClick();
        return main.findViewById(R.id.rv_personal_func);
    }

    /**
     * Taps the row at the given position and returns the intent of the next started activity.
     */
    static Intent open(MainActivity main, int position) {
        tapRow(functions(main), position);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void myTabOpensEachFunctionsScreen() {
        MainActivity main = signIn("store01").get();
        RecyclerView functions = functions(main);
        assertEquals("康宁大药房(人民路店)", text(main, R.id.tv_personal_store));
        assertEquals("store01", text(main, R.id.tv_personal_account));
        // The list has six functions. Rows 0, 1, 3 and 4 start screens, row 5 opens the help page
        // in the browser, and row 2 starts face recognition for a result.
        assertEquals(6, functions.getAdapter().getItemCount());

        assertEquals(ChangePwdActivity.class.getName(), open(main, 0).getComponent().getClassName());
        assertEquals(BarCodeShareActivity.class.getName(), open(main, 1).getComponent().getClassName());
        assertEquals(ShopNotificationActivity.class.getName(), open(main, 3).getComponent().getClassName());
        assertEquals(AboutUsActivity.class.getName(), open(main, 4).getComponent().getClassName());
        assertEquals(BackOffice.url() + "h5/help", browserUrl(open(main, 5)));

        // Row 2 is read through getNextStartedActivityForResult because face recognition reports
        // back to the main screen.
        tapRow(functions, 2);
        ShadowActivity.IntentForResult face = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(FaceRecognizeActivity.class.getName(), face.intent.getComponent().getClassName());
        assertFalse(AppPreferences.getInstance().getUserInfo().getEmployeeDto().isFaceAuth());
        // Delivering result code 3 with no data sets isFaceAuth on the saved employee.
        shadowOf(main).receiveResult(face.intent, 3, null);
        assertTrue(AppPreferences.getInstance().getUserInfo().getEmployeeDto().isFaceAuth());
    }

    @Test
    public void aboutUsShowsTheVersionAndOpensEachLink() {
        MainActivity main = signIn("store01").get();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, open(main, 4)).setup().get();
        assertEquals("版本号   V1.0", text(about, R.id.about_version));

        TextView links = about.findViewById(R.id.service_tv);
        Spanned text = (Spanned) links.getText();
        // The service text carries three clickable spans, in the same order as the titles below.
        // Each click opens the browser with a BrowserConfig in the config extra.
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(3, spans.length);
        String[] titles = {"服务协议", "隐私政策", "法律声明"};
        for (int i = 0; i < spans.length; i++) {
            spans[i].onClick(links);
            BrowserConfig page = shadowOf(about).getNextStartedActivity().getParcelableExtra("config");
            assertEquals(titles[i], page.getTitle());
            assertTrue(page.isShowTitle());
            // Each linked page is shown with its title and is served over https.
            assertTrue(page.getUrl().startsWith("https://"));
        }
    }

    /**
     * Fills both new-password fields and taps confirm, so each call is one attempt.
     */
    static void type(ChangePwdActivity screen, String password, String again) {
        ((EditText) screen.findViewById(R.id.et_new_pwd)).setText(password);
        ((EditText) screen.findViewById(R.id.et_confirm_new_pwd)).setText(again);
        screen.findViewById(R.id.tv_pwd_confirm).performClick();
    }

    @Test
    public void newPasswordIsTheOneTheNextSignInNeeds() {
        MainActivity main = signIn("newhire01").get();
        // newhire01 starts with the change-password reminder flag set, and a successful change
        // must clear it.
        assertTrue(AppPreferences.getInstance().isChangePwdNoti());
        ChangePwdActivity screen = Robolectric.buildActivity(ChangePwdActivity.class, open(main, 0)).setup().get();

        String rule = "请输入6-16位数字、字母或符号，至少包含以上两种";
        // ab12 fails for length, since 4 is under 6, abcdefgh fails for holding only letters, and
        // abc123 against abc124 fails as a mismatch. None of these closes the screen.
        type(screen, "ab12", "ab12");
        assertEquals(rule, toast());
        type(screen, "abcdefgh", "abcdefgh");
        assertEquals(rule, toast());
        type(screen, "abc123", "abc124");
        assertEquals(screen.getString(R.string.not_equals_pwd), toast());
        assertFalse(screen.isFinishing());

        // A valid, matching pair closes the screen once the change goes through.
        type(screen, "abc123", "abc123");
        until(screen::isFinishing);
        assertEquals("密码修改成功", toast());
        assertFalse(AppPreferences.getInstance().isChangePwdNoti());

        // Clearing the login state and signing in again shows that the back office kept the
        // change: the old PASSWORD is refused and abc123 reaches MainActivity.
        AppPreferences.getInstance().clearLoginState();
        LoginActivity login = launch().get();
        submit(login, "newhire01", PASSWORD);
        until(() -> text(login, R.id.tv_login_notice).equals("账号或密码错误"));
        submit(login, "newhire01", "abc123");
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void barCodeShareShowsTheStoresQrCode() throws Exception {
        MainActivity main = signIn("store01").get();
        BarCodeShareActivity share = Robolectric.buildActivity(BarCodeShareActivity.class, open(main, 1)).setup().get();
        ImageView image = share.findViewById(R.id.iv_barcode);
        // The QR image is only set some time after setup, so the test waits for a BitmapDrawable
        // before reading its pixels.
        until(() -> image.getDrawable() instanceof BitmapDrawable);

        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // getPixels fills one ARGB int per pixel, row by row with a stride equal to the width,
        // which is the layout RGBLuminanceSource reads.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // HybridBinarizer turns the luminance into black and white for QRCodeReader, and decode
        // throws if it finds no code, which fails the test.
        String content = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        // The code must hold the store page's URL carrying the store's organSign.
        assertEquals(BackOffice.url() + "h5/store?organSign=ZHL00001", content);
    }

    @Test
    public void shopNotificationShowsTheNotice() {
        MainActivity main = signIn("store01").get();
        ShopNotificationActivity notice = Robolectric.buildActivity(ShopNotificationActivity.class, open(main, 3)).setup().get();
        // Only the notice's opening line is checked.
        assertTrue(text(notice, R.id.tv_content).startsWith("尊敬的云帆商城用户：\n"));
    }
}
