/*
 * Lists cart entries as order lines in a RecyclerView, one row per element of a list the caller
 * owns. Each bind shows the item id, title, unit price and quantity, and derives a line total from
 * price times quantity. Both prices are shown as locale-grouped numbers followed by a space and a
 * fixed currency suffix.
 */
package org.bravitro.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Locale;

import org.bravitro.app.R;
import org.bravitro.app.model.Cart;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.requestViewHolder> {

    private Context context;
    /**
     * Kept by reference, so the row count follows this list's current size whenever getItemCount
     * is called.
     */
    private List<Cart> cartList;

    public OrderAdapter(Context context, List<Cart> cartList) {
        this.context = context;
        this.cartList = cartList;
    }

    @NonNull
    @Override
    public requestViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.order_list_item, parent, false);
        return new requestViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull requestViewHolder holder, int position) {
        final Cart cart = cartList.get(position);

        holder.txtBookId.setText(String.valueOf(cart.getItemId()));
        holder.txtBookTitle.setText(cart.getItemTitle());
        int price=cart.getItemPrice();
        // The price is formatted with the device locale's grouping, so 45000 reads "45,000 " under
        // an English locale.
        String sPrice = String.format(Locale.getDefault(), "%,d", price) + " ";
        holder.txtBookPrice.setText(sPrice + "ریال ");
        holder.txtQuantity.setText(String.valueOf(cart.getItemQuantity()));
        // Computed in int arithmetic from the unit price; for example, 45000 per unit times 3
        // gives 135000, shown as "135,000 " under an English locale.
        int total=cart.getItemPrice()*cart.getItemQuantity();
        String sTotal = String.format(Locale.getDefault(), "%,d", total) + " ";
        holder.txtTotal.setText(sTotal + "ریال ");
    }

    @Override
    public int getItemCount() {
        return cartList.size();
    }

    class requestViewHolder extends RecyclerView.ViewHolder {

        /**
         * Found once when the row is inflated; every later bind only writes text into these cached
         * views.
         */
        TextView txtBookId, txtBookTitle, txtBookPrice, txtQuantity, txtTotal;

        requestViewHolder(View itemView) {
            super(itemView);

            txtBookId = itemView.findViewById(R.id.txtBookId);
            txtBookTitle = itemView.findViewById(R.id.txtBookTitle);
            txtBookPrice = itemView.findViewById(R.id.txtBookPrice);
            txtQuantity = itemView.findViewById(R.id.txtQuantity);
            txtTotal = itemView.findViewById(R.id.txtTotal);
        }
    }

}
