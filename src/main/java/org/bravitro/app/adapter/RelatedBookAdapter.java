/*
 * Shows related books as tappable cover images in a RecyclerView. Binding writes the book id into
 * a text view and loads the second image URL with Glide, falling back to a bundled default cover
 * when that URL is null or empty. Tapping a cover does not open a screen directly. It sends a
 * local broadcast with the book id, and whatever receiver in the same process listens for that
 * action decides what happens.
 */
package org.bravitro.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import org.bravitro.app.R;
import org.bravitro.app.model.Book;

public class RelatedBookAdapter extends RecyclerView.Adapter<RelatedBookAdapter.requestViewHolder> {

    private Context context;
    private List<Book> bookList;

    public RelatedBookAdapter(Context context, List<Book> bookList) {
        this.context = context;
        this.bookList = bookList;
    }

    @NonNull
    @Override
    public requestViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.book_list_item, parent, false);
        return new requestViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull requestViewHolder holder, int position) {
        final Book book = bookList.get(position);

        holder.txtId.setText(String.valueOf(book.getBkId()));

        // Load book cover from network into ImageView, or show the default cover
        if (!TextUtils.isEmpty(book.getBkImage2())) {
            // Loading into the ImageView replaces any earlier Glide request for that view, and the
            // default cover shows as a placeholder until the network image arrives.
            Glide
                    .with(holder.itemView)
                    .load(book.getBkImage2())
                    .fitCenter()
                    .placeholder(R.drawable.defaultbookcover)
                    .into(holder.imgCover);
        }
        else {
            // Needed in this branch because a recycled row may still be showing another book's
            // cover.
            holder.imgCover.setImageResource(R.drawable.defaultbookcover);
        }

        // The listener captures this bind's final book, and each rebind installs a new listener,
        // so a tap refers to the book currently shown.
        holder.imgCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action name and the "book_id" extra, sent as a string, are what a receiver
                // must match; the broadcast reaches only receivers registered with this process's
                // LocalBroadcastManager.
                Intent relatedIntent = new Intent("show_book_detail");
                relatedIntent.putExtra("book_id", String.valueOf(book.getBkId()));
                LocalBroadcastManager.getInstance(context).sendBroadcast(relatedIntent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return bookList.size();
    }

    class requestViewHolder extends RecyclerView.ViewHolder {
        TextView txtId;
        ImageView imgCover;

        requestViewHolder(View itemView) {
            super(itemView);

            txtId = itemView.findViewById(R.id.txtId);
            imgCover = itemView.findViewById(R.id.imgCover);
        }
    }

}
