/*
 * Fetches the me-page feature list and passes the parsed items to a DataCallback. request sends
 * the URL and params through an HttpClient, with this object as its callback. onSuccess turns the
 * returned object back into JSON, flattens it with parseFeatures, stores the result and passes it
 * on with the tag, while onError passes the description on.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garrilix.net.HttpClient;
import com.garrilix.wifi.bean.HomeMeFeatures;
import com.garrilix.wifi.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NetworkMeModel implements HttpClient.HttpCallback {

    private HttpClient client;
    private DataCallback listener;
    //我的页面 功能列表
    private List<Object> meFeatures;


    public NetworkMeModel(DataCallback listener) {
        this.listener = listener;

        client = new HttpClient();
    }

    /**
     * Returns null for empty input, or when the "list" field is missing or empty. Only entries
     * whose "type" is 5 add anything: their data.list items are appended in order and null items
     * are skipped. If parsing fails partway, the items gathered so far are still returned.
     */
    public static List<Object> parseFeatures(String data) {
        if (TextUtils.isEmpty(data)){
            return null;
        }
        List<Object> items = null;
        try {
            items = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(data);
            // optString gives the text of the "list" value, which JsonParser below then parses as
            // an array.
            String urls = jsonObject.optString("list", "");

            if (TextUtils.isEmpty(urls)) {
                return null;
            }
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            //将json字符串转换成jsonElement
            JsonElement jsonElement = parser.parse(urls);
            JsonArray array = jsonElement.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                JsonElement item = array.get(i);
                // An entry that isn't a JSON object throws here, and parsing ends through the
                // catch below.
                JsonObject featuresJson = item.getAsJsonObject();
                if (featuresJson != null && !featuresJson.isJsonNull() && featuresJson.get("type") != null) {
                    int type = featuresJson.get("type").getAsInt();
                    LogUtils.log("MeModel","type = "+type);
                    switch (type) {
                        case 5: {
                            HomeMeFeatures features = gson.fromJson(featuresJson, HomeMeFeatures.class);
                            // Groups with no items are skipped whole, so they add nothing and set
                            // no flags.
                            if (features == null || features.getData() == null || features.getData().getList() == null || features.getData().getList().isEmpty()) {
                                continue;
                            }

                            int size = features.getData().getList().size();
                            //最后一个隐藏分割线
                            HomeMeFeatures.DataBean.ListBean listBean = features.getData().getList().get(size - 1);
                            if (listBean != null) {
                                listBean.setHideDivider(true);
                            }

                            if (features == null || features.getData() == null || features.getData().getList() == null)
                                break;
                            for (int t = 0; t < features.getData().getList().size(); t++) {
                                HomeMeFeatures.DataBean.ListBean featureItem = features.getData().getList().get(t);
                                if (featureItem == null) {
                                    continue;
                                }
                                // Only index 0 is marked first. For [A, B, C], A is first and C
                                // hides its divider, and if the element at index 0 is null no item
                                // in the group is marked first.
                                if (t == 0) {
                                    featureItem.setFirst(true);
                                }
                                items.add(featureItem);
                            }
                        }
                        break;
                        default:
                            break;
                    }

                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    @Override
    public void onSuccess(Object data, int tag, String desc) {
        // A null body ends here, and the listener is not told.
        if (data == null)
            return;
        Gson gson = new Gson();
        // Serializing again gives parseFeatures a JSON string, whatever object type the client
        // delivered.
        String dataStr = gson.toJson(data);

        meFeatures = parseFeatures(dataStr);
        if (listener != null) {
            listener.onSuccess(meFeatures, tag);
        }
    }

    @Override
    public void onError(boolean isApi, int tag, String desc) {
        if (listener != null) {
            listener.onFailure(desc, tag);
        }

    }
    /**
     * 发起请求
     *
     * @param url
     * @param params
     */
    public void request(String url, String params){
        if (client!=null){
            // The response comes back through this object's onSuccess or onError.
            client.sendRequest(url,params,this);
        }
    }
}
