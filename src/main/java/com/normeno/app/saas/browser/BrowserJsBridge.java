/*
 * Exposes methods that page JavaScript in a WebView can call, and turns each call into native
 * Android work: reading the stored token, opening the login, home, dialer, pay and new browser
 * screens, showing a share popup, and saving images to external storage. JavaScript interface
 * methods run on a WebView background thread, so most of them hop to the UI thread with
 * runOnUiThread before touching views, activities or the host callbacks. Results go back to the
 * host through WebViewCallback. The Context must be the hosting Activity, because nearly every
 * method casts it and permission requests are built from it.
 */
package com.normeno.app.saas.browser;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.lannetia.xyypayplugins.PayActivity;
import com.normeno.app.saas.R;
import com.normeno.app.saas.ui.activity.LoginActivity;
import com.normeno.app.saas.ui.activity.MainActivity;
import com.normeno.app.saas.utils.AppPreferences;
import com.normeno.app.saas.utils.Base64Utils;
import com.normeno.app.saas.utils.PermissionUtils;
import com.normeno.app.saas.utils.ShareUtils;
import com.normeno.app.saas.widget.popwindow.SharePopup;
import com.normeno.lib.log.ToastUtils;
import com.normeno.lib.rxbus.RxBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

public class BrowserJsBridge {

    /**
     * Host Activity held as a Context; casts to Activity throughout assume it really is one.
     */
    private Context context;
    /**
     * Replaced by each showSharePopup call, so shareListener always dismisses the most recently
     * shown popup.
     */
    private SharePopup sharePopup;
    /**
     * Host callback; it stays null when the one-argument constructor is used, and only some
     * methods check for that before calling it.
     */
    private WebViewCallback callback;
    private ShopDetailListener shopDetailListener;
    /**
     * Built from the context in the constructor and left null when the context is not an Activity;
     * toPhone and downImg use it directly.
     */
    RxPermissions rxPermissions;

    /**
     * Closes the share popup once sharing finishes, fails or is cancelled; starting a share
     * changes nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            sharePopup.dismiss();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            sharePopup.dismiss();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            sharePopup.dismiss();
        }
    };

    /**
     * Builds a bridge with no host callback, so callback-driven features such as status bar
     * updates and domain loads become no-ops.
     */
    public BrowserJsBridge(Context context) {
        this(context, null);
    }

    public BrowserJsBridge(Context context, WebViewCallback callback) {
        this.context = context;
        this.callback = callback;
        try {
            // The cast throws when the context is not an Activity; the empty catch keeps
            // construction going with rxPermissions left null.
            rxPermissions = new RxPermissions((Activity) context);
        } catch (Exception e) {
        }
    }

    /**
     * 获取token
     */
    @JavascriptInterface
    public String getToken() {
        // Reads the token from the user info kept in AppPreferences and returns it straight to the
        // page as a string.
        return AppPreferences.getInstance().getUserInfo().getToken();
    }


    /**
     * 去登录
     */
    @JavascriptInterface
    public void toLogin() {
        // Starts the login screen from the held context.
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * 设置状态栏
     */
    @JavascriptInterface
    public void updateStatusBar(final String color, final String alpha, final String textColor) {

        // Nothing is posted to the UI thread when no callback was supplied.
        if (callback != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Alpha arrives from JavaScript as text and is parsed here, for example "0.5"
                    // becomes 0.5f.
                    callback.onStatusBarUpdate(color, Float.valueOf(alpha), textColor);
                }
            });
        }
    }

    /**
     * 返回
     */
    @JavascriptInterface
    public void backNav() {
        ((Activity) context).finish();
    }

    /**
     * 加载对应地址
     */
    @JavascriptInterface
    public void loadDomainUrl(final String domain) {

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The domain string reaches the host only when a callback is set.
                if (callback != null) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDomainLoad(domain);
                        }
                    });
                }
            }
        });
    }

    /**
     * 回到首页
     */
    @JavascriptInterface
    public void backHome() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Opens the main screen first, then posts the event code 1005 on the shared RxBus
                // so subscribers can react.
                context.startActivity(new Intent(context, MainActivity.class));
                RxBus.getInstance().post(1005);
            }
        });
    }

    /**
     * 分享到微信
     */
    @JavascriptInterface
    public void wxShare(final String shareTitle, final String shareContent, final String shareUrl, final String shareImage) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The popup is built and shown on the UI thread because this method is entered
                // from the WebView thread.
                showSharePopup(shareTitle, shareContent, shareUrl, shareImage);
            }
        });

    }

    private void showSharePopup(final String title, final String content, final String url, final String image) {
        // A new popup is created each time; the field is overwritten so shareListener can dismiss
        // it later.
        sharePopup = new SharePopup(context);

        sharePopup.setListener(new SharePopup.OnShareListener() {
            @Override
            public void onFriendsShare() {
                // Shares to WEIXIN_CIRCLE and, in the other handler below, to WEIXIN; both pass
                // the same title, content, image and url.
                ShareUtils.share(context, "", shareListener, SHARE_MEDIA.WEIXIN_CIRCLE, title, content, image, url);
            }

            @Override
            public void onWechatShare() {
                ShareUtils.share(context, "", shareListener, SHARE_MEDIA.WEIXIN, title, content, image, url);
            }
        });
        sharePopup.showPopupWindow();
    }

    /**
     * 交给商铺详情监听处理
     */
    @JavascriptInterface
    public void shopDetail(final String detail) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The JSON detail string is dropped silently when no listener is set.
                if (shopDetailListener != null) {
                    shopDetailListener.onShopDetail(detail);
                }
            }
        });

    }

    /**
     * 进入新的H5页面
     */
    @JavascriptInterface
    public void toNewWebActivity(final String url, final String flag, final String title, final String target) {

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BrowserConfig browserConfig = new BrowserConfig();
                browserConfig.setUrl(url);
                browserConfig.setTitle(title);
                // Only the exact string "1" turns the flag on; any other value, including null,
                // leaves the config default.
                if (TextUtils.equals("1", flag)) {
                    browserConfig.setFlag(true);
                }
                // target "1" launches through startNew, and every other value launches through
                // start; for example target "0" uses start.
                if (TextUtils.equals("1", target)) {
                    BrowserActivity.Companion.startNew(context, browserConfig);
                } else {
                    BrowserActivity.Companion.start(context, browserConfig);
                }

            }
        });
    }

    /**
     * 拨打电话
     */
    @JavascriptInterface
    public void toPhone(final String phone) {
        // An empty or null number shows a toast and skips the permission request entirely.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("电话号码为空");
            return;
        }

        // requestEach emits one result for the CALL_PHONE permission, handled in three ways:
        // granted, denied but askable again, or denied for good.
        rxPermissions.requestEach(Manifest.permission.CALL_PHONE).subscribe(permission -> {
            if (permission.granted) {
                // ACTION_DIAL opens the dialer prefilled with the number, for example "tel:10086"
                // built from phone "10086".
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + phone);
                intent.setData(data);
                context.startActivity(intent);
            } else if (permission.shouldShowRequestPermissionRationale) {
                // Shown when the user denied the permission but the system still allows asking
                // again.
                ToastUtils.showLong(context.getString(R.string.please_open_call_permission));
            } else {
                // Reached when the permission is permanently denied; a dialog is shown for the
                // phone permission.
                PermissionUtils.showPermissionDialog(context, context.getString(R.string.phone_permission_name), false);
            }
        });
    }

    @JavascriptInterface
    public void toPay(String params) {
        // The raw params string from the page is passed unchanged to the pay screen.
        PayActivity.Companion.start(((Activity) context), "app", params, 100, true);
    }

    @JavascriptInterface
    public void downImg(String dataSrc, String imgSrc) {
        try {
            // dataSrc and imgSrc are handled independently, so when both are non-empty two
            // permission requests run and two saves may happen.
            if (!dataSrc.isEmpty()) {
                rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(permission -> {
                    if (permission.granted) {
                        // dataSrc is expected as a data URL; splitting on commas and taking index
                        // 1 keeps the part after the first comma, for example
                        // "data:image/png;base64,AAA" yields "AAA".
                        saveBitmap(Base64Utils.decodeBase64Bitmap(dataSrc.split(",")[1]));
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        callback.onImageSaved(0, "");
                        ToastUtils.showLong(context.getString(R.string.please_open_storage_permission));
                    } else {
                        PermissionUtils.showPermissionDialog(context, context.getString(R.string.storage_permission_name), false);
                    }
                }, throwable -> ((Activity) context).runOnUiThread(() -> callback.onImageSaved(0, "")));
            }
        } catch (Exception e) {
            // Catches synchronous failures such as a null dataSrc, reports 0 to the host, and then
            // still goes on to the imgSrc branch below.
            e.printStackTrace();
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onImageSaved(0, "");
                }
            });
        }

        // A non-empty imgSrc is treated as a URL to download through Glide rather than inline
        // data.
        if (!imgSrc.isEmpty()) {
            try {
                rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(permission -> {
                    if (permission.granted) {
                        downloadAndSave(imgSrc);
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        callback.onImageSaved(0, "");
                        ToastUtils.showLong(context.getString(R.string.please_open_storage_permission));
                    } else {
                        PermissionUtils.showPermissionDialog(context, context.getString(R.string.storage_permission_name), false);
                    }
                });
            } catch (Exception e) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onImageSaved(0, "");
                    }
                });
            }
        }


    }

    public void saveBitmap(Bitmap bitmap) {
        // Images are written under a directory in the external storage root, which is created on
        // first use.
        File storeDir = Environment.getExternalStorageDirectory();
        File targetDir = new File(storeDir, "ykq_picture");
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }
        // The name comes from the current time in milliseconds, so two saves in the same
        // millisecond would target the same file.
        String imgFileName = System.currentTimeMillis() + ".png";
        File imgFile = new File(targetDir, imgFileName);
        try {
            FileOutputStream fos = new FileOutputStream(imgFile);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();

            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onImageSaved(1, imgFile.getPath());
                }
            });

        } catch (FileNotFoundException e) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onImageSaved(0, imgFile.getPath());
                }
            });
            e.printStackTrace();
        } catch (IOException e) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onImageSaved(0, imgFile.getPath());
                }
            });
            e.printStackTrace();
        }
    }

    @SuppressLint("CheckResult")
    private void downloadAndSave(final String imgSrc) {
        // Glide's get() blocks until the download finishes, so the download runs on the io
        // scheduler and the copy runs on a fresh thread.
        Observable
                .create(new ObservableOnSubscribe<File>() {
                    @Override
                    public void subscribe(ObservableEmitter<File> emitter) throws InterruptedException, ExecutionException {
                        // SIZE_ORIGINAL keeps the image at full size; Glide returns its cached
                        // file, which is then copied out to storage.
                        File file = Glide.with(context).load(imgSrc).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                        emitter.onNext(file);
                        emitter.onComplete();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) {
                        File storeDir = Environment.getExternalStorageDirectory();
                        File targetDir = new File(storeDir, "ykq_picture");
                        if (!targetDir.exists()) {
                            targetDir.mkdirs();
                        }
                        // The copy is always named with a .jpg extension, whatever format the
                        // downloaded bytes are in.
                        String imgFileName = System.currentTimeMillis() + ".jpg";
                        File imageFile = new File(targetDir, imgFileName);
                        // copyFile has already reported failure to the host when it returns false,
                        // so returning here avoids also reporting success.
                        if (!copyFile(file, imageFile)) {
                            return;
                        }

                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onImageSaved(1, imageFile.getPath());
                            }
                        });
                    }
                }, throwable -> ((Activity) context).runOnUiThread(() -> callback.onImageSaved(0, "")));

    }

    /**
     * Copies the file bytewise and returns true on success; on any exception it reports 0 to the
     * host itself and returns false.
     */
    public boolean copyFile(File sourceFile, File targetFile) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(sourceFile);
            fos = new FileOutputStream(targetFile);
            // 将文件读出到输入流中
            byte[] readData = new byte[1024];
            int readLength;
            // read returns -1 at end of file, which ends the loop; a full file of 2500 bytes is
            // copied as chunks of 1024, 1024 and 452.
            while ((readLength = fis.read(readData)) > 0) {
                // 将输入流写入到输出流中
                fos.write(readData, 0, readLength);
            }
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onImageSaved(0, "");
                }
            });
            return false;
        } finally {
            // Both streams are closed here whether or not the copy succeeded; a close failure also
            // reports 0 to the host.
            try {
                if (fis != null) {
                    fis.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onImageSaved(0, "");
                    }
                });
            }
        }
    }

    /**
     * Implemented by the host screen to receive status bar, domain and image-save events from the
     * bridge.
     */
    public interface WebViewCallback {
        void onStatusBarUpdate(String color, Float alpha, String textColor);

        void onDomainLoad(String domain);

        /**
         * result is 1 on success and 0 on failure; path is the saved file path, or an empty string
         * in some failure cases.
         */
        void onImageSaved(int result, String path);
    }

    /**
     * Receives the shop detail string that the page passes to shopDetail.
     */
    public interface ShopDetailListener {
        void onShopDetail(String json);

    }

}
