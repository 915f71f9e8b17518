package quiz.qstudy.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;


import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpServer;

import backend.Backend;
import quiz.qstudy.app.Utils.Constants;

/** Starts the backend stand-in for each test and drives the app's screens as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Backend backend;
    private HttpServer broken;
    /** A broken backend's answers to calls named with heldCall wait for held; answered counts those sent. */
    protected CountDownLatch held = new CountDownLatch(0);
    protected String heldCall = "";
    protected final AtomicInteger answered = new AtomicInteger();

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(0);
        Constants.BACK_END_URL = backend.url();
        Constants.USER_LIFE = 3;
        Constants.CATEGORY_PLAY_COUNT = 5;
        Constants.COIN_TO_RS = 10;
        Constants.WITHDRAW_LIMIT = 10;
        Constants.QUIZ_QUESTION_TIMER = 10;
    }

    @After
    public void stopBackend() {
        backend.stop();
        held.countDown();
        if (broken != null) broken.stop(0);
    }

    /** Points the app at a backend that answers every call with this body, as a failing one can. */
    protected void answerAll(String body) throws IOException {
        if (broken != null) broken.stop(0);
        broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", ex -> {
            try {
                if (ex.getRequestURI().getPath().contains(heldCall)) held.await();
            } catch (InterruptedException e) {
                return;
            }
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
            ex.getResponseBody().write(b);
            ex.close();
            answered.incrementAndGet();
        });
        broken.start();
        Constants.BACK_END_URL = "http://127.0.0.1:" + broken.getAddress().getPort() + "/";
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, as Volley answers arrive on it. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in time");
    }

    /** Waits out the modal progress dialogs, as a user must before tapping on. */
    protected static void settle() {
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    /** Posts a form to the backend as the app does, for a test's own setup. */
    protected String post(String endpoint, String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder("access_token=t");
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + endpoint).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /** A user who signed in before: registered at the backend and stored as LoginActivity does. */
    protected void signedIn(String email, String name) throws Exception {
        post("initUserEarning.php", "user_email", email, "referal_email", "");
        app().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("user_email", email).putString("user_name", name)
                .putString("user_image", "").putBoolean("isLoggedIn", true).commit();
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(app(), cls));
    }

    /** Waits for the activity to start another one and returns that intent. */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = {null};
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The newest dialog on screen that is not a progress dialog, or null when there is none. */
    protected static Dialog topDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            if (d.isShowing() && !(d instanceof ProgressDialog)) return d;
        }
        return null;
    }

    /** Waits for a dialog that is not a progress dialog and returns the newest one. */
    protected static Dialog shownDialog() {
        waitFor(() -> topDialog() != null);
        return topDialog();
    }

    /** The view of the dialog on screen. */
    protected static View dialogView() {
        return shownDialog().getWindow().getDecorView();
    }

    /** Fails when the icon over this dialog title is near its header's colour, so it can't be seen. */
    protected static void assertIconShows(String title) throws IOException {
        ViewGroup header = (ViewGroup) withText(dialogView(), title).getParent();
        ImageView icon = (ImageView) header.getChildAt(0);
        BufferedImage art = ImageIO.read(icon.getResources().openRawResource(
                shadowOf(icon.getDrawable()).getCreatedFromResId()));
        int color = ((ColorDrawable) header.getBackground()).getColor();
        int pixel = art.getRGB(art.getWidth() / 2, art.getHeight() / 2), diff = 0;
        for (int shift = 0; shift < 24; shift += 8) diff += Math.abs((color >> shift & 255) - (pixel >> shift & 255));
        assertTrue(title + " icon on its header", diff > 150);
    }

    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    protected static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the button of the dialog on screen that shows this text. */
    protected static void tapDialog(String text) {
        View button = withText(dialogView(), text);
        assertNotNull(text, button);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String latestToast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }
}
