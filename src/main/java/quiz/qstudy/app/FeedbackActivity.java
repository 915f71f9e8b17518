/*
 * Collects a name, an email and feedback text, checks them on submit and posts them to a backend
 * script with Volley. The click listener checks, in order, the name, that an email is present, the
 * email format and the feedback. It stops at the first failure and marks only that field with an
 * error. When every check passes it calls submitFeedback, which shows a progress indicator and
 * sends one form-encoded POST through a fresh request queue. On success it toasts and closes the
 * screen. On failure it hides the progress and, for connection or timeout errors, offers a dialog
 * that either resubmits the same values or closes the screen.
 */
package quiz.qstudy.app;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancydialoglib.Icon;

import java.util.HashMap;
import java.util.Map;

import quiz.qstudy.app.Utils.Constants;
import quiz.qstudy.app.Utils.Progress;

public class FeedbackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        getSupportActionBar().setTitle("Feedback");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // These locals are effectively final, so the anonymous click listener can read the fields
        // when the button is tapped.
        EditText email = findViewById(R.id.email);
        EditText name = findViewById(R.id.name);
        EditText feedback = findViewById(R.id.feedback);
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is read as entered. A value of only spaces is not empty, so it passes the
                // name and feedback checks.
                String str_email = email.getText().toString();
                String str_name = name.getText().toString();
                String str_feedback = feedback.getText().toString();
                if (str_name.isEmpty()) {
                    name.setError("Please input name");
                    return;
                }
                if (str_email.isEmpty()) {
                    email.setError("Please input email");
                    return;
                }
                if (!Patterns.EMAIL_ADDRESS.matcher(str_email).matches()) {
                    email.setError("Please input valid email");
                    return;
                }
                if (str_feedback.isEmpty()) {
                    feedback.setError("Please input feedback");
                    return;
                }
                // Reached only after all four checks pass. Each earlier return leaves exactly one
                // field flagged.
                submitFeedback(str_name,str_email,str_feedback);
            }
        });
    }

    /**
     * The values arrive as parameters rather than being re-read from the views, so the retry
     * button in the error dialog resends exactly what was first submitted.
     */
    void submitFeedback(String name,String email,String feedback){
        // Each call makes its own Progress and hides it in both listeners, so every attempt,
        // retries included, pairs one show with one hide.
        Progress progress = new Progress();
        progress.showProgress(FeedbackActivity.this);
        // Each call gets a new queue carrying just this request.
        RequestQueue queue = Volley.newRequestQueue(FeedbackActivity.this);
        String url = Constants.BACK_END_URL + "postFeedback.php";
        // Volley delivers both listeners on the main thread, which is why they can toast, hide the
        // progress and finish the activity directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The queue serves this one request; stopping it ends its threads.
                        queue.stop();
                        Toast.makeText(FeedbackActivity.this,"Your feedback has been submitted",Toast.LENGTH_LONG).show();
                        progress.hideProgress();
                        // The screen closes only after a successful response. On failure it stays
                        // open with the entered text intact.
                        finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                progress.hideProgress();
                // This toast shows for every failure. The dialog below is added to it only for
                // connection and timeout errors.
                Toast.makeText(FeedbackActivity.this,"Something went wrong!",Toast.LENGTH_SHORT).show();
                // Errors are matched by a substring of the class name. NoConnectionError and
                // TimeoutError open the retry dialog, while server or parse errors get only the
                // toast.
                if (error.getClass().getName().contains("NoConnectionError") || error.getClass().getName().contains("TimeoutError"))
                {
                    new FancyAlertDialog.Builder(FeedbackActivity.this)
                            .setTitle("No Internet")
                            .setBackgroundColor(Color.parseColor("#F57C00"))
                            .setMessage("Please check your internet connection!")
                            .setPositiveBtnBackground(Color.parseColor("#FF388E3C"))
                            .setNegativeBtnBackground(Color.parseColor("#FFD32F2F"))
                            .setPositiveBtnText("Retry")
                            .setNegativeBtnText("Exit")
                            .setAnimation(Animation.SLIDE)
                            .isCancellable(true)
                            .setIcon(R.drawable.info, Icon.Visible)
                            .OnPositiveClicked(new FancyAlertDialogListener() {
                                @Override
                                public void OnClick() {
                                    // Retry calls submitFeedback again with the captured values,
                                    // which creates a new progress indicator and a new queue.
                                    submitFeedback(name,email,feedback);
                                }
                            })
                            .OnNegativeClicked(new FancyAlertDialogListener() {
                                @Override
                                public void OnClick() {
                                    // Exit closes the feedback screen without sending anything.
                                    finish();
                                }
                            })
                            .build();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                // The backend receives this fixed access_token alongside the three user values on
                // every submission.
                param.put("access_token", "YOUR_ACCESS_TOKEN");
                param.put("name", name);
                param.put("email", email);
                param.put("feedback", feedback);
                return param;
            }
        };
        queue.add(stringRequest);
    }

    /**
     * Any options item, the up arrow included, finishes the activity; no id is checked.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        finish();
        return true;
    }
}
