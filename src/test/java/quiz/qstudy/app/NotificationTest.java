/*
 * Checks that pushed messages reach both the system tray and the stored list. The stored list is
 * shown newest first, and it is hidden when nothing is stored.
 */
package quiz.qstudy.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

public class NotificationTest extends AppTest {

    // Pushes go to the tray and the stored list, shown newest first; with none stored the list is hidden.
    @Test
    public void pushes() {
        // Nothing is stored yet, so the list is GONE.
        assertEquals(View.GONE, start(NotificationActivity.class).findViewById(R.id.recycler_view).getVisibility());
        // Builds and creates the messaging service so its receive method can be called directly.
        NotificationService service = Robolectric.setupService(NotificationService.class);
        service.onMessageReceived(new RemoteMessage("T1", "B1"));
        service.onMessageReceived(new RemoteMessage("T2", "B2"));
        // The tray lists the newest notification first, so index 0 is T2.
        List<Notification> tray = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals("T2", tray.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("B2", tray.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Both messages are saved under the key "data" in the "notifications" preferences.
        String data = app().getSharedPreferences("notifications", Context.MODE_PRIVATE).getString("data", "");
        assertTrue(data, data.contains("T1") && data.contains("B1") && data.contains("T2"));
        RecyclerView list = start(NotificationActivity.class).findViewById(R.id.recycler_view);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The list is laid out first so that it has child rows whose text can be read.
        list.measure(0, 0);
        list.layout(0, 0, 320, 480);
        // Title then message for each entry, newest first.
        assertEquals(Arrays.asList("T2", "B2", "T1", "B1"), texts(list));
    }
}
