/*
 * Opens the fifth tab and waits until the rules, the questions and the about text have arrived
 * from the stub server. It then walks the nested lists. A rule's child item and a question's first
 * answer each start WebActivity with a PDF URL in the _pdfUrl extra. The question's second answer
 * instead goes out as an ACTION_VIEW intent for a video.
 */
package org.bravitro.app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.bravitro.app.view.WebActivity;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MoreFragmentTest extends StubServerTestBase {

    @Test
    public void moreListsRulesAndQuestionsThatOpenTheirDocumentsAndVideos() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // tab selects position 4 and idles before taking the fragment's view, but the lists inside
        // fill later from the server, hence the waitFor on all three.
        View more = tab(activity, 4);
        RecyclerView rules = more.findViewById(R.id.recyclerRules);
        RecyclerView questions = more.findViewById(R.id.recyclerQues);
        waitFor(() -> hasItems(rules) && hasItems(questions) && !text(more, R.id.txtAboutText).isEmpty());
        assertEquals("درباره ما", text(more, R.id.txtAboutTitle));

        assertEquals(2, rules.getAdapter().getItemCount());
        View firstRule = item(rules, 0);
        assertEquals("قوانین خرید", text(firstRule, R.id.txtHeader));
        RecyclerView subRules = firstRule.findViewById(R.id.childRecyclerView);
        assertEquals(2, subRules.getAdapter().getItemCount());
        // Each rule and question row holds its own childRecyclerView. The same btnFile id opens
        // WebActivity for a document but an outside ACTION_VIEW for the video, as the answers
        // below show.
        item(subRules, 1).findViewById(R.id.btnFile).performClick();
        Intent rule = nextStartedActivity();
        assertEquals(WebActivity.class.getName(), rule.getComponent().getClassName());
        assertEquals("https://bookstore.example/Files/rules/return.pdf", rule.getStringExtra("_pdfUrl"));

        assertEquals(1, questions.getAdapter().getItemCount());
        RecyclerView answers = item(questions, 0).findViewById(R.id.childRecyclerView);
        item(answers, 0).findViewById(R.id.btnFile).performClick();
        Intent document = nextStartedActivity();
        assertEquals(WebActivity.class.getName(), document.getComponent().getClassName());
        assertEquals("https://bookstore.example/Files/ques/guide.pdf", document.getStringExtra("_pdfUrl"));
        item(answers, 1).findViewById(R.id.btnFile).performClick();
        Intent video = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://video.bookstore.example/intro.mp4", video.getDataString());
    }
}
