/*
 * Shows and edits the signed-in member's profile: onCreate wires the views and listeners, then
 * fetches the member record with the id key from ClientService. A loaded record fills the fields
 * and starts a chain: getProvinces fills the state spinner, setting its adapter fires the state
 * listener, and that calls getCities to fill the city spinner. The spinners and listeners keep
 * provinceId, cityId and genderValue current. The update button reads these fields and the text
 * boxes into a new Member and sends it through updateMember. All requests are asynchronous
 * Retrofit calls whose callbacks update the same views and lists.
 */
package org.bravitro.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

import org.bravitro.app.R;
import org.bravitro.app.api.ApiClient;
import org.bravitro.app.api.ApiService;
import org.bravitro.app.api.ClientService;
import org.bravitro.app.helper.ViewsUtility;
import org.bravitro.app.model.Member;
import org.bravitro.app.utils.NetworkUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditActivity extends AppCompatActivity {

    LinearLayout viewLayout, editLayout;

    ClientService clientService;

    ArrayAdapter<String> gender_adapter;

    Spinner spinner_gender;
    ImageButton imgBack, btnCart;
    TextView txtUsername, txtEmail, txtBadge;
    ProgressBar progressBar;
    EditText edtName, edtFamily, edtMobile, edtPhone, edtFax, edtAddress, edtPostCode, edtOrg;
    Spinner spinner_state, spinner_city;

    /**
     * provinceIds and provinceTitles are parallel lists. Spinner position i shows
     * provinceTitles[i] and maps to provinceIds[i], so both must always be filled together, in the
     * same order and to the same length.
     */
    ArrayList<Integer> provinceIds = new ArrayList<>();
    ArrayList<String> provinceTitles = new ArrayList<>();
    /**
     * Parallel city lists, kept in step the same way; the city listener looks up cityIds by the
     * city spinner's position.
     */
    ArrayList<Integer> cityIds = new ArrayList<>();
    ArrayList<String> cityTitles = new ArrayList<>();

    /**
     * memberNo stays 0 until getMemberInfo loads a member. genderValue starts at 1, the code for
     * the first entry of the gender array.
     */
    int memberNo = 0, provinceId = 0, cityId = 0, genderValue = 1;
    ScrollView scrollView;
    Button btnUpdate;

    /**
     * The member's saved state and city names; getProvinces and getCities put them first in their
     * lists so those lists open on the saved values.
     */
    String stateName = "", cityName = "";

    /**
     * Record parsed from the server; getCities compares its state id with the requested province
     * to decide whether the saved city leads the list.
     */
    Member member;

    @Override
    protected void onCreate(Bundle savedInstanceState
    ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);

        clientService = new ClientService(getBaseContext());
        scrollView = findViewById(R.id.scrollView);

        viewLayout = findViewById(R.id.viewLayout);
        editLayout = findViewById(R.id.editLayout);

        progressBar = findViewById(R.id.progressBar);

        // Keeps the soft keyboard closed when the screen opens, even though the form starts with
        // text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        findViewById(R.id.scrollView).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                // A touch on the scroll area closes the keyboard. Returning false leaves the touch
                // unconsumed, so scrolling still works.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });


        txtEmail = findViewById(R.id.txtEmail);
        txtUsername = findViewById(R.id.txtUsername);
        txtBadge = findViewById(R.id.txtBadge);

        txtEmail = findViewById(R.id.txtEmail);
        txtUsername = findViewById(R.id.txtUsername);

        edtName = findViewById(R.id.edtName);
        edtFamily = findViewById(R.id.edtFamily);
        edtOrg = findViewById(R.id.edtOrg);


        edtMobile = findViewById(R.id.edtMobile);
        edtPhone = findViewById(R.id.edtPhone);
        edtFax = findViewById(R.id.edtFax);
        edtAddress = findViewById(R.id.edtAddress);
        edtPostCode = findViewById(R.id.edtPostCode);

        spinner_gender = findViewById(R.id.spinner_gender);
        // The order of the gender string array fixes the codes sent to the server, because the
        // listener below turns the position into a code.
        gender_adapter = new ArrayAdapter<>(this, R.layout.spinner_item, getResources().getStringArray(R.array.spinnerGender));
        spinner_gender.setAdapter(gender_adapter);

        spinner_gender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int arg2, long arg3) {
                // Position plus one gives the code: position 0 gives 1 and position 1 gives 2.
                genderValue = spinner_gender.getSelectedItemPosition() + 1;

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                // Do nothing
            }

        });
        spinner_state = findViewById(R.id.spinner_state);
        spinner_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int arg2, long arg3) {
                // The id comes from the parallel list, not from the spinner row. Each new state
                // pick reloads the city list, for example position 0 after a load gives the
                // member's saved province id.
                provinceId = provinceIds.get(spinner_state.getSelectedItemPosition());
                Log.e("state-id: ", "" + provinceId);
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
            public void onItemSelected(AdapterView<?> parent, View arg1, int arg2, long arg3) {
                // cityId changes only through this listener or the reset in getCities, so it holds
                // whatever row was picked last.
                cityId = cityIds.get(spinner_city.getSelectedItemPosition());
                Log.e("city-id: ", "" + cityId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                // Do nothing
            }

        });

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
            public void onClick(View v) {
                // Opens the cart and closes this screen, so Back from the cart does not return to
                // the form.
                Intent intent = new Intent(getBaseContext(), CartActivity.class);
                startActivity(intent);
                finish();
            }
        });

        btnUpdate = findViewById(R.id.btnUpdate);
        ViewsUtility.viewPress(btnUpdate);
        btnUpdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Builds the request from what is on screen now. State, city and gender come from
                // the fields the spinner listeners keep, not from the spinners themselves.
                Member myMember = new Member();
                myMember.setMbrNo(memberNo);
                // The loaded member number is sent as both number and id; it is 0 if no member was
                // loaded.
                myMember.setMbrId(memberNo);
                myMember.setMbrName(edtName.getText().toString());
                myMember.setMbrFamily(edtFamily.getText().toString());
                myMember.setMbrOrgTitle(edtOrg.getText().toString());
                myMember.setMbrGender(genderValue);
                myMember.setMbrMobile(edtMobile.getText().toString());
                myMember.setMbrTel(edtPhone.getText().toString());
                myMember.setMbrFax(edtFax.getText().toString());
                myMember.setMbrStateId(provinceId);
                myMember.setMbrCityId(cityId);
                myMember.setMbrAddress(edtAddress.getText().toString());
                myMember.setMbrPostCode(edtPostCode.getText().toString());
                // Status is always sent as 1.
                myMember.setMbrStatus(1);

                Log.e("myMember...: ", new Gson().toJson(myMember)
                );
                updateMember(myMember);

            }
        });

        ViewsUtility.setupCartBadge(getBaseContext(), txtBadge);  //Set count badge on cart icon

        // Without a connection nothing is requested and the form stays empty behind the network
        // dialog.
        if (NetworkUtil.hasConnection(this)) {
            getMemberInfo(clientService.getIdKey());
        } else {
            NetworkUtil.showNetworkAlertDialog(this);
        }

    }

//******************************************* Methods ****************************************

    private void getMemberInfo(int memberNo) {

        // Loads one member by number. The parameter shadows the field of the same name, which is
        // why the field is written through EditActivity.this below.
        progressBar.setVisibility(View.VISIBLE);

        // Retrofit runs the call off the main thread and on Android delivers onResponse and
        // onFailure on the main thread, so the callbacks may touch views.
        ApiClient.getInstance(this).getService(ApiService.class)
                .getMemberInfo(memberNo)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful()) {
                            String responseStr = String.valueOf(response.body());
                            Log.d("body detail: ", responseStr);

                            if (response.body() != null) {
                                try {

                                    JSONObject jsonObject = new JSONObject(responseStr);
                                    // Only mbrNo is read with org.json, to tell a real member from
                                    // an empty one; the whole record is then parsed with Gson into
                                    // member.
                                    int mbrNo = jsonObject.getInt("mbrNo");

                                    Gson gson = new Gson();
                                    member = gson.fromJson(responseStr, Member.class);

                                    if(mbrNo != 0)//member
                                    {
                                        EditActivity.this.memberNo = jsonObject.getInt("mbrNo");
                                        edtName.setText(member.getMbrName());
                                        edtFamily.setText(member.getMbrFamily());
                                        edtOrg.setText(member.getMbrOrgTitle());
                                        txtEmail.setText(member.getMbrEmail());
                                        edtMobile.setText(member.getMbrMobile());
                                        edtPhone.setText(member.getMbrTel());
                                        edtFax.setText(member.getMbrFax());
                                        edtAddress.setText(member.getMbrAddress());
                                        edtPostCode.setText(member.getMbrPostCode());


                                        Log.e("state-city: ", member.getMbrStateName() + " " + member.getMbrCityName());
                                        provinceId = member.getMbrStateId();
                                        cityId = member.getMbrCityId();
                                        stateName = member.getMbrStateName();
                                        cityName = member.getMbrCityName();

                                        // Seeds the city list with the saved city. getCities
                                        // clears and rebuilds it once the state spinner fires.
                                        cityIds.add(cityId);
                                        cityTitles.add(cityName);
                                        // Starts the province load only after stateName,
                                        // provinceId and the other saved values are set, because
                                        // getProvinces puts them first in the list.
                                        getProvinces();

                                        txtUsername.setText(member.getMbrUsername());

                                        // Code 1 maps to the first label and any other code to the
                                        // second. getPosition finds that label's row, and
                                        // setSelection fires the gender listener, which sets
                                        // genderValue from that row.
                                        String gender = (member.getMbrGender() == 1) ? "مرد" : "زن";
                                        spinner_gender.setSelection(gender_adapter.getPosition(gender));

                                        progressBar.setVisibility(View.INVISIBLE);
                                    } else {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        Toast.makeText(getBaseContext(), "شخصی با این کد ثبت نشده است", Toast.LENGTH_LONG).show();
                                    }

                                } catch (JSONException e) {
                                    // A body without an integer mbrNo lands here: the spinner is
                                    // hidden and a message shown, and the fields stay empty.
                                    e.printStackTrace();
                                    progressBar.setVisibility(View.INVISIBLE);
                                    Toast.makeText(getBaseContext(), "اطلاعات شما دریافت نشد", Toast.LENGTH_LONG).show();
                                };
                            }
                        } else {
                            // Any HTTP error status shows the same message as an unknown member.
                            progressBar.setVisibility(View.INVISIBLE);
                            Toast.makeText(getBaseContext(), "شخصی با این کد ثبت نشده است", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // A network failure only logs and hides the progress bar; the user gets no
                        // message.
                        Log.e("ERROR", t.toString());
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                });

    }

    /**
     * Fills the state spinner. Setting the adapter at the end is what starts the city load through
     * the state listener.
     */
    private void getProvinces() {

        if (!NetworkUtil.hasConnection(this)) {
            NetworkUtil.showNetworkAlertDialog(this);
            return;
        }

        // Cleared before the request, so a failed or empty response never leaves stale provinces
        // behind.
        provinceIds.clear();
        provinceTitles.clear();

        ApiClient.getInstance(this).getService(ApiService.class)
                .getProvinces()
                .enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {

                        // The saved province goes first. For example, saved state 7 and server
                        // rows 3 and 7 give ids [7, 3, 7], so row 0 preselects the member's
                        // province.
                        provinceIds.add(provinceId);
                        provinceTitles.add(stateName);

                        try {
                            // A null body throws inside this try. The catch shows a message, and
                            // the adapter below is still built with only the saved province.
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

                        // A new adapter selects row 0, and the state listener runs for it, which
                        // calls getCities for the saved province.
                        ArrayAdapter<String> provinceAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, provinceTitles);
                        spinner_state.setAdapter(provinceAdapter);

                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        // On failure no adapter is set, so no city load starts and the city list
                        // keeps its seeded entry.
                        Log.e("ERROR", t.toString());
                    }
                });


    }

    /**
     * Loads the cities of one province into the city spinner. No connection check is made here.
     */
    private void getCities(int provinceId) {

        ApiClient.getInstance(this).getService(ApiService.class)
                .getCities(provinceId)
                .enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {

                        // The lists are cleared only once the response arrives. cityId is reset so
                        // it stays 0 if the rebuilt list is empty and no row gets selected.
                        cityIds.clear();
                        cityTitles.clear();
                        cityId = 0;
                        // the member's own city leads only the list of the member's own province
                        if (provinceId == member.getMbrStateId()) {
                            // For example, with saved state 7 and city 42, getCities(7) yields
                            // [42, then the server cities], while getCities(3) yields only the
                            // server's cities for 3.
                            cityIds.add(member.getMbrCityId());
                            cityTitles.add(cityName);
                        }

                        try {
                            // Parse errors are only printed; whatever was added before the error
                            // is still shown.
                            JSONArray arr = new JSONArray(response.body().toString());
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject obj = arr.getJSONObject(i);

                                cityIds.add(obj.getInt("cNo"));
                                cityTitles.add(obj.getString("cName"));

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The new adapter selects row 0, and the city listener then sets cityId
                        // from cityIds[0].
                        ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, cityTitles);
                        spinner_city.setAdapter(cityAdapter);

                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        Log.e("ERROR", t.toString());
                    }
                });


    }

    /**
     * Sends the edited member and reports the outcome as a toast. The parameter is the object
     * built by the update button, not the loaded field.
     */
    private void updateMember(Member member) {

        if (!NetworkUtil.hasConnection(this)) {
            NetworkUtil.showNetworkAlertDialog(this);
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        ApiClient.getInstance(this).getService(ApiService.class)
                .updateMember(member)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // Error responses carry no body, only an error body
                        String responseStr = response.body() != null ? response.body().toString() : null;
                        Log.e("register: ", String.valueOf(responseStr));
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                try {
                                    JSONObject jsonObject = new JSONObject(responseStr);
                                    // Success is decided by the body's message text: only "ok"
                                    // counts. Any other message shows the failure toast.
                                    if (jsonObject.getString("message").equals("ok")) {

                                        Toast.makeText(getBaseContext(), "تغییرات با موفقیت ثبت شد", Toast.LENGTH_LONG).show();

                                    } else {
                                        Toast.makeText(getBaseContext(), "تغییرات ثبت نشد", Toast.LENGTH_LONG).show();
                                    }
                                } catch (JSONException e) {
                                    // A body that isn't the expected JSON shows nothing; the
                                    // progress bar is still hidden just below.
                                    e.printStackTrace();

                                };
                            }
                            progressBar.setVisibility(View.INVISIBLE);
                        } else {
                            progressBar.setVisibility(View.INVISIBLE);

                            JSONObject jsonObject = null;
                            try {
                                // Error responses are read from errorBody as JSON with a message
                                // field. If that read or parse throws, the exception's own message
                                // is shown instead.
                                jsonObject = new JSONObject(response.errorBody().string());
                                Toast.makeText(getBaseContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                            } catch (Exception e) {

                                Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        progressBar.setVisibility(View.INVISIBLE);
                        // getCause may be null, in which case the toast ends in "null".
                        Toast.makeText(getBaseContext(), "NO Successful::" + t.getCause(), Toast.LENGTH_LONG).show();
                    }
                });

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context sends this activity's view inflation through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }



}
