package com.normeno.app.saas.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.normeno.app.saas.R;
import com.normeno.app.saas.bean.home.AdFragment;
import com.normeno.app.saas.utils.AppPreferences;
import com.normeno.lib.base.activity.BaseCompatActivity;

import java.util.List;

/**
 * The cached ad image, shown full screen when the app returns to the foreground; it closes on
 * "skip" or after three seconds, and the time is stored so it is not shown again too soon. A tap
 * hands the ad's page to the main screen, which opens it in the browser.
 */
public class AdActivity extends BaseCompatActivity {

    private static final long SHOW_MILLIS = 3000;

    private final Handler handler = new Handler();
    private final Runnable close = this::finish;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ad;
    }

    @Override
    protected boolean isImmersionEnabled() {
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AppPreferences.getInstance().saveAdTime(System.currentTimeMillis());
        ImageView adImage = findViewById(R.id.iv_ad);
        adImage.setImageBitmap(BitmapFactory.decodeFile(AppPreferences.getInstance().getAd().getPath()));
        adImage.setOnClickListener(v -> openLink());
        findViewById(R.id.tv_skip).setOnClickListener(v -> finish());
        handler.postDelayed(close, SHOW_MILLIS);
    }

    private void openLink() {
        List<AdFragment> fragments = AppPreferences.getInstance().getAd().getFragmentList();
        String link = fragments.get(fragments.size() - 1).getLinkUrl();
        if (link != null) {
            startActivity(new Intent(this, MainActivity.class).putExtra("url", link));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(close);
        super.onDestroy();
    }
}
