/*
 * Builds the home screen: an image slider, a vertical subjects list, two horizontal book lists and
 * a vertical list of recent blog posts, all inside one scroll view. When online it creates the API
 * service once and fires five independent requests. Each request fills its own view when it
 * answers, in whatever order they complete. Failures and empty bodies are only logged or skipped,
 * so a section just stays blank. jumpToSubjects lets a caller scroll the page down to the subjects
 * list.
 */
package org.bravitro.app.view;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.smarteist.autoimageslider.SliderView;

import java.util.ArrayList;

import org.bravitro.app.R;
import org.bravitro.app.adapter.BlogAdapter;
import org.bravitro.app.adapter.BookAdapter;
import org.bravitro.app.adapter.ElectedBookAdapter;
import org.bravitro.app.adapter.SliderAdapter;
import org.bravitro.app.adapter.TopicAdapter;
import org.bravitro.app.api.ApiClient;
import org.bravitro.app.api.ApiService;
import org.bravitro.app.helper.ViewsUtility;
import org.bravitro.app.model.Blog;
import org.bravitro.app.model.Book;
import org.bravitro.app.model.Slide;
import org.bravitro.app.model.Subject;
import org.bravitro.app.utils.NetworkUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment {
    ScrollView homeScrollView;
    SliderView imageSlider;
    RecyclerView recyclerSubjects;
    RecyclerView recyclerNewBooks;
    RecyclerView recyclerElectedBooks;
    RecyclerView recyclerBlogs;

    /**
     * Created once per view and kept, because slides are pushed into this same adapter with
     * renewItems, while the other lists get a new adapter instead.
     */
    private SliderAdapter sliderAdapter;
    /**
     * Set only on the online path in onCreateView; every get method dereferences it, so they must
     * run after it is assigned.
     */
    private ApiService apiService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        homeScrollView = view.findViewById(R.id.homeScrollView);

        // The adapter is attached to the slider before any slides exist, so the slider starts
        // empty until getSlides answers.
        sliderAdapter = new SliderAdapter(getContext());
        imageSlider = view.findViewById(R.id.imageSlider);
        imageSlider.setSliderAdapter(sliderAdapter);

        recyclerSubjects = view.findViewById(R.id.recyclerSubjects);
        recyclerSubjects.setLayoutManager(new LinearLayoutManager(getContext()));

        // book lists run from right to left
        recyclerNewBooks = view.findViewById(R.id.recyclerNewBooks);
        recyclerNewBooks.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, true));

        recyclerElectedBooks = view.findViewById(R.id.recyclerElectedBooks);
        // The elected books list uses the same right-to-left horizontal layout.
        recyclerElectedBooks.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, true));

        recyclerBlogs = view.findViewById(R.id.recyclerBlogs);
        recyclerBlogs.setLayoutManager(new LinearLayoutManager(getContext()));

        // Offline, no request starts and apiService stays null, leaving every section empty behind
        // the alert dialog.
        if (NetworkUtil.hasConnection(getContext())) {
            apiService = ApiClient.getInstance(getContext()).getService(ApiService.class);
            getSlides();
            getSubjects();
            getNewBooks();
            getElectedBooks();
            getNewBlogs();
        } else {
            NetworkUtil.showNetworkAlertDialog(getContext());
        }
        return view;
    }

    /**
     * Callers outside this fragment use this to bring the subjects list into view within the
     * scroll view.
     */
    public void jumpToSubjects() {
        ViewsUtility.scrollToView(homeScrollView, recyclerSubjects);
    }

    private void getSlides() {
        apiService.getSlides().enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                // Non-2xx replies give a null body in Retrofit, so the slider keeps its previous
                // items.
                if (response.body() != null) {
                    ArrayList<Slide> slides = new Gson().fromJson(response.body(),
                            new TypeToken<ArrayList<Slide>>() {}.getType());
                    sliderAdapter.renewItems(slides);
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                // A failed slide request leaves the slider with no items.
                Log.e("ERROR", t.toString());
            }
        });
    }

    private void getSubjects() {
        apiService.getSubjects().enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                if (response.body() != null) {
                    ArrayList<Subject> subjects = new Gson().fromJson(response.body(),
                            new TypeToken<ArrayList<Subject>>() {}.getType());
                    // A new TopicAdapter is set per response, with one row per subject.
                    recyclerSubjects.setAdapter(new TopicAdapter(getContext(), subjects));
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                Log.e("ERROR", t.toString());
            }
        });
    }

    private void getNewBooks() {
        apiService.getNewBooks().enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                if (response.body() != null) {
                    ArrayList<Book> books = new Gson().fromJson(response.body(),
                            new TypeToken<ArrayList<Book>>() {}.getType());
                    // New books go to BookAdapter, while the elected list uses ElectedBookAdapter,
                    // though both parse the same Book model.
                    recyclerNewBooks.setAdapter(new BookAdapter(getContext(), books));
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                Log.e("ERROR", t.toString());
            }
        });
    }

    private void getElectedBooks() {
        apiService.getElectedBooks().enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                if (response.body() != null) {
                    ArrayList<Book> books = new Gson().fromJson(response.body(),
                            new TypeToken<ArrayList<Book>>() {}.getType());
                    recyclerElectedBooks.setAdapter(new ElectedBookAdapter(getContext(), books));
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                Log.e("ERROR", t.toString());
            }
        });
    }

    private void getNewBlogs() {
        apiService.getNewBlogs().enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                if (response.body() != null) {
                    ArrayList<Blog> blogs = new Gson().fromJson(response.body(),
                            new TypeToken<ArrayList<Blog>>() {}.getType());
                    // Recent posts use BlogAdapter here, unlike the per-type list in BlogFragment.
                    recyclerBlogs.setAdapter(new BlogAdapter(getContext(), blogs));
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                // As with the other four requests, a failure only logs and leaves this list empty.
                Log.e("ERROR", t.toString());
            }
        });
    }
}
