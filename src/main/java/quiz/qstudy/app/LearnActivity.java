/*
 * Shows the questions of one sub-category as flash cards, each question with its correct answer,
 * one at a time. onCreate sets the title from the intent, starts the banner and interstitial ads,
 * and calls getAllQuestions. getAllQuestions posts the sub_category_id to the backend and parses
 * the reply into questions. showLearnData then shows the item at currentCount. The Next button
 * raises currentCount and calls showLearnData again, which closes the screen once the index runs
 * past the list. showLearnData must not run before questions is filled.
 */
package quiz.qstudy.app;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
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
import quiz.qstudy.app.Models.Question;
import quiz.qstudy.app.Utils.Constants;
import quiz.qstudy.app.Utils.Progress;

public class LearnActivity extends AppCompatActivity {

    Button next;
    TextView question, questionAns, txtSubCategoryTitle;
    /**
     * Filled only by a successful parse in getAllQuestions, and read by every showLearnData call.
     */
    ArrayList<Question> questions;
    String TAG = "LearnActivity";
    /**
     * Index of the card on screen. It starts at 0, rises by one per Next press, and is never
     * reset.
     */
    int currentCount = 0;
    InterstitialAd interstitialAd;


    /**
     * Sets up the views and ads before getAllQuestions, because showLearnData writes to these
     * views from the response callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn);

        next = findViewById(R.id.next);
        question = findViewById(R.id.question);
        questionAns = findViewById(R.id.question_ans);
        txtSubCategoryTitle = findViewById(R.id.txt_sub_category_title);
        txtSubCategoryTitle.setText(getIntent().getStringExtra("sub_category_title"));

        // The completion callback is empty, and the ad loads below do not wait for initialization
        // to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("8BA89779CF7F945C4D8E856E0E38877B").build();
        adView.loadAd(adRequest);


        // A single interstitial is kept for the whole screen; prepareAds loads it again whenever
        // showLearnData finds it not ready.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(Constants.INTERST_AD_ID1);
        prepareAds();

        getAllQuestions();

    }

    /**
     * Each call makes its own progress dialog and request queue, so a Retry from the dialog starts
     * clean. A reply that is not a question list is tried as a Basic message instead.
     */
    void getAllQuestions() {
        Progress progress = new Progress();
        progress.showProgress(LearnActivity.this);
        RequestQueue queue = Volley.newRequestQueue(this);
        String url = Constants.BACK_END_URL + "getAllQuestions.php";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The queue serves this one request; stopping it ends its threads.
                queue.stop();
                Log.d(TAG, "onResponse: " + response);
                try {
                    // An empty JSON array gives an empty list, and showLearnData then finishes at
                    // once because 0 >= 0. A JSON object fails this parse and goes to the catch.
                    questions = new Gson().fromJson(response, new TypeToken<ArrayList<Question>>() {
                    }.getType());
                    showLearnData();
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        Basic basic = new Gson().fromJson(response, new TypeToken<Basic>() {
                        }.getType());
                        // Only this exact message shows a toast; any other msg text is dropped
                        // without a word.
                        if (basic.getMsg().equals("No Results found!")) {
                            Toast.makeText(LearnActivity.this, "No Result found!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e1) {
                        // Nor a message: an error page, an empty answer or no msg.
                        Toast.makeText(LearnActivity.this, "Something went Wrong!", Toast.LENGTH_SHORT).show();
                    }
                }
                // Placed after both catch blocks, so the progress is hidden on every
                // success-listener path.
                progress.hideProgress();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                error.printStackTrace();
                progress.hideProgress();
                // The error kind is found by class-name substring. Only connection and timeout
                // errors offer Retry (a new getAllQuestions) or Exit; other errors leave an empty
                // screen with a toast.
                if (error.getClass().getName().contains("NoConnectionError") || error.getClass().getName().contains("TimeoutError")) {
                    new FancyAlertDialog.Builder(LearnActivity.this)
                            .setTitle("No Internet")
                            .setBackgroundColor(Color.parseColor("#F57C00"))//Don't pass R.color.colorvalue
                            .setMessage("Please check your internet connection!")
                            .setPositiveBtnBackground(Color.parseColor("#FF388E3C"))//Don't pass R.color.colorvalue
                            .setNegativeBtnBackground(Color.parseColor("#FFD32F2F"))//Don't pass R.color.colorvalue
                            .setPositiveBtnText("Retry")
                            .setNegativeBtnText("Exit")
                            .setAnimation(Animation.SLIDE)
                            .isCancellable(true)
                            .setIcon(R.drawable.info, Icon.Visible)
                            .OnPositiveClicked(new FancyAlertDialogListener() {
                                @Override
                                public void OnClick() {
                                    getAllQuestions();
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
                    Toast.makeText(LearnActivity.this, "Something went Wrong!", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            // Read when the request is sent. It posts the token and the sub-category id taken from
            // the starting intent.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<>();
                map.put("access_token", "ACCESS_TOKEN_PLACEHOLDER");
                map.put("sub_category_id", getIntent().getStringExtra("sub_category_id"));
                return map;
            }
        };
        queue.add(request);
    }

    /**
     * Asks for a new ad into the same interstitial; isLoaded in showLearnData reports when it is
     * ready.
     */
    void prepareAds() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("8BA89779CF7F945C4D8E856E0E38877B").build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * With 3 questions, indices 0, 1 and 2 are shown, and an ad is tried at 0 and 2. The Next
     * press at index 2 sets currentCount to 3, and the screen finishes.
     */
    void showLearnData() {
        if (currentCount >= questions.size()) {
            finish();
        } else {
            Log.d(TAG, currentCount + "");

            if (currentCount % 2 == 0) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    prepareAds();
                }
            }
            question.setText(questions.get(currentCount).getQuestion());
            // The answer is stored as the option number in text form. Values outside 1 to 4 match
            // no case, so the previous answer text stays on screen.
            int correct_ans = Integer.parseInt(questions.get(currentCount).getCorrect_ans());
            switch (correct_ans) {
                case 1:
                    questionAns.setText(questions.get(currentCount).getOption1());
                    break;

                case 2:
                    questionAns.setText(questions.get(currentCount).getOption2());
                    break;

                case 3:
                    questionAns.setText(questions.get(currentCount).getOption3());
                    break;

                case 4:
                    questionAns.setText(questions.get(currentCount).getOption4());
                    break;
            }
        }

        // Set again on each call, which replaces the previous listener with one that does the
        // same.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentCount++;
                showLearnData();
            }
        });
    }
}
