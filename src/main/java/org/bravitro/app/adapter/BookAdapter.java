package org.bravitro.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import org.bravitro.app.R;
import org.bravitro.app.model.Book;
import org.bravitro.app.view.BookDetailActivity;

/**
 * Shows books as cover images in a list or grid, each row also carrying the book id in a text
 * view. Tapping a cover opens `BookDetailActivity` with that book's id. Covers load from
 * `getBkImage2`, falling back to a bundled default image.
 */
public class BookAdapter extends RecyclerView.Adapter<BookAdapter.requestViewHolder> {

    private Context context;
    private List<Book> bookList;

    public BookAdapter(Context context, List<Book> bookList) {
        this.context = context;
        this.bookList = bookList;
    }

    @Override
    public BookAdapter.requestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.book_list_item, parent, false);
        return new BookAdapter.requestViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BookAdapter.requestViewHolder holder, int position) {

        final Book book = bookList.get(position);
        holder.txtId.setText(String.valueOf(book.getBkId()));

        // Only the second image field is used. When it is empty or null, the default cover is set,
        // which also replaces any image left in a recycled row.
        if (!TextUtils.isEmpty(book.getBkImage2())) {
            Glide.with(holder.itemView).load(book.getBkImage2())
                    .fitCenter().into(holder.imgCover);
        } else {
            holder.imgCover.setImageResource(R.drawable.defaultbookcover);
        }

        // The listener is replaced on every bind, so a recycled cover always opens the book now
        // bound to it.
        holder.imgCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, BookDetailActivity.class);
                // Sent as a String under "book_id", converted from the numeric id. The activity is
                // launched from the clicked view's context.
                i.putExtra("book_id", String.valueOf(book.getBkId()));
                v.getContext().startActivity(i);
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
