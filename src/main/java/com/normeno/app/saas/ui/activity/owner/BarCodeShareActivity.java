/*
 * Shows a QR image whose URL comes from the server. initData sends an empty request body to
 * queryAppQrImage and unwraps the response to a String URL. Glide then draws that URL into the
 * barcode ImageView. The screen has no presenter, so createPresenter returns null.
 */
package com.normeno.app.saas.ui.activity.owner;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.normeno.app.saas.R;
import com.normeno.app.saas.request.RequestParams;
import com.normeno.app.saas.request.RetrofitClient;
import com.normeno.app.saas.api.ApiService;
import com.normeno.app.saas.request.callback.ErrorConsumer;
import com.normeno.app.saas.request.callback.ResultConsumer;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.base.activity.BaseMVPCompatActivity;
import com.normeno.lib.rx.ResponseUnwrap;
import com.normeno.lib.widgets.navigationbar.DefaultTitleBar;

import okhttp3.RequestBody;

public class BarCodeShareActivity extends BaseMVPCompatActivity {
    @Override
    protected void initData(Bundle savedInstanceState) {
        new DefaultTitleBar.DefaultBuilder(this)
                .setTitle(getString(R.string.barcode_share))
                .build();

        findViewById(R.id.ll_share);
        final ImageView barcodeImage = findViewById(R.id.iv_barcode);

        RequestBody body = RequestParams.builder().build();
        // The subscription is registered through addDisposable. A failed call goes to the
        // ErrorConsumer instead of onSuccess, and nothing is loaded into the image view.
        addDisposable(RetrofitClient.create(ApiService.class).queryAppQrImage(body)
                .compose(new ResponseUnwrap<String>())
                .subscribe(new ResultConsumer<String>(this) {
                    @Override
                    public void onSuccess(String url) {

                        // Disk and memory caches are both skipped, so every visit downloads the
                        // image again, even when the server returns the same URL.
                        RequestOptions options = new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true);

                        Glide.with(BarCodeShareActivity.this)
                                .load(url)
                                .apply(options)
                                .into(barcodeImage);
                    }
                }, new ErrorConsumer(BarCodeShareActivity.this)));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
