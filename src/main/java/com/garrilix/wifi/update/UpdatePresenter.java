/*
 * Sends the installed version code to the update endpoint and handles the JSON reply as its own
 * HttpCallback. A reply with update false ends quietly, or with a toast when the guide type is
 * "3". Otherwise, one non-cancelable dialog shows the version name and description. Its positive
 * button opens the reply's url, and its negative button sets needUpdateCheck. The guideType of the
 * latest checkUpdate call decides the toasts in both onSuccess and onError.
 */
package com.garrilix.wifi.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.garrilix.net.HttpClient;
import com.garrilix.net.config.NetConfig;
import com.garrilix.wifi.utils.ToastUtils;
import com.google.gson.JsonObject;

/**
 * App update check (app/update with this version code). A newer version is offered in a dialog ("更新" opens its
 * download URL); "以后再说" leaves needUpdateCheck set so the home screen asks again. Guide type "3" is a check the
 * user asked for, who is also told when there is no new version.
 */
public class UpdatePresenter implements HttpClient.HttpCallback<JsonObject> {
    /**
     * Cleared on every successful reply, before the finishing check, and set again only by the
     * dialog's negative button.
     */
    public boolean needUpdateCheck;
    private final Activity activity;
    /**
     * Overwritten by each checkUpdate call, so when two checks overlap, the later call's type
     * governs both replies.
     */
    private String guideType;
    /**
     * The last dialog shown, kept so that onSuccess can tell whether one is still on screen.
     */
    private AlertDialog dialog;

    public UpdatePresenter(Activity activity) {
        this.activity = activity;
    }

    public void checkUpdate(String guideType) {
        this.guideType = guideType;
        // Stays 0 if the package lookup fails, and 0 is still sent as the version code.
        int versionCode = 0;
        try {
            versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        new HttpClient().send(NetConfig.UPDATE, JsonObject.class, this, "version_code", String.valueOf(versionCode));
    }

    @Override
    public void onSuccess(JsonObject data, int code, String msg) {
        needUpdateCheck = false;
        // A reply that arrives after the activity is finishing or destroyed shows nothing, because
        // no dialog can be attached to that window.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (!data.get("update").getAsBoolean()) {
            // Only the check of guide type "3" tells the user that no newer version exists.
            if ("3".equals(guideType)) {
                ToastUtils.show("没有新版本");
            }
            return;
        }
        // A check answered while its dialog is still showing opens no second one.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        final String url = data.get("url").getAsString();
        dialog = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + data.get("version_name").getAsString())
                .setMessage(data.get("desc").getAsString())
                .setCancelable(false)
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty url leaves the button simply closing the dialog.
                        if (!TextUtils.isEmpty(url)) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                    }
                })
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        needUpdateCheck = true;
                    }
                })
                .show();
    }

    @Override
    public void onError(boolean serverError, int code, String msg) {
        // Failures are silent except for guide type "3", which shows the server's message.
        if ("3".equals(guideType)) {
            ToastUtils.show(msg);
        }
    }
}
