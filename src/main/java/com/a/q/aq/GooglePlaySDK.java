/*
 * Connects the game's payment plugin to the Play Billing library and to the publisher's order
 * server. initSDK stores the activity, builds the callback URL from config, opens a BillingClient
 * and reports init to AQSDK. A purchase runs pay, then a server order request, then
 * parseOrderInfo, then payGoogleV3, which launches the billing flow. The result arrives in
 * purchasesUpdatedListener, which posts the receipt to the server and consumes it only after the
 * server check succeeds. Fields such as connected, mParam, productsInfo, currencyCode and
 * skuDetailsList are filled by asynchronous callbacks and read by later steps, so pay depends on
 * initialization having completed.
 */
package com.a.q.aq;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.a.q.aq.adapter.AQSDKAdapter;
import com.a.q.aq.adapter.ActivityCallbackAdapter;
import com.a.q.aq.domain.AQInitResult;
import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.domain.AQRequestBean;
import com.a.q.aq.domain.AQSDKParams;
import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.interfaces.ThirdPay;
import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.plugins.AQPay;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.net.AQRequestParamUtil;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unconsumed purchases are re-sent to the server on the first enterGame call, and on later onStart
 * calls once the game has been entered.
 */
public class GooglePlaySDK  extends AQSDKAdapter {
    private static final String PaySDKName = "397";//sdk在服务端的注册名称， 通常是厂商名称 。如 google play 在security服务器注册的名称为 397
    static final String TAG = "GooglePlaySDK";

    /**
     * Holds the last object made by the Activity constructor, or the one lazily made by
     * getInstance.
     */
    private static GooglePlaySDK instance;
    public static GooglePlaySDK getInstance() {
        if(instance == null){
            instance = new GooglePlaySDK();
        }
        return instance;
    }

    private GooglePlaySDK() {
    }
    /**
     * The activity argument is not stored; mActivity is set only by initSDK.
     */
    public GooglePlaySDK(Activity activity) {//SDKPluginFactory 按 plugin_config.xml 创建的支付插件
        instance = this;
    }
    /**
     * parseAQSDKParams replaces this default with whatever the config returns, with no fallback,
     * and pay refuses to order while it is empty.
     */
    private String PayCallBackVersion = "1.3.0";//回调验证版本；
    /**
     * Kept as the default when the config returns null for GetOrderVersion.
     */
    private String GetOrderVersion = "1.1.0";//下单时用到的版本号,
    private Activity mActivity;
    /**
     * Static, so it is read from AQSDK once, when the class is first loaded.
     */
    public static final String BASE_URL = AQSDK.getInstance().getOLHost();;
    /**
     * Products whose SKU contains this text are point exchanges; they skip onPaySuccess and go to
     * the point callback URL instead.
     */
    private static String pointSuffix = ".rew";

    private AQPayParams mParam;
    private String notifyUrl;
    /**
     * Fixed callback used for point-exchange receipts instead of notifyUrl.
     */
    String notifyUrlPoint =  AQSDK.getInstance().getOLHost()+"/netpay/gp/callback/def";
    /**
     * Set on each enterGame call while connected; a point receipt is only given its data payload
     * when this is non-null.
     */
    private ReloInfoData extraData;//节分兑换
    /**
     * Server JSON read by product id with optString, giving p1 on the order request and payPrice
     * on the receipt; empty strings are used until it loads.
     */
    private JSONObject productsInfo;
    private BillingClient billingClient;
    /**
     * True after a successful billing setup, false after a service disconnect; pay checks it
     * before ordering.
     */
    private boolean connected = false; //连接 GooglePlay
    private String currencyCode = "";

    /**
     * Cache filled by SkuDetailUtil, searched by getDkuDetailsForPayCode before any per-SKU query.
     */
    private List<SkuDetails> skuDetailsList;

    /**
     * 解析配置的版本号，并拼接支付回调地址
     */
    private void parseAQSDKParams(AQSDKParams aqSDKParams){
        this.PayCallBackVersion = aqSDKParams.getString("PayCallBackVersion");
        String getUrl = aqSDKParams.getString("GetOrderVersion");
        this.GetOrderVersion = getUrl == null ? GetOrderVersion : getUrl;
        // With PayCallBackVersion "1.3.0" this gives the host followed by "/z/3/397/1.3.0/".
        notifyUrl = AQSDK.getInstance().getOLHost()+"/z/3/"+PaySDKName+"/"+ PayCallBackVersion  + "/";
    }

    /**
     * 初始化SDK
     * @param activity 上下文
     * @param aqSDKParams 启动时参数
     */
    public void initSDK(Activity activity,AQSDKParams aqSDKParams) {
        this.mActivity = activity;
        parseAQSDKParams(aqSDKParams);
        // mActivity must be set first, because connection builds the BillingClient from it.
        initChannelSDK(activity);
    }

    private void initChannelSDK(Activity activity){//初始化接入渠道SDK

        AQLogUtil.iT(TAG, "initChannelSDK");
        connection(true);
        // The purchase replay runs only on the first entry after a successful connection; later
        // entries only refresh extraData.
        AQClient.getInstance().setEnterGameListener(new AQClient.EnterGameListener() {
            @Override
            public void enterGame(ReloInfoData reloInfoData) {
                if(connected){
                    GooglePlaySDK.this.extraData = reloInfoData;
                    if(!entergame){//第一次进游戏
                        entergame = true;
                        querypPurchase();
                    }else{
                        AQLogUtil.iT(TAG, "非第一次进有游戏");
                    }
                }else{
                    AQLogUtil.iT(TAG, "进入游戏，gp初始化失败");
                }
            }
        });
        // Reported straight away, while the billing connection started above is still being set up
        // asynchronously.
        AQInitResult aqInitResult = new AQInitResult();

        AQSDK.getInstance().onInitResult(aqInitResult);
    }

    /**
     *
     * @param init true 表示初始化的时候连接 ，false 表示拉起支付时发现连接断开后重新连接
     */
    private void connection(boolean init){
        // Each call builds a new client and replaces billingClient, always with the same purchases
        // listener.
        BillingClient.Builder clientBuilder = BillingClient.newBuilder(mActivity);
        // The Play Billing library requires pending purchases to be enabled before build().
        clientBuilder.enablePendingPurchases();
        clientBuilder.setListener(purchasesUpdatedListener);
        billingClient = clientBuilder.build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    AQLogUtil.iT(TAG, "onBillingSetupFinished init:"+init);
                    connected = true;
                    // Only the initial connection registers the activity callback and loads
                    // products; a reconnect from pay or payGoogleV3 only restores connected.
                    if(init){
                        setActivityCallback();
                        getSkuDatail();
                    }
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                AQLogUtil.iT(TAG, "onBillingServiceDisconnected");
                // After this, pay fails with a lost-connection message and starts a reconnect.
                connected = false;
            }
        });
    }
    private void getSkuDatail(){
        SkuDetailUtil.getInstance().setCallback(new SkuDetailUtil.SkuDetailCallback() {
            @Override
            public void onCurrencySuccess(JSONObject responeJson) {
                AQLogUtil.iT(TAG, "onCurrencySuccess responeJson:"+responeJson);
                // The "code" field becomes the currency sent as p2 and as currencyCode with
                // receipts.
                currencyCode =  responeJson.optString("code");
                productsInfo = responeJson;
                AQPay.getInstance().onCurrencySuccess(responeJson);
            }

            @Override
            public void onSkuDetailsListSuccess(List<SkuDetails> mList) {
                AQLogUtil.iT(TAG, "onSkuDetailsListSuccess");
                skuDetailsList = mList;
            }
        });
        // Product list endpoint on the same host, read by SkuDetailUtil.
        String url = BASE_URL + "/z/b";
        SkuDetailUtil.getInstance().getSkuDetail(mActivity,billingClient,url);
    }

    @Override
    public void pay(AQPayParams aqPayParams) {
        AQLogUtil.iT(TAG, "pay   id="+aqPayParams.getProductId() +
                ";price="+aqPayParams.getPrice()+",currency:"+aqPayParams.getCurrency());//拉起支付
        // Only the latest pay call is tracked; parseOrderInfo, the purchase listener and consume
        // all read this field.
        mParam = aqPayParams;
        if(mActivity != null) {
            if(TextUtils.isEmpty(PayCallBackVersion)){
                AQLogUtil.iT(TAG, "请配置PayCallBackVersion  ");
                onPayFail("初始化失败请配置PayCallBackVersion ");
            }else if(!connected){
                AQLogUtil.iT(TAG, "失去连接");
                onPayFail("失去连接");
                // This order has already failed; the reconnect only lets a later pay call go
                // through.
                connection(false);
            }else{
                AQRequestBean requesBean = AQRequestParamUtil.getPayRequesBeanBySdkName(PaySDKName,
                        GetOrderVersion,141,mParam);
                requesBean.addParam("notifyUrl", AQSDK.getInstance().getOLHost()+"/z/3/"+PaySDKName+"/"+ PayCallBackVersion  + "/");
                // Empty string when productsInfo has not loaded yet.
                requesBean.addParam("p1",productsInfo != null ? productsInfo.optString(mParam.getProductId()) : "");
                requesBean.addParam("p2" , currencyCode);
                // 下面是需要特殊处理 对应Security的正常短线状况和异常状况
                Object j = requesBean.getParam("j");
                // A missing "j" parameter, or the value "un", stops the order before any request
                // is sent.
                if(j == null ||  "un".equals((String) j)){
                    AQLogUtil.iT(TAG, "账号异常，请重新下单或者重启后再下单code100");
                    onPayFail("账号读取失败");
                }else {
                    new GetOrderHttpAsyncTask(mActivity,requesBean).execute(requesBean);
                }
            }
        } else {
            AQLogUtil.iT(TAG, "初始化失败");
            onPayFail("初始化失败");
        }
    }

    /**
     *
     * @param bean             下单实体
     * @param resultMap key:orderId 订单号 ，key:payCode 商品id ，key:callBackUrl ，key:sub
     */
    @Override
    public void parseOrderInfo(AQRequestBean bean, HashMap<String, String> resultMap) {
        // payCode is the store SKU to buy, and orderId is the server order bound to it.
        final String payCode = resultMap.get("payCode");
        final String orderId = resultMap.get("orderId");

        String callBackUrl = resultMap.get("callBackUrl");//不知有无值
        String sub = resultMap.get("sub");

        if(mParam != null){
            // Stored on mParam so the later success callback carries the server order id.
            mParam.setOrderID(orderId);
        }
        AQLogUtil.iT(TAG, "payCode:"+payCode + " ; orderId:"+orderId);
        if(TextUtils.isEmpty(payCode)){
            AQLogUtil.iT(TAG, "服务端返回payCode 为空，请检查计费点是否配置");
            onPayFail("payCode is null");
        }else if(TextUtils.isEmpty(orderId)){
            AQLogUtil.iT(TAG, "服务端返回orderId 为空，请重新下单或重启游戏");
            onPayFail("orderId is null");
        }else{
            // The cached list is tried first; on a miss, only this one SKU is queried from Play.
            final SkuDetails skuDetails = getDkuDetailsForPayCode(payCode);
            if(skuDetails != null){
                payGoogleV3(skuDetails,orderId);
            }else{
                List<String> listData = new ArrayList<>();
                listData.add(payCode);
                SkuDetailsParams.Builder skuBuilder = SkuDetailsParams.newBuilder();
                skuBuilder.setSkusList(listData).setType(BillingClient.SkuType.INAPP);
                billingClient.querySkuDetailsAsync(skuBuilder.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                        AQLogUtil.iT(TAG, "onSkuDetailsResponse.getResponseCode() :" + billingResult.getResponseCode() + "; list："+list);
                        // Only the first returned detail is used; a failed or empty result ends
                        // the order.
                        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null && list.size() > 0){
                            payGoogleV3(list.get(0),orderId);
                        }else{
                            onPayFail("SkuDetails 获取失败");
                        }
                    }
                });
            }

        }
    }

    /**
     * Returns null both when the cache is empty and when no SKU equals payCode exactly.
     */
    private SkuDetails getDkuDetailsForPayCode(String payCode){
        if(skuDetailsList != null && skuDetailsList.size() > 0){
            for(SkuDetails skuDetails:skuDetailsList){
                if(skuDetails.getSku().equals(payCode)){
                    return skuDetails;
                }
            }
        }else{
            AQLogUtil.iT(TAG, "skuDetailsList is empty ");
        }
        return null;
    }

    private void payGoogleV3(SkuDetails skuDetails,String orderId){
        AQLogUtil.iT(TAG, "skuDetails.getSku():  "+skuDetails.getSku() + " ; skuDetails.getPrice():  "+skuDetails.getPrice());
        if(TextUtils.isEmpty(orderId)){
            AQLogUtil.iT(TAG, "服务端返回orderId 为空，请重新下单或重启游戏");
            onPayFail("orderId is null");
            return;
        }else{
            // The server order id is set as both account and profile id, so the purchase carries
            // it.
            BillingFlowParams flowPams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails)
                    .setObfuscatedAccountId(orderId)
                    .setObfuscatedProfileId(orderId)
                    .build();
            BillingResult billingResult = billingClient.launchBillingFlow(mActivity, flowPams);
            AQLogUtil.iT(TAG, "BillingResult  result.getResponseCode():  "+billingResult.getResponseCode() + "; " );
            // Only a disconnect is handled here, by reconnecting and failing the order; other
            // codes are just logged.
            if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED ) {
                connection(false);
                onPayFail("失去连接");
            }
        }
    }

    @Override
    protected void getOrderFail(AQRequestBean bean, int errorCode, String errorMsg, Context mactivity, final ThirdPay.Callback callback){
        String ageString;
        // Codes 3020 and 3021 open AgeDialog with the current order; 3022 and 3023 choose a limit
        // message for AgeTipDialog; any other code goes to the adapter's default handling.
        switch (errorCode) {
            case 3020:
            case 3021:
                new AgeDialog(mActivity, mParam).show();
                return;
            case 3022:
                ageString = "16歳未満   月額5000円まで";
                break;
            case 3023:
                ageString = null;
                break;
            default:
                super.getOrderFail(bean, errorCode, errorMsg, mactivity, callback);
                return;
        }
        // Reached only for 3023, which gets the 20000 yen limit text.
        if (ageString == null) {
            ageString = "16歳以上20歳未満 月額20000円まで";
        }
        new AgeTipDialog(mActivity, ageString).show();
    }
    /**
     * 支付失败，输入错误的提示
     * @param msg 提示信息
     */
    public void onGooglePayFail(String msg){
        super.onPayFail(mParam,msg);
    }

    /**
     * On OK, only the first purchase in the list is sent to the server, and an OK with an empty
     * list does nothing.
     */
    PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult,  List<Purchase> list) {
            AQLogUtil.iT(TAG, "onPurchasesUpdated ResponseCode:" + billingResult.getResponseCode()+"; list="+list);
            if(billingResult.getResponseCode()== BillingClient.BillingResponseCode.OK){
                if(list != null && list.size() > 0) {
                    sendPurchaseDataToServer(list.get(0));//该方法包含消费操作
                }
            }else if( billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED){
                onPayFail("支付取消");
            }else{
                onPayFail("支付失败");
            }
        }
    };


    /*初次进游戏，
    进游戏有购买记录的账号*/
    private boolean entergame;
    /**
     * queryPurchases answers synchronously from the client's cache; each purchase is sent to the
     * server, and each successful consume calls this again to pick up the rest.
     */
    private void querypPurchase(){
        AQLogUtil.iT(TAG, "querypPurchase");
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        List<Purchase> list = purchasesResult.getPurchasesList();
        if(list != null && list.size() > 0){
            for(int i = 0; i < list.size(); i++){
                Purchase purchase = list.get(i);
                AQLogUtil.iT(TAG, "querypPurchase purchase:" + purchase.toString());
                sendPurchaseDataToServer(purchase);
            }
        }else{
            AQLogUtil.iT(TAG, "List<Purchase>: 为空");
        }
    }

    /**
     * The consume listener reads this field, so it holds the purchase passed to the latest consume
     * call.
     */
    private Purchase purchase;
    private void consume(Purchase purchase){
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        this.purchase = purchase;
        billingClient.consumeAsync(consumeParams,consumeResponseListener);
    }
    ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
            AQLogUtil.iT(TAG, "onConsumeResponse ");
            // A point SKU triggers the point callback; any other SKU reports success for mParam,
            // if set.
            if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchase != null){
                if(  purchase.getSku().contains(pointSuffix)){//节分兑换
                    onPointSuc();
                } else if(mParam != null) {
                    onPaySuccess(mParam);
                }
                querypPurchase();//继续查询其余未消耗的购买
            }
        }
    };
    /**
     * Notifies the point listener registered on AQPay, if there is one.
     */
    private void onPointSuc(){
        AQLogUtil.iT(TAG, "节分兑换完成 onPointSuc");
        if(AQPay.getInstance().getObtainPointListener() != null){
            AQPay.getInstance().getObtainPointListener().obtainPoint();
        }
    }

    /**
     * 给服务段发送google play  返回来的数据
     * @param purchase
     */
    private void sendPurchaseDataToServer(Purchase purchase){
        try {
            JSONObject jsonObject = new JSONObject();
            boolean isPoint = purchase.getSku().contains(pointSuffix);
            AQLogUtil.iT(TAG, "sendPurchaseDataToServer isPoint:"+isPoint);
            String url = null;
            // The server check is posted on the main looper, and the same handler is passed to
            // CheckOrderRunable.
            Handler handler = new Handler(mActivity.getMainLooper());
            if(isPoint){//节分兑换
                        String uid = SPStoreUtil.getString(AQSDK.getInstance().getContext(), "USER_ID","");
                        // Without extraData or a stored USER_ID, url stays null and no data entry
                        // is added, but the receipt is still posted.
                        if(extraData != null && !TextUtils.isEmpty(uid)){
                            jsonObject.put("data",GooglePlayUtil.getPointRequest(extraData,uid));
                            url = notifyUrlPoint;
                        }
                AQLogUtil.iT(TAG, "sendPurchaseDataToServer isPoint");
            }else{
                AQLogUtil.iT(TAG, "sendPurchaseDataToServer getDeveloperPayload："+purchase.getDeveloperPayload());
                url = notifyUrl;
            }
            // The price lookup uses the product id from the latest pay call, and is empty when
            // there was none.
            String payCode = mParam != null ? mParam.getProductId() : "";
            String price =  productsInfo != null ? productsInfo.optString(payCode) : "";
            jsonObject.put("payPrice", price);
            jsonObject.put("currencyCode", currencyCode);
            jsonObject.put("validation",purchase.getOriginalJson());

            // 服务端验证通过后再消耗
            jsonObject.put("sign",purchase.getSignature());
            handler.post(new CheckOrderRunable(mActivity,handler,url, jsonObject.toString(),new CheckOrderRunable.CheckOrderCallback() {
                @Override
                public void onSuccess() {
                    // The purchase is consumed only after the server accepts it; otherwise it
                    // stays unconsumed and is offered again by the next querypPurchase.
                    consume(purchase);//该方法包含消费操作
                }
                @Override
                public void onFail() {
                    // A failure is only reported to the game when a pay call is on record;
                    // replayed receipts just log it.
                    if(mParam != null){
                        onPayFail("向发行公司服务器请求失败");
                    }
                    AQLogUtil.iT(TAG, "onFail 向发行公司服务器订单请求失败");
                }
            }));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registered once, on the first successful connection; before the first enterGame, onStart
     * does not query.
     */
    private void setActivityCallback(){
        AQSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onStart() {
                AQLogUtil.iT(TAG, "onStart");
                if(entergame){
                    querypPurchase();//还未进入游戏时，也就还无节分兑换，故不查询
                }
            }
        });

    }
}
