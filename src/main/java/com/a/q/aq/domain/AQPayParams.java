/*
 * Carries one purchase from the game through the pay plugin to analytics and the result callback.
 * Only the order ID can change after construction.
 */
package com.a.q.aq.domain;

/**
 * 支付参数：商品 id，价格（分），币种，订单号
 */
public class AQPayParams {
    private String productId;
    private int price;
    private String currency;
    private String orderID;

    public AQPayParams(String productId, int price, String currency) {
        this.productId = productId;
        this.price = price;
        this.currency = currency;
    }

    public String getProductId() {
        return productId;
    }

    public int getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getOrderID() {
        return orderID;
    }

    /**
     * Set once the server has issued an order; until then getOrderID returns null.
     */
    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }
}
