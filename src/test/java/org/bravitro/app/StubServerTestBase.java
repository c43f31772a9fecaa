/*
 * Base for the app's Robolectric tests. It owns the server for each test, and its helpers let
 * tests wait for server answers on the main looper. They also reach views inside activities, list
 * rows and MainActivity's tabs, and read the intents the app starts.
 */
package org.bravitro.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.bravitro.stub.BookshopServer;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Each test gets a fresh stub server, and the app is pointed at it through api.url
@RunWith(RobolectricTestRunner.class)
public abstract class StubServerTestBase {
    protected BookshopServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, so tests never clash over a fixed one. url()
        // then reports the port that was chosen.
        server = new BookshopServer(0);
        // JUnit runs this superclass @Before method ahead of a subclass's own @Before methods, so
        // the property is set before OrderTest's setup builds an activity.
        System.setProperty("api.url", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    // Runs the main looper, frames included, until the condition holds, as the app's answers arrive on it
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The ten seconds are wall-clock time, not looper time. Past them the test fails with an
        // AssertionError instead of hanging.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            // idleFor moves the fake clock on and runs the tasks that fall due, while the real
            // sleep gives the HTTP threads time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // One more idle after the condition holds lets work queued by that same answer, such as
        // layout or later bindings, run before the test asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static boolean hasItems(RecyclerView recyclerView) {
        return recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0;
    }

    // The list's item view at this position: the one on screen, or else one the adapter makes and binds
    @SuppressWarnings("unchecked")
    protected static View item(RecyclerView recyclerView, int position) {
        // Idling first lets pending layout attach holders, so rows on screen are found rather than
        // made anew.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView.ViewHolder shown = recyclerView.findViewHolderForAdapterPosition(position);
        if (shown != null) {
            return shown.itemView;
        }
        // A row off screen has no holder, so one is created and bound by hand. It is not attached
        // to the list, but clicks on its views still reach the listeners the adapter set while
        // binding.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = recyclerView.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    // The view of MainActivity's tab at this position, after selecting it
    protected static View tab(MainActivity activity, int position) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(position).select();
        // Runs the tab selection on the main looper, so the pager has switched before its page's
        // fragment view is taken.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager viewPager = activity.findViewById(R.id.viewpager);
        return ((Fragment) viewPager.getAdapter().instantiateItem(viewPager, position)).getView();
    }

    protected static Intent nextStartedActivity() {
        // Removes and returns the oldest intent the application recorded as started, or null when
        // none is left, so each expected start is read once, in order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
