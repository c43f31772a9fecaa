/*
 * Shows book rows with an id and a cover taken from getBkImage1, using the same item layout as the
 * elected-book adapter. The cover loads through Glide when the value is non-empty, and the bundled
 * default cover is set otherwise; the rows have no click handling.
 */
package org.bravitro.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import org.bravitro.app.R;
import org.bravitro.app.model.Book;

public class MainRulesAdapter extends RecyclerView.Adapter<MainRulesAdapter.requestViewHolder> {

    private Context context;
    private List<Book> bookList;

    public MainRulesAdapter(Context context, List<Book> bookList) {
        this.context = context;
        this.bookList = bookList;
    }

    @NonNull
    @Override
    public requestViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.book_list_item, viewGroup, false);
        return new requestViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final requestViewHolder holder, int i) {

        Book book = bookList.get(i);
        holder.txtId.setText(String.valueOf(book.getBkId()));
        // TextUtils.isEmpty treats both null and "" as empty, so either one shows the default
        // cover.
        if (!(TextUtils.isEmpty(book.getBkImage1()))) {
            // Loaded as given, with fitCenter scaling and no placeholder, unlike the other book
            // adapters.
            Glide.with(holder.itemView)
                    .load(book.getBkImage1())
                    .fitCenter()
                    .into(holder.imgCover);
        }else{
            // Setting the drawable directly also replaces a cover left in a recycled row.
            holder.imgCover.setImageResource(R.drawable.defaultbookcover);
        }

    }

    @Override
    public int getItemCount() {
        return bookList.size();
    }

    class requestViewHolder extends RecyclerView.ViewHolder{

        CardView cardView;
        TextView txtId;
        ImageView imgCover;
        LinearLayout bkLyout;

        /**
         * Only the id text and the cover are looked up; binding touches no other view.
         */
        requestViewHolder(@NonNull View itemView) {
            super(itemView);
            txtId = itemView.findViewById(R.id.txtId);
            imgCover = itemView.findViewById(R.id.imgCover);
        }

    }


}
