// Stand-in for Play Billing's BillingClient: answers unpaid (the flow is cancelled) unless a test installs a paid answer.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class BillingClient {
    /** The service is up while this is OK; any other code fails setup and every call with it. */
    public static int connectionResponseCode = BillingResponseCode.OK;
    /** Test code only: makes the purchase for a billing flow; null (the default) cancels every flow. */
    public static Function<BillingFlowParams, Purchase> testPurchaseAnswer;
    /** Purchases bought and not yet consumed. */
    public static final List<Purchase> ownedPurchases = new ArrayList<>();

    /** The listener of the last connection that was set up, told when the service drops it. */
    private static BillingClientStateListener connectedListener;

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private static boolean connected() {
        return connectionResponseCode == BillingResponseCode.OK;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        connectedListener = connected() ? stateListener : null;
        stateListener.onBillingSetupFinished(new BillingResult(connectionResponseCode));
    }

    /** Test code: the service drops the current connection (its listener hears it). */
    public static void loseConnection() {
        BillingClientStateListener lost = connectedListener;
        connectedListener = null;
        if (lost != null) {
            lost.onBillingServiceDisconnected();
        }
    }

    /** Each requested sku is answered with its id and type; no price is known here. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        if (!connected()) {
            responseListener.onSkuDetailsResponse(new BillingResult(connectionResponseCode), null);
            return;
        }
        List<SkuDetails> list = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            list.add(new SkuDetails("{\"productId\":" + JSONObject.quote(sku) + ",\"type\":" + JSONObject.quote(params.getSkuType()) + "}"));
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), list);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected()) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        Purchase purchase = testPurchaseAnswer == null ? null : testPurchaseAnswer.apply(params);
        if (purchase == null) {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
        } else {
            ownedPurchases.add(purchase);
            List<Purchase> list = new ArrayList<>();
            list.add(purchase);
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), list);
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!connected()) {
            return new Purchase.PurchasesResult(null);
        }
        List<Purchase> list = new ArrayList<>();
        if (SkuType.INAPP.equals(skuType)) {
            list.addAll(ownedPurchases);
        }
        return new Purchase.PurchasesResult(list);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        int code = connectionResponseCode;
        if (connected()) {
            code = BillingResponseCode.ITEM_NOT_OWNED;
            for (Purchase purchase : ownedPurchases) {
                if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                    ownedPurchases.remove(purchase);
                    code = BillingResponseCode.OK;
                    break;
                }
            }
        }
        responseListener.onConsumeResponse(new BillingResult(code), params.getPurchaseToken());
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }
}
