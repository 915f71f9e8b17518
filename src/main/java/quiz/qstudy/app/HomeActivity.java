/*
 * Hosts the main screen. A three-page ViewPager (learn, quiz, profile) is kept in step with a
 * SpaceNavigationView that has two side items and a centre button. Page changes and navigation
 * clicks both set the action bar title and the navigation colours; a side-item click moves the
 * pager, which then fires onPageSelected. The life menu item reads the shared Constants.USER_LIFE
 * counter. At zero or below it offers a rewarded ad, whose reward amount incrLife posts to the
 * backend; only after the server responds is the amount added to the counter and the icon redrawn
 * by changeLife. logout signs out of Firebase, Google and Facebook, clears the stored preferences
 * and returns to LoginActivity.
 */
package quiz.qstudy.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.login.LoginManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.luseen.spacenavigation.SpaceItem;
import com.luseen.spacenavigation.SpaceNavigationView;
import com.luseen.spacenavigation.SpaceOnClickListener;
import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancydialoglib.Icon;

import java.util.HashMap;
import java.util.Map;

import quiz.qstudy.app.Fragments.LearnFragment;
import quiz.qstudy.app.Fragments.ProfileFragment;
import quiz.qstudy.app.Fragments.QuizFragment;
import quiz.qstudy.app.Utils.Constants;
import quiz.qstudy.app.Utils.Progress;

public class HomeActivity extends AppCompatActivity {

    /**
     * Kept from onCreateOptionsMenu so changeLife can swap the life icon later. It is null until
     * the menu has been created.
     */
    private Menu mOptionsMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        SpaceNavigationView spaceNavigationView = findViewById(R.id.space);
        spaceNavigationView.showIconOnly();
        // There are only two side items: item 0 maps to pager page 0 and item 1 to page 2, while
        // the centre button stands for page 1.
        spaceNavigationView.addSpaceItem(new SpaceItem("HOME", R.drawable.learn));
        spaceNavigationView.addSpaceItem(new SpaceItem("SEARCH", R.drawable.profile));
        spaceNavigationView.setCentreButtonColor(getResources().getColor(R.color.colorAccent));
        spaceNavigationView.setActiveCentreButtonBackgroundColor(getResources().getColor(R.color.colorAccent));

        // This starting title is replaced once setCurrentItem(1) below selects the quiz page.
        getSupportActionBar().setTitle("Learn");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The graduation icon replaces the up arrow. Tapping it reaches onOptionsItemSelected,
        // which matches neither id and just returns true.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_graduation);

        ViewPager viewPager = findViewById(R.id.view_pager);
        // FragmentStatePagerAdapter can destroy off-screen fragments, and getItem builds a fresh
        // fragment each time it is asked for a position.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) return new LearnFragment();
                if (position == 1) return new QuizFragment();
                if (position == 2) return new ProfileFragment();
                // Not reached while getCount returns 3, since positions run from 0 to 2.
                return null;
            }

            @Override
            public int getCount() {
                return 3;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the bottom bar in step with swipes: page 0 highlights side item 0, page 2
                // highlights side item 1, and page 1 selects the centre button instead.
                if (position == 0) {
                    getSupportActionBar().setTitle("Learn for Quiz");
                    spaceNavigationView.setActiveSpaceItemColor(getResources().getColor(R.color.colorAccent));
                    spaceNavigationView.changeCurrentItem(0);
                }
                if (position == 1) {
                    getSupportActionBar().setTitle("Play Quiz");
                    spaceNavigationView.setCentreButtonSelectable(true);
                    spaceNavigationView.setCentreButtonSelected();
                    spaceNavigationView.setActiveSpaceItemColor(getResources().getColor(R.color.white));
                }
                if (position == 2) {
                    getSupportActionBar().setTitle("Your Profile");
                    spaceNavigationView.setActiveSpaceItemColor(getResources().getColor(R.color.colorAccent));
                    spaceNavigationView.changeCurrentItem(1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Opens on the quiz page. Moving from page 0 fires onPageSelected(1), which sets the "Play
        // Quiz" title and selects the centre button.
        viewPager.setCurrentItem(1);

        spaceNavigationView.setSpaceOnClickListener(new SpaceOnClickListener() {
            @Override
            public void onCentreButtonClick() {
                getSupportActionBar().setTitle("Play Quiz");
                spaceNavigationView.setActiveCentreButtonBackgroundColor(getResources().getColor(R.color.colorAccent));
                spaceNavigationView.setCentreButtonColor(getResources().getColor(R.color.colorAccent));
                spaceNavigationView.setActiveSpaceItemColor(getResources().getColor(R.color.white));
                // Moving to page 1 also fires onPageSelected, which repeats the title and
                // centre-button update from here.
                viewPager.setCurrentItem(1);
            }

            @Override
            public void onItemClick(int itemIndex, String itemName) {
                // Side item 0 opens page 0 and side item 1 opens page 2. The resulting
                // onPageSelected repeats the same title and colour change.
                if (itemIndex == 0) {
                    getSupportActionBar().setTitle("Learn for Quiz");
                    viewPager.setCurrentItem(0);
                    spaceNavigationView.setActiveSpaceItemColor(getResources().getColor(R.color.colorAccent));
                }
                if (itemIndex == 1) {
                    getSupportActionBar().setTitle("Your Profile");
                    viewPager.setCurrentItem(2);
                    spaceNavigationView.setActiveSpaceItemColor(getResources().getColor(R.color.colorAccent));
                }
            }

            @Override
            public void onItemReselected(int itemIndex, String itemName) {

            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly. The positive button, labelled No, does nothing;
        // the negative button, labelled Yes, finishes the activity.
        new FancyAlertDialog.Builder(this)
                .setTitle("Exit")
                .setBackgroundColor(Color.parseColor("#F57C00"))
                .setMessage("Are you sure you want to exit?")
                .setPositiveBtnBackground(Color.parseColor("#FF388E3C"))
                .setNegativeBtnBackground(Color.parseColor("#FFD32F2F"))
                .setPositiveBtnText("No")
                .setNegativeBtnText("Yes")
                .setAnimation(Animation.SLIDE)
                .isCancellable(true)
                .setIcon(R.drawable.info, Icon.Visible)
                .OnPositiveClicked(new FancyAlertDialogListener() {
                    @Override
                    public void OnClick() {

                    }
                })
                .OnNegativeClicked(new FancyAlertDialogListener() {
                    @Override
                    public void OnClick() {
                        finish();
                    }
                })
                .build();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Stores the menu before inflating; changeLife reads item 1 of it, so the life action must
        // be the second item in R.menu.home.
        mOptionsMenu = menu;
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    /**
     * Returns true for every item, so the home icon and any unmatched id are consumed without
     * further handling.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.life) {
            // Zero or below counts as out of life and opens the ad offer. Any positive value only
            // gets a toast showing the count.
            if (Constants.USER_LIFE <= 0) {
                new FancyAlertDialog.Builder(this)
                        .setTitle("No Life")
                        .setBackgroundColor(Color.parseColor("#FFD32F2F"))
                        .setMessage("Earn more life and start playing again by viewing ads!")
                        .setPositiveBtnBackground(Color.parseColor("#FF388E3C"))
                        .setNegativeBtnBackground(Color.parseColor("#FFA726"))
                        .setPositiveBtnText("Show Ads")
                        .setNegativeBtnText("Cancel")
                        .setAnimation(Animation.SLIDE)
                        .isCancellable(true)
                        .setIcon(R.drawable.life, Icon.Visible)
                        .OnPositiveClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {

                                // Progress covers the ad load and is hidden in both the loaded and
                                // failed callbacks.
                                Progress progress = new Progress();
                                progress.showProgress(HomeActivity.this);

                                // Each click creates and loads a new RewardedAd. show is called
                                // only from the load callback, so it runs after the ad is ready.
                                RewardedAd rewardedAd = new RewardedAd(HomeActivity.this,
                                        "YOUR_REWARDED_AD_UNIT_ID");
                                RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
                                    @Override
                                    public void onRewardedAdLoaded() {
                                        progress.hideProgress();
                                        rewardedAd.show(HomeActivity.this, new RewardedAdCallback() {
                                            @Override
                                            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                                // The amount comes from the ad's reward item, so a
                                                // reward of 1 sends life=1 to the backend.
                                                int life = rewardedAd.getRewardItem().getAmount();
                                                incrLife(life);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onRewardedAdFailedToLoad(int errorCode) {
                                        // A load failure only hides the progress; the user sees no
                                        // message.
                                        progress.hideProgress();
                                    }
                                };
                                rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);

                            }
                        })
                        .OnNegativeClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {

                            }
                        })
                        .build();
            } else {
                Toast.makeText(HomeActivity.this, "Your life: " + Constants.USER_LIFE, Toast.LENGTH_SHORT).show();
            }
        }
        if (item.getItemId() == R.id.notification) {
            startActivity(new Intent(HomeActivity.this, NotificationActivity.class));
        }
        return true;
    }

    /**
     * Sends the reward to the backend first and changes the local counter only after a successful
     * response, so a failed request leaves Constants.USER_LIFE unchanged.
     */
    void incrLife(int life){
        Progress progress = new Progress();
        progress.showProgress(HomeActivity.this);
        RequestQueue queue = Volley.newRequestQueue(HomeActivity.this);
        String url = Constants.BACK_END_URL + "incrLife.php";
        SharedPreferences sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        // The account is identified by the email saved under user_email in the "user" preferences,
        // which logout clears.
        String user_email = sharedPreferences.getString("user_email", "");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The queue serves this one request; stopping it ends its threads.
                        queue.stop();
                        // Example: a counter of 0 and a reward of 2 gives 2, so changeLife then
                        // shows battery_2.
                        Constants.USER_LIFE = Constants.USER_LIFE + life;
                        changeLife();
                        progress.hideProgress();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                progress.hideProgress();
                // Connection and timeout errors get a retry dialog; every other failure gets only
                // the toast below.
                if (error.getClass().getName().contains("NoConnectionError") || error.getClass().getName().contains("TimeoutError")) {
                    new FancyAlertDialog.Builder(HomeActivity.this)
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
                                    // Retry resends the same amount through a fresh call, with a
                                    // new queue and progress indicator.
                                    incrLife(life);
                                }
                            })
                            .OnNegativeClicked(new FancyAlertDialogListener() {
                                @Override
                                public void OnClick() {
                                    // Exit finishes HomeActivity itself, not just the dialog.
                                    finish();
                                }
                            })
                            .build();
                } else {
                    Toast.makeText(HomeActivity.this, "Something went Wrong!", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("access_token", "YOUR_ACCESS_TOKEN");
                param.put("user_email", user_email);
                // Form values are strings, so the int is sent as its decimal text.
                param.put("life", "" + life);
                return param;
            }
        };
        queue.add(stringRequest);
    }

    /**
     * Maps the counter onto four icons: 3, 2 and 1 each have their own, and every other value,
     * including 0, negatives and anything above 3, shows battery_0.
     */
    public void changeLife() {
        Log.d("HomeActivity", "changeLife: " + Constants.USER_LIFE);
        // Does nothing until onCreateOptionsMenu has stored the menu.
        if (mOptionsMenu != null) {
            switch (Constants.USER_LIFE) {
                case 3:
                    mOptionsMenu.getItem(1).setIcon(R.drawable.battery_3);
                    break;
                case 2:
                    mOptionsMenu.getItem(1).setIcon(R.drawable.battery_2);
                    break;
                case 1:
                    mOptionsMenu.getItem(1).setIcon(R.drawable.battery_1);
                    break;
                default:
                    mOptionsMenu.getItem(1).setIcon(R.drawable.battery_0);
                    break;
            }
            onPrepareOptionsMenu(mOptionsMenu);
        }
    }

    /**
     * Sign-out steps run in order: Firebase, preferences, Google, Facebook. The Google and
     * Facebook steps are each wrapped, so an exception in either still lets the rest and the
     * navigation run.
     */
    public void logout() {
        FirebaseAuth.getInstance().signOut();
        SharedPreferences sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        // commit writes synchronously, so the preferences are already empty when LoginActivity
        // starts.
        sharedPreferences.edit().clear().commit();
        try {
            // The options carry a web client id and request email; only the client built from them
            // is used here, to sign out.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                    .requestEmail()
                    .build();
            GoogleSignIn.getClient(this, gso).signOut();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            LoginManager.getInstance().logOut();
        } catch (Exception e) {
            e.printStackTrace();
        }
        startActivity(new Intent(HomeActivity.this, LoginActivity.class));
        // Finishing removes HomeActivity, so going back from LoginActivity does not return to this
        // screen.
        finish();
    }
}
