/*
 * Robolectric tests of MainActivity's home tab against the stub server. The first two tests share
 * startHome, which blocks on the main looper until every home list and the image slider hold
 * server data. The first test then checks the counts and order of those lists and that the
 * subjects button scrolls to them. The second checks that tapping a subject starts
 * BookListActivity with that subject's extras. The third removes the network and expects a
 * no-connection dialog.
 */
package org.bravitro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.time.Duration;

import org.bravitro.app.view.BookListActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class HomeFragmentTest extends StubServerTestBase {

    /**
     * The home lists are filled by separate server answers that may arrive in any order, so all
     * six conditions are awaited together. The leading null check on recyclerBlogs short-circuits
     * the && before hasItems could be handed a missing blogs list.
     */
    private MainActivity startHome() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.recyclerBlogs) != null
                && hasItems(activity.findViewById(R.id.recyclerSubjects))
                && hasItems(activity.findViewById(R.id.recyclerNewBooks))
                && hasItems(activity.findViewById(R.id.recyclerElectedBooks))
                && hasItems(activity.findViewById(R.id.recyclerBlogs))
                && ((ViewPager) activity.findViewById(R.id.imageSlider)).getAdapter().getCount() > 0);
        return activity;
    }

    @Test
    public void homeShowsTheServersListsAndTheSubjectsButtonScrollsToThem() throws Exception {
        MainActivity activity = startHome();

        assertEquals(3, ((ViewPager) activity.findViewById(R.id.imageSlider)).getAdapter().getCount());
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.recyclerSubjects)).getAdapter().getItemCount());
        RecyclerView newBooks = activity.findViewById(R.id.recyclerNewBooks);
        assertEquals(4, newBooks.getAdapter().getItemCount());
        // newest first: book 5 came out in 1403
        assertEquals("5", ((TextView) item(newBooks, 0).findViewById(R.id.txtId)).getText().toString());
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.recyclerElectedBooks)).getAdapter().getItemCount());
        RecyclerView blogs = activity.findViewById(R.id.recyclerBlogs);
        assertEquals(2, blogs.getAdapter().getItemCount());
        assertEquals("چرا بوف کور بخوانیم", ((TextView) item(blogs, 0).findViewById(R.id.txtTitle)).getText().toString());

        ScrollView scrollView = activity.findViewById(R.id.homeScrollView);
        assertEquals(0, scrollView.getScrollY());
        activity.findViewById(R.id.btnSubjects).performClick();
        // Advances the main looper's clock by a second so the smooth scroll that the click posts
        // has time to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        scrollView.computeScroll(); // the frame that ends the smooth scroll
        assertTrue(scrollView.getScrollY() > 0);
        // The scroll must stop exactly at the subjects list's top edge, so any layout change above
        // that list moves this expected value too.
        assertEquals(activity.findViewById(R.id.recyclerSubjects).getTop(), scrollView.getScrollY());
    }

    @Test
    public void aSubjectOpensTheBookListOfThatSubject() throws Exception {
        MainActivity activity = startHome();

        // Position 1 is the second subject, so the extras must carry its id "2" and index 1. The
        // title is only checked to contain the word, not for equality.
        item(activity.findViewById(R.id.recyclerSubjects), 1).findViewById(R.id.btnSubject).performClick();

        Intent intent = nextStartedActivity();
        assertEquals(BookListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("subjectId"));
        assertEquals(1, intent.getIntExtra("subjectIndex", -1));
        assertTrue(intent.getStringExtra("subjectTitle").contains("تاریخ"));
    }

    @Test
    public void withoutAConnectionHomeSaysSo() {
        // The null network must be set before buildActivity. The dialog is expected as soon as
        // setup returns, with no waitFor, so the connection check runs during setup.
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MainActivity.class).setup();

        // getLatestDialog gives the last dialog shown. The cast expects an androidx AlertDialog,
        // and the message is compared by its opening words only.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString()
                .startsWith("اتصال به اینترنت برقرار نیست"));
    }
}
