/*
 * Sends a JSON request through its own HttpClient with itself as the callback, turns each
 * successful result into a CountInfoBeanList and passes only that list and the response code to
 * the DataCallback, while errors pass straight through as message and code.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.garrilix.net.HttpClient;
import com.garrilix.wifi.bean.CountInfoBeanList;
import com.garrilix.wifi.utils.LogUtils;

public class EarningRecordModel implements HttpClient.HttpCallback {

    private HttpClient httpClient;
    private DataCallback callback;

    public EarningRecordModel(DataCallback callback){
        this.callback = callback;
        httpClient = new HttpClient();
    }

    @Override
    public void onSuccess(Object result, int code, String msg) {
        if(result==null)return;
        Gson gson = new Gson();
        // The result is serialized back to JSON and then parsed as CountInfoBeanList; a null
        // result, empty JSON, missing list or null callback ends the call without notifying the
        // callback.
        String gsonStr = gson.toJson(result);
        LogUtils.e("ShouYiRecordModel","json = "+gsonStr);
        if(TextUtils.isEmpty(gsonStr))return;
        CountInfoBeanList infoBeanList = gson.fromJson(gsonStr,CountInfoBeanList.class);
        if(infoBeanList==null||infoBeanList.getList()==null)return;
        if(callback==null)return;
        callback.onSuccess(infoBeanList.getList(),code);
    }

    @Override
    public void onError(boolean serverError, int code, String msg) {
        if(callback==null)return;
        // msg is passed as the first argument of onFailure.
        callback.onFailure(msg,code);
    }

    public void requestData(String url, String jsonStr){
        if(httpClient!=null)httpClient.request(url,jsonStr,this);
    }
}
