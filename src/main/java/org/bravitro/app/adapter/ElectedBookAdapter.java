/*
 * Shows book covers, each with its id, and opens BookDetailActivity with the id in the string
 * extra "book_id" when a cover is tapped. The cover comes from getBkImage2 and is loaded with
 * Glide when non-empty, with the bundled default cover as placeholder and fallback.
 */
package org.bravitro.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import org.bravitro.app.R;
import org.bravitro.app.model.Book;
import org.bravitro.app.view.BookDetailActivity;

public class ElectedBookAdapter extends RecyclerView.Adapter<ElectedBookAdapter.requestViewHolder> {

    private Context context;
    private List<Book> bookList;

    public ElectedBookAdapter(Context context, List<Book> bookList) {
        this.context = context;
        this.bookList = bookList;
    }

    @NonNull
    @Override
    public requestViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // Uses the same row layout as MainRulesAdapter, which looks up the same txtId and imgCover
        // views.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.book_list_item, viewGroup, false);
        return new requestViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final requestViewHolder holder, int i) {

        final Book book = bookList.get(i);
        holder.txtId.setText(String.valueOf(book.getBkId()));
        // TextUtils.isEmpty treats both null and "" as empty, so either one falls back to the
        // bundled cover.
        if (!(TextUtils.isEmpty(book.getBkImage2()))) {
            // The value is loaded as given, with no server folder prefix as in the book list, so
            // it has to be something Glide can resolve by itself, such as a full URL.
            Glide.with(holder.itemView)
                    .load(book.getBkImage2())
                    .fitCenter()
                    .placeholder(R.drawable.defaultbookcover)
                    .into(holder.imgCover);
        }else{
            // Setting the drawable directly also replaces a cover left in a recycled row.
            holder.imgCover.setImageResource(R.drawable.defaultbookcover);
        }

        //1. Book Detail
        holder.imgCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the cover is clickable here, and it passes the id as a string, as the book
                // list does.
                Intent i = new Intent(context, BookDetailActivity.class);
                i.putExtra("book_id",String.valueOf(book.getBkId()));
                v.getContext().startActivity(i);
            }
        });

    }

    @Override
    public int getItemCount() {
        return bookList.size();
    }

    class requestViewHolder extends RecyclerView.ViewHolder{

        TextView txtId;
        ImageView imgCover;

        requestViewHolder(@NonNull View itemView) {
            super(itemView);
            txtId = itemView.findViewById(R.id.txtId);
            imgCover = itemView.findViewById(R.id.imgCover);
        }

    }
}
