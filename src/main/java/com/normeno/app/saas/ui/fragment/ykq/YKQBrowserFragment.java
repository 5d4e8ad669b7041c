/*
 * Hosts a web page inside a fragment and returns file-chooser results to the page. parseArguments
 * reads the browser configuration from the arguments bundle. onViewCreated posts a delayed message
 * to the fragment's handler, then sets up the progress bar and the error-view back button.
 * onActivityResult hands the picked file back to whichever pending callback matches the device's
 * API level. Each callback is cleared after one delivery, so a chooser is answered only once.
 */
package com.normeno.app.saas.ui.fragment.ykq;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.normeno.app.saas.R;
import com.normeno.app.saas.browser.BrowserConfig;
import com.normeno.app.saas.browser.X5WebView;
import com.normeno.lib.base.fragment.BaseFragment;
import com.normeno.lib.log.ToastUtils;

/**
 * 内嵌web页面
 */

public class YKQBrowserFragment extends BaseFragment {

    @BindView(R.id.mYkqWebView)
    X5WebView mWebView;
    @BindView(R.id.mYkqProgressBar)
    ProgressBar mProgressBar;
    /*网络未连接提示view*/
    @BindView(R.id.rl_ykq_browser_net_error_layout)
    RelativeLayout mNetErrorView;
    @BindView(R.id.iv_net_error_back)
    ImageView mNetErrorBack;
    @BindView(R.id.bt_afreshLoad)
    TextView mAfreshLoad;
    /**
     * 配置信息
     */
    private BrowserConfig browserConfig;
    private Handler handler = new Handler();


    /**
     * This is the pending chooser callback on API 21 and above, answered under request code 100.
     * It receives an array of Uris.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * This is the pending chooser callback below API 21, answered under request code 2. It
     * receives a single Uri.
     */
    private ValueCallback<Uri> uploadCallback;

    @Override
    public void parseArguments(Bundle bundle) {
        // If the bundle has no "config_data" entry, getParcelable returns null and browserConfig
        // stays null.
        browserConfig = bundle.getParcelable("config_data");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        handler.sendEmptyMessageDelayed(0, 100);
        initProgressBar();
        initBackClickListener();
    }

    private void initBackClickListener() {
        mNetErrorBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    //初始化网页加载进度
    private void initProgressBar() {
        // A maximum of 100 matches the 0 to 100 percent scale that web page load progress is
        // reported in.
        mProgressBar.setMax(100);
        // Context.getDrawable exists only from API 21 onward.
        mProgressBar.setProgressDrawable(getContext().getDrawable(R.drawable.color_progressbar));
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ykq_webview;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//最低为21
            if (requestCode == 100) {

                if (filePathCallback == null) {
                    return;
                } else {

                    // FileChooserParams.parseResult yields null when the user cancels or the
                    // intent carries no data, and that null is still passed to the page.
                    filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                    // Clearing the callback stops a later result from being delivered to a
                    // callback that has already been answered.
                    filePathCallback = null;

                }
            }
        } else {
            if (requestCode == 2) {
                if (uploadCallback == null) {
                    return;
                } else {
                    // A cancelled pick, or a missing intent, reports null to the page instead of a
                    // Uri.
                    Uri result = intent == null || resultCode != Activity.RESULT_OK ? null
                            : intent.getData();
                    uploadCallback.onReceiveValue(result);
                    uploadCallback = null;

                }
            } else {
                // Below API 21, any request code other than 2 shows this toast. On API 21 and
                // above, unknown request codes are ignored without any message.
                ToastUtils.showToast("Failed to Upload Image");
            }
        }
    }
}
