/*
 * Shows a paged list of CzjlInfo withdrawal records for the sid stored in PrefsHelper. onCreate
 * asks for the first page, and the list's load-more listener asks for the page in pageIndex. Each
 * callback dismisses the loading dialog and merges the page into records, which a head load wraps
 * in a new WithdrawAdapter.
 */
package com.garrilix.wifi.main.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CzjlInfo;
import com.garrilix.wifi.utils.PrefsHelper;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.view.LoadingDialog;
import com.garrilix.wifi.view.ScollListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataCallback;
import unnamed.WithdrawAdapter;
import unnamed.WithdrawRecordModel;

public class WithDrawDataActivity extends BaseActivity {
    private Context context;
    private ScollListView listView;
    private WithdrawAdapter adapter;
    PrefsHelper prefsHelper;
    private LoadingDialog loadingDialog;
    private String sid;
    /**
     * Collects all pages so far; load-more appends here and notifies the adapter that wraps it.
     */
    private List<CzjlInfo> records = new ArrayList<>();
    private int pageSize = 20;
    /**
     * Page sent on load-more; starts at 1 and rises only when a page fills pageSize.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdrawjl_layout);
        initStatusBar();
        context = this;
        prefsHelper = PrefsHelper.getInstance(this);
        // Read before initViews; the load-more listener reads the field each time it fires.
        sid = prefsHelper.getString("sid", "");
        initViews();
        loadRecords(sid, true);
    }

    private void initViews() {
        ((ImageView) findViewById(R.id.telephone_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = findViewById(R.id.tx_result_lv);
        listView.setOnLoadMoreListener(new ScollListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadRecords(sid, false);
            }
        });
    }

    private void initStatusBar() {
        // 初始化状态栏
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor("#EEEEEE");
        immersionBar.statusBarDarkFont(true);
        immersionBar.fitsSystemWindows(true);
        immersionBar.barColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.autoDarkModeEnable(true, 0.2f);
        immersionBar.init();


    }

    @Override
    public void onResume() {
        super.onResume();
    }


    public void loadRecords(final String sid, final boolean isHead) {
        loadingDialog = new LoadingDialog(context, "正在获取记录...", true, true);
        // The model is local to the call; each load builds a new one with its own callback.
        WithdrawRecordModel recordModel = new WithdrawRecordModel(new DataCallback<List<CzjlInfo>>() {
            @Override
            public void onSuccess(List<CzjlInfo> record, int page) {
                // Ignores results arriving after the activity starts finishing or is destroyed.
                if (isFinishing() || isDestroyed() || records == null) {
                    return;
                }
                loadingDialog.dismiss();
                // Shows the empty notice only when no earlier page exists and this answer is null
                // or empty; the adapter then wraps that answer directly.
                if (records.isEmpty() && (record==null || record.isEmpty())) {
                    ToastUtils.show("没有提现记录");
                    adapter = new WithdrawAdapter(context, record);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    // A load-more answered with no list is an empty page.
                    if (record == null) {
                        record = new ArrayList<>();
                    }
                    // With pageSize 20, 20 rows move pageIndex from 1 to 2 and keep load-more on;
                    // 12 rows turn it off and leave pageIndex at 1.
                    if (record.size() == pageSize) {
                        pageIndex++;
                        listView.setLoadMoreState(true, "");
                    } else {
                        listView.setLoadMoreState(false, "");
                    }
                    Log.d("TAG", "---------- responseStr isHead =" + isHead);
                    // A head load clears and refills records and sets a new adapter; load-more
                    // appends and only notifies the existing one.
                    if (isHead) {
                        records.clear();
                        records.addAll(record);
                        adapter = new WithdrawAdapter(context, records);
                        listView.setAdapter(adapter);
                    } else {
                        records.addAll(record);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(String msg, int page) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // Skips the dismiss and the toast when no dialog is held.
                if (loadingDialog == null) return;
                loadingDialog.dismiss();
                ToastUtils.show("数据加载失败，请重试...");
            }
        });
        // Head loads send "1"; load-more sends pageIndex as text, such as "2" after one full page.
        recordModel.requestData(sid, isHead ? "1" : "" + pageIndex);
    }

}
