/*
 * Keeps the cart's lines on the Application object so screens can share one list.
 */
package org.bravitro.app.helper;

import android.app.Application;

import java.util.ArrayList;

import org.bravitro.app.model.Cart;

public class MyApplication extends Application {
    public ArrayList<Cart> cartList = new ArrayList<>();

    public int getCartItemCount() {
        return cartList.size();
    }
}
