/*
 * Drives the login screen: the referral code dialog, Google sign-in gated by the terms box, and
 * Facebook sign-in. Each sign-in's result is delivered as if the provider's screen had answered.
 * After that the test checks what was stored in the "user" preferences and what the backend now
 * holds.
 */
package quiz.qstudy.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import java.net.ServerSocket;

import quiz.qstudy.app.Utils.Constants;

public class LoginTest extends AppTest {

    /**
     * The "user" preferences are where a sign-in stores the user's email, name, image and login
     * flag.
     */
    private SharedPreferences user() {
        return app().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /**
     * Opens the referral dialog, types the code and submits it. The field is returned so the
     * caller can read its error.
     */
    private EditText enterReferal(LoginActivity login, String code) {
        login.findViewById(R.id.referal).performClick();
        EditText field = shownDialog().findViewById(R.id.referal_code);
        field.setText(code);
        shownDialog().findViewById(R.id.submit).performClick();
        return field;
    }

    private void signInWithGoogle(LoginActivity login, int resultCode, Intent pickerAnswer) {
        login.findViewById(R.id.google_sign_in_btn).performClick();
        answer(login, "com.google.android.gms.auth.GOOGLE_SIGN_IN", resultCode, pickerAnswer);
    }

    /** Answers the host's screen that the activity started for a result, as the host would. */
    private void answer(LoginActivity login, String action, int resultCode, Intent data) {
        // The sign-in must have started an activity with the expected action. Its result is then
        // given back to the login screen.
        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(action, started.getAction());
        shadowOf(login).receiveResult(started, resultCode, data);
    }

    @Test
    public void referalCodeIsCheckedAndGoesWithTheSignUp() throws Exception {
        signedIn("bob@example.com", "Bob");
        // Takes the value of the first string field in the JSON answer. For example, {"code":"X1"}
        // split on quotes gives {, code, :, X1, }, and index 3 is X1.
        String code = post("createReferId.php", "user_email", "bob@example.com", "name", "Bob").split("\"")[3];
        LoginActivity login = start(LoginActivity.class);
        TextView referal = login.findViewById(R.id.referal);

        // An empty code is refused on the field itself, with no request made.
        assertEquals("Please enter Referal Code", enterReferal(login, "").getError());

        enterReferal(login, "NOPE1");
        // The referral label's text changes once the backend has answered.
        waitFor(() -> referal.getText().toString().equals("Referal Code Invalid!"));
        enterReferal(login, code);
        waitFor(() -> referal.getText().toString().equals("Referal Code Added!"));

        ((android.widget.CheckBox) login.findViewById(R.id.terms_check)).setChecked(true);
        // The sign-up's first try finds no backend; its Retry still carries the referral.
        String url = Constants.BACK_END_URL;
        // A port from a server socket that is then closed has nothing listening on it, so the
        // first sign-up request fails to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            Constants.BACK_END_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        signInWithGoogle(login, Activity.RESULT_OK, new Intent().putExtra("email", "cy@example.com").putExtra("name", "Cy"));
        // The failed connection brings up the No Internet dialog with a Retry button.
        assertNotNull(withText(dialogView(), "No Internet"));
        // The real backend URL is restored before Retry, so the second try reaches it.
        Constants.BACK_END_URL = url;
        tapDialog("Retry");
        nextStarted(login);
        // The new user and the user who made the code both end up with 20 coins, so the referral
        // went with the retried sign-up.
        assertTrue(post("getUserCoins.php", "user_email", "cy@example.com").contains("\"coins\":\"20\""));
        assertTrue(post("getUserCoins.php", "user_email", "bob@example.com").contains("\"coins\":\"20\""));
    }

    @Test
    public void googleSignInNeedsTermsThenStoresAndRegistersTheUser() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.google_sign_in_btn).performClick();
        assertEquals("Please accept T & C", latestToast());
        // Without the terms box ticked, no sign-in screen is started.
        assertNull(shadowOf(login).getNextStartedActivity());

        ((android.widget.CheckBox) login.findViewById(R.id.terms_check)).setChecked(true);
        // A cancelled picker stores nothing and leaves the login screen open.
        signInWithGoogle(login, Activity.RESULT_CANCELED, null);
        // Runs pending main-thread work before checking that nothing was stored.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(user().getBoolean("isLoggedIn", false));
        assertFalse(login.isFinishing());

        signInWithGoogle(login, Activity.RESULT_OK, new Intent()
                .putExtra("email", "ann@example.com").putExtra("name", "Ann").putExtra("photo", "http://127.0.0.1/a.png"));
        assertEquals(HomeActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("ann@example.com", user().getString("user_email", ""));
        assertEquals("Ann", user().getString("user_name", ""));
        assertEquals("http://127.0.0.1/a.png", user().getString("user_image", ""));
        // The sign-up reached the backend, which now reports 3 lives for today.
        assertTrue(post("getUserCoins.php", "user_email", "ann@example.com").contains("\"user_today_life\":\"3\""));
    }

    @Test
    public void facebookSignInStoresAUserWithoutEmailUnderTheUid() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.facebook_sign_in_btn).performClick();
        assertEquals("Please accept T & C", latestToast());

        ((android.widget.CheckBox) login.findViewById(R.id.terms_check)).setChecked(true);
        login.findViewById(R.id.facebook_sign_in_btn).performClick();
        // The Facebook result carries an id and a name but no email.
        answer(login, "com.facebook.LOGIN", Activity.RESULT_OK, new Intent().putExtra("id", "1001").putExtra("name", "Dee"));
        assertEquals(HomeActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        // With no email, the id is stored in place of the email and is also the key the backend
        // registers the user under.
        assertEquals("1001", user().getString("user_email", ""));
        assertEquals("Dee", user().getString("user_name", ""));
        assertTrue(post("getUserCoins.php", "user_email", "1001").contains("\"user_email\":\"1001\""));
    }
}
