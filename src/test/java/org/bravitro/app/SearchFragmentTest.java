/*
 * Drives the search tab against the stub server. A title search comes first, then an author search
 * narrowed to one subject, whose single hit is added to the cart. The same words under another
 * subject must then find nothing. A second test presses search with no text and expects a message,
 * a marked field and no result list at all.
 */
package org.bravitro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchFragmentTest extends StubServerTestBase {

    @Test
    public void searchFindsTheMatchingBooksAndAddsToTheCart() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View search = tab(activity, 2);
        Spinner spinnerSubject = search.findViewById(R.id.spinnerSubject);
        // The spinner ends with four entries against the three subjects the home list shows.
        // Waiting for that count ensures the server's subjects are in before index 3 or 1 is
        // selected.
        waitFor(() -> spinnerSubject.getAdapter().getCount() == 4);

        ((EditText) search.findViewById(R.id.edtSearch)).setText("تاریخ");
        search.findViewById(R.id.btnSearch).performClick();
        RecyclerView books = search.findViewById(R.id.recyclerView);
        waitFor(() -> hasItems(books));
        assertEquals(2, books.getAdapter().getItemCount());

        // by author, within the subject «کودک و نوجوان»
        ((EditText) search.findViewById(R.id.edtSearch)).setText("مرادی");
        ((Spinner) search.findViewById(R.id.spinnerType)).setSelection(1);
        spinnerSubject.setSelection(3);
        search.findViewById(R.id.btnSearch).performClick();
        waitFor(() -> books.getAdapter().getItemCount() == 1);
        assertEquals("قصه‌های مجید", text(item(books, 0), R.id.txtTitle));

        item(books, 0).findViewById(R.id.btnAddToCart).performClick();
        // The badge changes after the add is handled, so its text is awaited rather than read at
        // once.
        waitFor(() -> text(activity, R.id.txtBadge).equals("1"));

        // Same author words under the subject at index 1: the list keeps an adapter, now with zero
        // items, and txtMessage gives the no-result text.
        spinnerSubject.setSelection(1);
        search.findViewById(R.id.btnSearch).performClick();
        waitFor(() -> books.getAdapter().getItemCount() == 0);
        assertEquals("کتابی یافت نشد", text(search, R.id.txtMessage));
    }

    @Test
    public void anEmptySearchIsRefused() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View search = tab(activity, 2);
        search.findViewById(R.id.btnSearch).performClick();
        waitFor(() -> !text(search, R.id.txtMessage).isEmpty());
        assertEquals("عبارتی برای جستجو بنویسید", text(search, R.id.txtMessage));
        assertEquals(0xFFFFCDD2, ((ColorDrawable) search.findViewById(R.id.edtSearch).getBackground()).getColor());
        // An empty query is refused before any result is shown. The list never gets an adapter,
        // unlike the no-hit search above, which leaves an empty one.
        assertNull(((RecyclerView) search.findViewById(R.id.recyclerView)).getAdapter());
    }
}
