/*
 * Shows one blog post. The post id arrives as an intent extra, and if the device is online the
 * activity fetches the post and fills the title, date, author line, body text and image from the
 * JSON reply. The back button just closes the screen, while the cart button opens CartActivity and
 * closes this one. The network callback runs after onCreate has bound every view, so the fields it
 * writes to are set by then. ViewPump wraps the base context for all of this activity's inflation.
 */
package org.bravitro.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.bravitro.app.R;
import org.bravitro.app.api.ApiClient;
import org.bravitro.app.api.ApiService;
import org.bravitro.app.helper.ViewsUtility;
import org.bravitro.app.utils.NetworkUtil;
import org.bravitro.app.utils.Utilities;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BlogDetailActivity extends AppCompatActivity {
    ImageButton imgBack, btnCart;
    TextView txtBadge, txtTitle, txtDate, txtAuthor, txtText;
    ImageView imgBlog;
    ProgressBar progressBar;
    /**
     * Defaults to "0" and is replaced by the "blog_id" extra when the intent carries extras; it
     * goes through Integer.parseInt before the request, so it must hold decimal digits.
     */
    String blogId = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog_detail);

        progressBar = findViewById(R.id.progressBar);
        txtBadge = findViewById(R.id.txtBadge);
        txtTitle = findViewById(R.id.txtTitle);
        txtDate = findViewById(R.id.txtDate);
        txtAuthor = findViewById(R.id.txtAuthor);
        txtText = findViewById(R.id.txtText);
        imgBlog = findViewById(R.id.imgBlog);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            blogId = bundle.getString("blog_id");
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
                Intent intent = new Intent(getBaseContext(), CartActivity.class);
                startActivity(intent);
                // Finishing here means that going back from the cart does not return to this post.
                finish();
            }
        });

        ViewsUtility.setupCartBadge(getBaseContext(), txtBadge);

        // Without a connection no request is made, and the screen stays empty apart from the alert
        // dialog.
        if (NetworkUtil.hasConnection(this)) {
            getBlogDetail(Integer.parseInt(blogId));
        } else {
            NetworkUtil.showNetworkAlertDialog(this);
        }
    }

    private void getBlogDetail(int id) {
        // The bar is shown before the call and hidden at the end of both callbacks, whatever the
        // outcome.
        progressBar.setVisibility(View.VISIBLE);
        ApiClient.getInstance(this).getService(ApiService.class)
                .getBlogDetail(id)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                // The Gson tree is turned back into text and reparsed as an
                                // org.json object, so getString throws JSONException on any
                                // missing key; fields written before the failing key stay on
                                // screen while the toast appears.
                                JSONObject json = new JSONObject(response.body().toString());
                                txtTitle.setText(json.getString("bTitleFa"));
                                txtDate.setText(json.getString("bDate"));
                                // The label is put in front of the bTranslator value and shown as
                                // one string.
                                String writer = " نویسنده/مترجم: " + json.getString("bTranslator");
                                txtAuthor.setText(writer);

                                String text = Utilities.cleanHtml(json.getString("bText"));
                                // On API 24 and up the two-argument fromHtml with compact mode is
                                // used, and older devices fall back to the one-argument form;
                                // toString drops the spans, so the TextView gets plain text.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    txtText.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT).toString());
                                } else {
                                    txtText.setText(Html.fromHtml(text).toString());
                                }

                                // An empty bImage shows the bundled default cover; otherwise Glide
                                // loads the URL and shows the same drawable as a placeholder until
                                // the image arrives.
                                if (!TextUtils.isEmpty(json.getString("bImage"))) {
                                    Glide.with(getBaseContext()).load(json.getString("bImage"))
                                            .fitCenter()
                                            .placeholder(R.drawable.defaultbookcover)
                                            .into(imgBlog);
                                } else {
                                    imgBlog.setImageResource(R.drawable.defaultbookcover);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getBaseContext(), "این مطلب موجود نیست", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // Non-2xx replies and empty bodies show the same long toast as a parse
                            // error.
                            Toast.makeText(getBaseContext(), "این مطلب موجود نیست", Toast.LENGTH_LONG).show();
                        }
                        progressBar.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // A network failure is only logged, so the user sees the progress bar
                        // vanish over empty fields.
                        Log.e("ERROR", t.toString());
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping here routes this activity's view inflation through ViewPump's interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
