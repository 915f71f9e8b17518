/*
 * Shows the user's coins and earnings passed in the "data" bundle, fills a percentage chart toward
 * the withdrawal limit, and lets eligible users ask for a payout. onCreate decides eligibility by
 * comparing the "money" value with Constants.WITHDRAW_LIMIT. Only when the user is eligible does
 * the withdraw button open a dialog that collects a phone number and a payment platform. That
 * dialog hands them to requestWithdrawl, which posts them with the saved email and reports the
 * server's answer in a dialog or toast.
 */
package quiz.qstudy.app;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ramijemli.percentagechartview.PercentageChartView;
import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancydialoglib.Icon;

import java.util.HashMap;
import java.util.Map;

import quiz.qstudy.app.Models.Basic;
import quiz.qstudy.app.Utils.Constants;
import quiz.qstudy.app.Utils.Progress;

public class PaymentActivity extends AppCompatActivity {

    TextView coins, money, earnings;
    PercentageChartView chartView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        getSupportActionBar().setTitle("Payments");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle bundle = getIntent().getBundleExtra("data");

        // Without the bundle there is nothing to show, so the user is sent to HomeActivity and
        // this screen closes.
        if (bundle == null) {
            Toast.makeText(this, "Something went Wrong!", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        } else {
            String str_coins = bundle.getString("coins");
            String str_earnings = bundle.getString("earnings");
            String str_money = bundle.getString("money");

            coins = findViewById(R.id.coins);
            earnings = findViewById(R.id.earning);
            money = findViewById(R.id.money);

            coins.setText("Coins you have: " + str_coins);
            earnings.setText("Estimated earnings: " + str_money);
            money.setText("Total earnings till now: " + str_earnings);

            chartView = findViewById(R.id.chart);

            // "money" must be an integer string: a missing or non-numeric value makes parseInt
            // throw here, outside any try.
            int est = Integer.parseInt(str_money);
            // Percent of the limit reached, using float division. With money 150 and a limit of
            // 200, 15000 / 200 = 75, so the chart shows 75%. With money 300 the result is 150,
            // which the else branch caps at 100. A limit of 0 gives infinity or NaN; both fail the
            // test, so the chart shows 100.
            float relation = (float) (est * 100) / Constants.WITHDRAW_LIMIT;
            if (relation <= 100) {
                chartView.setProgress(relation, true);
            } else {
                chartView.setProgress(100, true);
            }

            TextView withdrawal_info = findViewById(R.id.withdraw_info);

            // A one-element array lets the anonymous listeners, which may only capture final
            // locals, reach a dialog that is created after they are set. Slot 0 is filled below,
            // before the form can be clicked.
            final AlertDialog[] alertDialog = {null};

            // Reaching the limit exactly counts as eligible: money 200 with a limit of 200 enables
            // the payout.
            if (est >= Constants.WITHDRAW_LIMIT) {
                withdrawal_info.setText(Html.fromHtml("You are eligible to withdraw amount : " + "&#x20B9;" + est));
                findViewById(R.id.withdraw).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(PaymentActivity.this);
                        final View dialogView = LayoutInflater.from(PaymentActivity.this).inflate(R.layout.payment_selection_view, null);

                        builder.setView(dialogView);
                        dialogView.findViewById(R.id.request).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                EditText phone = dialogView.findViewById(R.id.phone);
                                String str_phone = phone.getText().toString();
                                // Only the length is checked. "98765" (5 characters) is rejected
                                // with an error on the field and the dialog stays open; any text
                                // of 10 or more characters passes.
                                if (str_phone.length() < 10) {
                                    phone.setError("Invalid phone number");
                                    return;
                                } else {
                                    // Anything but a checked Paytm button, including no choice at
                                    // all, is sent as "Phonepe".
                                    String str_platform = ((RadioButton) dialogView.findViewById(R.id.paytm)).isChecked() ? "Paytm" : "Phonepe";
                                    // The selection dialog is closed first; the request then runs
                                    // with its own progress indicator.
                                    alertDialog[0].dismiss();
                                    requestWithdrawl(str_phone, str_platform);
                                    return;
                                }
                            }
                        });
                        // The dialog is built and shown on each tap, so every tap inflates a fresh
                        // form with empty fields.
                        alertDialog[0] = builder.create();
                        alertDialog[0].show();
                    }
                });
            } else {
                // The amount still missing: a limit of 200 and money 150 give 50, shown after the
                // currency sign.
                int money_remaining = Constants.WITHDRAW_LIMIT - est;
                withdrawal_info.setText(Html.fromHtml("&#x20B9;" + money_remaining + " Remaining to withdraw"));
                // The button is only dimmed and stays clickable; its listener just explains why no
                // payout opens.
                findViewById(R.id.withdraw).setAlpha(0.45f);
                findViewById(R.id.withdraw).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(PaymentActivity.this, "Insufficient withdrawal amount", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Posts the payout request for the stored user_email. Nothing is sent when no email is saved,
     * and the user is told so.
     */
    void requestWithdrawl(String phone, String platform) {

        // The progress indicator is shown before the email check, so every exit path hides it: the
        // success listener, the error listener, and the else branch when no email is saved.
        Progress progress = new Progress();
        progress.showProgress(PaymentActivity.this);

        String email = getSharedPreferences("user", MODE_PRIVATE).getString("user_email", "");
        if (!email.isEmpty()) {
            // Each call creates a new queue. A Retry from the error dialog calls this method again
            // and so builds another queue and another progress indicator.
            RequestQueue queue = Volley.newRequestQueue(this);
            String url = Constants.BACK_END_URL + "postWithdrawlRequest.php";
            queue.add(new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    // The queue serves this one request; stopping it ends its threads.
                    queue.stop();
                    progress.hideProgress();
                    try {
                        Basic basic = new Gson().fromJson(response, new TypeToken<Basic>() {
                        }.getType());
                        // Only a message containing both "Failure" and "Insufficient" counts as
                        // refused; any other parsed message, whatever its text, shows the success
                        // dialog. A missing msg throws and lands in the catch.
                        if (basic.getMsg().contains("Failure") && basic.getMsg().contains("Insufficient")) {
                            Toast.makeText(PaymentActivity.this, "Something went Wrong!", Toast.LENGTH_SHORT).show();
                        } else {

                            // The dialog is not cancellable. The user leaves through Help, which
                            // opens HelpActivity and closes this screen, or OK, which only closes
                            // it.
                            new FancyAlertDialog.Builder(PaymentActivity.this)
                                    .setTitle("Withdraw Request Added")
                                    .setBackgroundColor(Color.parseColor("#FF388E3C"))
                                    .setMessage("Your withdrawal process has been started and will be transfered to you within 3 days")
                                    .setNegativeBtnText("Help")
                                    .setPositiveBtnBackground(Color.parseColor("#0277BD"))
                                    .setPositiveBtnText("OK")
                                    .setNegativeBtnBackground(Color.parseColor("#9E6702"))
                                    .setAnimation(Animation.SLIDE)
                                    .isCancellable(false)
                                    .setIcon(R.drawable.smile, Icon.Visible)
                                    .OnNegativeClicked(new FancyAlertDialogListener() {
                                        @Override
                                        public void OnClick() {
                                            startActivity(new Intent(PaymentActivity.this, HelpActivity.class));
                                            finish();
                                        }
                                    })
                                    .OnPositiveClicked(new FancyAlertDialogListener() {
                                        @Override
                                        public void OnClick() {
                                            finish();
                                        }
                                    })
                                    .build();
                        }
                    } catch (Exception e) {
                        // No message: an error page or an empty answer.
                        Toast.makeText(PaymentActivity.this, "Something went Wrong!", Toast.LENGTH_SHORT).show();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    queue.stop();
                    error.printStackTrace();
                    progress.hideProgress();
                    // Only connection and timeout errors get a dialog. Other errors get a message.
                    if (error.getClass().getName().contains("NoConnectionError") || error.getClass().getName().contains("TimeoutError")) {
                        new FancyAlertDialog.Builder(PaymentActivity.this)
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
                                        // Retry resends the same phone and platform; the saved
                                        // email is read again at that time.
                                        requestWithdrawl(phone, platform);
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
                        Toast.makeText(PaymentActivity.this, "Something went Wrong!", Toast.LENGTH_SHORT).show();
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    map.put("access_token", "YOUR_ACCESS_TOKEN");
                    map.put("user_email", email);
                    map.put("phone", phone);
                    map.put("platform", platform);

                    return map;
                }
            });
        } else {
            progress.hideProgress();
            Toast.makeText(PaymentActivity.this, "Something went Wrong!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The up arrow closes this screen. The method returns false for every item, so no
        // selection is reported as consumed.
        if (item.getItemId() == android.R.id.home)
            finish();
        return false;
    }
}
