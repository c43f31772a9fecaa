/*
 * Renders search results as book cards in a RecyclerView and turns taps into navigation or cart
 * changes. Binding fills the title, author, author role, year and soft-cover price. When a
 * discount percent is set, it strikes through the original price and shows the percent and a
 * reduced price. Tapping the cover or the more button opens BookDetailActivity with the book id as
 * a string extra. The add-to-cart button appends an entry to a cart list held by MyApplication,
 * then sends a local broadcast so listeners can refresh a badge.
 */
package org.bravitro.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Locale;

import org.bravitro.app.R;
import org.bravitro.app.helper.MyApplication;
import org.bravitro.app.helper.ViewsUtility;
import org.bravitro.app.model.Book;
import org.bravitro.app.model.Cart;
import org.bravitro.app.view.BookDetailActivity;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.requestViewHolder> {

    private Context context;
    private List<Book> bookList;

    public SearchAdapter(Context context, List<Book> bookList) {
        this.context = context;
        this.bookList = bookList;
    }

    @NonNull
    @Override
    public requestViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.book_subject_list_item, parent, false);
        return new requestViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull requestViewHolder holder, int position) {
        final Book book = bookList.get(position);

        holder.txtId.setText(String.valueOf(book.getBkId()));
        holder.txtTitle.setText(book.getBkFaTitle());
        holder.txtAuthor.setText(book.getBkAuthorName());
        // A colon is appended so the role reads as a label in front of the author's name.
        String authorType = book.getBkAuthorType() + ":";
        holder.txtAuthorType.setText(authorType);
        int price=book.getBkPriceSoftCover();
        String sPrice = String.format(Locale.getDefault(), "%,d", price) + " ";
        holder.txtPrice.setText(sPrice + "ریال ");
        holder.txtYear.setText(String.valueOf(book.getBkPubYear()));

        // Zero means no discount; any other value, including a negative one, takes the discount
        // branch.
        int reduction = book.getBkPercent();
        if (reduction != 0) {
            holder.txtPercent.setVisibility(View.VISIBLE);
            holder.txtReductionPrice.setVisibility(View.VISIBLE);
            // OR-ing in the strike-through flag keeps the view's other paint flags; the else
            // branch clears only that bit with AND NOT. This matters because a holder can move
            // between discounted and full-price books.
            holder.txtPrice.setPaintFlags(holder.txtPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            String p = "%" + String.valueOf(reduction);
            holder.txtPercent.setText(p);
            // Integer arithmetic: a price of 50000 at 20 percent gives 50000*20/100 = 10000 off,
            // so 40000. The division truncates, so 999 at 15 percent gives 999 - 14985/100 = 999 -
            // 149 = 850.
            int newPrice = book.getBkPriceSoftCover() - ((book.getBkPriceSoftCover() * book.getBkPercent()) / 100);
            String rPrice = " قیمت: " + String.format(Locale.getDefault(),"%,d",newPrice) + " ";
            holder.txtReductionPrice.setText(rPrice + "ریال ");
        }
        else {
            // Both views must be hidden again here, or a recycled row would keep a previous book's
            // discount.
            holder.txtPercent.setVisibility(View.GONE);
            holder.txtReductionPrice.setVisibility(View.GONE);
            holder.txtPrice.setPaintFlags(holder.txtPrice.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
        }

        // Load book cover from network into ImageView, or show the default cover
        if (!TextUtils.isEmpty(book.getBkImage1())) {
            Glide
                    .with(holder.itemView)
                    .load(book.getBkImage1())
                    .fitCenter()
                    .placeholder(R.drawable.defaultbookcover)
                    .into(holder.imgCover);
        }
        else {
            holder.imgCover.setImageResource(R.drawable.defaultbookcover);
        }

        holder.imgCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is built with the adapter's context but started from the clicked
                // view's context.
                Intent intent = new Intent(context, BookDetailActivity.class);
                intent.putExtra("book_id", String.valueOf(book.getBkId()));
                v.getContext().startActivity(intent);
            }
        });

        ViewsUtility.viewPress(holder.btnMore);
        holder.btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BookDetailActivity.class);
                intent.putExtra("book_id", String.valueOf(book.getBkId()));
                v.getContext().startActivity(intent);
            }
        });

        ViewsUtility.viewPress(holder.btnAddToCart);
        holder.btnAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recomputed at tap time with the same formula as the displayed reduced price, so
                // the cart stores the discounted unit price rather than the list price.
                int newPrice = book.getBkPriceSoftCover() - ((book.getBkPriceSoftCover() * book.getBkPercent()) / 100);

                // Each tap appends a new Cart built from this book, even if the same book is
                // already in the list.
                Cart cart = new Cart(book.getBkId(), book.getBkFaTitle(), 1, newPrice, book.getBkWeight());
                ((MyApplication) context.getApplicationContext()).cartList.add(cart);

                // The broadcast carries no extras, so it only signals that the application's cart
                // list has changed.
                Intent intent = new Intent("cartBadgeUpdate");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return bookList.size();
    }

    class requestViewHolder extends RecyclerView.ViewHolder {
        TextView txtId, txtTitle, txtAuthor, txtAuthorType, txtYear, txtPrice, txtPercent, txtReductionPrice;
        Button btnMore, btnAddToCart;
        ImageView imgCover;

        requestViewHolder(View itemView) {
            super(itemView);

            txtId = itemView.findViewById(R.id.txtId);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtAuthor = itemView.findViewById(R.id.txtAuthor);
            txtAuthorType = itemView.findViewById(R.id.txtAuthorType);
            txtYear = itemView.findViewById(R.id.txtYear);
            txtPrice = itemView.findViewById(R.id.txtPrice);
            txtPercent = itemView.findViewById(R.id.txtPercent);
            txtReductionPrice = itemView.findViewById(R.id.txtReductionPrice);
            btnMore = itemView.findViewById(R.id.btnMore);
            btnAddToCart = itemView.findViewById(R.id.btnAddToCart);

            imgCover = itemView.findViewById(R.id.imgCover);
        }
    }

}
