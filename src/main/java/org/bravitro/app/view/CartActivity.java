/*
 * Lists the items of the app-wide cart held in MyApplication, lets the user delete them and shows
 * the summed price. This activity, its adapter and MyApplication share one list object, so a
 * delete made through the application list is seen by all three. Ordering opens OrderActivity when
 * the user is logged in; otherwise it asks MainActivity to show its login view. Either way this
 * screen closes. Local broadcasts recompute the total ("cartUpdate") or close the screen
 * ("finishCartActivity").
 */
package org.bravitro.app.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Locale;

import org.bravitro.app.MainActivity;
import org.bravitro.app.R;
import org.bravitro.app.adapter.CartAdapter;
import org.bravitro.app.api.ClientService;
import org.bravitro.app.helper.MyApplication;
import org.bravitro.app.helper.ViewsUtility;
import org.bravitro.app.model.Cart;

public class CartActivity extends AppCompatActivity {

    LinearLayout bottomLayout;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    TextView txtFullTotal;
    Button btnOrder;

    TextView txtEmpty;
    ImageButton imgBack;

    private CartAdapter cartAdapter;
    ClientService clientService;

    /**
     * showCartList replaces this with a reference to MyApplication's list, not a copy.
     */
    ArrayList<Cart> cartArrayList = new ArrayList<Cart>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        clientService = new ClientService(this);

        bottomLayout = findViewById(R.id.bottomLayout);
        btnOrder = findViewById(R.id.btnOrder);
        txtEmpty = findViewById(R.id.txtEmpty);
        txtFullTotal = findViewById(R.id.txtFullTotal);
        progressBar = findViewById(R.id.progressBar);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View view) {
                                           finish();
                                       }
                                   }
        );

        btnOrder = findViewById(R.id.btnOrder);
        ViewsUtility.viewPress(btnOrder);
        btnOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isLogin = clientService.getIsLogin();
                Log.e("login", "" + isLogin);
                if (isLogin) {
                    Intent intent = new Intent(CartActivity.this, OrderActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses an OrderActivity already in the task and
                    // closes the activities above it, instead of stacking a second instance.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    CartActivity.this.startActivity(intent);
                    finish();
                } else {
                    // Asks MainActivity, reached through its static accessor, to switch to the
                    // login view, then this screen closes.
                    MainActivity.getInstance().changeViewToLogin();
                    finish();
                }
            }
        });

        // These receivers are registered here and removed in onDestroy, so broadcasts act only
        // while this instance exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(cartUpdateReceiver,
                new IntentFilter("cartUpdate"));

        LocalBroadcastManager.getInstance(this).registerReceiver(finishCartReceiver,
                new IntentFilter("finishCartActivity"));


        showCartList();
    }

    private void showCartList() {
        MyApplication application = ((MyApplication) getApplicationContext());
        // This assigns a reference, so cartArrayList and application.cartList are the same object
        // from here on.
        cartArrayList = application.cartList;
        cartAdapter = new CartAdapter(CartActivity.this.getBaseContext(), cartArrayList, new CartAdapter.EventHandler() {
            @Override
            public void onDeleteItem(int bookId, int position) {
                MyApplication application = ((MyApplication) getApplicationContext());
                // position is the adapter position reported by CartAdapter. Removing the item from
                // the shared list before notifyItemRemoved keeps the adapter's count in step with
                // the list.
                application.cartList.remove(position);
                cartAdapter.notifyItemRemoved(position);

                // The total is read from cartArrayList, which is the list that was just shortened.
                updateCartTotal();
                MainActivity.getInstance().updateCartBadge();
            }
        });
        recyclerView.setAdapter(cartAdapter);
        recyclerView.getRecycledViewPool().clear();

        // An empty cart shows the empty message and hides the order bar; the total is computed
        // only when there are items to sum.
        if (cartArrayList.size() > 0) {
            updateCartTotal();
            txtEmpty.setVisibility(View.INVISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            txtEmpty.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sums price times quantity in int arithmetic. For example, items at 15000 x 2 and 5000 x 1
     * give 35000, formatted with the default locale's grouping (35,000 in an English locale) and
     * followed by a unit suffix.
     */
    private void updateCartTotal() {
        int total = 0;
        for (int i = 0; i < cartArrayList.size(); i++) {
            Cart item = cartArrayList.get(i);
            total += item.getItemPrice() * item.getItemQuantity();
        }

        String fullTotal = String.format(Locale.getDefault(), "%,d", total);
        fullTotal += " ریال ";
        txtFullTotal.setText(fullTotal);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(cartUpdateReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishCartReceiver);
    }

    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    public BroadcastReceiver cartUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the total is recomputed; the list and adapter are not rebuilt.
            updateCartTotal();
        }
    };

    public BroadcastReceiver finishCartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Closes the cart when another screen sends "finishCartActivity".
            finish();
        }
    };
}
