/*
 * Holds an order id, a book id and a quantity as ints, written through setters and read through
 * the public fields.
 */
package org.bravitro.app.model;

public class SubOrder {
    public int soOrderId;
    public int soBookId;
    public int soQuantity;

    public void setSoOrderId(int soOrderId) {
        this.soOrderId = soOrderId;
    }

    public void setSoBookId(int soBookId) {
        this.soBookId = soBookId;
    }

    public void setSoQuantity(int soQuantity) {
        this.soQuantity = soQuantity;
    }
}
