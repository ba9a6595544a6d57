/*
 * Loads daily ATM data for the sid saved in preferences and hands the outcome to an AtmFragment.
 * AtmDataSource reports back through onDataReceived or onFailed. A DayAtmBean goes straight to the
 * fragment, an AtmRewardBean sets off a fresh loadData after 200 ms, and any other object is
 * ignored. destroy releases the data source.
 */
package unnamed;

import android.content.Context;

import com.garrilix.wifi.bean.AtmRewardBean;
import com.garrilix.wifi.bean.DayAtmBean;
import com.garrilix.wifi.utils.PreferenceUtils;

public class AtmModel {

    private AtmDataSource dataSource;

    private Context context;

    private AtmFragment listener;


    public AtmModel(Context context, AtmFragment listener) {
        this.context = context;
        this.listener = listener;
        // The data source keeps this model as its callback target, so results arrive in
        // onDataReceived and onFailed below.
        dataSource = new AtmDataSource(this);
    }

    /**
     * 数据请求成功回调
     *
     * @param object 数据
     */
    public void onDataReceived(Object object) {
        if (object instanceof DayAtmBean) {
            DayAtmBean atmBean = (DayAtmBean) object;
            if (listener != null) {
                listener.onAtmDataLoaded(atmBean);
            }
        } else if (object instanceof AtmRewardBean) {
            // A reward result is not forwarded; it only schedules a reload, so the fragment later
            // receives a new DayAtmBean.
            TaskScheduler.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    loadData();
                }
            }, 200);
        }
    }

    /**
     * 数据请求失败回调
     *
     * @param info 错误信息
     */
    public void onFailed(String info, int errCode) {
        // errCode is dropped; the fragment gets only the message.
        if (listener != null) {
            listener.onAtmDataFailed(info);
        }
    }

    public void destroy() {
        if (dataSource != null) {
            dataSource.release();
        }
    }

    /**
     * 用保存的 sid 请求数据
     */
    public void loadData() {
        // The stored sid is passed on unchanged, whatever PreferenceUtils returns when none is
        // saved.
        String sid = PreferenceUtils.getString("sid", context);
        if (dataSource != null) {
            dataSource.requestData(sid);
        }
    }

}
