/*
 * Lists the notifications saved as a JSON array under "data" in the "notifications" preferences,
 * in reverse of their saved order. When nothing is saved, the list is hidden. Any options-menu
 * item, including the Up arrow, closes the screen.
 */
package quiz.qstudy.app;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;

import quiz.qstudy.app.Adapters.NotificationAdapter;
import quiz.qstudy.app.Models.Notification;

public class NotificationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        getSupportActionBar().setTitle("Notifications");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        SharedPreferences sharedPreferences = getSharedPreferences("notifications", MODE_PRIVATE);
        if (!sharedPreferences.getString("data", "").equals("")) {
            ArrayList<Notification> notifications = new Gson().fromJson(sharedPreferences.getString("data", ""), new TypeToken<ArrayList<Notification>>() {
            }.getType());
            // Reversed so the last saved notification shows at the top.
            Collections.reverse(notifications);
            recyclerView.setAdapter(new NotificationAdapter(notifications, this));
        } else {
            recyclerView.setVisibility(View.GONE);
        }


    }

    /**
     * Every menu item finishes the screen, not only the home (Up) item.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        finish();
        return true;
    }
}
