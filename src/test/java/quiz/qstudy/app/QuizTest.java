/*
 * Plays quizzes through Robolectric, moving the main looper's clock by hand so countdowns and
 * question timers expire on cue. answer looks up the question on screen in the /backend/data.json
 * resource to pick a right or wrong option. stat reads a number from a backend reply, and quiz
 * signs in and opens General Knowledge once the latest dialog has closed. The tests cover the home
 * grid's tap rules, a winning run with its coin payment, Submit with no choice, the back dialog,
 * unreadable question replies and ending without a user.
 */
package quiz.qstudy.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.time.Duration;
import java.util.List;

import quiz.qstudy.app.Fragments.QuizFragment;
import quiz.qstudy.app.Utils.Constants;

public class QuizTest extends AppTest {

    private static final String EMAIL = "ann@example.com";

    /**
     * Advances the main looper's clock by the given seconds and runs whatever falls due, so timers
     * fire without real waiting.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Resolves the id from its name at run time, so names such as coutdown_timer are used exactly
     * as the app's resources spell them.
     */
    private static View view(Activity a, String id) {
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    private static String text(Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    private static List<String> dialogTexts() {
        return texts(dialogView());
    }

    /**
     * Finds the correct option text for the question on screen; for example, correct_ans 2 reads
     * option2. If the same question text appears twice, the last match wins. It then taps the
     * first option, counting from 1, whose text equals that answer when right is true or differs
     * from it when false, and submits.
     */
    private static void answer(Activity a, boolean right) {
        String correct = null;
        JsonObject data = JsonParser.parseReader(new InputStreamReader(
                QuizTest.class.getResourceAsStream("/backend/data.json"))).getAsJsonObject();
        for (JsonElement c : data.getAsJsonArray("categories")) {
            for (JsonElement s : c.getAsJsonObject().getAsJsonArray("subcategories")) {
                for (JsonElement e : s.getAsJsonObject().getAsJsonArray("questions")) {
                    JsonObject q = e.getAsJsonObject();
                    if (q.get("question").getAsString().equals(text(a, "question"))) {
                        correct = q.get("option" + q.get("correct_ans").getAsString()).getAsString();
                    }
                }
            }
        }
        assertNotNull(correct);
        int n = 1;
        while (text(a, "question_op" + n).equals(correct) != right) n++;
        view(a, "layout_op" + n).performClick();
        view(a, "submit").performClick();
    }

    /**
     * Takes the field from the first object when the reply is a JSON array. Any other reply, such
     * as an object carrying a message, counts as 0.
     */
    private int stat(String endpoint, String field) throws Exception {
        JsonElement e = JsonParser.parseString(post(endpoint, "user_email", EMAIL));
        return e.isJsonArray() ? e.getAsJsonArray().get(0).getAsJsonObject().get(field).getAsInt() : 0;
    }

    private QuizActivity quiz() throws Exception {
        signedIn(EMAIL, "Ann");
        QuizActivity a = start(QuizActivity.class, new Intent(app(), QuizActivity.class)
                .putExtra("category_id", 1).putExtra("category_title", "General Knowledge"));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return a;
    }

    /**
     * Taps the grid item at pos, confirms with Yes and checks the started intent: position 0 must
     * carry category_id 1 and the given title.
     */
    private static void play(HomeActivity h, RecyclerView grid, int pos, String title) {
        grid.findViewHolderForAdapterPosition(pos).itemView.performClick();
        assertTrue(dialogTexts().contains("Play Quiz"));
        tapDialog("Yes");
        Intent next = nextStarted(h);
        assertEquals(QuizActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(pos + 1, next.getIntExtra("category_id", 0));
        assertEquals(title, next.getStringExtra("category_title"));
    }

    // Job 9: lives and daily limit before "Play Quiz".
    @Test
    public void categoryTapFollowsPlayRule() throws Exception {
        signedIn(EMAIL, "Ann");
        HomeActivity h = start(HomeActivity.class);
        // A one-element array lets the lambda store the grid it finds. The wait ends once all 3
        // categories are laid out.
        RecyclerView[] grid = {null};
        waitFor(() -> {
            for (Fragment f : h.getSupportFragmentManager().getFragments()) {
                if (f instanceof QuizFragment) grid[0] = f.getView().findViewById(R.id.recycler_view);
            }
            return grid[0] != null && grid[0].getChildCount() == 3;
        });
        // With a limit of 2 plays per category and no lives, the tap must only show a toast, with
        // no dialog.
        Constants.CATEGORY_PLAY_COUNT = 2;
        Constants.USER_LIFE = 0;
        grid[0].findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("Please recharge your life!", latestToast());
        assertNull(topDialog());
        Constants.USER_LIFE = 3;
        // Two confirmed plays of General Knowledge reach the limit of 2 even though no
        // QuizActivity is started, so the third tap is refused. Science keeps its own count and
        // still opens.
        play(h, grid[0], 0, "General Knowledge");
        play(h, grid[0], 0, "General Knowledge");
        grid[0].findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("Your limit of playing this category is over!", latestToast());
        assertNull(topDialog());
        play(h, grid[0], 1, "Science");
    }

    // Job 10: countdown, ten right answers through the ads (the second has none to show),
    // "Congratulations", Ok pays 50 coins.
    @Test
    public void tenRightAnswersWinCoins() throws Exception {
        QuizActivity a = quiz();
        // A new ad has never had loadAd called, so the stub's show() returns without posting
        // onAdClosed.
        a.interstitialAd2 = new InterstitialAd(a);
        assertEquals("General Knowledge", text(a, "txt_category_title"));
        // The countdown shows 3, 2 and 1, one second each, before the first question and its
        // 10-second timer.
        for (String c : new String[] {"3", "2", "1"}) {
            assertEquals(c, text(a, "coutdown_timer"));
            assertEquals(View.VISIBLE, view(a, "coutdown_timer").getVisibility());
            idle(1);
        }
        assertEquals(View.GONE, view(a, "coutdown_timer").getVisibility());
        assertEquals("00:00:10", text(a, "question_timer"));
        for (int i = 1; i <= 10; i++) {
            assertEquals(i + " of 10", text(a, "question_no"));
            assertEquals(View.VISIBLE, view(a, "question_timer").getVisibility());
            answer(a, true);
            // The test expects the next question, or the final dialog, within 3 seconds of each
            // answer.
            idle(3);
        }
        assertTrue(dialogTexts().contains("Congratulations"));
        assertIconShows("Congratulations");
        // Coins are read before Ok is tapped, so a rise of exactly 50 shows that Ok makes the
        // payment and the last answer does not.
        int coins = stat("getUserCoins.php", "coins");
        tapDialog("Ok");
        waitFor(a::isFinishing);
        assertEquals(coins + 50, stat("getUserCoins.php", "coins"));
    }

    // Issue 6: Submit with no choice keeps the question live; then a timeout ends in Game Over, LEARN.
    @Test
    public void submitWithoutChoiceKeepsQuestionLive() throws Exception {
        QuizActivity a = quiz();
        // Three seconds clear the countdown before the first question.
        idle(3);
        view(a, "submit").performClick();
        assertNull(topDialog());
        assertEquals(View.VISIBLE, view(a, "question_timer").getVisibility());
        answer(a, true);
        idle(3);
        assertEquals("2 of 10", text(a, "question_no"));
        // Again no choice is made, and 10 seconds let the question timer run out.
        view(a, "submit").performClick();
        idle(10);
        assertTrue(dialogTexts().containsAll(List.of("Game Over", "Timeout")));
        assertIconShows("Game Over");
        tapDialog("LEARN");
        Intent learn = nextStarted(a);
        assertEquals(SubCategoriesActivity.class.getName(), learn.getComponent().getClassName());
        assertEquals(1, learn.getIntExtra("category_id", 0));
        assertEquals("General Knowledge", learn.getStringExtra("category_title"));
        waitFor(a::isFinishing);
        // The lost game counts as one play.
        assertEquals(1, stat("getUserStats.php", "total_played"));
    }

    // Job 10: Back asks "End Quiz"; Cancel keeps the quiz (a wrong answer ends it), Exit posts and ends.
    @Test
    public void backCancelKeepsQuizAndExitEndsIt() throws Exception {
        QuizActivity a = quiz();
        idle(3);
        a.onBackPressed();
        assertTrue(dialogTexts().contains("End Quiz"));
        assertIconShows("End Quiz");
        tapDialog("Cancel");
        answer(a, false);
        assertTrue(dialogTexts().containsAll(List.of("Game Over", "Your answer is Wrong")));
        QuizActivity b = quiz();
        idle(3);
        b.onBackPressed();
        tapDialog("Exit");
        waitFor(b::isFinishing);
        // One play is expected in total. Meanwhile a keeps its Game Over dialog open and does not
        // finish.
        assertEquals(1, stat("getUserStats.php", "total_played"));
        assertFalse(a.isFinishing());
    }

    // An error page or a message it doesn't know ends the loading with a word, not a crash or silence.
    @Test
    public void unreadableQuestionsAreReported() throws Exception {
        for (String body : new String[] {"<html>Error</html>", "{\"msg\":\"Something went wrong!\"}"}) {
            answerAll(body);
            // Clearing toasts makes each round read only its own message. The body labels the
            // round that fails.
            ShadowToast.reset();
            start(QuizActivity.class, new Intent(app(), QuizActivity.class).putExtra("category_id", 1));
            settle();
            assertEquals(body, "Something went Wrong!", latestToast());
        }
    }

    // With no stored user there is nothing to post, and ending the quiz just closes it.
    @Test
    public void endingWithoutAUserCloses() {
        // Passing only needs Exit to finish the activity without throwing.
        QuizActivity a = start(QuizActivity.class, new Intent(app(), QuizActivity.class).putExtra("category_id", 1));
        settle();
        a.onBackPressed();
        tapDialog("Exit");
        waitFor(a::isFinishing);
        settle();
    }
}
