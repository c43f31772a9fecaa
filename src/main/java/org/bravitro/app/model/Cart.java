/*
 * Plain holder for one cart line: item id, title, quantity, price and weight, all ints apart from
 * the title. Only the quantity can change after construction, through setItemQuantity; the other
 * fields stay as given to the constructor.
 */
package org.bravitro.app.model;

public class Cart {
    private int itemId;
    private String itemTitle;
    private int itemQuantity;
    private int itemPrice;
    private int itemWeight;

    public Cart(int itemId, String itemTitle, int itemQuantity, int itemPrice, int itemWeight) {
        this.itemId = itemId;
        this.itemTitle = itemTitle;
        this.itemQuantity = itemQuantity;
        this.itemPrice = itemPrice;
        this.itemWeight = itemWeight;
    }

    public int getItemId() {
        return itemId;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public int getItemQuantity() {
        return itemQuantity;
    }

    public void setItemQuantity(int itemQuantity) {
        this.itemQuantity = itemQuantity;
    }

    public int getItemPrice() {
        return itemPrice;
    }

    public int getItemWeight() {
        return itemWeight;
    }
}
