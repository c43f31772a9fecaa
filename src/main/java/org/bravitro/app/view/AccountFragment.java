/*
 * Runs the account screen: a guest sees a login form and a registration flow, and a member sees
 * name, email, an order list and buttons to edit, open the change dialog and log out. Session data
 * lives in ClientService; showAccount reads its login flag and redraws the screen, and it runs on
 * every resume, after login, after registration and on logout. Registration goes in order: send a
 * code to the mobile, check the code, which reveals the form, then submit the member. Every
 * JsonObject request goes through AccountCallback, which hides the progress bar and either passes
 * the body on or shows the error message.
 */
package org.bravitro.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.bravitro.app.R;
import org.bravitro.app.adapter.MyOrderAdapter;
import org.bravitro.app.api.ApiClient;
import org.bravitro.app.api.ApiService;
import org.bravitro.app.api.ClientService;
import org.bravitro.app.model.Login;
import org.bravitro.app.model.Member;
import org.bravitro.app.model.MyOrder;
import org.bravitro.app.model.Start;
import org.bravitro.app.utils.NetworkUtil;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountFragment extends Fragment {
    /**
     * Session store read by showAccount and written after login: the login flag plus the member's
     * id, name, family, email, mobile and token.
     */
    ClientService clientService;
    ApiService apiService;

    /**
     * loginLayout and memberLayout swap by login state in showAccount; registerLayout comes up
     * from btnShowRegister, and formLayout once the activation code checks out.
     */
    LinearLayout loginLayout, registerLayout, formLayout, memberLayout;
    EditText edtUsername, edtPassword;
    EditText edtRegMobile, edtCode, edtRegName, edtRegFamily, edtRegEmail, edtRegPassword;
    Button btnLogin, btnForget, btnShowRegister, btnSendCode, btnCheckCode, btnRegister;
    Button btnEdit, btnChange, btnOrders, btnLogout;
    /**
     * txtMessage is the single status line for server messages, errors and hints; showAccount and
     * btnShowRegister clear it.
     */
    TextView txtName, txtEmail, txtMessage;
    ProgressBar progressBar;
    RecyclerView recyclerOrders;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container, false);
        // Both are made per view; ApiClient hands back its cached client, so only the service
        // proxy is new.
        clientService = new ClientService(getContext());
        apiService = ApiClient.getInstance(getContext()).getService(ApiService.class);

        loginLayout = view.findViewById(R.id.loginLayout);
        registerLayout = view.findViewById(R.id.registerLayout);
        formLayout = view.findViewById(R.id.formLayout);
        memberLayout = view.findViewById(R.id.memberLayout);
        progressBar = view.findViewById(R.id.progressBar);
        txtMessage = view.findViewById(R.id.txtMessage);
        txtName = view.findViewById(R.id.txtName);
        txtEmail = view.findViewById(R.id.txtEmail);

        edtUsername = view.findViewById(R.id.edtUsername);
        edtPassword = view.findViewById(R.id.edtPassword);
        edtRegMobile = view.findViewById(R.id.edtRegMobile);
        edtCode = view.findViewById(R.id.edtCode);
        edtRegName = view.findViewById(R.id.edtRegName);
        edtRegFamily = view.findViewById(R.id.edtRegFamily);
        edtRegEmail = view.findViewById(R.id.edtRegEmail);
        edtRegPassword = view.findViewById(R.id.edtRegPassword);

        recyclerOrders = view.findViewById(R.id.recyclerOrders);
        recyclerOrders.setLayoutManager(new LinearLayoutManager(getContext()));

        btnLogin = view.findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isEmpty is true when any field is blank and sets every field's border either
                // way, so with a username but no password only the password turns to the empty
                // style and nothing is sent.
                if (!isEmpty(edtUsername, edtPassword)) {
                    Login login = new Login();
                    login.setUsername(edtUsername.getText().toString());
                    login.setPassword(edtPassword.getText().toString());
                    doLogin(login);
                }
            }
        });

        btnForget = view.findViewById(R.id.btnForget);
        btnForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), ForgetActivity.class));
            }
        });

        btnShowRegister = view.findViewById(R.id.btnShowRegister);
        btnShowRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only swaps the two forms; showAccount hides registerLayout again on the next
                // resume or account change.
                loginLayout.setVisibility(View.GONE);
                registerLayout.setVisibility(View.VISIBLE);
                txtMessage.setText("");
            }
        });

        btnSendCode = view.findViewById(R.id.btnSendCode);
        btnSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isEmpty(edtRegMobile)) {
                    sendActivationCode(edtRegMobile.getText().toString());
                }
            }
        });

        btnCheckCode = view.findViewById(R.id.btnCheckCode);
        btnCheckCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mobile is read again from its field, so the check goes out with whatever
                // number is there now.
                if (!isEmpty(edtRegMobile, edtCode)) {
                    checkActivationCode(new Start(edtRegMobile.getText().toString(), edtCode.getText().toString()));
                }
            }
        });

        btnRegister = view.findViewById(R.id.btnRegister);
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isEmpty(edtRegName, edtRegFamily, edtRegEmail, edtRegPassword)) {
                    Member member = new Member();
                    member.setMbrName(edtRegName.getText().toString());
                    member.setMbrFamily(edtRegFamily.getText().toString());
                    member.setMbrEmail(edtRegEmail.getText().toString());
                    // The email also serves as the username, which is why addMember's success puts
                    // it into the login field.
                    member.setMbrUsername(edtRegEmail.getText().toString());
                    member.setMbrPassword(edtRegPassword.getText().toString());
                    member.setMbrMobile(edtRegMobile.getText().toString());
                    // Gender and status are fixed at 1, not taken from the form.
                    member.setMbrGender(1);
                    member.setMbrStatus(1);
                    addMember(member);
                }
            }
        });

        btnEdit = view.findViewById(R.id.btnEdit);
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), EditActivity.class));
            }
        });

        btnChange = view.findViewById(R.id.btnChange);
        btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag names this dialog in the parent FragmentManager.
                new ChangeDialogFragment().show(getParentFragmentManager(), "CHANGE_DIALOG_FRAGMENT");
            }
        });

        btnOrders = view.findViewById(R.id.btnOrders);
        btnOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Orders are requested with the member id saved at login.
                getUserOrders(clientService.getIdKey());
            }
        });

        btnLogout = view.findViewById(R.id.btnLogout);
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the stored session is cleared, showAccount redraws the screen from the
                // login flag.
                clientService.clearData();
                showAccount();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redrawing on each resume keeps the screen in step with the stored session after another
        // activity, such as the edit screen, has run.
        showAccount();
    }

    // A member sees the member's view, a guest the login form
    private void showAccount() {
        boolean isLogin = clientService.getIsLogin();
        loginLayout.setVisibility(isLogin ? View.GONE : View.VISIBLE);
        memberLayout.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        registerLayout.setVisibility(View.GONE);
        // Dropping the adapter removes any order list shown before, so it doesn't linger across a
        // logout or login.
        recyclerOrders.setAdapter(null);
        txtMessage.setText("");
        if (isLogin) {
            // Name and family join with one space, so "A" and "B" show as "A B".
            String name = clientService.getNameKey() + " " + clientService.getFamilyKey();
            txtName.setText(name);
            txtEmail.setText(clientService.getEmailKey());
        }
    }

    private void doLogin(Login login) {
        // Login checks connectivity before sending; offline it shows the alert and returns with
        // nothing sent and no progress bar.
        if (!NetworkUtil.hasConnection(getContext())) {
            NetworkUtil.showNetworkAlertDialog(getContext());
            return;
        }
        // AccountCallback hides the bar again on every outcome.
        progressBar.setVisibility(View.VISIBLE);
        apiService.doLogin(login).enqueue(new AccountCallback() {
            @Override
            void onAnswer(JsonObject body) {
                try {
                    // The Gson tree is reparsed with org.json, whose getInt and getString throw on
                    // a missing key; that skips the remaining saves, setLoginStatus and
                    // showAccount, so the login form stays up.
                    JSONObject json = new JSONObject(body.toString());
                    clientService.saveId(json.getInt("mbrNo"));
                    clientService.saveName(json.getString("mbrName"));
                    clientService.saveFamily(json.getString("mbrFamily"));
                    clientService.saveEmail(json.getString("mbrEmail"));
                    clientService.saveMobile(json.getString("mbrMobile"));
                    clientService.saveToken(json.getString("token"));
                    clientService.setLoginStatus(1);
                    // Only the password is cleared; the username stays in its field.
                    edtPassword.setText("");
                    showAccount();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void sendActivationCode(String mobile) {
        progressBar.setVisibility(View.VISIBLE);
        apiService.sendActivationCode(mobile).enqueue(new AccountCallback() {
            @Override
            void onAnswer(JsonObject body) {
                // Shows the server's own message text from the reply.
                txtMessage.setText(body.get("message").getAsString());
            }
        });
    }

    private void checkActivationCode(Start start) {
        progressBar.setVisibility(View.VISIBLE);
        apiService.checkActivationCode(start).enqueue(new AccountCallback() {
            @Override
            void onAnswer(JsonObject body) {
                // A fixed confirmation is shown and formLayout is revealed for the next step.
                txtMessage.setText("شماره همراه تأیید شد");
                formLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void addMember(Member member) {
        progressBar.setVisibility(View.VISIBLE);
        apiService.addMember(member).enqueue(new AccountCallback() {
            @Override
            void onAnswer(JsonObject body) {
                // showAccount runs first because it clears txtMessage and brings back the login
                // form; the email and success text then land in that form.
                showAccount();
                edtUsername.setText(member.getMbrEmail());
                txtMessage.setText("ثبت نام انجام شد؛ اکنون وارد شوید");
            }
        });
    }

    private void getUserOrders(int memberNo) {
        progressBar.setVisibility(View.VISIBLE);
        apiService.getUserOrders(memberNo).enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                progressBar.setVisibility(View.INVISIBLE);
                // Retrofit gives a null body for a non-2xx reply, which leaves the list and
                // message untouched.
                if (response.body() != null) {
                    // Gson maps the array onto MyOrder by field name; the TypeToken carries the
                    // generic list type that a plain Class can't.
                    ArrayList<MyOrder> orders = new Gson().fromJson(response.body(),
                            new TypeToken<ArrayList<MyOrder>>() {}.getType());
                    recyclerOrders.setAdapter(new MyOrderAdapter(getContext(), orders));
                    // An empty list shows the no-orders text; otherwise the message line is
                    // cleared.
                    txtMessage.setText(orders.isEmpty() ? "سفارشی ثبت نشده است" : "");
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                progressBar.setVisibility(View.INVISIBLE);
                // Failures are only logged; nothing appears on screen.
                Log.e("ERROR", t.toString());
            }
        });
    }

    // Ends the wait and hands on the server's answer; a refusal shows the message of its error body
    private abstract class AccountCallback implements Callback<JsonObject> {
        /**
         * Subclasses see only a 2xx reply with a parsed body; every other outcome is handled
         * below.
         */
        abstract void onAnswer(JsonObject body);

        @Override
        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
            progressBar.setVisibility(View.INVISIBLE);
            // A 2xx reply with no body also drops to the error branch below.
            if (response.isSuccessful() && response.body() != null) {
                onAnswer(response.body());
                return;
            }
            try {
                // An error body is expected as JSON with a message key; string() reads the stream,
                // so it can be read only once.
                JSONObject jsonErr = new JSONObject(response.errorBody().string());
                txtMessage.setText(jsonErr.getString("message"));
            } catch (Exception exception) {
                txtMessage.setText(exception.getMessage());
            }
        }

        @Override
        public void onFailure(Call<JsonObject> call, Throwable t) {
            // Network failures only hide the bar and log; no message reaches the screen.
            progressBar.setVisibility(View.INVISIBLE);
            Log.e("ERROR", t.toString());
        }
    }

    /**
     * True when at least one field is blank. Every field is visited, not just up to the first
     * blank, so each gets its border: with name filled and email blank, name gets fieldborder,
     * email emptyfieldborder, and the result is true.
     */
    private boolean isEmpty(EditText... fields) {
        boolean error = false;
        for (EditText field : fields) {
            if (TextUtils.isEmpty(field.getText().toString())) {
                field.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.emptyfieldborder));
                error = true;
            } else {
                field.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.fieldborder));
            }
        }
        return error;
    }
}
