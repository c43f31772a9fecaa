/*
 * Carries an order id, a price amount, a payer id and extra data text, and can be serialized.
 */
package org.bravitro.app.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape, and changing the
 * fields makes earlier serialized forms fail to load.
 */
public class Payment implements Serializable {
    public long orderId;
    public long priceAmount;
    public String additionalData;
    public String payerId;

    public long getOrderId() {
        return orderId;
    }

    public long getPriceAmount() {
        return priceAmount;
    }

    public String getAdditionalData() {
        return additionalData;
    }

    public String getPayerId() {
        return payerId;
    }


    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setPriceAmount(long priceAmount) {
        this.priceAmount = priceAmount;
    }

    public void setAdditionalData(String additionalData) {
        this.additionalData = additionalData;
    }

    public void setPayerId(String payerId) {
        this.payerId = payerId;
    }
}
