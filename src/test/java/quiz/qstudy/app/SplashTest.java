/*
 * Starts SplashActivity against the backend and checks where it goes. It expects login after the
 * play, coin and withdraw constants load and the launch notification is stored; home for a
 * signed-in user; a No Internet dialog whose Retry tries again once the backend is back; and a
 * toast with no next screen when the constants reply cannot be read.
 */
package quiz.qstudy.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;

import backend.Backend;
import quiz.qstudy.app.Utils.Constants;

public class SplashTest extends AppTest {

    @Test
    public void loadsConstantsStoresLaunchNotificationAndOpensLogin() {
        // Zeroing the constants first means the later 5, 50 and 10 can only come from this launch.
        Constants.CATEGORY_PLAY_COUNT = 0;
        Constants.QUIZ_SUCCESS_COIN = 0;
        Constants.WITHDRAW_LIMIT = 0;
        Intent launch = new Intent(app(), SplashActivity.class).putExtra("title", "Hi").putExtra("text", "News");
        Intent next = nextStarted(start(SplashActivity.class, launch));

        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, Constants.CATEGORY_PLAY_COUNT);
        assertEquals(50, Constants.QUIZ_SUCCESS_COIN);
        assertEquals(10, Constants.WITHDRAW_LIMIT);
        // The launch extras title and text must be stored as a one-entry JSON array, with the text
        // under the key message.
        String stored = app().getSharedPreferences("notifications", Context.MODE_PRIVATE).getString("data", "");
        assertEquals("[{\"title\":\"Hi\",\"message\":\"News\"}]", stored);
    }

    @Test
    public void signedInUserGoesHome() throws Exception {
        signedIn("ann@example.com", "Ann");
        Intent next = nextStarted(start(SplashActivity.class));
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void unreachableBackendOffersRetryThatAsksAgain() throws Exception {
        // The port is kept so the restarted backend listens where the app already points.
        int port = java.net.URI.create(backend.url()).getPort();
        backend.stop();
        SplashActivity splash = start(SplashActivity.class);
        TextView title = (TextView) withText(dialogView(), "No Internet");
        assertTrue(title.isShown());

        backend = Backend.start(port);
        tapDialog("Retry");
        assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void unreadableConstantsGiveAWordAndStay() throws Exception {
        answerAll("[]");
        SplashActivity splash = start(SplashActivity.class);
        waitFor(() -> "Something went Wrong!".equals(latestToast()));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
