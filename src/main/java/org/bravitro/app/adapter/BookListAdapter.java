/*
 * Renders Book objects as RecyclerView rows with title, author, year, price and an optional
 * discount, and lets the user open a book's detail screen or add it to the cart. Rows are inflated
 * in onCreateViewHolder and refilled in onBindViewHolder, which also reattaches click listeners
 * that capture that row's book. The cover and the "more" button both start BookDetailActivity with
 * the id in the string extra "book_id". Adding to the cart puts an entry into the cart list held
 * on the application object and sends a local "cartBadgeUpdate" broadcast so a listener can
 * refresh its badge.
 */
package org.bravitro.app.adapter;

import android.annotation.SuppressLint;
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

public class BookListAdapter extends RecyclerView.Adapter<BookListAdapter.requestViewHolder> {

    private Context context;
    /**
     * The caller's list is stored as given, and getItemCount reads its size directly, so changes
     * made by other code show only after the adapter is notified.
     */
    private List<Book> bookList;

    public BookListAdapter(Context context, List<Book> bookList) {
        this.context = context;
        this.bookList = bookList;
    }

    @NonNull
    @Override
    public requestViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.book_subject_list_item, viewGroup, false);
        return new requestViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final requestViewHolder holder, int i) {

        final Book book = bookList.get(i);
        holder.txtId.setText(String.valueOf(book.getBkId()));
        //1. Get title
        holder.txtTitle.setText(book.getBkFaTitle());
        //2. Get Author name
        holder.txtAuthor.setText(book.getBkAuthorName());
        // The author type is shown with a trailing colon, as a label before the author name.
        String authorType= book.getBkAuthorType()+ ":";
        holder.txtAuthorType.setText(authorType);
        //3. Get price
        String strPrice= String.format(Locale.getDefault(),"%,d", book.getBkPriceSoftCover()) + " ریال ";
        // The list price is grouped with the default locale's separators and followed by a fixed
        // currency suffix; in an English locale, 150000 becomes "150,000".
        holder.txtPrice.setText(strPrice);
        //4. publish year
        holder.txtYear.setText(String.valueOf(book.getBkPubYear()));
        //5. Reduction
        int bkPercent= book.getBkPercent();
        // Rows are recycled, so both branches set the visibility and the strike-through flag;
        // without the else branch, a row that once showed a discount would keep its labels visible
        // and its price crossed out.
        if (bkPercent!=0){
            holder.txtPercent.setVisibility(View.VISIBLE);
            holder.txtReductionPrice.setVisibility(View.VISIBLE);
            // The strike-through bit is OR-ed in so other paint flags stay as they are; the else
            // branch masks out only this bit.
            holder.txtPrice.setPaintFlags(holder.txtPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            String percent= "%"+ String.valueOf(bkPercent);
            holder.txtPercent.setText(percent);
            // Integer arithmetic: a price of 150000 at 20% gives 150000*20/100 = 30000, leaving
            // 120000; a price of 999 at 15% gives 14985/100, truncated to 149, leaving 850.
            int priceAfterDcnt= book.getBkPriceSoftCover() - (book.getBkPriceSoftCover() * book.getBkPercent()) / 100;
            String strReducPrice= " قیمت: " + String.format(Locale.getDefault(),"%,d", priceAfterDcnt) + " ریال ";
            holder.txtReductionPrice.setText(strReducPrice);
        }else{
            holder.txtPercent.setVisibility(View.GONE);
            holder.txtReductionPrice.setVisibility(View.GONE);
            holder.txtPrice.setPaintFlags(holder.txtPrice.getPaintFlags() & ~(Paint.STRIKE_THRU_TEXT_FLAG));
        }
        //6. display image from server by Glide
        if (!(TextUtils.isEmpty(book.getBkImage2()))) {
            // The book holds only a file name, which is appended to the server's cover folder to
            // build the full image URL.
            String imgUrl= "https://bookstore.example/Files/bkpic/"+book.getBkImage2();
            // Glide shows the default cover while the image loads, then scales the image to fit
            // inside the view.
            Glide.with(holder.itemView)
                    .load(imgUrl)
                    .fitCenter()
                    .placeholder(R.drawable.defaultbookcover)
                    .into(holder.imgCover);
        }else{
            // With no file name, the default cover is set directly, which also replaces any image
            // left in a recycled row.
            holder.imgCover.setImageResource(R.drawable.defaultbookcover);
        }

        //1. Book Detail with image
        holder.imgCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is sent as a String extra, so the detail screen has to read "book_id" as
                // a string, not an int.
                Intent i = new Intent(context, BookDetailActivity.class);
                i.putExtra("book_id",String.valueOf(book.getBkId()));
                v.getContext().startActivity(i);
            }
        });

        //2. Book detail
        ViewsUtility.viewPress(holder.btnMore);
        holder.btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, BookDetailActivity.class);
                i.putExtra("book_id",String.valueOf(book.getBkId()));
                v.getContext().startActivity(i);
            }
        });

        //3. Add-To-Cart()
        ViewsUtility.viewPress(holder.btnAddToCart);
        holder.btnAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the same formula as the displayed reduced price, recomputed at click
                // time so the cart stores the price the row showed.
                int priceAfterDcnt= book.getBkPriceSoftCover() - (book.getBkPriceSoftCover() * book.getBkPercent()) / 100;
                // Each tap builds a new entry with quantity 1; this method does not look for an
                // existing entry for the same book.
                Cart c= new Cart(book.getBkId(), book.getBkFaTitle(),1, priceAfterDcnt, book.getBkWeight());
                ((MyApplication)context.getApplicationContext()).cartList.add(c);
                //Send broadcast for refreshing the cart badge
                Intent updateCartBadge = new Intent("cartBadgeUpdate");
                // LocalBroadcastManager delivers the intent only within this app, to receivers
                // registered for "cartBadgeUpdate".
                LocalBroadcastManager.getInstance(context).sendBroadcast(updateCartBadge);
            }
        });

    }

    @Override
    public int getItemCount() {
        return bookList.size();
    }

    /**
     * The holder looks up each child view once, so binding does not call findViewById again for
     * every row.
     */
    class requestViewHolder extends RecyclerView.ViewHolder{

        TextView txtId, txtTitle, txtAuthor, txtAuthorType, txtYear, txtPrice, txtPercent, txtReductionPrice;
        Button btnMore, btnAddToCart;
        ImageView imgCover;

        requestViewHolder(@NonNull View itemView) {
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
