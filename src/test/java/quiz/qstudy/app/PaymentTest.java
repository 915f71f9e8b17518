/*
 * Drives the withdraw screen against the backend: request submits the withdraw dialog, and info
 * and chart read the amount line and the chart's content description. One test comes from the
 * profile with earnings at the limit and covers a refused short phone, a valid request that turns
 * coins into a pending payment, and a repeat that fails. The other feeds figures in an intent
 * bundle to cover the below-limit toast and the chart's cap.
 */
package quiz.qstudy.app;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PaymentTest extends AppTest {

    /**
     * Opens the dialog, types the number and taps Request. A number shorter than 10 characters
     * must be refused in place, with the field error set and the dialog still open. Longer numbers
     * are not checked here, so callers assert the outcome.
     */
    static void request(PaymentActivity pay, String phone) {
        pay.findViewById(R.id.withdraw).performClick();
        Dialog d = shownDialog();
        EditText field = d.findViewById(R.id.phone);
        field.setText(phone);
        d.findViewById(R.id.request).performClick();
        if (phone.length() < 10) {
            assertEquals("Invalid phone number", field.getError().toString());
            assertTrue(d.isShowing());
        }
    }

    static String info(PaymentActivity pay) {
        return ((TextView) pay.findViewById(R.id.withdraw_info)).getText().toString();
    }

    static String chart(PaymentActivity pay) {
        return pay.findViewById(R.id.chart).getContentDescription().toString();
    }

    @Test
    public void withdrawFromProfileAtLimit() throws Exception {
        signedIn("ann@x.com", "Ann");
        for (int i = 0; i < 2; i++) {
            post("postTranQuiz.php", "user_email", "ann@x.com", "category_id", "1", "result", "10");
        }
        HomeActivity home = start(HomeActivity.class);
        View v = ProfileTest.profile(home);
        // Two results of 10 should give 100 coins and money 10, which equals the limit of 10,
        // hence the expected ₹10 and a 100% chart.
        waitFor(() -> ProfileTest.text(v, R.id.money).equals("10"));
        v.findViewById(R.id.payments).performClick();
        Intent intent = nextStarted(home);
        PaymentActivity pay = start(PaymentActivity.class, intent);
        assertEquals("Coins you have: 100", ((TextView) pay.findViewById(R.id.coins)).getText().toString());
        assertTrue(info(pay).endsWith("₹10"));
        assertEquals("100%", chart(pay));

        request(pay, "98765");
        // The five-digit number never leaves the dialog, so the stored coins must still be 100.
        assertTrue(post("getUserCoins.php", "user_email", "ann@x.com").contains("\"coins\":\"100\""));
        request(pay, "9876543210");
        waitFor(() -> withText(dialogView(), "Withdraw Request Added") != null);
        String coins = post("getUserCoins.php", "user_email", "ann@x.com");
        assertTrue(coins, coins.contains("\"coins\":\"0\"") && coins.contains("\"pending_payment\":\"10\""));
        tapDialog("OK");
        assertTrue(pay.isFinishing());

        // Reusing the profile's intent opens the screen again from the same data while the backend
        // now holds 0 coins. The request must fail, and pending must stay 10 rather than grow.
        PaymentActivity again = start(PaymentActivity.class, intent);
        request(again, "9876543210");
        waitFor(() -> "Something went Wrong!".equals(latestToast()));
        assertTrue(post("getUserCoins.php", "user_email", "ann@x.com").contains("\"pending_payment\":\"10\""));
    }

    @Test
    public void belowLimitOnlyToastsAndChartIsCapped() throws Exception {
        signedIn("bob@x.com", "Bob");
        Bundle data = new Bundle();
        data.putString("coins", "30");
        data.putString("earnings", "0");
        data.putString("money", "3");
        PaymentActivity pay = start(PaymentActivity.class,
                new Intent(app(), PaymentActivity.class).putExtra("data", data));
        // The expected strings fit a limit of 10: money 3 leaves 7 to go and is 30% of it. Later,
        // money 25 would be 250%, so the chart must stop at 100%.
        assertEquals("₹7 Remaining to withdraw", info(pay));
        assertEquals("30%", chart(pay));
        pay.findViewById(R.id.withdraw).performClick();
        assertEquals("Insufficient withdrawal amount", latestToast());
        assertNull(ShadowDialog.getLatestDialog());

        data.putString("money", "25");
        pay = start(PaymentActivity.class, new Intent(app(), PaymentActivity.class).putExtra("data", data));
        assertEquals("100%", chart(pay));
        assertTrue(info(pay).endsWith("₹25"));

        // With no stored user nothing is sent, and the user is told.
        app().getSharedPreferences("user", android.content.Context.MODE_PRIVATE).edit().clear().commit();
        request(pay, "9876543210");
        assertEquals("Something went Wrong!", latestToast());
        settle();
    }
}
