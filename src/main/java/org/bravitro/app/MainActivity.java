/*
 * Hosts the app's five main pages in a swipe pager driven by a tab bar and runs the toolbar
 * buttons above them. `onCreate` builds the pager, tabs, listeners and cart badge, then asks the
 * server for the latest version number. `setTabIcons` keeps two things in step with the selected
 * page: the tab dimming and the subjects button, which shows only on the first page. The static
 * `instance` lets other screens reach the running activity, for example to switch to the account
 * tab or refresh the cart badge.
 */
package org.bravitro.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.bravitro.app.api.ApiClient;
import org.bravitro.app.api.ApiService;
import org.bravitro.app.helper.ViewsUtility;
import org.bravitro.app.utils.LockableViewPager;
import org.bravitro.app.view.AccountFragment;
import org.bravitro.app.view.BlogFragment;
import org.bravitro.app.view.CartActivity;
import org.bravitro.app.view.HomeFragment;
import org.bravitro.app.view.MoreFragment;
import org.bravitro.app.view.SearchFragment;
import org.bravitro.app.view.UpdateDialogFragment;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {

    Typeface titrFont;

    LockableViewPager viewPager;
    TabLayout tabLayout;
    ImageButton btnBell, btnCart;
    LinearLayout fragLayout;
    TextView txtAppTitle;
    FrameLayout bellLayout;
    TextView txtBadge;

    /**
     * Set in `onCreate` and never cleared, so `getInstance` returns null until the first
     * `onCreate` and afterwards returns the most recently created activity.
     */
    private static MainActivity instance;

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instance = this;

        titrFont = Typeface.createFromAsset(getAssets(), "fonts/TitrBold.ttf");
        txtBadge = findViewById(R.id.txtBadge);

        txtAppTitle = findViewById(R.id.txtAppTitle);
        txtAppTitle.setTypeface(titrFont);
        // Must be assigned before `viewPress` and `setTabIcons` use it further down.
        btnSubjects = findViewById(R.id.btnSubjects);
        fragLayout = findViewById(R.id.fragLayout);
        bellLayout = findViewById(R.id.bellLayout);

        viewPager = findViewById(R.id.viewpager);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new HomeFragment(), "Home");
        adapter.addFrag(new BlogFragment(), "Blog");
        adapter.addFrag(new SearchFragment(), "Search");
        adapter.addFrag(new AccountFragment(), "Account");
        adapter.addFrag(new MoreFragment(), "More");
        viewPager.setAdapter(adapter);

        tabLayout = findViewById(R.id.tabs);
        // This creates one tab per adapter page, five here. The adapter's `getPageTitle` returns
        // null, so labels and icons come from `setupTabIcons` instead.
        tabLayout.setupWithViewPager(viewPager);

        // This runs before the listener below is registered, so it does not trigger `setTabIcons`.
        // That is why `onCreate` calls `setTabIcons(0)` itself at the end.
        tabLayout.getTabAt(0).select();

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                setTabIcons(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });


        ViewsUtility.viewPress(btnSubjects);
        btnSubjects.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast assumes the current page is the home page. It holds because
                // `setTabIcons` makes this button INVISIBLE on every other page, and invisible
                // views receive no clicks.
                HomeFragment frg = (HomeFragment) viewPager.getAdapter()
                        .instantiateItem(viewPager, viewPager.getCurrentItem());
                frg.jumpToSubjects();
            }
        });

        btnBell = findViewById(R.id.btnBell);
        btnBell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateDialogFragment newFragment = new UpdateDialogFragment();
                newFragment.show(getSupportFragmentManager(), "UPDATE_DIALOG_FRAGMENT");

            }
        });

        btnCart = findViewById(R.id.btnCart);
        btnCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getBaseContext(), CartActivity.class);
                startActivity(i);
            }
        });

        // `setupTabIcons` needs the tabs that `setupWithViewPager` already created.
        // `setTabIcons(0)` then applies the initial dimming and button state that the early
        // `select()` skipped.
        updateCartBadge();
        setupTabIcons();
        setTabIcons(0);

        checkVersion();

    }


    @Override
    public void onBackPressed() {
        // Back steps one page left, without animation, until the first page. Only there does it
        // fall through to the default behaviour. For example, from page 3 it takes three presses
        // to reach page 0, and a fourth press leaves.
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, false);
        } else {
            super.onBackPressed();
        }

    }

    Button btnSubjects;

    /**
     * The tab strip's first child holds one view per tab. The loop count comes from `tabIcons`,
     * whose five entries match the five pages added in `onCreate`. For example, pos 2 leaves tab 2
     * at full opacity and tabs 0, 1, 3 and 4 at 0.4.
     */
    private void setTabIcons(int pos) {
        if (pos == 0) {
            btnSubjects.setVisibility(View.VISIBLE);
        } else {
            btnSubjects.setVisibility(View.INVISIBLE);
        }

        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);

        // dim every tab except the selected one
        for (int j = 0; j < tabIcons.length; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            if (pos != j) {
                vgTab.setAlpha(0.4f);
            } else {
                vgTab.setAlpha(1.0f);
            }
        }
    }

    private int[] tabIcons = {
            R.drawable.ic_home_clicked,
            R.drawable.ic_blog_clicked,
            R.drawable.ic_search_clicked,
            R.drawable.ic_account_clicked,
            R.drawable.ic_more_clicked
    };

    // the placeholder icons are plain shapes, so each tab also says what it is
    private String[] tabTitles = {"خانه", "وبلاگ", "جستجو", "حساب", "بیشتر"};

    /**
     * `tabIcons` and `tabTitles` are paired by index, so both arrays must stay the same length as
     * the adapter's page list.
     */
    private void setupTabIcons() {
        for (int i = 0; i < tabIcons.length; i++) {
            tabLayout.getTabAt(i).setIcon(tabIcons[i]);
            tabLayout.getTabAt(i).setText(tabTitles[i]);
        }
    }

    /**
     * Index 3 is the account page. `select()` also fires the tab listener, which moves the pager
     * there.
     */
    public void changeViewToLogin() {
        setTabIcons(3);
        tabLayout.getTabAt(3).select();
    }

    /**
     * Fragments are created once in `onCreate` and kept in insertion order. The position in this
     * list is the page index.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The fragment is removed only when its position is past the end of the list. For a
            // page still in the list the call does nothing, so its fragment stays with the
            // fragment manager when the pager scrolls away from it.
            if (position >= getCount()) {
                FragmentTransaction trans = ((Fragment) object).getFragmentManager().beginTransaction();
                trans.remove((Fragment) object);
                trans.commit();
            }
        }
    }

    /**
     * Public so other screens can refresh the badge, through `getInstance`, after the cart
     * changes.
     */
    public void updateCartBadge() {
        ViewsUtility.setupCartBadge(getBaseContext(), txtBadge);
    }

    /**
     * The call runs asynchronously. The callback shows the bell layout only when the server's
     * `verValue` is above this build's version code, for example 16 > 15. A value of 15 or less
     * hides it. A non-200 status or an empty body leaves the bell as it was.
     */
    public void checkVersion() {
        ApiService apiService = ApiClient.getInstance(this).getService(ApiService.class);
        Call<JsonObject> call = apiService.checkVersion();

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                int statusCode = response.code();
                if (statusCode == 200) {
                    if (response.body() != null) {
                        String resp = response.body().toString();
                        Log.e("Body", resp);

                        try {
                            JSONObject jObject = new JSONObject(resp);
                            double verValue = jObject.getDouble("verValue");
                            // The int version code is widened to double for the comparison, so a
                            // fractional server value like 15.5 also counts as newer.
                            if (BuildConfig.VERSION_CODE < verValue) {
                                bellLayout.setVisibility(View.VISIBLE);
                            } else {
                                bellLayout.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                System.out.println("Error : " + t.getMessage());
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump's inflation interceptors act on every view this
        // activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

}
