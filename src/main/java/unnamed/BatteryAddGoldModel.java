/*
 * Turns the response of a gold/recharge HTTP request into RechargeGoldBean updates for up to two
 * presenters, a HomePresenter and a BatteryChangePresenter. onSuccess re-serializes whatever
 * object arrives with Gson, reads five optional fields from that JSON with defaults, and hands
 * each non-null presenter its own bean along with requestType. An error reported in onError and
 * any exception while parsing or delivering both end as a message sent to onFailure on the home
 * presenter and onResult on the battery presenter; cancel only forwards to the HttpClient.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.garrilix.net.HttpClient;
import com.garrilix.wifi.bean.RechargeGoldBean;
import com.garrilix.wifi.utils.LogUtils;

import org.json.JSONObject;

public class BatteryAddGoldModel implements HttpClient.HttpCallback {
    private BatteryChangePresenter secondListener;



    private HomePresenter listener;


    private HttpClient httpClient;


    private int requestType;

    public BatteryAddGoldModel(HomePresenter listener, BatteryChangePresenter secondListener) {
        this.listener = listener;
        this.secondListener = secondListener;
        httpClient = new HttpClient();
    }


    @Override
    public void onSuccess(Object data, int code, String msg) {
        if(data == null){
            return;
        }
        try {
            Gson gson = new Gson();
            // Gson turns the incoming object, whatever type the client produced, back into a JSON
            // string so org.json can read it by key; a null data returns earlier and an empty
            // string skips delivery altogether.
            String json = gson.toJson(data);

            LogUtils.d("HomeBatteryAddGoldModel", " mRequestType = " + this.requestType + " json = " + json);
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                int gold = 0;
                // isNull is true for both a missing key and an explicit JSON null, so each field
                // then keeps its default (0 for gold and process reward, -1 for both statuses); a
                // value that can't be read as an int throws and falls to the catch.
                if(!jsonObject.isNull("gold")) {
                    gold = jsonObject.getInt("gold");        //当前用户的金币
                }

                int reward_status = -1;
                if(!jsonObject.isNull("reward_status")) {
                    reward_status = jsonObject.getInt("reward_status");
                }

                int recharge_status = -1;
                if(!jsonObject.isNull("recharge_status")) {
                    recharge_status = jsonObject.getInt("recharge_status");
                }

                int recharge_process_reward =   0;
                if(!jsonObject.isNull("recharge_process_reward")) {
                    recharge_process_reward = jsonObject.getInt("recharge_process_reward");
                }

                String message = "";
                if(!jsonObject.isNull("msg")) {
                    message = jsonObject.getString("msg");
                }
                if(listener != null) {
                    // Each presenter gets a separate bean instance, so setters called by one
                    // cannot change what the other receives.
                    RechargeGoldBean rechargeGoldBean = new RechargeGoldBean(gold,reward_status,recharge_process_reward);
                    rechargeGoldBean.setRechargeStatus(recharge_status);
                    rechargeGoldBean.setMsg(message);
                    listener.onDataReceived(rechargeGoldBean,requestType);
                }

                if(secondListener != null) {
                    RechargeGoldBean rechargeGoldBean = new RechargeGoldBean(gold,reward_status,recharge_process_reward);
                    rechargeGoldBean.setRechargeStatus(recharge_status);
                    rechargeGoldBean.setMsg(message);
                    secondListener.onDataReceived(rechargeGoldBean,requestType);
                }



            }
        }catch(Exception e){

            // This catch also receives exceptions thrown from either presenter's onDataReceived,
            // so the home presenter may already hold data when the failure arrives.
            if(listener != null) {
                listener.onFailure("出现错误，稍后重试",requestType);
            }

            if(secondListener != null) {
                secondListener.onResult("出现错误，稍后重试",requestType);
            }
            e.printStackTrace();
        }
    }


    @Override
    public void onError(boolean isServerError, int errCode, String errMsg) {
        LogUtils.d("HomeBatteryAddGoldModel","serverError = " + isServerError + " errCode = " +" errMsg = " + errMsg +  " mRequestType = " + this.requestType);
        if(listener != null) {
            listener.onFailure(errMsg,requestType);
        }

        if(secondListener != null) {
            secondListener.onResult(errMsg,requestType);
        }

    }


    public void cancel() {
        if(httpClient != null) {
            httpClient.cancel();
        }
    }

    public void onCreate(Bundle savedInstanceState) {

    }
    public void onDestroy() {

    }
}
