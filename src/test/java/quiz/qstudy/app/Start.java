package quiz.qstudy.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

/**
 * The app's start: Robolectric stands for Android. It starts the backend stand-in, launches
 * SplashActivity as the launcher would, follows the activities the app starts and prints the
 * screen it lands on. Run it with the README's start command; the test run leaves it out.
 */
public class Start extends AppTest {

    @Test
    public void start() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app(), SplashActivity.class);
        Activity activity = start(SplashActivity.class, intent);
        while (true) {
            Activity current = activity;
            try {
                waitFor(() -> current.isFinishing());
            } catch (AssertionError landed) {
                break;
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) break;
            activity = start(activityClass(next), next);
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        System.out.println("Title: " + activity.getTitle());
        for (String text : texts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
