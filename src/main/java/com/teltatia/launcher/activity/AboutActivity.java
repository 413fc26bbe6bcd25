/*
 * Shows the about screen: a brand-ID line built from a format string and Constants.BRAND_ID, and
 * an image that Glide loads into the bound ImageView. The image comes from the static imageUrl
 * when that is non-empty, otherwise from the URL stored in SPUtils under aboutImageKey. onDestroy
 * clears imageUrl, so a later visit falls back to the stored value.
 */
package com.teltatia.launcher.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.teltatia.launcher.base.BaseActivity;
import com.teltatia.launcher.bean.Constants;
import com.teltatia.launcher.util.LogUtil;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.wuleiyun.yzm.R;

public class AboutActivity extends BaseActivity {
    @BindView(R.id.iv_about)
    ImageView iv_about;
    @BindView(R.id.tv_brand)
    TextView tvBrand;
    /**
     * Public key under which the about image URL is read from SPUtils storage.
     */
    public static String aboutImageKey = "about_image";
    private static String imageUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tvBrand.setText(String.format(getString(R.string.brand_id), Constants.BRAND_ID));

        // The two sources handle failure differently: a failed load of imageUrl leaves the view
        // transparent, while a failed load of the stored URL shows common_bg.
        if (!StringUtils.isEmpty(imageUrl)) {
            Glide.with(this).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.color.transparent).into(iv_about);
        } else if (SPUtils.getInstance().getString(aboutImageKey) != null) {
            LogUtil.d("psqiu", "url===" + SPUtils.getInstance().getString(aboutImageKey));
            Glide.with(this).load(SPUtils.getInstance().getString(aboutImageKey)).diskCacheStrategy(DiskCacheStrategy.ALL).
                    error(R.drawable.common_bg).into(iv_about);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        imageUrl = null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

}
