/*
 * No setters: the converter fills both fields, and either is null when the answer lacks it.
 */
package com.valmelor.oversea.games.model;

/**
 * The order the server placed: the Play product to buy and the server's transaction id.
 */
public class TradeOrder {
    private String productId;
    private String transactionId;

    public String getProductId() {
        return productId;
    }

    public String getTransactionId() {
        return transactionId;
    }
}
