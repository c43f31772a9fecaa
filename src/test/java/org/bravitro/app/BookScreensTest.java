/*
 * Exercises the book list, book detail, cart, order button and document viewer screens against the
 * stub server, starting each Robolectric activity directly by intent. startApp builds MainActivity
 * first, because its badge is checked after cart changes. It also takes the application's shared
 * cartList, which the screens read and write and which the tests fill or inspect directly. Several
 * tests idle the main looper after a click so that posted work, such as broadcasts and list
 * updates, runs before the assertions.
 */
package org.bravitro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.time.Duration;
import java.util.ArrayList;

import org.bravitro.app.api.ClientService;
import org.bravitro.app.helper.MyApplication;
import org.bravitro.app.model.Cart;
import org.bravitro.app.view.BookDetailActivity;
import org.bravitro.app.view.BookListActivity;
import org.bravitro.app.view.CartActivity;
import org.bravitro.app.view.OrderActivity;
import org.bravitro.app.view.WebActivity;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

public class BookScreensTest extends StubServerTestBase {
    private MainActivity main;
    private ArrayList<Cart> cartList;

    @Before
    public void startApp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This is the same list object the screens use, so items added here appear in the cart and
        // changes made by the screens are visible here.
        cartList = ((MyApplication) RuntimeEnvironment.getApplication()).cartList;
    }

    private BookDetailActivity openBook(String bookId) throws Exception {
        Intent intent = new Intent(main, BookDetailActivity.class).putExtra("book_id", bookId);
        BookDetailActivity activity = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        // The hidden progress bar marks the end of the book's load.
        waitFor(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.INVISIBLE);
        return activity;
    }

    @Test
    public void bookListShowsTheSubjectsBooksSwitchesSubjectAndAddsToTheCart() throws Exception {
        // subjectIndex 0 marks the first subject card as the current one.
        Intent intent = new Intent(main, BookListActivity.class).putExtra("subjectId", "1")
                .putExtra("subjectTitle", " کتاب‌های ادبیات").putExtra("subjectIndex", 0);
        BookListActivity activity = Robolectric.buildActivity(BookListActivity.class, intent).setup().get();
        RecyclerView subjects = activity.findViewById(R.id.recyclerView1);
        RecyclerView books = activity.findViewById(R.id.recyclerView2);
        waitFor(() -> hasItems(subjects) && hasItems(books));
        // Three subject cards are shown, and two books for the first subject.
        assertEquals(3, subjects.getAdapter().getItemCount());
        assertEquals(2, books.getAdapter().getItemCount());
        assertEquals("بوف کور", text(item(books, 0), R.id.txtTitle));

        // Clicking the second subject card loads that subject's books; the first book's id
        // becoming 3 shows that the new list has arrived.
        item(subjects, 1).findViewById(R.id.cardView).performClick();
        waitFor(() -> text(item(books, 0), R.id.txtId).equals("3"));
        assertEquals(" کتاب‌های تاریخ", text(activity, R.id.txtTitle));
        assertEquals(2, books.getAdapter().getItemCount());

        // book 3 costs 4,000,000 less its 10%
        item(books, 0).findViewById(R.id.btnAddToCart).performClick();
        // Idling lets the badge update reach both this activity and MainActivity.
        shadowOf(Looper.getMainLooper()).idle();
        // The cart keeps the discounted price, not the list price.
        assertEquals(3_600_000, cartList.get(0).getItemPrice());
        assertEquals("1", text(activity, R.id.txtBadge));
        assertEquals("1", text(main, R.id.txtBadge));
    }

    @Test
    public void bookDetailShowsTheDiscountRelatedBooksShareContentsAndAddsToTheCart() throws Exception {
        BookDetailActivity activity = openBook("2");
        assertEquals("سووشون", text(activity, R.id.txtTitle));
        assertEquals("سیمین دانشور", text(activity, R.id.txtAuthor));
        assertEquals("گالینگور", text(activity, R.id.txtType));
        assertEquals("رمانی از سیمین دانشور.", text(activity, R.id.txtAboutText).trim());
        TextView txtPrice = activity.findViewById(R.id.txtPrice);
        assertEquals(" قیمت: 2,500,000 ریال ", txtPrice.getText().toString());
        // A discounted book's list price is struck through.
        assertTrue((txtPrice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("%20", text(activity, R.id.txtPercent));
        // 20% off 2,500,000 leaves 2,000,000.
        assertEquals(" قیمت: 2,000,000 ریال ", text(activity, R.id.txtReductionPrice));

        activity.findViewById(R.id.btnAddToCart).performClick();
        assertEquals(2_000_000, cartList.get(0).getItemPrice());
        // The book's weight, 450, is stored in the cart item along with the price.
        assertEquals(450, cartList.get(0).getItemWeight());
        assertEquals("1", text(main, R.id.txtBadge));

        activity.findViewById(R.id.btnShare).performClick();
        // Share opens a chooser rather than a fixed app.
        assertEquals(Intent.ACTION_CHOOSER, nextStartedActivity().getAction());
        activity.findViewById(R.id.btnGetPdf).performClick();
        Intent pdf = nextStartedActivity();
        assertEquals(WebActivity.class.getName(), pdf.getComponent().getClassName());
        // The pdf address is built from the book id, 2.
        assertEquals("https://bookstore.example/Files/pdf/2.pdf", pdf.getStringExtra("_pdfUrl"));

        ScrollView scrollView = activity.findViewById(R.id.contentScrollView);
        activity.findViewById(R.id.btnGoToContent).performClick();
        // Idling one second lets the smooth scroll's posted frames run before computeScroll
        // applies the last step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        scrollView.computeScroll(); // the frame that ends the smooth scroll
        assertTrue(scrollView.getScrollY() > 0);

        // a related book reloads the screen with that book, which has no discount
        RecyclerView related = activity.findViewById(R.id.recyclerView);
        assertEquals(1, related.getAdapter().getItemCount());
        item(related, 0).findViewById(R.id.imgCover).performClick();
        waitFor(() -> text(activity, R.id.txtTitle).equals("بوف کور"));
        // With no discount, the reduced price is hidden and the strikethrough flag is cleared.
        assertEquals(View.GONE, activity.findViewById(R.id.txtReductionPrice).getVisibility());
        assertEquals(0, txtPrice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        // The reloaded book brings its own related list of two.
        assertEquals(2, related.getAdapter().getItemCount());
    }

    @Test
    public void aBookThatIsNotForSaleShowsNoPriceAndNoCartButton() throws Exception {
        BookDetailActivity activity = openBook("4");
        assertEquals("تاریخ ایران باستان", text(activity, R.id.txtTitle));
        // A book not for sale shows the inventory notice and hides both the cart layout and the
        // cart button.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtInventory).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cartLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnAddToCart).getVisibility());

        // its related book is for sale: the price and the cart button come back, the notice goes
        item(activity.findViewById(R.id.recyclerView), 0).findViewById(R.id.imgCover).performClick();
        waitFor(() -> text(activity, R.id.txtTitle).equals("تاریخ بیهقی"));
        assertEquals(View.GONE, activity.findViewById(R.id.txtInventory).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cartLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtPrice).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnAddToCart).getVisibility());
    }

    @Test
    public void closedBookScreensNoLongerAnswerTheirBroadcasts() throws Exception {
        // One item is preloaded so the cart screen has a total to show.
        cartList.add(new Cart(1, "بوف کور", 1, 1_200_000, 250));
        Intent list = new Intent(main, BookListActivity.class).putExtra("subjectId", "1")
                .putExtra("subjectTitle", " کتاب‌های ادبیات");
        // Set up and then destroyed, so the list screen's receivers must be gone before the
        // broadcasts below.
        BookListActivity bookList = Robolectric.buildActivity(BookListActivity.class, list).setup().destroy().get();
        ActivityController<BookDetailActivity> detail = Robolectric.buildActivity(BookDetailActivity.class,
                new Intent(main, BookDetailActivity.class).putExtra("book_id", "2")).setup();
        waitFor(() -> detail.get().findViewById(R.id.progressBar).getVisibility() == View.INVISIBLE);
        // Destroyed only after its book has loaded, so a later reload would be seen in the
        // progress bar.
        detail.destroy();
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().destroy().get();

        // Changing the quantity would make a live cart screen show 2,400,000 after cartUpdate.
        cartList.get(0).setItemQuantity(2);
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(main);
        // Sends each broadcast that one of the destroyed screens listened for.
        broadcasts.sendBroadcast(new Intent("set-subject-id").putExtra("subjectId", "2")
                .putExtra("subjectTitle", " کتاب‌های تاریخ"));
        broadcasts.sendBroadcast(new Intent("show_book_detail").putExtra("book_id", "1"));
        broadcasts.sendBroadcast(new Intent("cartUpdate"));
        shadowOf(Looper.getMainLooper()).idle();
        // Each screen still shows what it had when it was destroyed: the first subject's title,
        // the hidden progress bar and the one-item total.
        assertEquals(" کتاب‌های ادبیات", text(bookList, R.id.txtTitle));
        assertEquals(View.INVISIBLE, detail.get().findViewById(R.id.progressBar).getVisibility());
        assertEquals("1,200,000 ریال ", text(cart, R.id.txtFullTotal));
    }

    @Test
    public void documentViewerShowsTheDocumentUnderItsTitle() {
        Intent intent = new Intent(main, WebActivity.class).putExtra("_docType", "قوانین و مقررات")
                .putExtra("_pdfUrl", "https://bookstore.example/Files/rules/send.pdf").putExtra("_fileType", "Document");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("قوانین و مقررات", text(activity, R.id.txtTitle));
        WebView webView = activity.findViewById(R.id.webView);
        // The viewer loads the exact address passed in _pdfUrl.
        assertEquals("https://bookstore.example/Files/rules/send.pdf", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cartTotalFollowsPlusMinusAndDelete() throws Exception {
        cartList.add(new Cart(1, "بوف کور", 1, 1_200_000, 250));
        cartList.add(new Cart(2, "سووشون", 2, 2_000_000, 450));
        CartActivity activity = Robolectric.buildActivity(CartActivity.class).setup().get();
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerView);
        assertEquals("5,200,000 ریال ", text(activity, R.id.txtFullTotal));

        // a row shows its title and its trash icon inside the screen (native graphics measure the real text)
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        for (int id : new int[]{R.id.txtBookTitle, R.id.imgTrash}) {
            View view = item(recyclerView, 0).findViewById(id);
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            // Each view must have a width, and its start and end must fall within 0 and
            // screenWidth.
            assertTrue(view.getWidth() > 0 && at[0] >= 0 && at[0] + view.getWidth() <= screenWidth);
        }

        // Plus raises the first row to 2 copies: 2 × 1,200,000 + 2 × 2,000,000 = 6,400,000.
        item(recyclerView, 0).findViewById(R.id.btnPlus).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("6,400,000 ریال ", text(activity, R.id.txtFullTotal));

        // minus stops at one
        for (int i = 0; i < 3; i++) {
            // Three taps starting from 2: the first goes to 1 and the other two leave it at 1, so
            // the total is back at 5,200,000.
            item(recyclerView, 0).findViewById(R.id.btnMinus).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, cartList.get(0).getItemQuantity());
        assertEquals("5,200,000 ریال ", text(activity, R.id.txtFullTotal));

        // a second tap while the row is leaving deletes nothing more
        View trash = item(recyclerView, 1).findViewById(R.id.imgTrash);
        trash.performClick();
        trash.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the second row is removed, taking its 4,000,000 out of the total and leaving
        // 1,200,000; MainActivity's badge reads 1.
        assertEquals(1, cartList.size());
        assertEquals("1,200,000 ریال ", text(activity, R.id.txtFullTotal));
        assertEquals("1", text(main, R.id.txtBadge));
    }

    @Test
    public void orderButtonSendsAGuestToTheAccountTabAndAMemberToTheOrder() {
        cartList.add(new Cart(1, "بوف کور", 1, 1_200_000, 250));
        ActivityController<CartActivity> guest = Robolectric.buildActivity(CartActivity.class).setup();
        guest.get().findViewById(R.id.btnOrder).performClick();
        // For a guest, the order button selects tab 3 on MainActivity and finishes the cart
        // without starting an activity.
        assertEquals(3, ((TabLayout) main.findViewById(R.id.tabs)).getSelectedTabPosition());
        assertTrue(guest.get().isFinishing());
        assertNull(nextStartedActivity());

        // Setting the login status to 1 makes the next cart screen act for a member, whose order
        // button opens OrderActivity.
        new ClientService(main).setLoginStatus(1);
        CartActivity member = Robolectric.buildActivity(CartActivity.class).setup().get();
        member.findViewById(R.id.btnOrder).performClick();
        assertEquals(OrderActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }
}
