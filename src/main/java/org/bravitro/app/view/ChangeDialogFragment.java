/*
 * A dialog for setting a new password for the stored account. Both fields must be filled and
 * identical before a request is built from the stored username and the new password and sent
 * through the API's setPermit call. The reply's status field, not only the HTTP code, decides
 * which message appears. HTTP errors show the error body's message as a toast. Typing in a field
 * resets its empty-field border.
 */
package org.bravitro.app.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.bravitro.app.R;
import org.bravitro.app.api.ApiClient;
import org.bravitro.app.api.ApiService;
import org.bravitro.app.api.ClientService;
import org.bravitro.app.model.Login;
import org.bravitro.app.utils.NetworkUtil;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangeDialogFragment extends DialogFragment {
    ClientService clientService;
    ProgressBar progressBar;

    EditText edtPassword;
    EditText edtConfirm;

    TextView txtUsername;
    TextView txtMessage;

    Button btnCancel;
    Button btnOk;

    /**
     * validateEditText appends the id of each field it finds empty to this list.
     */
    List<Integer> edtEmptyIds = new ArrayList<>();
    /**
     * The fields that validateEditText checks, looked up in the inflated root view.
     */
    int[] edtIds = {
            R.id.edtPassword,
            R.id.edtConfirm
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_dialog, container, false);
        clientService = new ClientService(getContext());

        progressBar = view.findViewById(R.id.progressBar);

        txtMessage = view.findViewById(R.id.txtMessage);
        txtUsername = view.findViewById(R.id.txtUsername);

        edtPassword = view.findViewById(R.id.edtPassword);
        edtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit restores the normal border, undoing the empty-field border that
                // validation set.
                edtPassword.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.fieldborder));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        edtConfirm = view.findViewById(R.id.edtConfirm);
        edtConfirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                edtConfirm.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.fieldborder));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Shows the stored username; the same value goes into the request.
        txtUsername.setText(clientService.getEmailKey());

        btnCancel = view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btnOk = view.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                // validateEditText returns true when any field is empty, so the request path runs
                // only when both have text. It searches the inflated root view, not the clicked
                // button v1.
                if (!validateEditText(edtIds, view)) {
                    // The match check runs only after both fields are filled. On a mismatch
                    // nothing is sent and only the confirm field is marked.
                    if (!edtPassword.getText().toString().equals(edtConfirm.getText().toString())) {
                        edtConfirm.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.emptyfieldborder));
                        txtMessage.setText("رمز عبور و تکرار آن یکسان نیست");
                        return;
                    }
                    Login login = new Login();
                    login.setUsername(clientService.getEmailKey());
                    login.setPassword(edtPassword.getText().toString());

                    setUserPermit(login);
                }
            }
        });

        // requestFeature has to run before the dialog window receives its content, which
        // DialogFragment does after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return view;
    }

    private void setUserPermit(Login login) {
        // When offline, a dialog appears and neither the spinner nor the request starts.
        if (!NetworkUtil.hasConnection(getContext())) {
            NetworkUtil.showNetworkAlertDialog(getContext());
            return;
        }

        progressBar.setVisibility(View.VISIBLE);
        ApiService service = ApiClient.getInstance(getContext()).getService(ApiService.class);
        Call<JsonObject> requestCall = service.setPermit(login);
        requestCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // String.valueOf turns a null body into the text "null"; that text is only logged,
                // because the parsing below is skipped when the body is null.
                String stringResponse = String.valueOf(response.body());
                Log.e("register: ", stringResponse);
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            JSONObject object = new JSONObject(stringResponse);
                            // The JSON status field decides success separately from the HTTP code;
                            // for example, HTTP 200 with status 400 shows the failure message.
                            int status = object.getInt("status");
                            if (status == 200) {
                                txtMessage.setText("تغییرات با موفقیت ثبت شد");
                                // After success the cancel button is relabelled as a close button
                                // and the dialog stays open.
                                btnCancel.setText("بستن");
                            } else {
                                txtMessage.setText("تغییرات ثبت نشد");
                            }
                        } catch (JSONException e) {
                            // A body without an integer status is only logged, and the message
                            // text is left unchanged.
                            e.printStackTrace();
                        }
                    }
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                    try {
                        // The error body is read as JSON with a message field. Any other content,
                        // including a missing body, goes to the catch, which shows the exception's
                        // own message.
                        JSONObject jsonErr = new JSONObject(response.errorBody().string());
                        Toast.makeText(getContext(), jsonErr.getString("message"), Toast.LENGTH_LONG).show();
                    } catch (Exception exception) {
                        Toast.makeText(getContext(), exception.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // The toast shows the throwable's cause, not its message.
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(getContext(), "NO Successful::" + t.getCause(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Checks every field instead of stopping at the first empty one, so each empty field gets the
     * empty-field border in one pass. Returns true if any field was empty.
     */
    public boolean validateEditText(int[] editTextIds, View view) {

        boolean error = false;
        for (int editTextId : editTextIds) {
            EditText editText = view.findViewById(editTextId);

            if (TextUtils.isEmpty(editText.getText().toString())) {
                edtEmptyIds.add(editTextId);

                editText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.emptyfieldborder));
                error = true;
            }
        }

        return error;
    }
}
