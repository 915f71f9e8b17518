/*
 * Checks the profile page inside HomeActivity: the stats and coins shown for a user with plays,
 * the hidden list for a user with none, the return to login for an email the backend does not
 * know, and sharing the refer code. profile, text and chart are lookups that PaymentTest shares.
 */
package quiz.qstudy.app;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.ArrayList;

import quiz.qstudy.app.Fragments.ProfileFragment;
import quiz.qstudy.app.Utils.Constants;

public class ProfileTest extends AppTest {

    /**
     * Returns the view of the first ProfileFragment attached to the home screen. The test fails if
     * there is none, instead of handing callers null.
     */
    static View profile(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProfileFragment) return f.getView();
        }
        throw new AssertionError("no profile");
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * The content-description match is a case-insensitive contains, so "40%" would also match
     * "140%". Returns the first view found, or null.
     */
    static View chart(View v, String percent) {
        ArrayList<View> found = new ArrayList<>();
        v.findViewsWithText(found, percent, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void showsUserStatsAndCoins() throws Exception {
        signedIn("ann@x.com", "Ann");
        post("postTranQuiz.php", "user_email", "ann@x.com", "category_id", "1", "result", "10");
        post("postTranQuiz.php", "user_email", "ann@x.com", "category_id", "2", "result", "4");
        View v = profile(start(HomeActivity.class));
        // The expected figures fit 50 coins for the result of 10 (two 10s give 100 in PaymentTest)
        // and none for the 4. Money is a tenth of coins, so 5. Each chart is a result out of 10:
        // 100% and 40%.
        waitFor(() -> text(v, R.id.coins).equals("50"));
        assertEquals("Ann", text(v, R.id.user_name));
        assertEquals("ann@x.com", text(v, R.id.user_email));
        assertEquals("5", text(v, R.id.money));
        assertEquals("0", text(v, R.id.earning));
        assertEquals(2, Constants.USER_LIFE);
        RecyclerView list = v.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(texts(list).containsAll(java.util.List.of("General Knowledge", "Science")));
        assertNotNull(chart(list, "100%"));
        assertNotNull(chart(list, "40%"));
        assertEquals(View.VISIBLE, v.findViewById(R.id.txt_performance).getVisibility());
    }

    @Test
    public void noPlaysHidesListAndUnknownUserLogsOut() throws Exception {
        signedIn("bob@x.com", "Bob");
        // Life is zeroed first, so the wait can only pass if the page sets it to 3 for a user with
        // no plays.
        Constants.USER_LIFE = 0;
        View v = profile(start(HomeActivity.class));
        waitFor(() -> Constants.USER_LIFE == 3);
        assertEquals(View.GONE, v.findViewById(R.id.txt_performance).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.recycler_view).getVisibility());

        // An email the backend has no record of, marked as logged in, must open login, finish home
        // and leave the user preferences empty.
        app().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("user_email", "ghost@x.com").putBoolean("isLoggedIn", true).commit();
        HomeActivity home = start(HomeActivity.class);
        Intent next = nextStarted(home);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertTrue(app().getSharedPreferences("user", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void referSharesCodeFromBackend() throws Exception {
        signedIn("cy@x.com", "Cyrus");
        HomeActivity home = start(HomeActivity.class);
        profile(home).findViewById(R.id.refer).performClick();
        View dialog = dialogView();
        // The code is the fourth piece of the reply split on double quotes: {"k":"CYR101"} splits
        // into {, k, :, CYR101 and }. The dialog must already show this same code.
        String code = post("createReferId.php", "user_email", "cy@x.com", "name", "Cyr").split("\"")[3];
        assertEquals("CYR101", code);
        assertNotNull(withText(dialog, code));
        tapDialog("Share");
        Intent chooser = nextStarted(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("use code " + code));
    }
}
