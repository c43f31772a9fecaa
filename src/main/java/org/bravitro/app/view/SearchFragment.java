/*
 * Builds a book search screen with a text field, a spinner choosing title or author search, a
 * spinner of subjects filled from the server, and a RecyclerView of results. onCreateView wires
 * the views, seeds the subject lists with an all-subjects entry of id 0, and starts getSubjects,
 * which appends the server's subjects to the parallel lists subjectIds and subjectTitles. The
 * search button builds a Search from the trimmed text and the two spinner positions and hands it
 * to searchBooks, whose callback replaces the list adapter and sets the message text. A local
 * receiver for cartBadgeUpdate is registered in onCreateView and unregistered in onDestroyView,
 * and passes each broadcast on to MainActivity's cart badge.
 */
package org.bravitro.app.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.bravitro.app.MainActivity;
import org.bravitro.app.R;
import org.bravitro.app.adapter.SearchAdapter;
import org.bravitro.app.api.ApiClient;
import org.bravitro.app.api.ApiService;
import org.bravitro.app.helper.ViewsUtility;
import org.bravitro.app.model.Book;
import org.bravitro.app.model.Search;
import org.bravitro.app.model.Subject;
import org.bravitro.app.utils.NetworkUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchFragment extends Fragment {
    EditText edtSearch;
    Spinner spinnerType, spinnerSubject;
    Button btnSearch;
    ProgressBar progressBar;
    TextView txtMessage;
    RecyclerView recyclerView;

    // srchType: 1 searches the titles, 2 the authors; subject 0 is every subject
    String[] searchTypes = {"عنوان کتاب", "نام نویسنده"};
    /**
     * Parallel to subjectTitles: the subject at spinner position i has the id subjectIds.get(i),
     * so both lists must always grow together and in the same order.
     */
    ArrayList<Integer> subjectIds = new ArrayList<>();
    ArrayList<String> subjectTitles = new ArrayList<>();
    /**
     * Backed by the subjectTitles list itself, so appending to that list and calling
     * notifyDataSetChanged is enough to update the spinner.
     */
    ArrayAdapter<String> subjectAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        edtSearch = view.findViewById(R.id.edtSearch);
        progressBar = view.findViewById(R.id.progressBar);
        txtMessage = view.findViewById(R.id.txtMessage);

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        spinnerType = view.findViewById(R.id.spinnerType);
        spinnerType.setAdapter(new ArrayAdapter<>(getContext(), R.layout.spinner_item, searchTypes));

        // The fragment keeps these lists when its view is recreated, so they are cleared first;
        // without this, the all-subjects entry and the server subjects would be added again on
        // every onCreateView.
        subjectIds.clear();
        subjectTitles.clear();
        // Index 0 of both lists is the all-subjects choice with id 0, so the spinner's default
        // position searches every subject.
        subjectIds.add(0);
        subjectTitles.add("همه موضوع‌ها");
        subjectAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, subjectTitles);
        spinnerSubject = view.findViewById(R.id.spinnerSubject);
        spinnerSubject.setAdapter(subjectAdapter);

        btnSearch = view.findViewById(R.id.btnSearch);
        ViewsUtility.viewPress(btnSearch);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so input made only of spaces counts as empty and is refused.
                String text = edtSearch.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    // Marks the field with the empty-field border and returns before any request
                    // is made.
                    edtSearch.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.emptyfieldborder));
                    txtMessage.setText("عبارتی برای جستجو بنویسید");
                    return;
                }
                // Restores the normal border that an earlier empty search may have replaced.
                edtSearch.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.fieldborder));
                Search search = new Search();
                search.setSrchText(text);
                // Spinner positions 0 and 1 become srchType 1 and 2, which follows the order of
                // searchTypes.
                search.setSrchType(spinnerType.getSelectedItemPosition() + 1);
                // Looks up the id by the subject spinner's position. For example, position 0 sends
                // 0, and position 2 sends the id of the second subject the server returned.
                search.setSrchSubjectId(subjectIds.get(spinnerSubject.getSelectedItemPosition()));
                searchBooks(search);
            }
        });

        // Paired with the unregister call in onDestroyView, so each created view adds exactly one
        // registration.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                cartBadgeUpdateReceiver, new IntentFilter("cartBadgeUpdate"));

        // Without a connection no subjects are fetched, and the subject spinner offers only the
        // all-subjects entry.
        if (NetworkUtil.hasConnection(getContext())) {
            getSubjects();
        } else {
            NetworkUtil.showNetworkAlertDialog(getContext());
        }
        return view;
    }

    /**
     * Fetches the subjects asynchronously and appends each id and title in the same order to the
     * parallel lists. A null body or a request failure leaves the lists as they were, and a
     * failure is only logged.
     */
    private void getSubjects() {
        ApiClient.getInstance(getContext()).getService(ApiService.class)
                .getSubjects()
                .enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        if (response.body() != null) {
                            ArrayList<Subject> subjects = new Gson().fromJson(response.body(),
                                    new TypeToken<ArrayList<Subject>>() {}.getType());
                            for (Subject subject : subjects) {
                                subjectIds.add(subject.getSubId());
                                subjectTitles.add(subject.getSubTitle());
                            }
                            // Needed because the adapter's backing list was changed directly;
                            // without it the spinner would not show the new entries.
                            subjectAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        Log.e("ERROR", t.toString());
                    }
                });
    }

    /**
     * Checks the connection before showing the progress bar, so a refused search leaves no
     * progress bar running. A response with results gets a new SearchAdapter and a cleared
     * message. An empty list gets the not-found text, and a null body or a failure gets the
     * failure text.
     */
    private void searchBooks(Search search) {
        if (!NetworkUtil.hasConnection(getContext())) {
            NetworkUtil.showNetworkAlertDialog(getContext());
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        ApiClient.getInstance(getContext()).getService(ApiService.class)
                .searchData(search)
                .enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        if (response.body() != null) {
                            ArrayList<Book> books = new Gson().fromJson(response.body(),
                                    new TypeToken<ArrayList<Book>>() {}.getType());
                            recyclerView.setAdapter(new SearchAdapter(getContext(), books));
                            txtMessage.setText(books.isEmpty() ? "کتابی یافت نشد" : "");
                        } else {
                            txtMessage.setText("جستجو انجام نشد");
                        }
                        // Hidden after both the result and the null-body branch; onFailure hides
                        // it as well.
                        progressBar.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        Log.e("ERROR", t.toString());
                        txtMessage.setText("جستجو انجام نشد");
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the receiver registered in onCreateView, so a destroyed view no longer forwards
        // badge updates.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(cartBadgeUpdateReceiver);
    }

    public BroadcastReceiver cartBadgeUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Passes each cartBadgeUpdate broadcast on to the MainActivity instance so it
            // refreshes its cart badge.
            MainActivity.getInstance().updateCartBadge();
        }
    };
}
