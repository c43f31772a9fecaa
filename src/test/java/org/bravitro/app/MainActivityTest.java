/*
 * Checks MainActivity's first screen against the stub server: five labelled tabs with the first
 * one selected, the app title, a hidden cart badge, and the update bell that appears once the
 * version check has answered.
 */
package org.bravitro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends StubServerTestBase {

    @Test
    public void startsWithFiveTabsTitleAndTheBellForANewerVersion() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(5, tabs.getTabCount());
        assertEquals(0, tabs.getSelectedTabPosition());
        // each tab says what it is beside its icon
        assertEquals("خانه", tabs.getTabAt(0).getText().toString());
        assertEquals("بیشتر", tabs.getTabAt(4).getText().toString());
        assertEquals("انتشارات براویترو", ((TextView) activity.findViewById(R.id.txtAppTitle)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.txtBadge).getVisibility());

        // the stub's data file names version 16, above the app's 15
        View bellLayout = activity.findViewById(R.id.bellLayout);
        // The bell shows only after the server's version answer reaches the main looper, so it is
        // awaited. isShown then also requires every parent of the button to be visible, not just
        // the button itself.
        waitFor(() -> bellLayout.getVisibility() == View.VISIBLE);
        assertTrue(activity.findViewById(R.id.btnBell).isShown());
    }
}
