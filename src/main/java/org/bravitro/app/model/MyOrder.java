/*
 * Carries one order's number, date, amount, status and orderRahgiri value, each with a getter and
 * setter.
 */
package org.bravitro.app.model;

public class MyOrder {
    public int orderNo;
    public String orderDate;
    /**
     * A long, unlike the int amount in MainOrder, so values past 2,147,483,647 fit; storing one in
     * an int would need a cast and could truncate.
     */
    public long orderAmount;
    public int orderStatus;
    public String orderRahgiri;

    public int getOrderNo() {
        return orderNo;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public long getOrderAmount() {
        return orderAmount;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public String getOrderRahgiri() {
        return orderRahgiri;
    }

    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public void setOrderAmount(long orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOrderRahgiri(String orderRahgiri) {
        this.orderRahgiri = orderRahgiri;
    }
}
