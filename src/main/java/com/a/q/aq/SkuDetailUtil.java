/*
 * Loads the product list in two steps. An async HTTP request to the given url, sending the SDK app
 * id as parameter a, returns a JSON object. The whole object goes to onCurrencySuccess first. Its
 * keys other than "code" are then queried from Google Play as in-app SkuDetails, and a successful
 * list goes to onSkuDetailsListSuccess. Both answers use the singleton's single callback field, so
 * setCallback must come before getSkuDetail. A later setCallback also redirects the answers of
 * requests still running.
 */
package com.a.q.aq;

import android.app.Activity;

import com.a.q.aq.domain.AQRequestBean;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.net.AQHttpAsyncTask;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 商品列表：先从服务端取本地价格和币种（"code"），再向 Google Play 查询这些商品的 SkuDetails
 */
public class SkuDetailUtil {
    private static final String TAG = SkuDetailUtil.class.getSimpleName();
    private static SkuDetailUtil instance;
    private SkuDetailCallback callback;

    public interface SkuDetailCallback {
        void onCurrencySuccess(JSONObject responeJson);

        void onSkuDetailsListSuccess(List<SkuDetails> mList);
    }

    public static SkuDetailUtil getInstance() {
        if (instance == null) {
            instance = new SkuDetailUtil();
        }
        return instance;
    }

    public void setCallback(SkuDetailCallback callback) {
        this.callback = callback;
    }

    public void getSkuDetail(Activity activity, final BillingClient billingClient, String url) {
        AQRequestBean bean = new AQRequestBean();
        bean.addParam("a", AQSDK.getInstance().getSDKAppID());
        bean.setApiUrl(url);
        new AQHttpAsyncTask<JSONObject>(activity) {
            @Override
            protected void onPostExecute(JSONObject result) {
                super.onPostExecute(result);
                // A null result stops here with only a log line, and neither callback method is
                // called.
                if (result == null) {
                    AQLogUtil.iT(TAG, "商品列表获取失败");
                    return;
                }
                callback.onCurrencySuccess(result);
                List<String> skus = new ArrayList<>();
                // Example: a response {"code":0,"gem1":…,"gem2":…} gives the sku list [gem1,
                // gem2], in the JSONObject's key order.
                for (Iterator<String> keys = result.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    if (!"code".equals(key)) {
                        skus.add(key);
                    }
                }
                SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(BillingClient.SkuType.INAPP).build();
                billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                        AQLogUtil.iT(TAG, "onSkuDetailsResponse " + billingResult.getResponseCode());
                        // A non-OK code or a null list is only logged, so onSkuDetailsListSuccess
                        // is never called for that request.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                            callback.onSkuDetailsListSuccess(list);
                        }
                    }
                });
            }
        }.execute(bean);
    }
}
