/*
 * Startup screen: subscribes to the "all" push topic, records a notification passed in the launch
 * extras, starts the ads SDK and then loads server-side settings. getAppConstants posts to the
 * back end and copies the first record's five values into the static fields of Constants. Only
 * then does it open HomeActivity or LoginActivity, depending on the saved login flag. On any
 * failure the user stays here with a toast or a retry dialog.
 */
package quiz.qstudy.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancydialoglib.Icon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import quiz.qstudy.app.Models.Basic;
import quiz.qstudy.app.Models.Notification;
import quiz.qstudy.app.Utils.Constants;

public class SplashActivity extends AppCompatActivity {

    String TAG = "SplashActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        FirebaseMessaging.getInstance().subscribeToTopic("all");

        // Extras "title" and "text" are recorded as a notification, once: not again when the
        // screen is recreated (turned). A launch without them throws here, and the exception is
        // ignored on purpose.
        if (savedInstanceState == null) {
            try {
                Bundle bundle = getIntent().getExtras();
                storeNotification(bundle.get("title").toString(), bundle.get("text").toString());
            } catch (Exception e) {
            }
        }

        MobileAds.initialize(this);

        getAppConstants();
    }

    /**
     * Uses the same history format as NotificationService: the JSON array under "data" in the
     * "notifications" preferences, with "-" meaning none is saved. The new entry is appended and
     * the whole array is rewritten synchronously.
     */
    void storeNotification(String title, String message) {

        SharedPreferences sharedPreferences = getSharedPreferences("notifications", Context.MODE_PRIVATE);

        ArrayList<Notification> notifications = new ArrayList<>();

        if (!sharedPreferences.getString("data", "-").equals("-")) {
            notifications = new Gson().fromJson(sharedPreferences.getString("data", ""), new TypeToken<ArrayList<Notification>>() {
            }.getType());
        }

        Notification notification = new Notification();

        notification.setTitle(title);
        notification.setMessage(message);

        notifications.add(notification);

        sharedPreferences.edit().putString("data", new Gson().toJson(notifications)).commit();

    }

    void getAppConstants() {
        RequestQueue queue = Volley.newRequestQueue(this);
        String url = Constants.BACK_END_URL + "getAppConstants.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The queue serves this one request; stopping it ends its threads.
                queue.stop();
                try {

                    Log.d(TAG, "onResponse: " + response);

                    // Only element 0 is read. An empty list makes get(0) throw, and an empty
                    // answer parses to null and throws on get; both go to the catch below like any
                    // other parse failure.
                    ArrayList<quiz.qstudy.app.Models.Constants> list = new Gson().fromJson(response, new TypeToken<ArrayList<quiz.qstudy.app.Models.Constants>>() {
                    }.getType());

                    // Each value is a string that must parse as an int. They are written in this
                    // order, so if a later one fails, the earlier ones keep their new values while
                    // navigation is skipped.
                    Constants.QUIZ_QUESTION_TIMER = Integer.parseInt(list.get(0).getQuestion_time_period());
                    Constants.COIN_TO_RS = Integer.parseInt(list.get(0).getCoin_to_rupee());
                    Constants.QUIZ_SUCCESS_COIN = Integer.parseInt(list.get(0).getQuiz_success_coin());
                    Constants.WITHDRAW_LIMIT = Integer.parseInt(list.get(0).getWithdraw_limit());
                    Constants.CATEGORY_PLAY_COUNT = Integer.parseInt(list.get(0).getCategory_play_count());

                    // The constants are set before the next activity starts, so it reads the
                    // server values rather than what the fields held before. finish() removes the
                    // splash, so Back does not return to it.
                    boolean isLoggedIn = getSharedPreferences("user", MODE_PRIVATE).getBoolean("isLoggedIn", false);
                    if (isLoggedIn) {
                        startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                        finish();
                    } else {
                        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                        finish();
                    }

                } catch (Exception e) {
                    // A response that is not a list is parsed as a single message. "Something went
                    // wrong!" has its toast; an answer that is no message gets a general one.
                    try {
                        Basic basic = new Gson().fromJson(response, new TypeToken<Basic>() {
                        }.getType());
                        // A message with any other text shows no toast at all, and in every catch
                        // path the screen stays as it is.
                        if (basic.getMsg().equals("Something went wrong!")) {
                            Toast.makeText(SplashActivity.this, "No Result found!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e1) {
                        Toast.makeText(SplashActivity.this, "Something went Wrong!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                error.printStackTrace();
                // Only these two Volley error class names offer Retry, which repeats the whole
                // request, or Exit, which closes this screen. Any other error, such as a server
                // status error, only shows the toast.
                if (error.getClass().getName().contains("NoConnectionError") || error.getClass().getName().contains("TimeoutError")) {
                    new FancyAlertDialog.Builder(SplashActivity.this)
                            .setTitle("No Internet")
                            .setBackgroundColor(Color.parseColor("#F57C00"))  //Don't pass R.color.colorvalue
                            .setMessage("Please check your internet connection!")
                            .setPositiveBtnBackground(Color.parseColor("#FF388E3C"))  //Don't pass R.color.colorvalue
                            .setNegativeBtnBackground(Color.parseColor("#FFD32F2F"))  //Don't pass R.color.colorvalue
                            .setPositiveBtnText("Retry")
                            .setNegativeBtnText("Exit")
                            .setAnimation(Animation.SLIDE)
                            .isCancellable(true)
                            .setIcon(R.drawable.info, Icon.Visible)
                            .OnPositiveClicked(new FancyAlertDialogListener() {
                                @Override
                                public void OnClick() {
                                    getAppConstants();
                                }
                            })
                            .OnNegativeClicked(new FancyAlertDialogListener() {
                                @Override
                                public void OnClick() {
                                    finish();
                                }
                            })
                            .build();
                } else {
                    Toast.makeText(SplashActivity.this, "Something went Wrong!", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // The request carries only the access token, so the answer is the same for every
                // user.
                map.put("access_token", "YOUR_ACCESS_TOKEN");

                return map;
            }
        };
        queue.add(stringRequest);
    }
}
