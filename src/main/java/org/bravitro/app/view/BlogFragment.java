/*
 * Two-level blog browser: on creation it fetches the list of blog types, and tapping a type
 * fetches that type's posts into a second list under a heading set to the type's title. Both lists
 * get vertical LinearLayoutManagers before any data arrives, and each response replaces the list's
 * adapter rather than updating it. Only the posts request shows the progress bar. Nothing is
 * fetched when the device is offline; an alert dialog is shown instead.
 */
package org.bravitro.app.view;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.bravitro.app.R;
import org.bravitro.app.adapter.BlogListAdapter;
import org.bravitro.app.adapter.BlogTypeAdapter;
import org.bravitro.app.api.ApiClient;
import org.bravitro.app.api.ApiService;
import org.bravitro.app.model.Blog;
import org.bravitro.app.model.BlogType;
import org.bravitro.app.utils.NetworkUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BlogFragment extends Fragment {
    RecyclerView recyclerBlogTypes;
    RecyclerView recyclerTypeBlogs;
    TextView txtTypeTitle;
    ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blog, container, false);
        txtTypeTitle = view.findViewById(R.id.txtTypeTitle);
        progressBar = view.findViewById(R.id.progressBar);

        recyclerBlogTypes = view.findViewById(R.id.recyclerBlogTypes);
        recyclerBlogTypes.setLayoutManager(new LinearLayoutManager(getContext()));

        recyclerTypeBlogs = view.findViewById(R.id.recyclerTypeBlogs);
        recyclerTypeBlogs.setLayoutManager(new LinearLayoutManager(getContext()));

        if (NetworkUtil.hasConnection(getContext())) {
            getBlogTypes();
        } else {
            NetworkUtil.showNetworkAlertDialog(getContext());
        }
        return view;
    }

    private void getBlogTypes() {
        ApiClient.getInstance(getContext()).getService(ApiService.class)
                .getBlogTypes()
                .enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        // Retrofit leaves body null on non-2xx replies, so an error leaves the
                        // type list empty with nothing shown to the user.
                        if (response.body() != null) {
                            // The TypeToken carries the generic ArrayList<BlogType> type that Gson
                            // needs to build each element as a BlogType.
                            ArrayList<BlogType> blogTypes = new Gson().fromJson(response.body(),
                                    new TypeToken<ArrayList<BlogType>>() {}.getType());
                            recyclerBlogTypes.setAdapter(new BlogTypeAdapter(getContext(), blogTypes,
                                    new BlogTypeAdapter.ClickEventHandler() {
                                        @Override
                                        public void onBlogTypeSelected(String id, String title) {
                                            // The heading changes at once, before the posts for
                                            // that type arrive.
                                            txtTypeTitle.setText(title);
                                            getBlogsByTypeId(Integer.parseInt(id));
                                        }
                                    }));
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        Log.e("ERROR", t.toString());
                    }
                });
    }

    private void getBlogsByTypeId(int typeId) {
        // Shown at the start of each posts request and hidden in both callbacks, including when
        // the body is null.
        progressBar.setVisibility(View.VISIBLE);
        ApiClient.getInstance(getContext()).getService(ApiService.class)
                .getBlogsByTypeId(typeId)
                .enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        if (response.body() != null) {
                            ArrayList<Blog> blogs = new Gson().fromJson(response.body(),
                                    new TypeToken<ArrayList<Blog>>() {}.getType());
                            // A fresh adapter per response replaces the previous type's posts
                            // entirely; when types are tapped quickly, whichever response lands
                            // last fills the list.
                            recyclerTypeBlogs.setAdapter(new BlogListAdapter(getContext(), blogs));
                        }
                        progressBar.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        // A failure only logs, and the previous posts stay in the list because the
                        // adapter is not replaced.
                        Log.e("ERROR", t.toString());
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                });
    }
}
