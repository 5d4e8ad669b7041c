package com.normeno.app.saas.browser;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.normeno.app.saas.R;
import com.normeno.app.saas.utils.AppPreferences;
import com.normeno.app.saas.utils.PermissionUtils;
import com.normeno.lib.log.Logger;
import com.normeno.lib.log.ToastUtils;
import com.normeno.lib.base.activity.BaseCompatActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

/**
 * description: 云开单webview
 */
public class YKQBrowserActivity extends BaseCompatActivity {

    /**
     * The views below are assigned by YKQBrowserActivity_ViewBinding and set back to null on
     * unbind, which is why several callbacks null-check them before use.
     */
    @BindView(R.id.mYkqWebView)
    X5WebView mWebView;
    @BindView(R.id.mYkqProgressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.rl_ykq_browser_net_error_layout)
    RelativeLayout mNetErrorView;
    @BindView(R.id.iv_net_error_back)
    ImageView mNetErrorBack;
    @BindView(R.id.bt_afreshLoad)
    TextView mAfreshLoad;

    /**
     * 状态栏透明度
     */
    private float statusBarAlpha = 0.2f;
    /**
     * 是否状态栏暗色
     */
    private boolean statusBarLightIcons = false;
    /**
     * 状态栏颜色
     */
    private String statusBarColor = "#ffffff";
    /**
     * 是否显示进度条
     */
    private boolean progressVisible = true;
    /**
     * 进入配置实体
     */
    private BrowserConfig config;
    /**
     * URL queued behind the current page: onPageFinished loads it once and then clears it, so it
     * is not loaded again when the following page finishes.
     */
    private String pendingUrl;

    /**
     * 禁止返回
     */
    private boolean prohibitBack;

    /**
     * Parcels the config under the config_data key, which initFields reads back with
     * getParcelableExtra, so both sides must use the same key.
     */
    public static void start(Context context, BrowserConfig config) {
        Intent intent = new Intent(context, YKQBrowserActivity.class);
        intent.putExtra("config_data", config);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ykq_webview;
    }

    @Override
    protected void initFields() {
        super.initFields();
        // initWebView calls config.getUrl(), so the activity must be launched with this extra, as
        // start() does; without it config stays null.
        config = getIntent().getParcelableExtra("config_data");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Web view setup is posted as message 0 with a 100 ms delay instead of running here, so it
        // runs after initData returns, once the progress bar and listeners are set up.
        handler.sendEmptyMessageDelayed(0, 100);
        initProgressBar();
        bindListeners();
    }

    private void bindListeners() {
        // The back arrow on the error layout closes the whole screen rather than going back in web
        // history.
        mNetErrorBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YKQBrowserActivity.this.finish();
            }
        });
    }

    private void initProgressBar() {
        // The chrome client reports load progress as 0 to 100, so a max of 100 maps each value
        // directly onto the bar.
        mProgressBar.setMax(100);
        mProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.color_progressbar));
    }

    /**
     * 初始webView
     */
    private void initWebView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 5.0以上开启混合模式加载
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The queued URL is loaded only after a page finishes, so it replaces that page
                // instead of interrupting its load.
                if (!TextUtils.isEmpty(pendingUrl)) {
                    loadUrl(pendingUrl);
                    pendingUrl = null;
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // 证书校验失败时不继续加载
                sslErrorHandler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger.debug("----------onReceiveError", "errorCode:" + errorCode + "description:" + description + "url:" + failingUrl);
                // On a load error the progress bar is hidden and the error layout is shown with
                // its back arrow visible; the reload button stays hidden.
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                    mNetErrorBack.setVisibility(View.GONE);
                }
                if (mNetErrorView != null) {
                    mAfreshLoad.setVisibility(View.GONE);
                    mNetErrorView.setVisibility(View.VISIBLE);
                    mNetErrorBack.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.debug("----------shouldOverrideUrlLoading", "url:" + url);
                if (!TextUtils.isEmpty(url) && url.startsWith("zhlaction://")) {
                    try {
                        if (url.contains("backNativeHome")) {
                            finish();
                            return true;
                        } else if (url.contains("statusBarColor")) {
                            String[] splitStr = url.split("hex=");
                            if (splitStr.length >= 2) {
                                statusBarColor = splitStr[1];
                                // Clearing progressVisible makes onProgressChanged skip showing
                                // the bar for the next in-progress update.
                                progressVisible = false;
                                refreshStatusBar();
                            }
                            return true;
                        } else if (Uri.parse(url).getQueryParameterNames().contains("tel")) {
                            // 拨打电话
                            Uri uri = Uri.parse(url);
                            String phone = uri.getQueryParameter("tel");
                            if (!TextUtils.isEmpty(phone)) {
                                callPhone(phone);
                            }
                            return true;
                        } else if (url.contains("prohibitBack")) {
                            // 禁止返回
                            prohibitBack = true;
                            // Clears the WebView history at once, so the back key can no longer
                            // return to earlier pages and closes the screen instead.
                            clearHistoryIfProhibited();
                            return true;
                        } else if (url.contains("savePicture")) {
                            Uri uri = Uri.parse(url);
                            // The picture address comes from the url query parameter; if it is
                            // missing or empty the command is consumed and nothing is saved.
                            String pictureUrl = uri.getQueryParameter("url");
                            if (!TextUtils.isEmpty(pictureUrl)) {
                                savePicture(pictureUrl);
                            }
                            return true;
                        }
                        // Unknown zhlaction commands still return true, so the WebView never tries
                        // to open this custom scheme itself.
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Parse failures are logged and still consumed, for the same reason.
                        return true;
                    }
                }
                return false;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress can arrive after the views have been unbound, so a null bar means the
                // update is dropped.
                if (mProgressBar == null) return;
                mProgressBar.setProgress(newProgress);
                // 0 and 100 hide the bar. Between them it is shown only while progressVisible is
                // true, otherwise the flag is reset. Trace after a colour command: update 30
                // leaves the bar hidden and sets the flag back to true, and update 60 shows it.
                if (newProgress == 0 || newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else if (progressVisible) {
                    mProgressBar.setVisibility(View.VISIBLE);
                } else {
                    progressVisible = true;
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // A chooser request that is still open is answered with null before being
                // replaced, so the page's earlier file input is not left waiting.
                if (filePathCallbackLollipop != null) {
                    filePathCallbackLollipop.onReceiveValue(null);
                    filePathCallbackLollipop = null;
                }
                filePathCallbackLollipop = filePathCallback;
                // The picker intent is built from the page's file input settings, and its result
                // comes back to onActivityResult under request code 100.
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, 100);
                } catch (ActivityNotFoundException e) {

                    // With no picker app the callback is dropped and false is returned, so the
                    // WebView knows no chooser was shown.
                    filePathCallbackLollipop = null;
                    ToastUtils.showToast("Cannot Open File Chooser");
                    return false;
                }
                return true;
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                super.onShowCustomView(view, customViewCallback);
            }
        });
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        // The JS bridge and cookies are set up before the first loadUrl, so the first request
        // already carries the cookies and page scripts can reach the bridge.
        addJsInterface();

        syncCookies(config.getUrl());

        loadUrl(config.getUrl());
    }

    private void savePicture(String pic) {
        // Both read and write storage permission are required. If either is missing, no request is
        // made; message 2 just shows a toast 100 ms later.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            handler.sendEmptyMessageDelayed(2, 100);
        } else {
            downloadPicture(pic);
        }
    }

    @Override
    protected void onImmersionChanged(boolean networkAvailable) {
        super.onImmersionChanged(networkAvailable);
        if (!networkAvailable) {
            mAfreshLoad.setVisibility(View.GONE);
            mNetErrorView.setVisibility(View.VISIBLE);
        }
    }

    // 网络获取图片操作很耗时间，需要放在子线程中
    @SuppressLint("CheckResult")
    private void downloadPicture(final String url) {
        // The dialog is dismissed by copyFile on every path after a successful download, or by the
        // error consumer below if the download fails.
        showProgressDialog("保存中...");
        Observable.create(
                new ObservableOnSubscribe<File>() {
                    @Override
                    public void subscribe(ObservableEmitter<File> e) throws InterruptedException, ExecutionException {
                        // 以原始尺寸下载
                        File file = Glide.with(context)
                                .load(url)
                                .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                                .get();
                        // Glide's get() blocks on the io thread. Any failure is thrown out of
                        // subscribe and reaches the error consumer, which only dismisses the
                        // dialog.
                        e.onNext(file);
                        e.onComplete();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(
                        new Consumer() {
                            @Override
                            public void accept(Object obj) {
                                // The consumer has no type argument, so the emitted value arrives
                                // as Object and is cast back to the downloaded File.
                                File file = (File) obj;
                                saveImage(file);
                            }

                            public void saveImage(File file) {
                                // Copies go into an ykq_picture folder under the external storage
                                // root; mkdirs is only attempted when the folder is missing, and
                                // its result is not checked.
                                File dir = Environment.getExternalStorageDirectory();
                                File photoDir = new File(dir, "ykq_picture");
                                if (!photoDir.exists()) {
                                    photoDir.mkdirs();
                                }
                                // The file is named after the current time in milliseconds, so
                                // each save gets its own file unless two finish in the same
                                // millisecond.
                                String filename = System.currentTimeMillis() + ".jpg";
                                File imagePath = new File(photoDir, filename);
                                // 复制文件，失败则不通知保存成功
                                if (!copyFile(file, imagePath)) {
                                    return;
                                }
                                // 通知媒体库更新文件夹
                                sendBroadcast(
                                        new Intent(
                                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                Uri.fromFile(new File(imagePath.getPath()))));
                                // This runs on a new thread from observeOn, so the success toast
                                // goes through the handler and is shown on the thread that created
                                // it.
                                handler.sendEmptyMessageDelayed(1, 100);
                            }
                        },
                        throwable -> dismissProgressDialog());
    }

    /**
     * 复制单个文件
     */
    public boolean copyFile(File oldPath, File newPath) {
        // Copies in 1 KB chunks until read reports end of stream, returning true only if every
        // write succeeds and false on any exception. The finally block closes both streams and
        // dismisses the progress dialog on every path, so callers don't have to.
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(oldPath);
            outputStream = new FileOutputStream(newPath);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
            return false;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
                dismissProgressDialog();
            } catch (IOException e) {
                e.printStackTrace();
                dismissProgressDialog();
            }
        }
    }

    /**
     * Created when the activity is constructed, so its messages run on that thread even when
     * posted from background work. Code 0 builds the web view, 1 shows the saved toast and 2 shows
     * the no-permission toast; other codes are ignored.
     */
    private Handler handler =
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 0:
                            initWebView();
                            break;
                        case 1:
                            ToastUtils.showToast("保存成功");
                            break;
                        case 2:
                            ToastUtils.showToast("没有相册访问权限");
                            break;
                    }
                }
            };

    /**
     * 拨打电话
     *
     * @param phoneNum 电话号码
     */
    private void callPhone(final String phoneNum) {
        // Guards callers that pass an empty number; the zhlaction path already filters empty
        // values before calling here.
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtils.showWarning("电话号码为空");
            return;
        }
        // requestEach emits one Permission result for CALL_PHONE. The subscription is handed to
        // addDisposable so it is tracked with the activity's other disposables.
        addDisposable(new RxPermissions(this)
                .requestEach(Manifest.permission.CALL_PHONE)
                .subscribe(permission -> handleCallPermission(phoneNum, permission)));
    }

    private void handleCallPermission(String phoneNum, Permission permission) {
        // Granted opens the dialler with the number filled in rather than placing the call. A
        // plain denial shows a hint, and "never ask again" shows a dialog pointing to the phone
        // permission.
        if (permission.granted) {  //同意
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + phoneNum);
                intent.setData(data);
                startActivity(intent);
        } else if (permission.shouldShowRequestPermissionRationale){  //拒绝
            ToastUtils.showToast(getString(R.string.please_open_call_permission));
        } else {  //永久拒绝
            PermissionUtils.showPermissionDialog(this, getString(R.string.phone_permission_name), false);
        }
    }

    /**
     * 同步Cookie
     *
     * @param url 目标网址
     */
    private void syncCookies(String url) {
        // 创建CookieSyncManager
        CookieSyncManager.createInstance(context);
        // 获取CookieManager实例
        CookieManager cookieManager = CookieManager.getInstance();
        // 组装Token Cookie
        String tokenCookie =
                "native_token=" + AppPreferences.getInstance().getUserInfo().getToken();
        // User id and organ sign are read from the stored user info when this runs, so the cookies
        // reflect whoever is logged in when the page opens.
        String userIdCookie =
                "native_user_id=" + AppPreferences.getInstance().getUserInfo().getEmployeeId();
        String organCookie =
                "native_organ_sign=" + AppPreferences.getInstance().getUserInfo().getOrganSign();
        // 同步
        cookieManager.setAcceptCookie(true);
        // 清除所有cookie
        cookieManager.removeAllCookie();
        // All cookies are cleared first, so afterwards only the name=value pairs set below exist
        // for this URL.
        cookieManager.removeSessionCookie();
        cookieManager.setCookie(url, tokenCookie);
        // 写ykq的apiName，写死ykq-store
        cookieManager.setCookie(url, "native_app_name=ykq-store");
        // 写ykq的类型，写死4
        cookieManager.setCookie(url, "native_type=4");
        // 写ykq的客户端版本号
        cookieManager.setCookie(url, "native_version=2.3.0");
        // 写用户id
        cookieManager.setCookie(url, userIdCookie);
        // 写机构号
        cookieManager.setCookie(url, organCookie);
        // Before Lollipop, cookies are persisted through CookieSyncManager.sync(); from Lollipop
        // on, flush() does the same.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.flush();
        }
    }

    /**
     * 注入JS交互对象
     */
    private void addJsInterface() {
        BrowserJsBridge browserJsBridge = new BrowserJsBridge(this);
        // Page scripts reach the bridge object under the global name bridge.
        mWebView.addJavascriptInterface(browserJsBridge, "bridge");
    }

    /**
     * 加载地址
     */
    private void loadUrl(String url) {
        // Every load in this screen goes through here, both the initial config URL and any queued
        // pendingUrl.
        mWebView.loadUrl(url);
    }

    /**
     * Acts only once per set flag: the flag is reset before the history is cleared, so a second
     * call does nothing until the next prohibitBack command.
     */
    public void clearHistoryIfProhibited() {
        if (prohibitBack) {
            prohibitBack = false;
            // 禁止返回
            mWebView.clearHistory();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the status bar on each resume, so a colour set by the page is restored after
        // returning from another screen.
        refreshStatusBar();
    }

    private void refreshStatusBar() {
        // With statusBarLightIcons false the font is dark, and the alpha applies where dark status
        // bar text is not available; keyboardEnable pans the window so the soft keyboard doesn't
        // cover inputs.
        ImmersionBar.with(this)
                .statusBarColor(statusBarColor)
                .statusBarDarkFont(!statusBarLightIcons, statusBarAlpha)
                .fitsSystemWindows(true)
                .keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
                .init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key steps back through web history while the WebView is visible and has
        // somewhere to go, logging every history entry first; otherwise the default handling runs
        // and normally closes the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && mWebView != null
                && mWebView.getVisibility() == View.VISIBLE
                && mWebView.canGoBack()) {
            WebBackForwardList mWebBackForwardList = mWebView.copyBackForwardList();
            int size = mWebBackForwardList.getSize();
            for (int i = 0; i < size; i++) {
                Logger.info("KeyDown-->", mWebBackForwardList.getItemAtIndex(i).getUrl());
            }
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //file upload callback (platform version >= Lollipop 5.0)
    public ValueCallback<Uri[]> filePathCallbackLollipop;
    //file upload callback (platform version < Lollipop 5.0)
    private ValueCallback<Uri> uploadMessage;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // From Lollipop on, only request 100 is handled and any other request code is ignored
        // silently. Below Lollipop, request 2 delivers a single Uri and any other code shows the
        // failure toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == 100) {
                if (filePathCallbackLollipop == null) return;
                filePathCallbackLollipop.onReceiveValue(
                        WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                filePathCallbackLollipop = null;
            }
        } else if (requestCode == 2) {
            if (uploadMessage == null) return;
            // A cancelled pick or missing intent delivers null, so the page sees no file chosen.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        } else {
            ToastUtils.showToast("Failed to Upload Image");
        }
    }
}
