/*
 * Runs a timed multiple-choice quiz for one category: it fetches the question list from the back
 * end, counts down a few seconds, then shows one question at a time with its own timer, and moves
 * on only when the chosen option matches the correct answer. The field currentQuestion drives the
 * flow: showQuestion opens the success dialog once it equals the list size and otherwise hands off
 * to showAds. showAds may first show an interstitial, whose close callback then renders the
 * question, and setListeners arms the option, submit and timeout handlers for it. A wrong answer,
 * a timeout or the back button's Exit ends the quiz. The end dialogs' buttons call postTranQuiz,
 * which posts currentQuestion as the result and finishes the activity once the server answers.
 */
package quiz.qstudy.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancydialoglib.Icon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import pl.kitek.timertextview.TimerTextView;

import quiz.qstudy.app.Models.Basic;
import quiz.qstudy.app.Models.Question;
import quiz.qstudy.app.Utils.Constants;
import quiz.qstudy.app.Utils.Progress;

public class QuizActivity extends AppCompatActivity {

    String TAG = "QuizActivity";

    TextView questionNo;
    TimerTextView questionTimer;
    TextView question;
    TextView questionOp1;
    TextView questionOp2;
    TextView questionOp3;
    TextView questionOp4;
    RadioButton questionOp1Ans;
    RadioButton questionOp2Ans;
    RadioButton questionOp3Ans;
    RadioButton questionOp4Ans;
    TextView countdownTimer;
    TextView txtCategoryTitle;
    Button submit;

    /**
     * Index of the question on screen and also the count of questions answered correctly so far,
     * since it is incremented only in the submit handler after a correct answer. postTranQuiz
     * sends it as the result: answering the first two questions correctly and failing the third
     * posts 2.
     */
    int currentQuestion = 0;

    /**
     * Held in a field so removeListeners can detach the same watcher that setListeners attached;
     * each setListeners call replaces it with a new instance.
     */
    TextWatcher ansTextWatcher;

    /**
     * Created and loaded in prepareAds; showAds shows the first four before the questions at
     * indices 2, 4, 5 and 8.
     */
    InterstitialAd interstitialAd1;
    InterstitialAd interstitialAd2;
    InterstitialAd interstitialAd3;
    InterstitialAd interstitialAd4;
    InterstitialAd interstitialAd5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_quiz);

        //get references to elements
        questionNo = findViewById(R.id.question_no);
        questionTimer = findViewById(R.id.question_timer);
        question = findViewById(R.id.question);
        questionOp1 = findViewById(R.id.question_op1);
        questionOp2 = findViewById(R.id.question_op2);
        questionOp3 = findViewById(R.id.question_op3);
        questionOp4 = findViewById(R.id.question_op4);
        questionOp1Ans = findViewById(R.id.question_op1_ans);
        questionOp2Ans = findViewById(R.id.question_op2_ans);
        questionOp3Ans = findViewById(R.id.question_op3_ans);
        questionOp4Ans = findViewById(R.id.question_op4_ans);

        // showCountdownTimer parses this view's text as an integer, so it must hold a positive
        // number whenever a countdown runs; before the first countdown that number is whatever the
        // layout puts there.
        countdownTimer = findViewById(R.id.coutdown_timer);

        txtCategoryTitle = findViewById(R.id.txt_category_title);

        submit = findViewById(R.id.submit);

        //populate elements
        txtCategoryTitle.setText(getIntent().getStringExtra("category_title"));

        //prepare ads
        prepareAds();

        //get quiz questions
        getQuizQuestions();

    }

    /**
     * Creates each interstitial with its own unit id from Constants and starts loading it with its
     * own request. Loading is asynchronous, so the ads may still be loading when their question
     * comes up; showAds checks isLoaded and goes straight to the question in that case.
     */
    void prepareAds() {

        // Each ad is bound to this activity as its context.
        interstitialAd1 = new InterstitialAd(QuizActivity.this);
        interstitialAd1.setAdUnitId(Constants.INTERST_AD_ID1);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();

        interstitialAd1.loadAd(adRequest);

        interstitialAd2 = new InterstitialAd(QuizActivity.this);
        interstitialAd2.setAdUnitId(Constants.INTERST_AD_ID2);
        adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();

        interstitialAd2.loadAd(adRequest);


        interstitialAd3 = new InterstitialAd(QuizActivity.this);
        interstitialAd3.setAdUnitId(Constants.INTERST_AD_ID3);
        adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();

        interstitialAd3.loadAd(adRequest);


        interstitialAd4 = new InterstitialAd(QuizActivity.this);
        interstitialAd4.setAdUnitId(Constants.INTERST_AD_ID4);
        adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();

        interstitialAd4.loadAd(adRequest);


        interstitialAd5 = new InterstitialAd(QuizActivity.this);
        interstitialAd5.setAdUnitId(Constants.INTERST_AD_ID5);
        adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();

        interstitialAd5.loadAd(adRequest);

    }

    /**
     * Renders the question at currentQuestion unless that index is an ad slot, in which case the
     * matching interstitial is shown and its onAdClosed callback renders the question instead. The
     * ad listeners are assigned after the switch, so a slot uses the listener installed by an
     * earlier call. The first call always comes at index 0, which takes the default branch and
     * installs them. Example: with 10 questions, question 3 (index 2) appears only after ad 1
     * closes or is found not loaded.
     */
    void showAds(ArrayList<Question> questions) {
        switch (currentQuestion) {

            case 2:

                // isLoaded is false both while a load is still running and after it failed, so
                // either case takes the else branch.
                if (interstitialAd1.isLoaded()) {
                    interstitialAd1.show();
                } else {
                    //no ad to show: go on as when it closes (its listener was set for an earlier question)
                    interstitialAd1.getAdListener().onAdClosed();
                }
                break;

            case 4:
                if (interstitialAd2.isLoaded()) {
                    interstitialAd2.show();
                } else {
                    //no ad to show: go on as when it closes (its listener was set for an earlier question)
                    interstitialAd2.getAdListener().onAdClosed();
                }
                break;

            case 5:
                if (interstitialAd3.isLoaded()) {
                    interstitialAd3.show();
                } else {
                    //no ad to show: go on as when it closes (its listener was set for an earlier question)
                    interstitialAd3.getAdListener().onAdClosed();
                }
                break;

            case 8:
                if (interstitialAd4.isLoaded()) {
                    interstitialAd4.show();
                } else {
                    //no ad to show: go on as when it closes (its listener was set for an earlier question)
                    interstitialAd4.getAdListener().onAdClosed();
                }
                break;

            default:

                //show questions
                questionNo.setText((currentQuestion + 1) + " of " + questions.size());
                question.setText(questions.get(currentQuestion).getQuestion());
                questionOp1.setText(questions.get(currentQuestion).getOption1());
                questionOp2.setText(questions.get(currentQuestion).getOption2());
                questionOp3.setText(questions.get(currentQuestion).getOption3());
                questionOp4.setText(questions.get(currentQuestion).getOption4());

                //start timer
                long timer = System.currentTimeMillis() + (Constants.QUIZ_QUESTION_TIMER * 1000);
                questionTimer.setEndTime(timer);

                //listeners
                setListeners(questions);

                break;
        }

        // The listeners are reassigned on every call. Each callback reads currentQuestion when its
        // ad closes, not when it was set, and that value is the right one because currentQuestion
        // changes only when an answer is submitted.
        interstitialAd1.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                //show questions
                questionNo.setText((currentQuestion + 1) + " of " + questions.size());
                question.setText(questions.get(currentQuestion).getQuestion());
                questionOp1.setText(questions.get(currentQuestion).getOption1());
                questionOp2.setText(questions.get(currentQuestion).getOption2());
                questionOp3.setText(questions.get(currentQuestion).getOption3());
                questionOp4.setText(questions.get(currentQuestion).getOption4());

                //start timer
                long timer = System.currentTimeMillis() + (Constants.QUIZ_QUESTION_TIMER * 1000);
                questionTimer.setEndTime(timer);

                //listeners
                setListeners(questions);
            }
        });

        interstitialAd2.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                //show questions
                questionNo.setText((currentQuestion + 1) + " of " + questions.size());
                question.setText(questions.get(currentQuestion).getQuestion());
                questionOp1.setText(questions.get(currentQuestion).getOption1());
                questionOp2.setText(questions.get(currentQuestion).getOption2());
                questionOp3.setText(questions.get(currentQuestion).getOption3());
                questionOp4.setText(questions.get(currentQuestion).getOption4());

                //start timer
                long timer = System.currentTimeMillis() + (Constants.QUIZ_QUESTION_TIMER * 1000);
                questionTimer.setEndTime(timer);

                //listeners
                setListeners(questions);
            }
        });

        interstitialAd3.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                //show questions
                questionNo.setText((currentQuestion + 1) + " of " + questions.size());
                question.setText(questions.get(currentQuestion).getQuestion());
                questionOp1.setText(questions.get(currentQuestion).getOption1());
                questionOp2.setText(questions.get(currentQuestion).getOption2());
                questionOp3.setText(questions.get(currentQuestion).getOption3());
                questionOp4.setText(questions.get(currentQuestion).getOption4());

                //start timer
                long timer = System.currentTimeMillis() + (Constants.QUIZ_QUESTION_TIMER * 1000);
                questionTimer.setEndTime(timer);

                //listeners
                setListeners(questions);
            }
        });

        interstitialAd4.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                //show questions
                questionNo.setText((currentQuestion + 1) + " of " + questions.size());
                question.setText(questions.get(currentQuestion).getQuestion());
                questionOp1.setText(questions.get(currentQuestion).getOption1());
                questionOp2.setText(questions.get(currentQuestion).getOption2());
                questionOp3.setText(questions.get(currentQuestion).getOption3());
                questionOp4.setText(questions.get(currentQuestion).getOption4());

                //start timer
                long timer = System.currentTimeMillis() + (Constants.QUIZ_QUESTION_TIMER * 1000);
                questionTimer.setEndTime(timer);

                //listeners
                setListeners(questions);
            }
        });

    }

    /**
     * Advances the countdown view once a second by posting a Runnable that re-posts itself: each
     * run reads the shown number and writes it minus one. When the new value is 0, the run hides
     * the view and calls showQuestion. Starting from "3", the view shows 2 and then 1, and about
     * three seconds after the call the view is hidden and the next question or the success dialog
     * appears.
     */
    void showCountdownTimer(final ArrayList<Question> questions) {

        // A Handler built without a Looper uses the calling thread's Looper. Every call here comes
        // from the main thread, so the Runnable runs on the UI thread and may update views.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // parseInt throws NumberFormatException if the view holds anything but an integer,
                // so whoever starts a countdown must set a number first, as the submit handler
                // does with "3".
                int count = Integer.parseInt(countdownTimer.getText().toString());
                // Concatenating with "" passes a String. An int passed to setText would be read as
                // a resource id.
                countdownTimer.setText("" + (count - 1));
                if (count - 1 == 0) {
                    countdownTimer.setVisibility(View.GONE);
                    showQuestion(questions);
                } else {
                    showCountdownTimer(questions);
                }
            }
        }, 1000);

    }

    /**
     * Posts the category id to the back end and expects a JSON array of questions. A parsed list
     * starts the countdown to the first question; any other reply is parsed again as a Basic
     * message to choose a toast. A connection or timeout failure opens a Retry/Exit dialog, and
     * Retry calls this method again with a new queue and progress indicator.
     */
    void getQuizQuestions() {

        //show progress
        final Progress progress = new Progress();
        // The progress indicator stays up until one of the two callbacks hides it.
        progress.showProgress(QuizActivity.this);

        // A new queue is created for each call and stopped in both callbacks once its only request
        // has completed.
        RequestQueue requestQueue = Volley.newRequestQueue(QuizActivity.this);
        String url = Constants.BACK_END_URL + "getQuizQuestions.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                //this queue served its one request
                requestQueue.stop();

                Log.d(TAG, "onResponse: " + response);

                try {

                    // The TypeToken keeps the generic element type so Gson builds Question
                    // objects. A JSON object instead of an array makes fromJson throw, which sends
                    // control to the message fallback below.
                    ArrayList<Question> questions = new Gson().fromJson(response, new TypeToken<ArrayList<Question>>() {
                    }.getType());
                    //an empty answer parses to null, which is no list either
                    if (questions == null) throw new JsonSyntaxException("empty answer");

                    //show questions
                    showCountdownTimer(questions);

                } catch (Exception e) {
                    //show error
                    try {
                        Basic basic = new Gson().fromJson(response, new TypeToken<Basic>() {
                        }.getType());
                        // Only the exact text "No Results found!" gets its own toast; any other
                        // message is reported as a generic failure.
                        if (basic.getMsg().equals("No Results found!")) {
                            Toast.makeText(QuizActivity.this, "No Result found!", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(QuizActivity.this, "Something went Wrong!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e1) {
                        //nor a message: an error page, an empty answer or no msg
                        Toast.makeText(QuizActivity.this, "Something went Wrong!", Toast.LENGTH_SHORT).show();
                    }
                }

                //hide progress
                progress.hideProgress();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The queue is stopped on the failure path too, so neither outcome leaves it
                // running.
                requestQueue.stop();
                error.printStackTrace();

                //hide progress
                progress.hideProgress();

                // The error kind is matched by a substring of its class name. NoConnectionError
                // and TimeoutError open the retry dialog; every other failure, such as an error
                // status from the server, only shows a toast.
                if (error.getClass().getName().contains("NoConnectionError") || error.getClass().getName().contains("TimeoutError")) {
                    //connectivity error
                    new FancyAlertDialog.Builder(QuizActivity.this)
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
                                    getQuizQuestions();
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
                    Toast.makeText(QuizActivity.this, "Something went Wrong!", Toast.LENGTH_SHORT).show();
                }

            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("access_token", "YOUR_ACCESS_TOKEN");
                // Volley calls getParams when it builds the POST body. The category id defaults to
                // 1 when the starting intent carries none, and it is sent as a string.
                params.put("category_id", getIntent().getIntExtra("category_id", 1) + "");
                return params;
            }
        };

        //send request to server
        requestQueue.add(stringRequest);

    }

    /**
     * Runs after every countdown. An index equal to the list size means every question was
     * answered correctly. Example: with 10 questions, the tenth correct submit raises
     * currentQuestion to 10, and the next countdown ends here in the success dialog instead of a
     * question.
     */
    void showQuestion(ArrayList<Question> questions) {
        if (currentQuestion == questions.size()) {
            //success
            showSuccess();
        } else {
            //show ads & quiz
            showAds(questions);
        }
    }

    /**
     * Disarms the current question so that option taps, the submit button and the timeout watcher
     * do nothing until setListeners runs for the next one. Removing the watcher also keeps a timer
     * that is still ticking from reaching 00:00:00 later and opening the error dialog.
     */
    void removeListeners() {

        findViewById(R.id.layout_op1).setOnClickListener(null);
        findViewById(R.id.layout_op2).setOnClickListener(null);
        findViewById(R.id.layout_op3).setOnClickListener(null);
        findViewById(R.id.layout_op4).setOnClickListener(null);

        //stop question timer
        questionTimer.setVisibility(View.GONE);
        questionTimer.removeTextChangedListener(ansTextWatcher);

        //submit
        submit.setOnClickListener(null);
    }

    /**
     * Arms one question. It clears all four radio buttons, shows the timer with a fresh timeout
     * watcher, and installs option and submit handlers that close over the question list.
     */
    void setListeners(final ArrayList<Question> questions) {

        questionOp1Ans.setChecked(false);
        questionOp2Ans.setChecked(false);
        questionOp3Ans.setChecked(false);
        questionOp4Ans.setChecked(false);

        ansTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                Log.d(TAG, "onTextChanged: " + s);

                //no ans quiz over
                if (s.toString().equals("00:00:00")) {
                    showError(Constants.TIMEOUT_MSG);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        //start question timer
        questionTimer.setVisibility(View.VISIBLE);
        questionTimer.addTextChangedListener(ansTextWatcher);

        //listeners for ans click
        findViewById(R.id.layout_op1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                questionOp1Ans.setChecked(true);
                questionOp2Ans.setChecked(false);
                questionOp3Ans.setChecked(false);
                questionOp4Ans.setChecked(false);
            }
        });
        findViewById(R.id.layout_op2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                questionOp1Ans.setChecked(false);
                questionOp2Ans.setChecked(true);
                questionOp3Ans.setChecked(false);
                questionOp4Ans.setChecked(false);
            }
        });
        findViewById(R.id.layout_op3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                questionOp1Ans.setChecked(false);
                questionOp2Ans.setChecked(false);
                questionOp3Ans.setChecked(true);
                questionOp4Ans.setChecked(false);
            }
        });
        findViewById(R.id.layout_op4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                questionOp1Ans.setChecked(false);
                questionOp2Ans.setChecked(false);
                questionOp3Ans.setChecked(false);
                questionOp4Ans.setChecked(true);
            }
        });

        //submit listener
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //check if any ans is selected
                if (questionOp1Ans.isChecked() || questionOp2Ans.isChecked() || questionOp3Ans.isChecked() || questionOp4Ans.isChecked()) {

                    //stop listeners
                    removeListeners();

                    //check ans
                    Log.d(TAG, "onClick: " + Integer.parseInt(questions.get(currentQuestion).getCorrect_ans()));
                    // The correct answer arrives as a string holding the option number, 1 to 4,
                    // matching option rows 1 to 4. parseInt throws on non-numeric text, and a
                    // number outside 1 to 4 matches no case.
                    switch (Integer.parseInt(questions.get(currentQuestion).getCorrect_ans())) {
                        case 1:
                            if (questionOp1Ans.isChecked()) {
                                //correct next question
                                currentQuestion++;
                                countdownTimer.setVisibility(View.VISIBLE);
                                countdownTimer.setText("3");
                                showCountdownTimer(questions);
                            } else {
                                //quiz over
                                showError(Constants.WRONG_ANS_MSG);
                            }
                            break;

                        case 2:
                            if (questionOp2Ans.isChecked()) {
                                //correct next question
                                currentQuestion++;
                                countdownTimer.setVisibility(View.VISIBLE);
                                countdownTimer.setText("3");
                                showCountdownTimer(questions);
                            } else {
                                //quiz over
                                showError(Constants.WRONG_ANS_MSG);
                            }
                            break;

                        case 3:
                            if (questionOp3Ans.isChecked()) {
                                //correct next question
                                currentQuestion++;
                                countdownTimer.setVisibility(View.VISIBLE);
                                countdownTimer.setText("3");
                                showCountdownTimer(questions);
                            } else {
                                //quiz over
                                showError(Constants.WRONG_ANS_MSG);
                            }
                            break;

                        case 4:
                            if (questionOp4Ans.isChecked()) {
                                //correct next question
                                currentQuestion++;
                                countdownTimer.setVisibility(View.VISIBLE);
                                countdownTimer.setText("3");
                                showCountdownTimer(questions);
                            } else {
                                //quiz over
                                showError(Constants.WRONG_ANS_MSG);
                            }
                            break;
                    }
                }

            }
        });

    }

    /**
     * Reached only when currentQuestion equals the question count, so both buttons post that full
     * count as the result. Both buttons do the same thing.
     */
    void showSuccess() {

        new FancyAlertDialog.Builder(QuizActivity.this)
                .setTitle(Constants.CORRECT_GAME_OVER_TITLE)
                .setBackgroundColor(Color.parseColor("#FF4CAF50"))
                .setMessage(Constants.CORRECT_ANS_MSG)
                .setPositiveBtnBackground(Color.parseColor("#FF4081"))
                .setNegativeBtnBackground(Color.parseColor("#FF4081"))
                .setPositiveBtnText("Ok")
                .setNegativeBtnText("Exit")
                .setAnimation(Animation.SLIDE)
                .isCancellable(true)
                .setIcon(R.drawable.correct, Icon.Visible)
                .OnPositiveClicked(new FancyAlertDialogListener() {
                    @Override
                    public void OnClick() {

                        //post result online
                        postTranQuiz();

                    }
                })
                .OnNegativeClicked(new FancyAlertDialogListener() {
                    @Override
                    public void OnClick() {
                        //post result online
                        postTranQuiz();
                    }
                })
                .build();

    }

    /**
     * Detaches the question listeners first, so neither the timer watcher nor the submit button
     * can open a second dialog while this one is up. Both buttons post the result. LEARN also
     * starts SubCategoriesActivity for the same category, right after postTranQuiz has queued its
     * request or already finished this activity.
     */
    void showError(String errorMsg) {

        removeListeners();

        new FancyAlertDialog.Builder(QuizActivity.this)
                .setTitle(Constants.ERROR_GAME_OVER_TITLE)
                .setBackgroundColor(Color.parseColor("#FFD32F2F"))
                .setMessage(errorMsg)
                .setPositiveBtnBackground(Color.parseColor("#F57C00"))
                .setNegativeBtnBackground(Color.parseColor("#FF388E3C"))
                .setPositiveBtnText("OK")
                .setAnimation(Animation.SLIDE)
                .isCancellable(false)
                .setIcon(R.drawable.error, Icon.Visible)
                .setNegativeBtnText("LEARN")
                .OnPositiveClicked(new FancyAlertDialogListener() {
                    @Override
                    public void OnClick() {

                        //post result online
                        postTranQuiz();

                    }
                })
                .OnNegativeClicked(new FancyAlertDialogListener() {
                    @Override
                    public void OnClick() {

                        //post result online
                        postTranQuiz();

                        //pass intent
                        Intent intent = new Intent(QuizActivity.this, SubCategoriesActivity.class);
                        // The category extras are passed on unchanged, with the same default id of
                        // 1, so the next screen opens on the category this quiz used.
                        intent.putExtra("category_title", getIntent().getStringExtra("category_title"));
                        intent.putExtra("category_id", getIntent().getIntExtra("category_id", 1));

                        startActivity(intent);
                    }
                })
                .build();

    }

    /**
     * Sends the stored user email, the category id and the result to the back end, and finishes
     * the activity when the server replies. With no email stored in the "user" preferences nothing
     * is sent, and the activity finishes at once. A connection or timeout failure offers Retry,
     * which calls this method again, or Exit, which leaves without posting.
     */
    void postTranQuiz() {

        //show progress
        final Progress progress = new Progress();
        progress.showProgress(QuizActivity.this);

        //get user email from shared preferences
        SharedPreferences sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        final String user_email = sharedPreferences.getString("user_email", "");

        if (!user_email.isEmpty()) {

            // Copied into a final local because getParams runs later on Volley's schedule; the
            // request carries the score as of this call.
            final int result = currentQuestion;

            RequestQueue requestQueue = Volley.newRequestQueue(QuizActivity.this);
            String url = Constants.BACK_END_URL + "postTranQuiz.php";

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    //this queue served its one request
                    requestQueue.stop();

                    //hide progress
                    progress.hideProgress();

                    try {
                        // The parsed object is not used. The call only checks that the reply
                        // parses as a Basic, and shows a warning when it does not.
                        new Gson().fromJson(response, new TypeToken<Basic>() {
                        }.getType());
                    } catch (Exception e) {
                        //an error page: the result may not be stored
                        Toast.makeText(QuizActivity.this, "Something went Wrong!", Toast.LENGTH_SHORT).show();
                    }
                    Log.d(TAG, "onResponse: " + response);

                    // Finishes whether or not the reply parsed, so a reply that is not JSON still
                    // closes the quiz after the warning.
                    finish();

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    requestQueue.stop();

                    //hide progress
                    progress.hideProgress();

                    error.printStackTrace();

                    if (error.getClass().getName().contains("NoConnectionError") || error.getClass().getName().contains("TimeoutError")) {
                        //connectivity error
                        new FancyAlertDialog.Builder(QuizActivity.this)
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
                                        postTranQuiz();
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
                        // Other failures only show a toast: the progress is hidden and the
                        // activity stays open without a retry.
                        Toast.makeText(QuizActivity.this, "Something went Wrong!", Toast.LENGTH_SHORT).show();
                    }

                }
            }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("access_token", "YOUR_ACCESS_TOKEN");
                    params.put("category_id", getIntent().getIntExtra("category_id", 1) + "");
                    params.put("user_email", user_email);
                    // The score is sent as a decimal string, like the category id, because form
                    // parameters are strings.
                    params.put("result", result + "");
                    return params;
                }
            };

            //send request to server
            requestQueue.add(stringRequest);
        } else {
            //no user to post for: nothing to wait for
            progress.hideProgress();
            finish();
        }

    }

    /**
     * Replaces the default back behaviour with a confirmation, and super.onBackPressed is never
     * called, so back alone never closes this screen. Cancel runs an empty handler and leaves the
     * quiz and its timer running. Exit posts the current score through postTranQuiz, which
     * finishes the activity.
     */
    @Override
    public void onBackPressed() {

        new FancyAlertDialog.Builder(QuizActivity.this)
                .setTitle("End Quiz")
                .setBackgroundColor(Color.parseColor("#FFF44336"))
                .setMessage("Do you really want to Exit?")
                .setNegativeBtnText("Exit")
                .setPositiveBtnBackground(Color.parseColor("#FF388E3C"))
                .setPositiveBtnText("Cancel")
                .setNegativeBtnBackground(Color.parseColor("#9E6702"))
                .setAnimation(Animation.SLIDE)
                .isCancellable(false)
                .setIcon(R.drawable.error, Icon.Visible)
                .OnNegativeClicked(new FancyAlertDialogListener() {
                    @Override
                    public void OnClick() {

                        //post result online
                        postTranQuiz();

                    }
                })
                .OnPositiveClicked(new FancyAlertDialogListener() {
                    @Override
                    public void OnClick() {

                    }
                })
                .build();

    }
}
