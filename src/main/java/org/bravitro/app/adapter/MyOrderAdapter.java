/*
 * Feeds a RecyclerView with one row per order, taken from a list the caller supplies and the
 * adapter keeps by reference. RecyclerView calls onCreateViewHolder to inflate a row and cache its
 * five text views in a holder. It then calls onBindViewHolder to fill those views from the order
 * at the given position, and getItemCount decides how many positions exist.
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
import org.bravitro.app.model.MyOrder;

public class MyOrderAdapter extends RecyclerView.Adapter<MyOrderAdapter.requestViewHolder> {

    private Context context;
    /**
     * Read at bind time, so changes to this list appear only after the caller notifies the
     * adapter.
     */
    private List<MyOrder> myOrderList;

    public MyOrderAdapter(Context context, List<MyOrder> myOrderList) {
        this.context = context;
        this.myOrderList = myOrderList;
    }

    @NonNull
    @Override
    public requestViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.myorder_list_item, parent, false);
        return new requestViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull requestViewHolder holder, int position) {
        final MyOrder myOrder = myOrderList.get(position);

        holder.txtOrderNo.setText(String.valueOf(myOrder.getOrderNo()));
        holder.txtDate.setText(myOrder.getOrderDate());
        long price=myOrder.getOrderAmount();
        // Groups digits by the device locale and appends a space, so 1250000 becomes "1,250,000 "
        // under an English locale before the fixed currency suffix is added.
        String sPrice = String.format(Locale.getDefault(), "%,d", price) + " ";
        holder.txtAmount.setText(sPrice + "ریال ");
        holder.txtRahgiri.setText(myOrder.getOrderRahgiri());
        // Only a status of exactly 1 gets the first label; 0, 2 or any other value shows the
        // second.
        String status = myOrder.getOrderStatus() == 1 ? "در دست اقدام" : "ارسال شده";
        holder.txtStatus.setText(status);

    }

    @Override
    public int getItemCount() {
        return myOrderList.size();
    }

    class requestViewHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once per inflated row and reused each time RecyclerView recycles the holder
         * for another position.
         */
        TextView txtOrderNo, txtDate, txtAmount, txtRahgiri, txtStatus;

        requestViewHolder(View itemView) {
            super(itemView);

            txtOrderNo = itemView.findViewById(R.id.txtOrderNo);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtAmount = itemView.findViewById(R.id.txtAmount);
            txtRahgiri = itemView.findViewById(R.id.txtRahgiri);
            txtStatus = itemView.findViewById(R.id.txtStatus);
        }
    }

}
