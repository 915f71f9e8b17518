/*
 * Follows the Learn tab from a category to its subcategories and then through its questions,
 * comparing each screen with the data file. It also checks that an error page from the backend
 * gives a toast on both the subcategory screen and the question screen. It finds each next screen
 * from the intent the previous one started.
 */
package quiz.qstudy.app;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;

import quiz.qstudy.app.Fragments.LearnFragment;

public class LearnTest extends AppTest {

    /**
     * The adapter is set only once the answer arrives. The list then gets a 320 by 1000 layout
     * because RecyclerView makes no child rows until it is laid out. The row count is asserted
     * before the list is returned.
     */
    private static RecyclerView rows(View root, int n) {
        RecyclerView list = root.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null);
        list.measure(0, 0);
        list.layout(0, 0, 320, 1000);
        assertEquals(n, list.getChildCount());
        return list;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Reads a field as a string, so numeric ids compare with string extras.
     */
    private static String get(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    // Learn tab: category -> its subcategories -> each question with its right answer, Next to the end.
    @Test
    public void learn() throws Exception {
        // Index 1 is the second category in the data file. The screens below show it as "Science",
        // with id 2.
        JsonObject science = new Gson().fromJson(new InputStreamReader(getClass().getResourceAsStream("/backend/data.json")),
                JsonObject.class).getAsJsonArray("categories").get(1).getAsJsonObject();
        JsonArray subList = science.getAsJsonArray("subcategories");
        JsonObject sub = subList.get(1).getAsJsonObject();
        signedIn("a@b.c", "Ann");
        HomeActivity home = start(HomeActivity.class);
        View page = null;
        // The Learn page is whichever of home's fragments is a LearnFragment. Its view holds the
        // category list.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof LearnFragment) page = f.getView();
        // Three category rows are expected, and the second one is tapped.
        RecyclerView cats = rows(page, 3);
        assertEquals("Science", texts(cats).get(1));
        cats.getChildAt(1).performClick();
        Intent intent = nextStarted(home);
        assertEquals(SubCategoriesActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("category_id", 0));
        assertEquals("Science", intent.getStringExtra("category_title"));

        SubCategoriesActivity subs = start(SubCategoriesActivity.class, intent);
        assertEquals("Science", subs.getSupportActionBar().getTitle());
        // Two subcategory rows; the second, matching sub, is opened.
        RecyclerView grid = rows(subs.getWindow().getDecorView(), 2);
        assertEquals(get(subList.get(0).getAsJsonObject(), "sub_category_title"), texts(grid).get(0));
        grid.getChildAt(1).performClick();
        intent = nextStarted(subs);
        assertEquals(LearnActivity.class.getName(), intent.getComponent().getClassName());
        // The subcategory id travels as a string extra, unlike the category's int id.
        assertEquals(get(sub, "sub_category_id"), intent.getStringExtra("sub_category_id"));
        assertEquals(get(sub, "sub_category_title"), intent.getStringExtra("sub_category_title"));

        LearnActivity learn = start(LearnActivity.class, intent);
        assertEquals(get(sub, "sub_category_title"), text(learn, R.id.txt_sub_category_title));
        JsonArray qs = sub.getAsJsonArray("questions");
        // Waits until the first question has loaded before reading the screen.
        waitFor(() -> !text(learn, R.id.question).isEmpty());
        for (int i = 0; i < qs.size(); i++) {
            JsonObject q = qs.get(i).getAsJsonObject();
            // Only the first two questions are compared on screen. Next is still tapped once for
            // every question, and the activity must stay open until after the last tap.
            if (i < 2) {
                assertEquals(get(q, "question"), text(learn, R.id.question));
                // The right answer's text is the option whose number correct_ans gives, e.g.
                // correct_ans "2" reads option2.
                assertEquals(get(q, "option" + get(q, "correct_ans")), text(learn, R.id.question_ans));
            }
            assertFalse(learn.isFinishing());
            learn.findViewById(R.id.next).performClick();
        }
        // Next on the last question closes the screen.
        assertTrue(learn.isFinishing());
    }

    // An error page leaves the subcategory and question screens usable, with a word.
    @Test
    public void unreadableAnswersAreReported() throws Exception {
        // Every call now gets the same HTML body, which cannot be parsed as the expected JSON.
        answerAll("<html>Error</html>");
        start(SubCategoriesActivity.class, new Intent(app(), SubCategoriesActivity.class).putExtra("category_id", 2));
        settle();
        assertEquals("Something went Wrong!", latestToast());
        start(LearnActivity.class, new Intent(app(), LearnActivity.class).putExtra("sub_category_id", "1"));
        settle();
        // One toast from each screen makes two in all.
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
