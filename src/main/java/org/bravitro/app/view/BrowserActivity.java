/*
 * Handles both ends of a web payment. When it is launched with a payment object and no data URI,
 * it builds an order URL from the payer id, amount and order id and opens it with an ACTION_VIEW
 * intent. When it is opened by a VIEW intent whose URI has a payResult query parameter, it shows
 * the outcome. On success it also empties the app-wide cart and refreshes MainActivity's badge.
 */
package org.bravitro.app.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.bravitro.app.MainActivity;
import org.bravitro.app.R;
import org.bravitro.app.helper.MyApplication;
import org.bravitro.app.model.Payment;

public class BrowserActivity extends AppCompatActivity {
    ImageButton imgBack;
    TextView txtResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);

        txtResult = findViewById(R.id.txtResult);

        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View view) {
                                           finish();
                                       }
                                   }
        );

        Intent intent = getIntent();
        Uri uri = intent.getData();
        // The branch depends only on whether the intent carries a data URI.
        if (uri != null) {
            String action = intent.getAction();
            if (Intent.ACTION_VIEW.equals(action)) {
                String myResult = uri.getQueryParameter("payResult");
                Log.e("myResult::: ", myResult);
                // Only the exact value "oK" counts as success; the comparison is case-sensitive,
                // so "OK" takes the failure branch.
                if (myResult.equals("oK")) {
                    txtResult.setText("پرداخت با موفقیت انجام شد");
                    MyApplication application = ((MyApplication) getApplicationContext());
                    // The cart list lives in MyApplication, so clearing it empties the cart for
                    // every screen that reads it.
                    application.cartList.clear();
                    MainActivity.getInstance().updateCartBadge();
                } else {
                    txtResult.setText("پرداخت انجام نشد");
                }
            }
        } else {
            // With neither a URI nor a payment extra, the screen shows only its layout and the
            // back button.
            Payment payment = (Payment) getIntent().getSerializableExtra("payment_object");
            if (payment != null) {
                // Values are concatenated directly into the query, e.g. payer 12, amount 50000 and
                // order 7 end in ?myMbrId=12&myPayment=50000&myOrderId=7.
                String url = "https://bookstore.example/Views/GetAppOrder.aspx?myMbrId=" + payment.getPayerId();
                url += "&myPayment=" + payment.getPriceAmount();
                url += "&myOrderId=" + payment.getOrderId();

                Log.e("myOrder: ", url);
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // NO_HISTORY keeps the launched activity out of the history stack once the user
                // leaves it.
                i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_FROM_BACKGROUND);
                startActivity(i);
            }
        }
    }

    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
