// Stand-in for the TimerTextView library: a TextView counting down to an end time as HH:MM:SS,
// once a second on the main looper, stopping at 00:00:00.
package pl.kitek.timertextview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

public class TimerTextView extends TextView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long secondsLeft;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            show();
        }
    };

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEndTime(long endTime) {
        handler.removeCallbacks(tick);
        long millis = endTime - System.currentTimeMillis();
        secondsLeft = millis > 0 ? (millis + 999) / 1000 : 0;
        show();
    }

    private void show() {
        long s = secondsLeft;
        // Posted before setText: a text watcher may call setEndTime, which replaces this tick.
        if (s > 0) handler.postDelayed(tick, 1000);
        setText(String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60));
    }
}
