/*
 * Shows a dialog without a title that, when confirmed, asks the server's version endpoint for the
 * new apk address and passes that address to an AppUpdate task. It then follows the task through
 * the Informer callbacks setPercent and finished. The OK button is disabled while a download runs
 * and enabled again by downloadFailed. Every failure path reaches downloadFailed: a missing
 * response body, a request failure, or a non-null value passed to finished. Cancel dismisses the
 * dialog, and after a success its label changes to a close text.
 */
package org.bravitro.app.view;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;

import org.bravitro.app.R;
import org.bravitro.app.api.ApiClient;
import org.bravitro.app.api.ApiService;
import org.bravitro.app.helper.AppUpdate;
import org.bravitro.app.helper.Informer;
import org.bravitro.app.utils.NetworkUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// Offers the new version; its download is AppUpdate's, which reports back here
public class UpdateDialogFragment extends DialogFragment implements Informer {
    TextView txtMessage;
    TextView txtPercent;
    Button btnOk;
    Button btnCancel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_update_dialog, container, false);
        txtMessage = view.findViewById(R.id.txtMessage);
        txtPercent = view.findViewById(R.id.txtPercent);

        btnCancel = view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnOk = view.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked before the button is disabled, so with no connection the button stays
                // usable for another try.
                if (!NetworkUtil.hasConnection(getContext())) {
                    NetworkUtil.showNetworkAlertDialog(getContext());
                    return;
                }
                // Disabled so a second tap cannot start a second version request and download
                // while one is running.
                btnOk.setEnabled(false);
                txtMessage.setText("در حال دریافت نسخه جدید...");
                downloadNewVersion();
            }
        });

        // Removes the dialog's title bar; window features have to be requested before the window's
        // content is set, which the dialog does after this method returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return view;
    }

    // The server's version answer gives the new apk's address
    private void downloadNewVersion() {
        ApiClient.getInstance(getContext()).getService(ApiService.class)
                .checkVersion()
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.body() != null) {
                            // A new AppUpdate for each attempt, given this dialog as its informer
                            // so that progress and the final result come back through setPercent
                            // and finished.
                            AppUpdate appUpdate = new AppUpdate();
                            appUpdate.setContext(getContext());
                            appUpdate.informer = UpdateDialogFragment.this;
                            // Reads verUrl from the answer as a string; this is the address passed
                            // to the task.
                            appUpdate.execute(response.body().get("verUrl").getAsString());
                        } else {
                            downloadFailed();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Log.e("ERROR", t.toString());
                        downloadFailed();
                    }
                });
    }

    @Override
    public void setPercent(String value) {
        // Shows the value exactly as AppUpdate passes it.
        txtPercent.setText(value);
    }

    @Override
    public void finished(String value) {
        // AppUpdate hands on its error, or null once the installer is opened
        if (value != null) {
            downloadFailed();
            return;
        }
        // On success the OK button stays disabled, and the relabelled cancel button becomes the
        // only way to close the dialog.
        txtMessage.setText("دریافت نسخه جدید به پایان رسید");
        btnCancel.setText("بستن");
    }

    // Tells the failure and lets the download be tried again
    private void downloadFailed() {
        txtMessage.setText("دریافت نسخه جدید انجام نشد");
        btnOk.setEnabled(true);
    }
}
