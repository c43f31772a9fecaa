/*
 * Checkout screen: it reads the cart from the application object, totals price and weight, lists
 * the items, and asks the server for shipping options by weight and for the province list. Picking
 * a province loads its cities; picking a shipping option updates the shipping cost and the grand
 * total shown below the list. Confirm builds an Order from the cart and the chosen options and
 * posts it, and the order id returned starts the payment step in BrowserActivity. Spinner
 * positions index parallel lists, so each id list must stay in step with its title list.
 */
package org.bravitro.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.bravitro.app.R;
import org.bravitro.app.adapter.OrderAdapter;
import org.bravitro.app.api.ApiClient;
import org.bravitro.app.api.ApiService;
import org.bravitro.app.api.ClientService;
import org.bravitro.app.helper.MyApplication;
import org.bravitro.app.helper.ViewsUtility;
import org.bravitro.app.model.Cart;
import org.bravitro.app.model.Cost;
import org.bravitro.app.model.Order;
import org.bravitro.app.model.Payment;
import org.bravitro.app.model.SubOrder;
import org.bravitro.app.utils.NetworkUtil;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderActivity extends AppCompatActivity {
    ImageButton imgBack;
    RecyclerView recyclerView;
    Spinner spinner_send, spinner_state, spinner_city;
    EditText edtAddress;
    TextView txtSendCost, txtFullTotal;
    Button btnConfirm;
    ProgressBar progressBar;

    /**
     * Supplies the member id placed on both the order and the payment.
     */
    ClientService clientService;
    /**
     * Holds the application object's list itself, so the totals, the item list and the sub-orders
     * all read that same list.
     */
    ArrayList<Cart> cartList;
    /**
     * Starts empty and is replaced whole by the costs reply; position i matches the i-th row of
     * the shipping spinner.
     */
    ArrayList<Cost> costList = new ArrayList<>();
    /**
     * provinceIds and provinceTitles are filled together, so spinner index i maps to
     * provinceIds.get(i); cityIds and cityTitles keep the same pairing.
     */
    ArrayList<Integer> provinceIds = new ArrayList<>();
    ArrayList<String> provinceTitles = new ArrayList<>();
    ArrayList<Integer> cityIds = new ArrayList<>();
    ArrayList<String> cityTitles = new ArrayList<>();

    /**
     * All amounts are whole numbers in int. sendMethod and sendCost stay 0 until a shipping option
     * is chosen, and provinceId and cityId stay 0 until their spinners report a selection.
     */
    int cartTotal = 0, cartWeight = 0, sendMethod = 0, sendCost = 0, provinceId = 0, cityId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

        clientService = new ClientService(this);
        progressBar = findViewById(R.id.progressBar);
        txtSendCost = findViewById(R.id.txtSendCost);
        txtFullTotal = findViewById(R.id.txtFullTotal);
        edtAddress = findViewById(R.id.edtAddress);

        cartList = ((MyApplication) getApplicationContext()).cartList;
        // Example: one item priced 120000 with quantity 2 and one priced 50000 with quantity 1
        // give cartTotal 290000; weight is summed the same way and sent to getCosts.
        for (Cart item : cartList) {
            cartTotal += item.getItemPrice() * item.getItemQuantity();
            cartWeight += item.getItemWeight() * item.getItemQuantity();
        }
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new OrderAdapter(getBaseContext(), cartList));
        // Called now so the labels show a shipping cost of 0 and the cart total before any option
        // arrives.
        updateTotal();

        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        spinner_send = findViewById(R.id.spinner_send);
        spinner_send.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int position, long arg3) {
                // The position indexes costList directly, which lines up because getCosts builds
                // the spinner titles from costList in the same order.
                sendMethod = costList.get(position).cNo;
                sendCost = costList.get(position).cValue;
                updateTotal();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                // Do nothing
            }
        });

        spinner_state = findViewById(R.id.spinner_state);
        spinner_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int position, long arg3) {
                // Each province selection fires a fresh city request; the city list and cityId are
                // reset when that reply arrives.
                provinceId = provinceIds.get(position);
                getCities(provinceId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                // Do nothing
            }
        });

        spinner_city = findViewById(R.id.spinner_city);
        spinner_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int position, long arg3) {
                // cityId is set only here, or reset to 0 by getCities.
                cityId = cityIds.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                // Do nothing
            }
        });

        btnConfirm = findViewById(R.id.btnConfirm);
        ViewsUtility.viewPress(btnConfirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty address only marks the field with the error border, and no order is
                // built.
                if (TextUtils.isEmpty(edtAddress.getText().toString())) {
                    edtAddress.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.emptyfieldborder));
                } else {
                    addOrder(buildOrder());
                }
            }
        });

        // Costs and provinces are requested in parallel and independently of each other.
        if (NetworkUtil.hasConnection(this)) {
            getCosts(cartWeight);
            getProvinces();
        } else {
            NetworkUtil.showNetworkAlertDialog(this);
        }
    }

    private void updateTotal() {
        // Example: with sendCost 35000 and cartTotal 290000 the labels show 35,000 and 325,000;
        // the grouping separator follows the device locale.
        String sSendCost = " هزینه ارسال: " + String.format(Locale.getDefault(), "%,d", sendCost) + " ریال ";
        txtSendCost.setText(sSendCost);
        String fullTotal = " جمع کل: " + String.format(Locale.getDefault(), "%,d", cartTotal + sendCost) + " ریال ";
        txtFullTotal.setText(fullTotal);
    }

    private Order buildOrder() {
        Order order = new Order();
        order.setMoMember(clientService.getIdKey());
        // Locale.US keeps the timestamp in ASCII digits whatever the device locale; precision is
        // to the minute.
        order.setMoTimeDate(new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US).format(new Date()));
        order.setMoIpAddress("");
        order.setMoSendMethod(sendMethod);
        // Pay method, status and discount are fixed values here, and the order amount is cartTotal
        // plus sendCost, matching the payment amount set later in addOrder.
        order.setMoPayMethod(1);
        order.setMoAmunt(cartTotal + sendCost);
        order.setMoSendCost(sendCost);
        order.setMoDiscount(0);
        order.setMoStatus(1);
        order.setMoRahgiri("");
        order.setMoStateId(provinceId);
        order.setMoCityId(cityId);
        order.setMoAddress(edtAddress.getText().toString());

        ArrayList<SubOrder> subOrders = new ArrayList<>();
        // Each cart line becomes one sub-order carrying only the book id and quantity; no per-line
        // prices are sent.
        for (Cart item : cartList) {
            SubOrder subOrder = new SubOrder();
            subOrder.setSoBookId(item.getItemId());
            subOrder.setSoQuantity(item.getItemQuantity());
            subOrders.add(subOrder);
        }
        order.setSubOrders(subOrders);
        return order;
    }

    private void getCosts(int weight) {
        ApiClient.getInstance(this).getService(ApiService.class)
                .getCosts(weight)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.body() != null) {
                            // Only the "costs" array of the reply is parsed, and costList is
                            // replaced before the spinner gets its new adapter.
                            costList = new Gson().fromJson(response.body().getAsJsonArray("costs"),
                                    new TypeToken<ArrayList<Cost>>() {}.getType());
                            ArrayList<String> costTitles = new ArrayList<>();
                            for (Cost cost : costList) {
                                // Each row shows the option name, its value with grouping
                                // separators, and the currency label.
                                costTitles.add(cost.cName + ": " + String.format(Locale.getDefault(), "%,d", cost.cValue) + " ریال ");
                            }
                            spinner_send.setAdapter(new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_item, costTitles));
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Log.e("ERROR", t.toString());
                    }
                });
    }

    private void getProvinces() {
        ApiClient.getInstance(this).getService(ApiService.class)
                .getProvinces()
                .enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        try {
                            // A null body makes toString throw, which the catch turns into a
                            // toast; the spinner still gets whatever titles were added before the
                            // failure.
                            JSONArray arr = new JSONArray(response.body().toString());
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject obj = arr.getJSONObject(i);
                                provinceIds.add(obj.getInt("sNo"));
                                provinceTitles.add(obj.getString("sTitle"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getBaseContext(), "استان‌ها دریافت نشد", Toast.LENGTH_LONG).show();
                        }
                        // provinceIds and provinceTitles are appended to, not cleared; onCreate is
                        // the only caller.
                        spinner_state.setAdapter(new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_item, provinceTitles));
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        Log.e("ERROR", t.toString());
                    }
                });
    }

    private void getCities(int provinceId) {
        ApiClient.getInstance(this).getService(ApiService.class)
                .getCities(provinceId)
                .enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        // Old cities are dropped and cityId returns to 0 before parsing, so a
                        // failed reply leaves an empty city spinner rather than the previous
                        // province's cities.
                        cityIds.clear();
                        cityTitles.clear();
                        cityId = 0;
                        try {
                            JSONArray arr = new JSONArray(response.body().toString());
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject obj = arr.getJSONObject(i);
                                cityIds.add(obj.getInt("cNo"));
                                cityTitles.add(obj.getString("cName"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getBaseContext(), "شهرها دریافت نشد", Toast.LENGTH_LONG).show();
                        }
                        spinner_city.setAdapter(new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_item, cityTitles));
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        Log.e("ERROR", t.toString());
                    }
                });
    }

    // With the stored order's id the payment page opens through BrowserActivity
    private void addOrder(Order order) {
        // Connectivity is checked again because it can change between onCreate and the tap.
        if (!NetworkUtil.hasConnection(this)) {
            NetworkUtil.showNetworkAlertDialog(this);
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // The button stays disabled while the request is in flight, so a second tap cannot post
        // the same order twice; both callbacks re-enable it.
        btnConfirm.setEnabled(false);
        ApiClient.getInstance(this).getService(ApiService.class)
                .addOrder(order)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        progressBar.setVisibility(View.INVISIBLE);
                        btnConfirm.setEnabled(true);
                        if (response.isSuccessful() && response.body() != null) {
                            Payment payment = new Payment();
                            // The reply must carry a numeric orderId; that id and the same total
                            // the order used go into the Payment, which is handed to
                            // BrowserActivity as the payment_object extra.
                            payment.setOrderId(response.body().get("orderId").getAsLong());
                            payment.setPriceAmount(cartTotal + sendCost);
                            payment.setPayerId(String.valueOf(clientService.getIdKey()));

                            Intent intent = new Intent(OrderActivity.this, BrowserActivity.class);
                            intent.putExtra("payment_object", payment);
                            startActivity(intent);
                            // Finishing means that going back from the payment page does not
                            // return to this form.
                            finish();
                        } else {
                            try {
                                // Error bodies are expected to be JSON with a message field; if
                                // reading or parsing fails, the exception's own message is shown
                                // instead.
                                JSONObject jsonErr = new JSONObject(response.errorBody().string());
                                Toast.makeText(getBaseContext(), jsonErr.getString("message"), Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        progressBar.setVisibility(View.INVISIBLE);
                        btnConfirm.setEnabled(true);
                        // The toast shows the throwable's cause, which can be null.
                        Toast.makeText(getBaseContext(), "NO Successful::" + t.getCause(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // ViewPump wraps the context so its inflation interceptors apply to this activity's views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
