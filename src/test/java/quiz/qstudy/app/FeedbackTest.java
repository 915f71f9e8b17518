/*
 * Checks the feedback form and the Help and About pages. Bad input is refused field by field, and
 * a good form is sent and closes the screen. The Profile tab's Help and About buttons each open
 * their page with the right title and text.
 */
package quiz.qstudy.app;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class FeedbackTest extends AppTest {

    /**
     * Fills all three fields and taps Submit, then returns the chosen field's error.
     * String.valueOf turns a null error into the text "null".
     */
    static String submit(FeedbackActivity a, String name, String email, String feedback, int field) {
        ((EditText) a.findViewById(R.id.name)).setText(name);
        ((EditText) a.findViewById(R.id.email)).setText(email);
        ((EditText) a.findViewById(R.id.feedback)).setText(feedback);
        a.findViewById(R.id.submit).performClick();
        return String.valueOf(((EditText) a.findViewById(field)).getError());
    }

    @Test
    public void refusesBadFields() {
        FeedbackActivity a = start(FeedbackActivity.class);
        // The four cases are, in order: empty name, empty email, an email with no dot after the @,
        // and empty feedback.
        assertEquals("Please input name", submit(a, "", "a@x.com", "Hi", R.id.name));
        assertEquals("Please input email", submit(a, "Ann", "", "Hi", R.id.email));
        assertEquals("Please input valid email", submit(a, "Ann", "a@x", "Hi", R.id.email));
        assertEquals("Please input feedback", submit(a, "Ann", "a@x.com", "", R.id.feedback));
        // No dialog was shown at all, not even a progress dialog.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(a.isFinishing());
    }

    @Test
    public void sendsGoodForm() {
        FeedbackActivity a = start(FeedbackActivity.class);
        // "null" means the feedback field has no error, so the form passed every check.
        assertEquals("null", submit(a, "Ann", "a@x.com", "Nice quiz", R.id.feedback));
        // The toast comes only after the backend answers, so the main looper runs until it shows.
        waitFor(() -> "Your feedback has been submitted".equals(latestToast()));
        assertTrue(a.isFinishing());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void helpAndAboutFromProfile() throws Exception {
        signedIn("ann@x.com", "Ann");
        HomeActivity home = start(HomeActivity.class);
        View v = ProfileTest.profile(home);
        // Each entry pairs a page's action bar title with a phrase from its body text.
        String[][] pages = {{"Help", "How to play Quiz ?"}, {"About Us", "Our future Planning"}};
        int[] ids = {R.id.help, R.id.about};
        Class<?>[] classes = {HelpActivity.class, AboutActivity.class};
        for (int i = 0; i < 2; i++) {
            v.findViewById(ids[i]).performClick();
            Intent next = nextStarted(home);
            assertEquals(classes[i].getName(), next.getComponent().getClassName());
            // Starts the page from the intent the profile sent, as the system would.
            AppCompatActivity page = (AppCompatActivity) start((Class<AppCompatActivity>) classes[i], next);
            assertEquals(pages[i][0], page.getSupportActionBar().getTitle());
            // The same id names the button on the profile and the text view on the page it opens.
            assertTrue(((TextView) page.findViewById(ids[i])).getText().toString().contains(pages[i][1]));
        }
    }
}
