/*
 * Signs the user in with Google or Facebook through Firebase Auth, then registers the account with
 * the backend and opens HomeActivity. Both sign-in buttons do nothing but show a toast until the
 * terms box is checked. A referral code can be checked first. verifyReferalCode stores the
 * referrer's email in the "temp" preferences. After Firebase sign-in succeeds, the user's name,
 * email and photo go to the "user" preferences. initUserEarning then sends both emails, clears
 * "temp" and moves on. A referral counts only if it is verified before sign-in completes.
 */
package quiz.qstudy.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancydialoglib.Icon;

import java.util.HashMap;
import java.util.Map;

import quiz.qstudy.app.Models.Refer;
import quiz.qstudy.app.Utils.Constants;
import quiz.qstudy.app.Utils.Progress;

public class LoginActivity extends AppCompatActivity {

    FirebaseAuth firebaseAuth;
    GoogleSignInClient mGoogleSignInClient;
    /**
     * Created in initFacebookLogin during onCreate. onActivityResult sends every result to it,
     * which is how the Facebook callback fires.
     */
    CallbackManager callbackManager;
    CheckBox termsCheck;
    /**
     * Opens the referral dialog. Its text also shows whether the last code was accepted.
     */
    TextView referal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        termsCheck = findViewById(R.id.terms_check);
        referal = findViewById(R.id.referal);

        initGoogleSignIn();
        initFacebookLogin();

        firebaseAuth = FirebaseAuth.getInstance();

        // An empty code leaves the dialog open with an error. A non-empty code closes it and is
        // sent for verification.
        referal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(LoginActivity.this);
                View referal_view = LayoutInflater.from(LoginActivity.this).inflate(R.layout.referal_view, null);
                EditText referal_code = referal_view.findViewById(R.id.referal_code);
                TextView submit = referal_view.findViewById(R.id.submit);
                alertBuilder.setView(referal_view);
                AlertDialog dialog = alertBuilder.create();
                dialog.show();

                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (referal_code.getText().toString().isEmpty()) {
                            referal_code.setError("Please enter Referal Code");
                        } else {
                            dialog.dismiss();
                            verifyReferalCode(referal_code.getText().toString());
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts the code and reads the reply as a Refer. An email containing "invalid" in any letter
     * case marks the code as rejected. Any other email is kept as the referrer. On a network
     * error, Retry sends the same code again.
     */
    void verifyReferalCode(String code) {
        Progress progress = new Progress();
        progress.showProgress(LoginActivity.this);
        RequestQueue queue = Volley.newRequestQueue(this);
        String url = Constants.BACK_END_URL + "verifyReferalCode.php";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The queue serves this one request; stopping it ends its threads.
                queue.stop();
                progress.hideProgress();
                try {
                    Refer refer = new Gson().fromJson(response, new TypeToken<Refer>() {
                    }.getType());
                    // A reply without an email throws here and ends in the "Something went Wrong!"
                    // toast.
                    if (refer.getEmail().toLowerCase().contains("invalid")) {
                        referal.setText("Referal Code Invalid!");
                        referal.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                    } else {
                        // commit writes at once, so initUserEarning finds the referrer's email
                        // even if sign-in finishes right after.
                        getSharedPreferences("temp", MODE_PRIVATE).edit().putString("referal_email", refer.getEmail()).commit();
                        referal.setText("Referal Code Added!");
                        referal.setTextColor(getResources().getColor(android.R.color.holo_green_light));
                    }
                } catch (Exception e) {
                    Toast.makeText(LoginActivity.this, "Something went Wrong!", Toast.LENGTH_SHORT).show();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                error.printStackTrace();
                progress.hideProgress();
                if (error.getClass().getName().contains("NoConnectionError") || error.getClass().getName().contains("TimeoutError")) {
                    new FancyAlertDialog.Builder(LoginActivity.this)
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
                                    verifyReferalCode(code);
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
                    Toast.makeText(LoginActivity.this, "Something went Wrong!", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<>();
                map.put("access_token", "ACCESS_TOKEN_PLACEHOLDER");
                map.put("referal_code", code);
                return map;
            }
        };
        queue.add(request);
    }

    /**
     * An ID token is requested because firebaseAuthWithGoogle builds its credential from it.
     * Request code 123 links this sign-in to the branch in onActivityResult.
     */
    void initGoogleSignIn() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        findViewById(R.id.google_sign_in_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (termsCheck.isChecked()) {
                    Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                    startActivityForResult(signInIntent, 123);
                } else {
                    Toast.makeText(LoginActivity.this, "Please accept T & C", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * The visible button checks the terms box and then clicks the Facebook LoginButton in code.
     * That button's login result comes back through callbackManager. Cancel does nothing, and
     * errors show a toast.
     */
    void initFacebookLogin() {
        callbackManager = CallbackManager.Factory.create();
        LoginButton loginButton = findViewById(R.id.facebook_sign_in);
        findViewById(R.id.facebook_sign_in_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (termsCheck.isChecked()) {
                    findViewById(R.id.facebook_sign_in).performClick();
                } else {
                    Toast.makeText(LoginActivity.this, "Please accept T & C", Toast.LENGTH_SHORT).show();
                }
            }
        });
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                firebaseAuthWithFacebook(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
                Toast.makeText(LoginActivity.this, "Something went Wrong!", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Sends every result to the Facebook callbackManager first, then handles the Google sign-in
     * result by its request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

        // Result of the Google sign-in intent
        if (requestCode == 123) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            try {
                // Throws ApiException when Google sign-in fails or is cancelled, and that ends in
                // the toast below.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(LoginActivity.this, "Something went Wrong!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void firebaseAuthWithGoogle(final GoogleSignInAccount account) {
        final Progress progress = new Progress();
        progress.showProgress(this);

        // Only the Google ID token is passed; the access-token slot is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(LoginActivity.this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, store the signed-in user's information
                            FirebaseUser mUser = firebaseAuth.getCurrentUser();


                            SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("user_name", mUser.getDisplayName());
                            editor.putString("user_email", mUser.getEmail());
                            try {
                                // A user without a photo makes getPhotoUrl return null, so the
                                // toString throws and an empty string is stored instead.
                                editor.putString("user_image", mUser.getPhotoUrl().toString());
                            } catch (Exception e) {
                                editor.putString("user_image", "");
                            }
                            // isLoggedIn is saved with the profile. The write uses commit, so
                            // initUserEarning reads these values right after.
                            editor.putBoolean("isLoggedIn", true);
                            editor.commit();
                            // initUserEarning shows its own progress dialog; the one from this
                            // method is hidden on the next line.
                            initUserEarning();
                        } else {
                            Toast.makeText(LoginActivity.this, "Something went Wrong!", Toast.LENGTH_SHORT).show();
                        }
                        progress.hideProgress();
                    }
                });
    }

    private void firebaseAuthWithFacebook(AccessToken token) {
        final Progress progress = new Progress();
        progress.showProgress(this);

        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(LoginActivity.this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            FirebaseUser mUser = firebaseAuth.getCurrentUser();
                            SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("user_name", mUser.getDisplayName());
                            editor.putString("user_email", mUser.getEmail());
                            // Facebook accounts can lack an email. The Firebase uid then replaces
                            // it, so initUserEarning still has a non-empty user_email to send.
                            if (mUser.getEmail() == null) {
                                editor.putString("user_email", mUser.getUid());
                                Log.d("LoginActivity", "onComplete: " + mUser.getUid());
                            }
                            try {
                                editor.putString("user_image", mUser.getPhotoUrl().toString());
                            } catch (Exception e) {
                                editor.putString("user_image", "");
                            }
                            editor.putBoolean("isLoggedIn", true);
                            editor.commit();
                            progress.hideProgress();
                            initUserEarning();
                        } else {
                            progress.hideProgress();
                            Log.d("LoginActivity", "onComplete: " + task.getException().getMessage());
                            Toast.makeText(LoginActivity.this, "Something went Wrong!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Sends the stored user email and the pending referrer email to the backend. The request runs
     * only when a user email is stored. On a reply it clears the referral and opens HomeActivity.
     * The body of the reply is not read, so any successful response counts.
     */
    void initUserEarning() {
        Progress progress = new Progress();
        progress.showProgress(LoginActivity.this);
        SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        String user_email = sharedPreferences.getString("user_email", "");
        SharedPreferences tempPreferences = getSharedPreferences("temp", MODE_PRIVATE);
        // Empty when no code was verified, and it is sent empty.
        String referal_email = tempPreferences.getString("referal_email", "");
        if (!user_email.isEmpty()) {
            RequestQueue queue = Volley.newRequestQueue(this);
            String url = Constants.BACK_END_URL + "initUserEarning.php";
            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    queue.stop();
                    // The referral is used up only once the sign-up is through, so a retry
                    // still sends it.
                    tempPreferences.edit().clear().commit();
                    // Finishing after startActivity removes this screen, so Back from HomeActivity
                    // does not return here.
                    startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                    progress.hideProgress();
                    finish();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    queue.stop();
                    error.printStackTrace();
                    progress.hideProgress();
                    if (error.getClass().getName().contains("NoConnectionError") || error.getClass().getName().contains("TimeoutError")) {
                        new FancyAlertDialog.Builder(LoginActivity.this)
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
                                        // A retry reads both preference files again, so it sends
                                        // the same emails.
                                        initUserEarning();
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
                        Toast.makeText(LoginActivity.this, "Something went Wrong!", Toast.LENGTH_SHORT).show();
                    }
                }
            }) {
                @Nullable
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("access_token", "ACCESS_TOKEN_PLACEHOLDER");
                    map.put("user_email", user_email);
                    map.put("referal_email", referal_email);
                    if (referal_email.equals(user_email)) {
                        map.put("referal_email", "");
                    }
                    Log.d("LoginActivity", referal_email);
                    return map;
                }
            };
            queue.add(request);
        }
    }
}
