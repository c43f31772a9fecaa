/*
 * Shows a horizontal strip of subjects and a vertical list of books for the current subject,
 * loading both from the API at start when a network connection exists. The starting subject id,
 * index and title come from the launching intent. Later subject changes arrive as a local
 * "set-subject-id" broadcast, which reloads only the book list. A second local broadcast refreshes
 * the cart badge here and on MainActivity. Both receivers are registered in onCreate and removed
 * in onDestroy.
 */
package org.bravitro.app.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

import org.bravitro.app.MainActivity;
import org.bravitro.app.R;
import org.bravitro.app.adapter.BookListAdapter;
import org.bravitro.app.adapter.SubjectAdapter;
import org.bravitro.app.api.ApiClient;
import org.bravitro.app.api.ApiService;
import org.bravitro.app.helper.ViewsUtility;
import org.bravitro.app.model.Book;
import org.bravitro.app.model.Subject;
import org.bravitro.app.utils.NetworkUtil;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BookListActivity extends AppCompatActivity {
    TextView txtBadge;
    TextView txtTitle;
    ImageButton imgBack;
    ImageButton btnCart;
    private ProgressBar progressBar;

    private RecyclerView recyclerView1;
    private RecyclerView recyclerView2;

    private SubjectAdapter subjectAdapter;
    private BookListAdapter bookListAdapter;

    /**
     * Defaults used when the launching intent has no extras: subject id "0", which becomes the
     * request id 0, and index 0.
     */
    int subjectIndex = 0;
    String subjectId = "0";
    /**
     * Each successful response builds a new list and a new adapter rather than changing these in
     * place, so an adapter always holds the list it was created with.
     */
    ArrayList<Subject> subjectList = new ArrayList<>();
    ArrayList<Book> subjectBookList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_list);

        progressBar = findViewById(R.id.progressBar);
        txtTitle = findViewById(R.id.txtTitle);
        txtBadge = findViewById(R.id.txtBadge);

        LinearLayoutManager layoutManager;
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        recyclerView1 = findViewById(R.id.recyclerView1);
        // Reverse layout flips the horizontal order from the default for the current layout
        // direction, so subjects start from the opposite edge.
        layoutManager.setReverseLayout(true);
        recyclerView1.setLayoutManager(layoutManager);

        recyclerView2 = findViewById(R.id.recyclerView2);
        recyclerView2.setLayoutManager(new LinearLayoutManager(this));

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            subjectId = extras.getString("subjectId");
            // subjectIndex is not used here; it is passed unchanged to SubjectAdapter when the
            // subjects arrive.
            subjectIndex = extras.getInt("subjectIndex");
            txtTitle.setText(extras.getString("subjectTitle"));
        }

        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View view) {
                                           finish();
                                       }
                                   }
        );

        btnCart = findViewById(R.id.btnCart);
        btnCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BookListActivity.this.getBaseContext(), CartActivity.class);
                // Finishing after the cart starts removes this screen from the back stack, so
                // leaving the cart does not come back here.
                BookListActivity.this.startActivity(intent);
                finish();
            }
        });

        ViewsUtility.setupCartBadge(getBaseContext(), txtBadge);

        // Without a connection neither list is requested and only the network dialog appears.
        if (NetworkUtil.hasConnection(this)) {
            getSubjects();
            // Both calls are enqueued, so their callbacks can finish in either order; each one
            // fills its own list and view.
            getBooksBySubjectId(Integer.parseInt(subjectId));
        } else {
            NetworkUtil.showNetworkAlertDialog(this);
        }

        // The receivers are field initializers, so they already exist when onCreate registers
        // them; LocalBroadcastManager delivers only broadcasts sent through it within this app.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                mMessageReceiver, new IntentFilter("set-subject-id"));

        LocalBroadcastManager.getInstance(this).registerReceiver(
                cartBadgeUpdateReceiver, new IntentFilter("cartBadgeUpdate"));
    }

    private void getSubjects() {
        ApiService apiService = ApiClient.getInstance(this).getService(ApiService.class);
        Call<JsonArray> sbObj = apiService.getSubjects();
        sbObj.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                try {
                    // A null body or a payload that is not a JSON array throws inside this try and
                    // ends in the failure toast.
                    JsonArray sbRespond = response.body();
                    JSONArray jsonArray = new JSONArray(sbRespond.toString());
                    Log.e("ERROR", jsonArray.toString());

                    subjectList = new ArrayList<Subject>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);

                        // Each element is turned back into text and parsed by Gson, so how fields
                        // map onto Subject follows Gson's rules for that class.
                        Subject subject = new Gson().fromJson(json.toString(), Subject.class);
                        subjectList.add(subject);
                    }

                    subjectAdapter =
                            new SubjectAdapter(BookListActivity.this.getBaseContext(), subjectList, subjectIndex);
                    recyclerView1.setAdapter(subjectAdapter);
                    // Clearing the pool drops view holders cached from the previous adapter so
                    // they are not reused with the new one.
                    recyclerView1.getRecycledViewPool().clear();

                } catch (Exception es) {
                    es.printStackTrace();
                    Toast.makeText(getBaseContext(), "موضوع‌ها دریافت نشد", Toast.LENGTH_LONG).show();
                }
            }

            // A transport failure is only logged, and the subject strip keeps whatever it showed
            // before.
            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                Log.e("ERROR", t.toString());
            }
        });
    }

    private void getBooksBySubjectId(int subjectId) {
        // The spinner is shown for each book request and hidden on every outcome: success, parse
        // failure or transport failure.
        progressBar.setVisibility(View.VISIBLE);
        ApiService service = ApiClient.getInstance(this).getService(ApiService.class);
        Call<JsonArray> subjectObj = service.GetBooksBySubjectId(subjectId);

        subjectObj.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                try {
                    // Same round trip as for subjects: Gson array to text, org.json array, then
                    // each object back through Gson into a Book.
                    JsonArray bookResponse = response.body();
                    JSONArray jsArray = new JSONArray(bookResponse.toString());
                    Log.e("ERROR", jsArray.toString());

                    subjectBookList = new ArrayList<Book>();
                    for (int i = 0; i < jsArray.length(); i++) {
                        JSONObject json = jsArray.getJSONObject(i);
                        Book book = new Gson().fromJson(json.toString(), Book.class);
                        subjectBookList.add(book);
                    }

                    bookListAdapter = new BookListAdapter(BookListActivity.this.getBaseContext(),
                            subjectBookList);
                    recyclerView2.setAdapter(bookListAdapter);
                    recyclerView2.getRecycledViewPool().clear();

                    progressBar.setVisibility(View.INVISIBLE);

                } catch (Exception es) {
                    es.printStackTrace();
                    progressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(getBaseContext(), "کتاب‌ها دریافت نشد", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                Log.e("ERROR", t.toString());
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(cartBadgeUpdateReceiver);
    }

    /**
     * Wraps the base context with ViewPump so its inflation interceptors apply to this activity's
     * views.
     */
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    // Switches the book list to the subject sent in the broadcast
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast must carry a numeric subjectId string and a title. It replaces both,
            // then reloads the books; the subject strip is not rebuilt.
            subjectId = intent.getStringExtra("subjectId");
            txtTitle.setText(intent.getStringExtra("subjectTitle"));
            getBooksBySubjectId(Integer.parseInt(subjectId));
        }
    };

    public BroadcastReceiver cartBadgeUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Refreshes this screen's badge, then MainActivity's badge through its static
            // getInstance accessor.
            ViewsUtility.setupCartBadge(BookListActivity.this.getBaseContext(), txtBadge);
            MainActivity.getInstance().updateCartBadge();
        }
    };
}
