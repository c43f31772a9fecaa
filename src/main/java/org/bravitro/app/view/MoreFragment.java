/*
 * Fills the More screen from three independent requests: rules into one list, questions into
 * another, and an intro record into a title and body text. The requests run only when a connection
 * exists as the view is created; offline, the alert shows and the screen stays empty. Replies may
 * arrive in any order, and each fills only its own views, so a failure or null body leaves just
 * that part blank.
 */
package org.bravitro.app.view;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.bravitro.app.R;
import org.bravitro.app.adapter.ParentQuesAdapter;
import org.bravitro.app.adapter.ParentRulesAdapter;
import org.bravitro.app.api.ApiClient;
import org.bravitro.app.api.ApiService;
import org.bravitro.app.model.Intero;
import org.bravitro.app.model.MainQues;
import org.bravitro.app.model.MainRule;
import org.bravitro.app.utils.NetworkUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MoreFragment extends Fragment {
    /**
     * Id sent with GetIntro to pick which intro record fills the about section.
     */
    private static final int ABOUT_INTERO_ID = 1;

    RecyclerView recyclerRules, recyclerQues;
    TextView txtAboutTitle, txtAboutText;
    /**
     * Set only when online; offline it stays null and none of the request methods is called.
     */
    ApiService apiService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        txtAboutTitle = view.findViewById(R.id.txtAboutTitle);
        txtAboutText = view.findViewById(R.id.txtAboutText);

        recyclerRules = view.findViewById(R.id.recyclerRules);
        recyclerRules.setLayoutManager(new LinearLayoutManager(getContext()));

        recyclerQues = view.findViewById(R.id.recyclerQues);
        recyclerQues.setLayoutManager(new LinearLayoutManager(getContext()));

        // Connectivity is checked once, when the view is made, with no retry later in this
        // fragment.
        if (NetworkUtil.hasConnection(getContext())) {
            apiService = ApiClient.getInstance(getContext()).getService(ApiService.class);
            getProvisions();
            getQuestions();
            getIntro();
        } else {
            NetworkUtil.showNetworkAlertDialog(getContext());
        }
        return view;
    }

    private void getProvisions() {
        apiService.getProvisions().enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                // A null body, as Retrofit gives for a non-2xx reply, leaves the list without an
                // adapter.
                if (response.body() != null) {
                    // Gson maps the array onto MainRule objects; the TypeToken carries the generic
                    // list type.
                    ArrayList<MainRule> rules = new Gson().fromJson(response.body(),
                            new TypeToken<ArrayList<MainRule>>() {}.getType());
                    recyclerRules.setAdapter(new ParentRulesAdapter(getContext(), rules));
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                // Only logged; the rules list stays empty.
                Log.e("ERROR", t.toString());
            }
        });
    }

    private void getQuestions() {
        apiService.getQuestions().enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                if (response.body() != null) {
                    // Same mapping as getProvisions, into MainQues for ParentQuesAdapter.
                    ArrayList<MainQues> questions = new Gson().fromJson(response.body(),
                            new TypeToken<ArrayList<MainQues>>() {}.getType());
                    recyclerQues.setAdapter(new ParentQuesAdapter(getContext(), questions));
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                Log.e("ERROR", t.toString());
            }
        });
    }

    private void getIntro() {
        apiService.GetIntro(ABOUT_INTERO_ID).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.body() != null) {
                    // A single object, so Gson maps it by class; inTitle and inText feed the two
                    // text views.
                    Intero intero = new Gson().fromJson(response.body(), Intero.class);
                    txtAboutTitle.setText(intero.inTitle);
                    txtAboutText.setText(intero.inText);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e("ERROR", t.toString());
            }
        });
    }
}
