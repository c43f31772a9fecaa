/*
 * Shows one book's details fetched from the server by id, and lets the user add the book to the
 * shared cart, open its contents PDF, share, or jump to the contents section. onCreate binds the
 * views and click handlers, reads the id from the launching intent, registers a local broadcast
 * receiver, and calls getBookDetail when a connection exists. The request callback fills the views
 * and stores the price, weight and PDF URL in fields, then rebuilds the related-books list. The
 * add-to-cart and PDF buttons read those fields at click time, so they always act on the last
 * loaded book. The receiver can load another book into the same screen, so each load resets the
 * state it sets.
 */
package org.bravitro.app.view;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Locale;

import org.bravitro.app.MainActivity;
import org.bravitro.app.R;
import org.bravitro.app.adapter.RelatedBookAdapter;
import org.bravitro.app.api.ApiClient;
import org.bravitro.app.api.ApiService;
import org.bravitro.app.helper.MyApplication;
import org.bravitro.app.helper.ViewsUtility;
import org.bravitro.app.model.Book;
import org.bravitro.app.model.Cart;
import org.bravitro.app.utils.JustifyTextView;
import org.bravitro.app.utils.NetworkUtil;
import org.bravitro.app.utils.Utilities;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BookDetailActivity extends AppCompatActivity {

    DownloadManager manager;
    ImageButton imgBack;
    Button btnShare;
    Button btnGetPdf;
    Button btnAddToCart;
    ImageButton btnCart;
    LinearLayout cartLayout;

    private ProgressBar progressBar;
    private ScrollView contentScrollView;

    private TextView txtTitle;
    private TextView txtAuthor;
    private TextView txtBadge;
    private TextView txtId;
    private TextView txtContentTitle;
    private TextView txtYear;

    private TextView txtEdit;
    private TextView txtDimen;
    private TextView txtPages;
    private TextView txtIsbn;
    private TextView txtType;
    private TextView txtPeriod;
    private JustifyTextView txtAboutText;
    private TextView txtBookContent;
    private TextView txtPrice;
    private TextView txtPercent;
    private TextView txtReductionPrice;
    private TextView txtInventory;
    private ImageView imgBook;
    private RecyclerView recyclerView;
    private RelatedBookAdapter relatedBookAdapter;
    /**
     * Kept as a string because it arrives as an intent extra. Each use parses it with
     * Integer.parseInt, so it must hold a decimal integer or the parse throws
     * NumberFormatException. It stays "0" when the intent carries no extras.
     */
    String bookId = "0";
    /**
     * Empty until a detail response is loaded; the PDF button passes whatever it holds at click
     * time.
     */
    String bookPdfUrl = "";
    /**
     * The price actually put in the cart: the soft-cover price, reduced when a discount applies.
     * It stays 0 until a salable book has loaded.
     */
    int bookPrice = 0;
    int bookWeight = 0;
    int bookPercent = 0;

    /**
     * A new list is created on each successful load, so related books from a previously shown book
     * do not pile up.
     */
    ArrayList<Book> relatedBookList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail);
        Utilities.deleteCache(getBaseContext());
        // Loaded from assets and given to the justified text view through its own setTypeFace, not
        // through the usual TextView typeface call.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/BYEKAN.TTF");
        cartLayout = findViewById(R.id.cartLayout);
        progressBar = findViewById(R.id.progressBar);
        contentScrollView = findViewById(R.id.contentScrollView);
        txtContentTitle = findViewById(R.id.txtContentTitle);

        txtBadge = findViewById(R.id.txtBadge);
        txtTitle = findViewById(R.id.txtTitle);
        txtAuthor = findViewById(R.id.txtAuthor);
        txtYear = findViewById(R.id.txtYear);

        txtPeriod = findViewById(R.id.txtPeriod);
        txtEdit = findViewById(R.id.txtEdit);
        txtDimen = findViewById(R.id.txtDimen);
        txtPages = findViewById(R.id.txtPages);
        txtIsbn = findViewById(R.id.txtIsbn);
        txtType = findViewById(R.id.txtType);

        txtPrice = findViewById(R.id.txtPrice);
        txtPercent = findViewById(R.id.txtPercent);
        txtReductionPrice = findViewById(R.id.txtReductionPrice);
        txtBookContent = findViewById(R.id.txtBookContent);
        txtInventory = findViewById(R.id.txtInventory);

        imgBook = findViewById(R.id.imgBook);


        txtAboutText = findViewById(R.id.txtAboutText);
        txtAboutText.setTypeFace(typeface);
        txtAboutText.setTextColor(ContextCompat.getColor(this, R.color.Main_Color));


        // Horizontal and reversed, so the first related book sits at the right end and the list
        // runs from right to left.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        recyclerView = findViewById(R.id.recyclerView);
        layoutManager.setReverseLayout(true);
        recyclerView.setLayoutManager(layoutManager);
        // With no extras, bookId keeps "0". If extras exist but lack "book_id", Bundle.getString
        // returns null and the parse below throws.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            bookId = bundle.getString("book_id");
            Log.e("bookId....: ", "" + bookId);

        }

        imgBack = findViewById(R.id.imgBack);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnCart = findViewById(R.id.btnCart);

        btnCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing after starting the cart means Back from the cart does not return to
                // this screen.
                Intent myIntent = new Intent(getBaseContext(), CartActivity.class);
                startActivity(myIntent);
                finish();

            }
        });

        // Draws the badge once at start; the add-to-cart handler redraws it after each addition.
        ViewsUtility.setupCartBadge(getBaseContext(), txtBadge);

        btnShare = findViewById(R.id.btnShare);
        ViewsUtility.viewPress(btnShare);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utilities.preventTwoClick(view);
                doShareBook();
            }
        });

        Button btnGoToCont = findViewById(R.id.btnGoToContent);
        ViewsUtility.viewPress(btnGoToCont);

        btnGoToCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scrolls the outer scroll view until the contents heading comes into view.
                ViewsUtility.scrollToView(contentScrollView, txtContentTitle);
                Log.e("TEST: ", "ok jump");
            }
        });

        btnGetPdf = findViewById(R.id.btnGetPdf);
        btnGetPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reads bookPdfUrl at click time, so the viewer receives the URL of the book most
                // recently loaded, possibly by the receiver.
                Intent myIntent = new Intent(getBaseContext(), WebActivity.class);
                myIntent.putExtra("_docType", "نسخه PDF فهرست مطالب");
                myIntent.putExtra("_pdfUrl", bookPdfUrl);
                myIntent.putExtra("_fileType", "Document");
                startActivity(myIntent);

            }

        });

        btnAddToCart = findViewById(R.id.btnAddToCart);
        ViewsUtility.viewPress(btnAddToCart);
        btnAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utilities.preventTwoClick(view);
                // Builds a cart line with quantity 1 from the current fields: the displayed title,
                // the discounted bookPrice and bookWeight. Each tap calls add again on the
                // application-wide cartList. Both this screen's badge and MainActivity's badge are
                // then refreshed to match it. MainActivity.getInstance() must return a live
                // instance here, or the call fails.
                Cart cart = new Cart(Integer.parseInt(bookId),
                        txtTitle.getText().toString(),
                        1, bookPrice, bookWeight);
                ((MyApplication) getApplicationContext()).cartList.add(cart);
                ViewsUtility.setupCartBadge(getBaseContext(), txtBadge);
                MainActivity.getInstance().updateCartBadge();
            }
        });

        // Registered here and unregistered in onDestroy with the same receiver object, so that
        // field must not be reassigned in between.
        LocalBroadcastManager.getInstance(this).registerReceiver(updateBookReceiver,
                new IntentFilter("show_book_detail"));

        if (NetworkUtil.hasConnection(this)) {
            getBookDetail(Integer.parseInt(bookId));
        } else {
            NetworkUtil.showNetworkAlertDialog(BookDetailActivity.this);
        }

    }

    /**
     * On each local "show_book_detail" broadcast, replaces bookId with the intent's "book_id"
     * extra and reloads this screen in place, without starting a new activity. The same parse rule
     * as in onCreate applies to that extra.
     */
    public BroadcastReceiver updateBookReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            bookId = intent.getStringExtra("book_id");

            getBookDetail(Integer.parseInt(bookId));

        }
    };


    /**
     * Shows the progress bar, then enqueues an asynchronous Retrofit call. On Android, Retrofit
     * delivers the callback on the main thread, which is why the views are updated directly inside
     * it.
     */
    private void getBookDetail(int bookID) {

        progressBar.setVisibility(View.VISIBLE);

        Call<JsonObject> call = ApiClient.getInstance(this).getService(ApiService.class).getBookDetail(bookID);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // The Gson JsonObject body is turned back into text and parsed again with
                        // org.json so fields can be read with getInt and getString. Any missing
                        // key throws JSONException, caught at the end, which leaves the screen
                        // partly filled.
                        String mResponse = response.body().toString();
                        Log.d("body detail: ", response.body().toString());
                        try {
                            JSONObject json = new JSONObject(mResponse);
                            int BkId = json.getInt("bkId");
                            // An id of 0 means the server found no book; that branch only hides
                            // the spinner and shows a long toast.
                            if (BkId != 0) {
                                // Returns to the top, since a reload through the receiver can
                                // arrive while the user is scrolled down.
                                contentScrollView.fullScroll(View.FOCUS_UP);
                                relatedBookList = new ArrayList<>();
                                txtTitle.setText(json.getString("bkTitle"));
                                txtYear.setText(json.getString("bkPubYear"));
                                txtEdit.setText(json.getString("bkVirast"));
                                txtPeriod.setText(json.getString("bkPubPeriod"));
                                txtDimen.setText(json.getString("bkDimensions"));
                                txtPages.setText(json.getString("bkPages"));
                                txtIsbn.setText(json.getString("bkIsbn"));
                                // Cover type 1 selects the first label; any other value selects
                                // the second.
                                if (json.getInt("bkCoverType") == 1) {
                                    txtType.setText("شومیز");
                                } else {
                                    txtType.setText("گالینگور");
                                }
                                txtAuthor.setText(json.getString("bkAuthors"));
                                bookWeight = json.getInt("bkWeight");
                                // Salable 1 shows the price and cart controls and hides the
                                // inventory text; any other value does the reverse.
                                if (json.getInt("bkSalable") == 1) {
                                    txtPrice.setVisibility(View.VISIBLE);
                                    cartLayout.setVisibility(View.VISIBLE);
                                    txtInventory.setVisibility(View.GONE);
                                    // Reset before reading the discount so a percent from a
                                    // previously loaded book does not carry over.
                                    bookPercent = 0;
                                    bookPrice = json.getInt("bkPriceSoftCover");
                                    String sPrice = " قیمت: " + String.format(Locale.getDefault(), "%,d", json.getInt("bkPriceSoftCover")) + " ریال ";
                                    txtPrice.setText(sPrice);
                                    int percent = json.getInt("bkPercent");
                                    if (percent != 0) {
                                        bookPercent = percent;
                                        txtPercent.setVisibility(View.VISIBLE);
                                        txtReductionPrice.setVisibility(View.VISIBLE);
                                        // Strike-through is added with OR here and removed with
                                        // AND-NOT in the else branch. Both are needed because the
                                        // same TextView is reused across reloads.
                                        txtPrice.setPaintFlags(txtPrice.getPaintFlags()
                                                | Paint.STRIKE_THRU_TEXT_FLAG);
                                        String sPercent = "%" + String.valueOf(percent);
                                        txtPercent.setText(sPercent);
                                        // Integer arithmetic truncates the discount. Example:
                                        // price 999 at 15 percent gives 999*15 = 14985, /100 =
                                        // 149, so bookPrice = 850. The struck-through view keeps
                                        // showing the full price.
                                        bookPrice = json.getInt("bkPriceSoftCover") -
                                                ((json.getInt("bkPriceSoftCover") * json.getInt("bkPercent")) / 100);
                                        String sPriceRed = " قیمت: " + String.format(Locale.getDefault(), "%,d", bookPrice) + " ریال ";
                                        txtReductionPrice.setText(sPriceRed);

                                    } else {
                                        txtPercent.setVisibility(View.GONE);
                                        txtReductionPrice.setVisibility(View.GONE);
                                        txtPrice.setPaintFlags(txtPrice.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                                    }
                                    btnAddToCart.setEnabled(true);
                                    btnAddToCart.setVisibility(View.VISIBLE);
                                } else {
                                    txtPrice.setVisibility(View.GONE);
                                    cartLayout.setVisibility(View.GONE);
                                    btnAddToCart.setVisibility(View.GONE);
                                    txtInventory.setVisibility(View.VISIBLE);
                                }

                                // The summary is cleaned, then parsed as HTML. On N and later, the
                                // separator flags put a single line break between block elements
                                // instead of the default blank line. toString drops styling spans,
                                // leaving plain text with those breaks. Older versions use the
                                // one-argument form.
                                String about = Utilities.cleanHtml(json.getString("bkSummary"));
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    txtAboutText.setText(Html.fromHtml(about, Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH |
                                            Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM |
                                            Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST |
                                            Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING | Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE).toString());
                                } else {
                                    txtAboutText.setText(Html.fromHtml(about).toString());
                                }

                                // Same conversion as the summary, applied to the contents section.
                                String contents = Utilities.cleanHtml(json.getString("bkContents"));

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    txtBookContent.setText(Html.fromHtml(contents, Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH |
                                            Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM |
                                            Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST |
                                                    Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING | Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE).toString());
                                } else {
                                    txtBookContent.setText(Html.fromHtml(contents).toString());
                                }

                                bookPdfUrl = json.getString("bkPdf");
                                // The cover URL is built from the returned id plus a fixed suffix.
                                // Glide shows the default cover while the image loads.
                                String bookImageUrl = "https://publisher.example/Files/bkpic/" + BkId + "SApp.jpg";

                                Glide.with(getBaseContext())
                                        .load(bookImageUrl)
                                        .fitCenter()
                                        .placeholder(R.drawable.defaultbookcover)
                                        .into(imgBook);


                                // The related list has its own try, so a malformed or missing list
                                // leaves relatedBookList empty or partial while the rest of the
                                // load still completes.
                                try {
                                    JSONArray relatedJsonArray = new JSONArray(json.getString("bkRelated"));

                                    for (int i = 0; i < relatedJsonArray.length(); i++) {
                                        Object book = relatedJsonArray.get(i);
                                        // Skips JSON null entries, whose string form is "null", so
                                        // Gson never gets a null object to map.
                                        if ((book != null) && (!book.toString().equals("null"))) {
                                            JSONObject relateObject = relatedJsonArray.getJSONObject(i);

                                            Gson gson = new Gson();
                                            Book relatedBook = gson.fromJson(relateObject.toString(), Book.class);
                                            relatedBookList.add(relatedBook);
                                        }

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                btnGetPdf.setEnabled(true);
                                ViewsUtility.viewPress(btnGetPdf);
                                // A new adapter is bound to the fresh list. The recycled view pool
                                // is cleared so holders built for the previous adapter are not
                                // reused.
                                relatedBookAdapter = new RelatedBookAdapter(getBaseContext(), relatedBookList);
                                recyclerView.setAdapter(relatedBookAdapter);
                                recyclerView.getRecycledViewPool().clear();
                                btnShare.setEnabled(true);
                                btnShare.setVisibility(View.VISIBLE);
                                // The spinner is hidden only at the end of the full success path.
                                progressBar.setVisibility(View.INVISIBLE);
                            } else {
                                progressBar.setVisibility(View.INVISIBLE);
                                Toast.makeText(getBaseContext(), "این کتاب موجود نیست", Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    // A non-2xx response gets the same handling as the not-found case.
                    progressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(getBaseContext(), "این کتاب موجود نیست", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                // On a network or conversion failure, the error is logged and the spinner hidden;
                // the user sees no message.
                Log.e("ERROR", t.toString());
                progressBar.setVisibility(View.INVISIBLE);

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops broadcasts from reaching this activity after it is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateBookReceiver);
    }

    /**
     * Sends a plain-text share intent through the system chooser; any exception is only printed.
     */
    public void doShareBook() {
        try {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, "اپلیکیشن انتشارات نمونه");
            String sAux = "Hi, test";
            i.putExtra(Intent.EXTRA_TEXT, sAux);
            startActivity(Intent.createChooser(i, getResources().getString(R.string.share_using)));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {

        // Wrapping the base context lets ViewPump's inflation interceptors apply to every view
        // this activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

}
