/*
 * Shows cart entries as RecyclerView rows with unit price, quantity and line total, and lets the
 * user change quantities or ask for an entry's removal. The plus and minus buttons edit the Cart
 * object in place, rebind the row, and send a local "cartUpdate" broadcast so a listener can
 * recompute the subtotal. Removal does not happen here: the trash icon passes the item id and
 * current position to the EventHandler given to the constructor, and that handler has to change
 * the list and notify the adapter.
 */
package org.bravitro.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Locale;

import org.bravitro.app.R;
import org.bravitro.app.helper.ViewsUtility;
import org.bravitro.app.model.Cart;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.requestViewHolder> {

    private Context context;
    private List<Cart> cartList;
    /**
     * May be null, in which case trash taps do nothing.
     */
    private EventHandler mClickEventHandler;

    public CartAdapter(Context context, List<Cart> cartList, EventHandler clickEventHandler) {
        this.context = context;
        this.cartList = cartList;
        this.mClickEventHandler= clickEventHandler;
    }

    @NonNull
    @Override
    public requestViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cart_list_item, viewGroup, false);
        return new requestViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final requestViewHolder holder, int i) {
        final Cart cart = cartList.get(i);
        holder.txtBookId.setText(String.valueOf(cart.getItemId()));
        //1. bookTitle
        holder.txtBookTitle.setText(cart.getItemTitle());
        //2. bookPrice
        int price= cart.getItemPrice();
        String strPrice= String.format(Locale.getDefault(),"%,d", price) + " ریال ";
        holder.txtBookPrice.setText(strPrice);
        //3. quantity
        holder.txtQuantity.setText(String.valueOf(cart.getItemQuantity()));
        //4. total
        int total= cart.getItemPrice() * cart.getItemQuantity();
        // The line total is unit price times quantity, for example 120000 × 3 = 360000, formatted
        // with the default locale's grouping.
        String strTotal= String.format(Locale.getDefault(),"%,d", total) + " ریال ";
        holder.txtTotal.setText(strTotal);

        //1. increase Quantity
        ViewsUtility.viewPress(holder.btnPlus);
        holder.btnPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cart.setItemQuantity(cart.getItemQuantity()+1);
                // Rebinding redraws quantity and total from the updated Cart; getAdapterPosition
                // returns the row's current position even if items have moved since it was bound.
                notifyItemChanged(holder.getAdapterPosition());

                Intent updateCartSubTotal = new Intent("cartUpdate");
                // The adapter does not compute a subtotal itself; other screens learn of the
                // change only through this broadcast.
                LocalBroadcastManager.getInstance(context).sendBroadcast(updateCartSubTotal);
            }
        });
        //2. Decrease quantity
        ViewsUtility.viewPress(holder.btnMinus);
        holder.btnMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button never takes the quantity below 1; at 1, a tap still rebinds the row
                // and broadcasts, with no change.
                if (cart.getItemQuantity()>1) {
                    cart.setItemQuantity(cart.getItemQuantity() - 1);
                }
                notifyItemChanged(holder.getAdapterPosition());

                Intent updateCartSubTotal = new Intent("cartUpdate");
                LocalBroadcastManager.getInstance(context).sendBroadcast(updateCartSubTotal);
            }
        });
    }

    @Override
    public int getItemCount() {
        return cartList.size();
    }

    class requestViewHolder extends RecyclerView.ViewHolder {

        TextView txtBookId, txtBookTitle, txtBookPrice, txtQuantity, txtTotal;
        Button btnPlus, btnMinus;
        ImageView imgTrash;

        requestViewHolder(@NonNull View itemView) {
            super(itemView);
            txtBookId = itemView.findViewById(R.id.txtBookId);
            txtBookTitle = itemView.findViewById(R.id.txtBookTitle);
            txtBookPrice = itemView.findViewById(R.id.txtBookPrice);
            txtQuantity = itemView.findViewById(R.id.txtQuantity);
            txtTotal = itemView.findViewById(R.id.txtTotal);
            btnPlus = itemView.findViewById(R.id.btnPlus);
            btnMinus = itemView.findViewById(R.id.btnMinus);

            // The trash listener is set once per holder, not on every bind, so it reads the row's
            // position at click time instead of capturing a Cart.
            imgTrash = itemView.findViewById(R.id.imgTrash);

            //delete from cart()
            imgTrash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // a row that is already leaving the list has no position
                    if (mClickEventHandler != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        // The id is read from cartList at the current position, so it belongs to
                        // the entry the row shows now.
                        mClickEventHandler.onDeleteItem(
                                cartList.get(getAdapterPosition()).getItemId(), getAdapterPosition()
                        );
                    }
                }
            });

        }
    }

    /**
     * Implemented by whoever owns the cart list; onDeleteItem receives the book id and the adapter
     * position of the row to remove.
     */
    public interface EventHandler {
        void onDeleteItem(int bookId, int position);
    }

}
