/*
 * Builds a settings list of three rows (service agreement, privacy policy and software upgrade) as
 * BarView items inside taskLay. Each row is tagged with its ListBean so one click handler can
 * dispatch. The two agreement rows open their page in X5WebViewActivity, and the upgrade row runs
 * an update check through UpdatePresenter. On Android M and above, the check first needs
 * permission to write storage. A missing grant triggers a request with code 1000, and the check
 * resumes in onRequestPermissionsResult only if every result is granted.
 */
package com.garrilix.wifi.v.sample;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeMeFeatures;
import com.garrilix.wifi.update.UpdatePresenter;
import com.garrilix.wifi.utils.CommonUtils;
import com.garrilix.wifi.utils.DeviceUtils;
import com.garrilix.wifi.view.BarView;
import com.garrilix.wifi.web.X5WebViewActivity;

import java.util.ArrayList;

import unnamed.AppConfig;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private UpdatePresenter updater;/*更新管理器*/


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        setupStatusBar();
        initMenu();
    }

    private void setupStatusBar() {
        ImmersionBar.with(this)
                .statusBarColor("#ffffff")
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .barColor("#ffffff")
                .navigationBarColor("#ffffff")
                .autoDarkModeEnable(true, 0.2f)
                .init();
    }

    /**
     * An empty result array (an interrupted request) yields false.
     */
    private boolean allGranted(int[] grantResults) {
        // A single denial fails the whole set.
        for (int result : grantResults)
            if (result == PackageManager.PERMISSION_DENIED)
                return false;
        return grantResults.length > 0;
    }

    /**
     * The presenter is created before any permission request, so it already exists when the grant
     * callback uses it. Below Android M the permission is granted at install, so the check runs
     * directly.
     */
    private void checkAppUpgrade() {
        if (updater == null) updater = new UpdatePresenter(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                requestStoragePermission();
            } else {
                updater.checkUpdate("3");
            }
        } else {
            updater.checkUpdate("3");
        }
    }

    private void initMenu() {
        findViewById(R.id.back).setOnClickListener(this);
        LinearLayout taskLay = findViewById(R.id.taskLay);
        // Cleared first so a repeated initMenu call does not duplicate rows.
        taskLay.removeAllViews();

        // Every row is 50 dp high, converted to pixels for this screen's density.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(this, 50f));
        ArrayList<HomeMeFeatures.DataBean.ListBean> menuList = new ArrayList<>();

        HomeMeFeatures.DataBean.ListBean listBean = new HomeMeFeatures.DataBean.ListBean();
        // An empty url makes onClick fall back to the H5 url.
        listBean.setUrl("");
        listBean.setText("服务协议");
        String agreementUrl = AppConfig.switchConfig.getProtocolUrl();
        // When the config has no agreement url, a built-in default page is used. The privacy row
        // below follows the same rule.
        if (TextUtils.isEmpty(agreementUrl)) agreementUrl = "https://legal.example/terms/index.html";
        listBean.setH5Url(agreementUrl);
        menuList.add(listBean);

        listBean = new HomeMeFeatures.DataBean.ListBean();
        listBean.setUrl("");
        listBean.setText("隐私协议");
        String privacyUrl = AppConfig.switchConfig.getPrivacyUrl();
        if (TextUtils.isEmpty(privacyUrl)) privacyUrl = "https://legal.example/privacy/index.html";
        listBean.setH5Url(privacyUrl);
        menuList.add(listBean);

        listBean = new HomeMeFeatures.DataBean.ListBean();
        // The url works as a marker: onClick checks for appUpgrade and runs the update check
        // instead of opening a page. The notice makes the right-hand text read V followed by the
        // installed version name.
        listBean.setUrl("appUpgrade");
        listBean.setText("软件升级");
        listBean.setH5Url("");
        listBean.setNotice("V");
        menuList.add(listBean);

        for (HomeMeFeatures.DataBean.ListBean bean : menuList) {
            BarView menuItem = new BarView(this);
            menuItem.setLayoutParams(param);
            menuItem.setLeftText(bean.getText());
            TextView arrowText = menuItem.getRightTextView();
            // Rows without a notice hide the right-hand text and drop its drawables, so only the
            // upgrade row shows anything on the right.
            if (!TextUtils.isEmpty(bean.getNotice())) {
                arrowText.setText(bean.getNotice()+ DeviceUtils.getVersionName(AppApplication.getContext()));
                arrowText.setVisibility(View.VISIBLE);
            } else {
                arrowText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                arrowText.setVisibility(View.GONE);
            }
            menuItem.setLine(!bean.isHideDivider());
            menuItem.setTag(bean);
            menuItem.setOnClickListener(this);
            taskLay.addView(menuItem);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 1000 matches requestStoragePermission. On denial nothing more happens, and the user
        // must tap the row again.
        if (requestCode == 1000 && allGranted(grantResults)) {
            if (updater != null) updater.checkUpdate("3");
        }
    }

    @TargetApi(23)
    public void requestStoragePermission() {
        // Checked again so no dialog appears once the permission is held.
        if ((ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE}, 1000);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            finish();
        } else {
            HomeMeFeatures.DataBean.ListBean bean = (HomeMeFeatures.DataBean.ListBean) view.getTag();
            // A view other than back that has no ListBean tag is ignored.
            if (bean == null) return;
            String url = bean.getUrl();
            if ("appUpgrade".equals(url)) {
                checkAppUpgrade();
            } else {
                Intent intent = new Intent(SettingActivity.this, X5WebViewActivity.class);
                Bundle bundle = new Bundle();
                // A non-empty url takes precedence over the H5 url. Both agreement rows set url to
                // empty, so their configured or default page opens.
                bundle.putString("Url", TextUtils.isEmpty(url) ? bean.getH5Url() : url);
                bundle.putString("Task", "Login");
                bundle.putString("Title", bean.getText());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }
}
