/*
 * Builds and fills the account header of the "me" page. Loading user info on resume, on page show
 * and on update fills name, gold and money. An error turns the name into a reload prompt that asks
 * the ErrorListener to reload. update also rebuilds the feature rows, each tagged with its bean.
 * One click handler sends every view either to a fixed screen or, for rows, through the URL action
 * mapping. The settings row first fetches its own rows over the network before its screen opens.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrilix.net.HttpClient;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeMeFeatures;
import com.garrilix.wifi.bean.UserInfo;
import com.garrilix.wifi.main.activity.AtmWithDrawActivity;
import com.garrilix.wifi.main.activity.ChbActivity;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.main.activity.ProfitListActivity;
import com.garrilix.wifi.main.activity.UserSettingActivity;
import com.garrilix.wifi.main.activity.WithDrawDataActivity;
import com.garrilix.wifi.utils.CommonUtils;
import com.garrilix.wifi.utils.PrefUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.UrlUtils;
import com.garrilix.wifi.v.sample.MainActivity;
import com.garrilix.wifi.view.BarView;
import com.garrilix.wifi.web.X5WebViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The "me" page view: the user's name, gold and money (user/info), a withdraw button and the feature rows. A row
 * with an in-app link opens its screen ("setting" first loads the settings rows), other links open the web page.
 */
public class MeHeaderPresenter implements HttpClient.HttpCallback<UserInfo>, View.OnClickListener {
    private final Context context;
    /**
     * Only used when the name is tapped, to ask the page to reload.
     */
    private final ErrorListener listener;
    private final HttpClient client = new HttpClient();
    private final View view;
    private final TextView nickTv;
    private final TextView goldTv;
    private final TextView moneyTv;
    private final LinearLayout rowsLay;
    /**
     * Sent with every user info request. It defaults to "1" until setPageType changes it, and a
     * change applies from the next load.
     */
    private String pageType = "1";

    public MeHeaderPresenter(Context context, MePresenter presenter, ErrorListener listener) {
        this.context = context;
        this.listener = listener;
        view = LayoutInflater.from(context).inflate(R.layout.me_account_header, null);
        nickTv = view.findViewById(R.id.meNickTv);
        goldTv = view.findViewById(R.id.meGoldTv);
        moneyTv = view.findViewById(R.id.meMoneyTv);
        rowsLay = view.findViewById(R.id.meRowsLay);
        // A tap on the name always calls onReload, whether or not the last load failed.
        nickTv.setOnClickListener(this);
        view.findViewById(R.id.meWithdrawBtn).setOnClickListener(this);
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public View getView() {
        return view;
    }

    public void onResume() {
        loadUserInfo();
    }

    public void onPageShow() {
        loadUserInfo();
    }

    /**
     * Stop and pause both drop the request in flight, so a late answer cannot write into a hidden
     * page.
     */
    public void onStop() {
        client.cancel();
    }

    public void onPause() {
        client.cancel();
    }

    /**
     * Nothing is kept across re-creation: the user info and rows are loaded again when the page shows.
     */
    public void restoreState(Bundle state) {
    }

    private void loadUserInfo() {
        // The session id and page type go with each request, and the answer returns to onSuccess
        // or onError on this object.
        client.post(PrefUtils.getString("sid", context), pageType, this);
    }

    @Override
    public void onSuccess(UserInfo info, int code, String msg) {
        // Shows uname when it is set, and falls back to the nickname when uname is null or empty.
        nickTv.setText(TextUtils.isEmpty(info.getUname()) ? info.getNickName() : info.getUname());
        goldTv.setText(info.getGold());
        // The money value is formatted through the money string resource, not shown raw.
        moneyTv.setText(context.getString(R.string.money, info.getMoney()));
    }

    @Override
    public void onError(boolean serverError, int code, String msg) {
        nickTv.setText(R.string.account_me_reload);
    }

    /**
     * payloads: the feature rows (HomeMeFeatures.DataBean.ListBean) in order. A page refresh also reloads the
     * balance, which may have changed on other pages.
     */
    public void update(List<Object> payloads) {
        // The balance is reloaded before the rows are rebuilt.
        loadUserInfo();
        // Old rows are removed first, so calling update again never duplicates them.
        rowsLay.removeAllViews();
        // One LayoutParams, full width and 50dp high, is shared by every row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dp2px(context, 50f));
        for (Object item : payloads) {
            // Every payload must be a ListBean. Any other type throws ClassCastException here.
            HomeMeFeatures.DataBean.ListBean bean = (HomeMeFeatures.DataBean.ListBean) item;
            BarView row = new BarView(context);
            row.setLayoutParams(params);
            row.setLeftText(bean.getText());
            row.getRightTextView().setText(bean.getNotice());
            row.setLine(!bean.isHideDivider());
            // The tag carries the bean to onClick, which reads it back for openRow.
            row.setTag(bean);
            row.setOnClickListener(this);
            rowsLay.addView(row);
        }
    }

    @Override
    public void onClick(View v) {
        // Any view other than the name and the withdraw button is treated as a row. Only rows
        // carry a ListBean tag.
        if (v.getId() == R.id.meNickTv) {
            listener.onReload();
        } else if (v.getId() == R.id.meWithdrawBtn) {
            open(AtmWithDrawActivity.class);
        } else {
            openRow((HomeMeFeatures.DataBean.ListBean) v.getTag());
        }
    }

    private void openRow(HomeMeFeatures.DataBean.ListBean bean) {
        String url = bean.getUrl();
        // Links that are not in-app open in the web screen. An empty url falls back to the bean's
        // h5 url.
        if (!UrlUtils.isInternalUrl(url)) {
            Intent intent = new Intent(context, X5WebViewActivity.class);
            intent.putExtra("Url", TextUtils.isEmpty(url) ? bean.getH5Url() : url);
            intent.putExtra("Title", bean.getText());
            intent.putExtra("Task", "H5");
            context.startActivity(intent);
            return;
        }
        // Known actions open their screens directly. For example "profit" opens
        // ProfitListActivity.
        String action = UrlUtils.getUrlAction(url);
        if ("withdraw".equals(action)) {
            open(AtmWithDrawActivity.class);
        } else if ("profit".equals(action)) {
            open(ProfitListActivity.class);
        } else if ("withdrawRecord".equals(action)) {
            open(WithDrawDataActivity.class);
        } else if ("atm".equals(action)) {
            open(ChbActivity.class);
        } else if ("setting".equals(action)) {
            openSettings();
        } else {
            // Any other action, with the row's notice text, is left to DispatchActivity.
            DispatchActivity.startDispatch(context, action, bean.getNotice());
        }
    }

    private void open(Class<?> screen) {
        context.startActivity(new Intent(context, screen));
    }

    private void openSettings() {
        // Fetches the "setting" rows first. On success the settings screen opens with them, and on
        // failure only an error toast shows.
        new NetworkMeModel(new DataCallback<List<Object>>() {
            @Override
            public void onSuccess(List<Object> items, int code) {
                Intent intent = new Intent(context, UserSettingActivity.class);
                // The rows are copied into an ArrayList for the intent extra, and a null result
                // becomes an empty list.
                intent.putExtra("HomeMeFeaturesList", items == null ? new ArrayList<>() : new ArrayList<>(items));
                // isTool is true only when the header lives in MainActivity.
                intent.putExtra("isTool", context instanceof MainActivity);
                context.startActivity(intent);
            }

            @Override
            public void onFailure(String msg, int code) {
                ToastUtils.showError(msg);
            }
        }).request(PrefUtils.getString("sid", context), "setting");
    }
}
