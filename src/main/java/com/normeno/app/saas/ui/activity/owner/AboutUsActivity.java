/*
 * Shows the app version and a line of agreement text in which three ranges are tappable links.
 * Each link opens a BrowserActivity page with its own title. initData sets up the title bar, fills
 * the version label and then builds the link text. openBrowser is the one path all three links
 * use.
 */
package com.normeno.app.saas.ui.activity.owner;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.normeno.app.saas.R;
import com.normeno.app.saas.browser.BrowserActivity;
import com.normeno.app.saas.browser.BrowserConfig;
import com.normeno.lib.base.activity.BaseCompatActivity;
import com.normeno.lib.log.AppUtils;
import com.normeno.lib.log.ColorResUtils;
import com.normeno.lib.widgets.navigationbar.DefaultTitleBar;

public class AboutUsActivity extends BaseCompatActivity {

    @BindView(R.id.about_version)
    TextView aboutVersion;
    @BindView(R.id.service_tv)
    TextView serviceTv;

    @Override
    protected void initData(Bundle savedInstanceState) {
        new DefaultTitleBar.DefaultBuilder(this)
                .setTitle("关于我们")
                .build();
        // initData reads aboutVersion and serviceTv, so AboutUsActivity_ViewBinding must have set
        // both fields before this runs.
        String versionName = AppUtils.getVersionName(this);
        aboutVersion.setText("版本号   V" + versionName);
        setupServiceAgreement();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_us;
    }

    private void setupServiceAgreement() {
        String agreement = "智慧脸服务协议、隐私政策和法律声明";
        SpannableStringBuilder spannableString = new SpannableStringBuilder(agreement);

        // Span ranges are character indices into agreement, with the end index excluded. In the
        // 17-character text, the first link covers indices 0 to 6 and index 7 stays plain. The
        // second link covers 8 to 11, index 12 stays plain, and the third link covers 13 to 16.
        // Editing the text means recounting all three ranges.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openBrowser("https://h5.app.example/#/userServiceAgreement", "服务协议");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Only the colour is set and super.updateDrawState is not called, so the link
                // takes colorPrimary without the default link underline.
                ds.setColor(ColorResUtils.getColor(getApplicationContext(), com.normeno.app.saas.R.color.colorPrimary));
            }
        }, 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openBrowser("https://h5.app.example/#/userPrivacyPolicy", "隐私政策");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ColorResUtils.getColor(getApplicationContext(), com.normeno.app.saas.R.color.colorPrimary));
            }
        }, 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openBrowser("https://h5.app.example/#/legalStatement", "法律声明");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ColorResUtils.getColor(getApplicationContext(), com.normeno.app.saas.R.color.colorPrimary));
            }
        }, 13, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod passes taps on the TextView to the ClickableSpans; without it none of
        // the onClick methods would run.
        serviceTv.setMovementMethod(LinkMovementMethod.getInstance());
        serviceTv.setText(spannableString);

    }

    /**
     * Fills a BrowserConfig with the URL and a visible title, then starts BrowserActivity through
     * its Companion using the context field from the base activity.
     */
    private void openBrowser(String url, String title) {
        BrowserConfig config = new BrowserConfig();
        config.setUrl(url);
        config.setShowTitle(true);
        config.setTitle(title);
        BrowserActivity.Companion.start(context, config);
    }
}
