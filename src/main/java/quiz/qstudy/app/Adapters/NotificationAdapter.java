/*
 * Shows a list of Notification models in a RecyclerView, one row per entry with its title and
 * message text. Each row's views are looked up once in the holder, and each bind then copies one
 * entry's two strings into them.
 */
package quiz.qstudy.app.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import quiz.qstudy.app.Models.Notification;
import quiz.qstudy.app.R;

/**
 * Lists the stored notifications, one row each with its title and message.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationHolder> {

    Context context;
    /**
     * The list is kept as given, not copied; its order is the order of the rows on screen.
     */
    ArrayList<Notification> notifications;

    public NotificationAdapter(ArrayList<Notification> notifications, Context context) {
        this.notifications = notifications;
        this.context = context;
    }

    /**
     * Looks up the title and message views once per inflated row, so that binding does not search
     * the layout again.
     */
    class NotificationHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView message;

        public NotificationHolder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            message = itemView.findViewById(R.id.message);
        }
    }

    @NonNull
    @Override
    public NotificationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Passes false for attachToRoot because RecyclerView adds the row to the parent itself.
        return new NotificationHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_notification_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationHolder holder, int position) {

        // The position indexes straight into the list, so row 0 shows the list's first entry.
        holder.title.setText(notifications.get(position).getTitle());
        holder.message.setText(notifications.get(position).getMessage());
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows.
        return notifications.size();
    }
}
