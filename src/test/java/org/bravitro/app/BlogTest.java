/*
 * Checks the blog tab and the blog detail screen against the stub server. Tab 1 lists three blog
 * types, a type's button lists that type's blogs, and a blog's continue button starts
 * BlogDetailActivity with the blog's id as a string extra. The detail tests start
 * BlogDetailActivity directly with a blog_id extra. They read its title, date and text, or the
 * toast shown for an id the server does not know.
 */
package org.bravitro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.bravitro.app.view.BlogDetailActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class BlogTest extends StubServerTestBase {

    @Test
    public void blogTabListsTheTypesAndATypesBlogs() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        RecyclerView types = activity.findViewById(R.id.recyclerBlogTypes);
        waitFor(() -> hasItems(types));
        assertEquals(3, types.getAdapter().getItemCount());
        // A type's label shows its blog count in parentheses, followed by a trailing space.
        assertEquals("اخبار (1) ", text(item(types, 0), R.id.btnType));

        // Picks the third type; the title and the list below must then switch to that type.
        item(types, 2).findViewById(R.id.btnType).performClick();
        RecyclerView blogs = activity.findViewById(R.id.recyclerTypeBlogs);
        waitFor(() -> hasItems(blogs));
        assertEquals("معرفی کتاب", text(activity, R.id.txtTypeTitle));
        assertEquals(1, blogs.getAdapter().getItemCount());
        assertEquals(" نویسنده/مترجم: رضا کریمی", text(item(blogs, 0), R.id.txtAuthor));

        item(blogs, 0).findViewById(R.id.btnContinue).performClick();
        Intent intent = nextStartedActivity();
        assertEquals(BlogDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The id travels as the string extra blog_id, here "3".
        assertEquals("3", intent.getStringExtra("blog_id"));
    }

    @Test
    public void blogDetailShowsTheBlogsCleanedText() throws Exception {
        // MainActivity is built here only to serve as the Context for the intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = new Intent(main, BlogDetailActivity.class).putExtra("blog_id", "1");
        BlogDetailActivity activity = Robolectric.buildActivity(BlogDetailActivity.class, intent).setup().get();
        waitFor(() -> !text(activity, R.id.txtText).isEmpty());
        assertEquals("حضور در نمایشگاه کتاب", text(activity, R.id.txtTitle));
        assertEquals("1403/02/10", text(activity, R.id.txtDate));
        String blogText = text(activity, R.id.txtText);
        assertTrue(blogText.contains("غرفه ۱۲ در سالن ادبیات."));
        // The shown text must not contain the word color, so styling that comes with the server
        // text is not displayed as raw text.
        assertFalse(blogText.contains("color"));
    }

    @Test
    public void anUnknownBlogIsToldMissing() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = new Intent(main, BlogDetailActivity.class).putExtra("blog_id", "99");
        Robolectric.buildActivity(BlogDetailActivity.class, intent).setup();
        // Waits for any toast and then checks that it is the not-found text.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("این مطلب موجود نیست", ShadowToast.getTextOfLatestToast());
    }
}
