package quiz.qstudy.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.util.Base64;
import android.view.Menu;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import quiz.qstudy.app.Utils.Constants;

public class HomeTest extends AppTest {

    private HomeActivity home;

    private void open() throws Exception {
        signedIn("a@b.c", "Ann");
        home = start(HomeActivity.class);
        settle();
    }

    private void tap(String desc) {
        ArrayList<View> v = new ArrayList<>();
        home.findViewById(R.id.space).findViewsWithText(v, desc, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        v.get(0).performClick();
    }

    private void on(int page, String title) {
        settle();
        assertEquals(page, ((ViewPager) home.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(title, home.getSupportActionBar().getTitle());
    }

    private int lifeIcon() {
        Menu menu = ReflectionHelpers.getField(home, "mOptionsMenu");
        return shadowOf(menu.getItem(1).getIcon()).getCreatedFromResId();
    }

    // The bar and the pager switch tabs and titles; Back asks, "No" stays, "Yes" exits.
    @Test
    public void tabsAndExit() throws Exception {
        open();
        on(1, "Play Quiz");
        tap("HOME");
        on(0, "Learn for Quiz");
        tap("SEARCH");
        on(2, "Your Profile");
        tap("centre");
        on(1, "Play Quiz");
        ViewPager pager = home.findViewById(R.id.view_pager);
        pager.setCurrentItem(0);
        on(0, "Learn for Quiz");
        pager.setCurrentItem(2);
        on(2, "Your Profile");
        pager.setCurrentItem(1);
        on(1, "Play Quiz");
        home.onBackPressed();
        assertTrue(texts(dialogView()).contains("Exit"));
        tapDialog("No");
        assertFalse(home.isFinishing());
        home.onBackPressed();
        tapDialog("Yes");
        assertTrue(home.isFinishing());
    }

    // The life item shows the lives; with none, the ad adds one at the backend and on the battery icon.
    @Test
    public void lives() throws Exception {
        open();
        assertEquals(R.drawable.battery_3, lifeIcon());
        shadowOf(home).clickMenuItem(R.id.life);
        assertEquals("Your life: 3", latestToast());
        for (int i = 0; i < 3; i++) post("postTranQuiz.php", "user_email", "a@b.c", "category_id", "1", "result", "0");
        Constants.USER_LIFE = 0;
        shadowOf(home).clickMenuItem(R.id.life);
        assertTrue(texts(dialogView()).contains("No Life"));
        assertIconShows("No Life");
        tapDialog("Show Ads");
        waitFor(() -> Constants.USER_LIFE == 1);
        assertTrue(post("getUserCoins.php", "user_email", "a@b.c").contains("\"user_today_life\":\"1\""));
        assertEquals(R.drawable.battery_1, lifeIcon());
    }

    // Logout on the Profile tab clears the user, signs out and opens the login screen.
    @Test
    public void logout() throws Exception {
        open();
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(
                Base64.encodeToString("{\"sub\":\"1\"}".getBytes(), Base64.URL_SAFE), null));
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        tap("SEARCH");
        home.findViewById(R.id.logout).performClick();
        assertTrue(app().getSharedPreferences("user", Context.MODE_PRIVATE).getAll().isEmpty());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    // An error page, an empty list, an object with no msg or an empty answer leaves each tab usable.
    @Test
    public void unreadableAnswersLeaveTheTabsUsable() throws Exception {
        signedIn("a@b.c", "Ann");
        for (String body : new String[] {"<html>Error</html>", "[]", "{}", ""}) {
            answerAll(body);
            home = start(HomeActivity.class);
            settle();
            assertEquals(body, "Something went Wrong!", latestToast());
            assertFalse(home.isFinishing());
        }
    }

    // Answers that come after the tabs have left their activity are dropped: the screen closed while
    // loading, or closed on logging an unknown user out before the profile's coins came.
    @Test
    public void answersAfterTheScreenIsGoneAreDropped() throws Exception {
        signedIn("a@b.c", "Ann");
        held = new CountDownLatch(1);
        answerAll("[]");
        Robolectric.buildActivity(HomeActivity.class).setup().pause().stop().destroy();
        held.countDown();
        waitFor(() -> answered.get() == 3);
        idleAWhile();

        answerAll("{\"msg\":\"User not authenticated\"}");
        heldCall = "getUserCoins";
        held = new CountDownLatch(1);
        ActivityController<HomeActivity> closed = Robolectric.buildActivity(HomeActivity.class).setup();
        waitFor(() -> closed.get().isFinishing() && answered.get() == 6);
        closed.pause().stop().destroy();
        held.countDown();
        waitFor(() -> answered.get() == 7);
        idleAWhile();
    }

    /** Lets the answers on their way arrive. */
    private static void idleAWhile() {
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }
}
