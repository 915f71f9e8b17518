/*
 * Shows the signed-in user's profile and balances, with a way to share a referral code. Name,
 * email and picture come from the "user" shared preferences when the view is built. Every onResume
 * starts getUserStats, and its response handler then calls getUserCoins, so the two requests run
 * one after the other. getUserCoins fills the coins, money and earnings text views, and the
 * payments button later reads those same views back into a bundle. Each request builds its own
 * Volley queue and progress indicator, and the "No Internet" dialog's Retry runs the same method
 * again from the start.
 */
package quiz.qstudy.app.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancydialoglib.Icon;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import quiz.qstudy.app.AboutActivity;
import quiz.qstudy.app.Adapters.ProgressListAdapter;
import quiz.qstudy.app.FeedbackActivity;
import quiz.qstudy.app.HelpActivity;
import quiz.qstudy.app.HomeActivity;
import quiz.qstudy.app.Models.Basic;
import quiz.qstudy.app.Models.Coins;
import quiz.qstudy.app.Models.Refer;
import quiz.qstudy.app.Models.Stats;
import quiz.qstudy.app.PaymentActivity;
import quiz.qstudy.app.R;
import quiz.qstudy.app.Utils.Constants;
import quiz.qstudy.app.Utils.Progress;

public class ProfileFragment extends Fragment {

    /**
     * Holds the horizontal list of per-topic stats that getUserStats fills, or hides when the
     * server reports no results.
     */
    RecyclerView recyclerView;
    /**
     * Used as the log tag for response dumps.
     */
    String TAG = "ProfileFragment";
    /**
     * Fields rather than locals because getUserCoins writes them after the view exists and the
     * payments click reads them back. txtPerformance is the label hidden together with the list
     * when there are no stats.
     */
    TextView txtPerformance, coins, money, earnings;

    /**
     * Only builds the view and wires the buttons, and no network call starts here. Stats and coins
     * load in onResume, so they refresh each time the tab becomes visible again.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile, container, false);
        recyclerView = v.findViewById(R.id.recycler_view);
        txtPerformance = v.findViewById(R.id.txt_performance);

        // Needs the fragment to be attached, because getActivity() is dereferenced directly.
        // Missing keys fall back to "", so a missing name or email shows as empty text rather than
        // failing.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        String user_email = sharedPreferences.getString("user_email", "");
        String user_name = sharedPreferences.getString("user_name", "");

        coins = v.findViewById(R.id.coins);
        money = v.findViewById(R.id.money);
        earnings = v.findViewById(R.id.earning);

        TextView txtName = v.findViewById(R.id.user_name);
        txtName.setText(user_name);
        TextView txtEmail = v.findViewById(R.id.user_email);
        txtEmail.setText(user_email);
        ImageView imageView = v.findViewById(R.id.user_image);
        // Loads the stored picture URL and crops it to a circle, showing the graduation icon as a
        // placeholder while it loads.
        Glide.with(getActivity()).load(sharedPreferences.getString("user_image", ""))
                .placeholder(R.drawable.ic_graduation)
                .apply(new RequestOptions().circleCrop())
                .into(imageView);

        v.findViewById(R.id.payments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies whatever text the three balance views show at click time. Before
                // getUserCoins has answered, that is the layout's initial text, not a fetched
                // value.
                Bundle bundle = new Bundle();
                bundle.putString("coins", coins.getText().toString());
                bundle.putString("earnings", earnings.getText().toString());
                bundle.putString("money", money.getText().toString());
                // The bundle goes in as a single extra named "data", so PaymentActivity has to
                // unwrap it as a Bundle before reading the three keys.
                startActivity(new Intent(getActivity(), PaymentActivity.class).putExtra("data", bundle));
            }
        });
        // The cast requires the host to be HomeActivity. Any other host throws ClassCastException
        // on click.
        v.findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity) getActivity()).logout();
            }
        });
        v.findViewById(R.id.feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
            }
        });
        v.findViewById(R.id.help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), HelpActivity.class));
            }
        });
        v.findViewById(R.id.about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), AboutActivity.class));
            }
        });
        // Each tap fetches a referral code again with a new request. No code is cached.
        v.findViewById(R.id.refer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createReferId();
            }
        });
        return v;
    }

    /**
     * Posts the user's email and a short name prefix to createReferId.php. The answer is read as a
     * Refer, and its code is shown in a dialog that can open the system share sheet with that
     * code.
     */
    void createReferId() {
        Progress progress = new Progress();
        progress.showProgress(getActivity());
        // A new queue for each call. The response and error listeners both stop it.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        String url = Constants.BACK_END_URL + "createReferId.php";

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        String user_email = sharedPreferences.getString("user_email", "");
        String user_name = sharedPreferences.getString("user_name", "");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The queue serves this one request; stopping it ends its threads.
                requestQueue.stop();
                // The answer can come after the tab has left its activity (turned or closed).
                if (getActivity() == null) return;
                try {
                    Type type = new TypeToken<Refer>() {
                    }.getType();
                    // Gson returns null for an empty answer, so getCode() then throws
                    // NullPointerException, which the catch below turns into a message.
                    Refer refer = new Gson().fromJson(response, type);

                    // Any code text that contains "error" counts as a server-side failure, so a
                    // real code must never include that word.
                    if (refer.getCode().contains("error")) {
                        Toast.makeText(getActivity(), "Database Error!", Toast.LENGTH_SHORT).show();
                    } else {
                        // Uses the referral code itself as the dialog title, so the user sees the
                        // code before choosing to share it.
                        new FancyAlertDialog.Builder(getActivity())
                                .setTitle(refer.getCode())
                                .setBackgroundColor(Color.parseColor("#F57C00"))
                                .setMessage("Share and Win bonus!")
                                .setPositiveBtnBackground(Color.parseColor("#FF388E3C"))
                                .setNegativeBtnBackground(Color.parseColor("#FFD32F2F"))
                                .setPositiveBtnText("Share")
                                .setNegativeBtnText("Cancel")
                                .setAnimation(Animation.SLIDE)
                                .isCancellable(true)
                                .setIcon(R.drawable.share, Icon.Visible)
                                .OnPositiveClicked(new FancyAlertDialogListener() {
                                    @Override
                                    public void OnClick() {
                                        Intent share = new Intent();
                                        share.setAction(Intent.ACTION_SEND);
                                        share.setType("text/plain");
                                        // The code is appended at the very end of the share text,
                                        // after the download prompt.
                                        share.putExtra(Intent.EXTRA_TEXT, "Earn money and Knowledge, by playing Q Study. Download now from https://play.google.com/store/apps/details?id=quiz.qstudy.app and use code " + refer.getCode());
                                        // Wrapping the intent in a chooser makes Android show the
                                        // app picker every time instead of reusing a default app.
                                        startActivity(Intent.createChooser(share, "Share via"));
                                    }
                                })
                                .OnNegativeClicked(new FancyAlertDialogListener() {
                                    @Override
                                    public void OnClick() {
                                    }
                                })
                                .build();
                    }
                } catch (Exception e) {
                    // Not a code: an error page, an empty answer or no code field.
                    Toast.makeText(getActivity(), "Something went Wrong!", Toast.LENGTH_SHORT).show();
                }
                // Reached on both the success and the parse-failure path, since the catch does not
                // return.
                progress.hideProgress();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                if (getActivity() == null) return;
                // Hides the progress before any dialog or message, so the retry dialog is not
                // stacked under a spinner.
                error.printStackTrace();
                progress.hideProgress();
                // Only connection and timeout failures are matched, by class name. Other Volley
                // errors get a message.
                if (error.getClass().getName().contains("NoConnectionError") || error.getClass().getName().contains("TimeoutError")) {
                    new FancyAlertDialog.Builder(getActivity())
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
                                    // Starts the whole request over, with a new progress indicator
                                    // and a new queue.
                                    createReferId();
                                }
                            })
                            .OnNegativeClicked(new FancyAlertDialogListener() {
                                @Override
                                public void OnClick() {
                                }
                            })
                            .build();
                } else {
                    Toast.makeText(getActivity(), "Something went Wrong!", Toast.LENGTH_SHORT).show();
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("access_token", "YOUR_ACCESS_TOKEN");
                params.put("user_email", user_email);
                // Sends at most the first three characters of the name. For example, "Alexander"
                // sends "Ale" and "Al" sends "Al". Math.min keeps substring in range, so an empty
                // name sends "".
                params.put("name", user_name.substring(0, Math.min(3, user_name.length())));
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Posts the email to getUserStats.php and shows the stats as a horizontal list. A reply that
     * is not a list is read as a status message instead. When this handler finishes, it starts
     * getUserCoins.
     */
    void getUserStats() {
        Progress progress = new Progress();
        progress.showProgress(getActivity());
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        String url = Constants.BACK_END_URL + "getUserStats.php";

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        String user_email = sharedPreferences.getString("user_email", "");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                requestQueue.stop();
                if (getActivity() == null) return;
                try {
                    Log.d(TAG, "onResponse: " + response);
                    Type type = new TypeToken<ArrayList<Stats>>() {
                    }.getType();
                    ArrayList<Stats> stats = new Gson().fromJson(response, type);
                    // An empty answer parses to null, which is no list either.
                    if (stats == null) throw new JsonSyntaxException("empty answer");
                    // The layout manager is set again on every successful load, so a refresh
                    // replaces both the manager and the adapter.
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
                    ProgressListAdapter adapter = new ProgressListAdapter(stats, getActivity());
                    recyclerView.setAdapter(adapter);
                } catch (Exception e) {
                    // Falls back to the server's single-object status reply when the body is not a
                    // stats list.
                    try {
                        Type type = new TypeToken<Basic>() {
                        }.getType();
                        Basic basic = new Gson().fromJson(response, type);
                        // No stats means hiding the heading and the list. Neither is made visible
                        // again here, so they stay hidden for this view even if a later resume
                        // returns stats.
                        if (basic.getMsg().equals("No Results found!")) {
                            txtPerformance.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                        }
                        // An unauthenticated reply ends the session through the host activity.
                        // getUserCoins still runs after this.
                        if (basic.getMsg().equals("User not authenticated")) {
                            ((HomeActivity) getActivity()).logout();
                        }
                    } catch (Exception e1) {
                        // Nor a message: an error page, an empty answer or no msg.
                        Toast.makeText(getActivity(), "Something went Wrong!", Toast.LENGTH_SHORT).show();
                    }
                }
                // Progress must be hidden before getUserCoins opens its own indicator.
                progress.hideProgress();
                // Coins load only after a stats response reaches this point, whatever it
                // contained. A network error or a detached fragment never reaches this line, so
                // the coins are not fetched then.
                getUserCoins();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                if (getActivity() == null) return;
                error.printStackTrace();
                progress.hideProgress();
                if (error.getClass().getName().contains("NoConnectionError") || error.getClass().getName().contains("TimeoutError")) {
                    new FancyAlertDialog.Builder(getActivity())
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
                                    // Retry repeats the stats request, and a response then starts
                                    // getUserCoins again.
                                    getUserStats();
                                }
                            })
                            .OnNegativeClicked(new FancyAlertDialogListener() {
                                @Override
                                public void OnClick() {
                                }
                            })
                            .build();
                } else {
                    Toast.makeText(getActivity(), "Something went Wrong!", Toast.LENGTH_SHORT).show();
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("access_token", "YOUR_ACCESS_TOKEN");
                params.put("user_email", user_email);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Posts the email to getUserCoins.php and takes the first element of the returned list. From
     * it, it sets the global life count, asks the host to call changeLife, and writes the three
     * balance views.
     */
    void getUserCoins() {
        Progress progress = new Progress();
        progress.showProgress(getActivity());
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        String url = Constants.BACK_END_URL + "getUserCoins.php";

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        String user_email = sharedPreferences.getString("user_email", "");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                requestQueue.stop();
                if (getActivity() == null) return;
                try {
                    Log.d(TAG, "onResponse: " + response);
                    Type type = new TypeToken<ArrayList<Coins>>() {
                    }.getType();
                    List<Coins> coinsList = new Gson().fromJson(response, type);
                    // Writes a global shared through Constants before the views are updated. If a
                    // later step throws, this value and any text already set remain.
                    Constants.USER_LIFE = Integer.parseInt(coinsList.get(0).getUser_today_life());
                    ((HomeActivity) getActivity()).changeLife();
                    // coins and earnings are set before money is computed. A non-numeric coin
                    // value therefore leaves these two updated and money unchanged, and the catch
                    // below runs.
                    coins.setText(coinsList.get(0).getCoins());
                    earnings.setText(coinsList.get(0).getWithdrawn_payment());
                    // Money is the coin count divided by Constants.COIN_TO_RS. If that constant is
                    // an int, the result is whole units with the remainder dropped: for example,
                    // 250 coins at 100 per unit shows "2".
                    money.setText("" + ((Integer.parseInt(coinsList.get(0).getCoins())) / Constants.COIN_TO_RS));
                } catch (Exception e) {
                    try {
                        Type type = new TypeToken<Basic>() {
                        }.getType();
                        Basic basic = new Gson().fromJson(response, type);
                        // Unlike in getUserStats, no views are hidden here; the user only gets a
                        // short message.
                        if (basic.getMsg().equals("No Results found!")) {
                            Toast.makeText(getActivity(), "No Result found!", Toast.LENGTH_SHORT).show();
                        }
                        if (basic.getMsg().equals("User not authenticated")) {
                            ((HomeActivity) getActivity()).logout();
                        }
                    } catch (Exception e1) {
                        // Nor a message: an empty list, an error page or no msg.
                        Toast.makeText(getActivity(), "Something went Wrong!", Toast.LENGTH_SHORT).show();
                    }
                }
                progress.hideProgress();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                if (getActivity() == null) return;
                error.printStackTrace();
                progress.hideProgress();
                if (error.getClass().getName().contains("NoConnectionError") || error.getClass().getName().contains("TimeoutError")) {
                    new FancyAlertDialog.Builder(getActivity())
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
                                    // Retry fetches only the coins and does not refetch the stats.
                                    getUserCoins();
                                }
                            })
                            .OnNegativeClicked(new FancyAlertDialogListener() {
                                @Override
                                public void OnClick() {
                                    // Exit here closes the whole host activity, unlike the refer
                                    // and stats dialogs, whose Exit only dismisses the dialog.
                                    getActivity().finish();
                                }
                            })
                            .build();
                } else {
                    Toast.makeText(getActivity(), "Something went Wrong!", Toast.LENGTH_SHORT).show();
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("access_token", "YOUR_ACCESS_TOKEN");
                params.put("user_email", user_email);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume, including the return from payments, feedback, help or about, reloads stats
        // and then coins.
        getUserStats();
    }
}
