/*
 * Asks the server to handle a forgotten password for an email address and shows its reply on
 * screen. The confirm button only sends when the email passes a check, and it is disabled while a
 * request is pending. sendEmail enqueues the request. A reply with status 404 enables the button
 * again, and transport or HTTP errors go through sendFailed, which also enables it. The server's
 * message text, or the local failure text, is shown in txtResult.
 */
package org.bravitro.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.bravitro.app.R;
import org.bravitro.app.api.ApiClient;
import org.bravitro.app.api.ApiService;
import org.bravitro.app.helper.ViewsUtility;
import org.bravitro.app.utils.Utilities;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgetActivity extends AppCompatActivity {

    ImageButton imgBack, btnCart;
    TextView txtResult, txtBadge;

    ProgressBar progressBar;
    EditText edtEmail;
    Button btnConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forget);

        progressBar = findViewById(R.id.progressBar);

        txtResult = findViewById(R.id.txtResult);
        txtBadge = findViewById(R.id.txtBadge);
        edtEmail = findViewById(R.id.edtEmail);

        btnConfirm = findViewById(R.id.btnConfirm);
        ViewsUtility.viewPress(btnConfirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty or malformed addresses are ignored with no message. Disabling the button
                // stops repeat sends until a reply enables it again.
                if (!TextUtils.isEmpty(edtEmail.getText().toString()) && Utilities.isEmailValid(edtEmail.getText().toString())){
                    btnConfirm.setEnabled(false);
                    sendEmail(edtEmail.getText().toString());
                }
            }
        });

        btnCart = findViewById(R.id.btnCart);
        btnCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the cart and finishes this screen.
                Intent intent = new Intent(getBaseContext(), CartActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // Shows the cart item count on the cart icon.
        ViewsUtility.setupCartBadge(getBaseContext(), txtBadge);  //Set count badge on cart icon

        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


    }

    /**
     * The email is sent as given, after the check in the click listener.
     */
    public void sendEmail(String email) {
        progressBar.setVisibility(View.VISIBLE);

        ApiClient.getInstance(this).getService(ApiService.class)
                .sendEmail(email)
                .enqueue(new Callback<JsonObject>() {

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful()) {
                            String responseStr = String.valueOf(response.body());
                            Log.d("body detail: ", responseStr);

                            if (response.body() != null) {
                                try {
                                    JSONObject jsonObject = new JSONObject(responseStr);
                                    // A 404 status inside a successful body enables the button
                                    // again so another address can be tried. Other statuses leave
                                    // it disabled, and the message is shown either way.
                                    if(jsonObject.getInt("status") == 404){
                                        btnConfirm.setEnabled(true);
                                    }
                                    String message = jsonObject.getString("message");
                                    txtResult.setText(message);

                                } catch (JSONException e) {
                                    // An unparsable body shows no result text, and the button
                                    // stays as it was.
                                    e.printStackTrace();
                                };
                            }

                            progressBar.setVisibility(View.INVISIBLE);

                        } else {
                            // HTTP error statuses are handled like network failures.
                            sendFailed();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        System.out.println("Error : " + t.getMessage());
                        // A transport failure is only printed to standard output before the shared
                        // failure handling.
                        sendFailed();

                    }
                });
    }

    // Tells the failure and lets the request be sent again
    private void sendFailed() {
        progressBar.setVisibility(View.INVISIBLE);
        btnConfirm.setEnabled(true);
        txtResult.setText("درخواست فرستاده نشد، دوباره تلاش کنید");
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Routes view inflation through ViewPump, as in the other activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

}
