/*
 * Shows quiz categories from the back end in a two-column grid. The request starts once, when the
 * view is created, so the list reloads only when the view is rebuilt and not on resume.
 * getCategories reads a list reply as Category items for QuizListAdapter, and reads any other
 * reply as a status message. On a network failure, it offers Retry, which repeats the request, or
 * Exit, which closes the host activity.
 */
package quiz.qstudy.app.Fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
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
import java.util.Map;

import quiz.qstudy.app.Adapters.QuizListAdapter;
import quiz.qstudy.app.HomeActivity;
import quiz.qstudy.app.Models.Basic;
import quiz.qstudy.app.Models.Category;
import quiz.qstudy.app.R;
import quiz.qstudy.app.Utils.Constants;
import quiz.qstudy.app.Utils.Progress;

public class QuizFragment extends Fragment {

    /**
     * Set in onCreateView and filled only when the response arrives.
     */
    RecyclerView recyclerView;
    /**
     * Also passed to QuizListAdapter, so changing this text changes the value the adapter receives
     * as well as the log tag.
     */
    String TAG = "QuizFragment";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_quiz, container, false);
        recyclerView = v.findViewById(R.id.recycler_view);

        // Called after recyclerView is assigned, because the response handler uses that field.
        getCategories();

        return v;
    }

    /**
     * Posts only the access token to getCategories.php, so every user gets the same category list.
     */
    void getCategories() {
        Progress progress = new Progress();
        progress.showProgress(getActivity());
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        String url = Constants.BACK_END_URL + "getCategories.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The queue serves this one request; stopping it ends its threads.
                requestQueue.stop();
                // The answer can come after the tab has left its activity (turned or closed).
                if (getActivity() == null) return;
                try {
                    Log.d(TAG, "onResponse: " + response);
                    Type type = new TypeToken<ArrayList<Category>>() {
                    }.getType();
                    // A reply that is a JSON object, not an array, makes Gson throw here, which
                    // sends control to the status-message branch.
                    ArrayList<Category> categories = new Gson().fromJson(response, type);
                    // An empty answer parses to null, which is no list either.
                    if (categories == null) throw new JsonSyntaxException("empty answer");
                    // Sets a two-column grid on each successful load, replacing any earlier
                    // manager and adapter.
                    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                    QuizListAdapter adapter = new QuizListAdapter(categories, getActivity(), TAG);
                    recyclerView.setAdapter(adapter);
                } catch (Exception e) {
                    try {
                        Type type = new TypeToken<Basic>() {
                        }.getType();
                        Basic basic = new Gson().fromJson(response, type);
                        // No categories leaves the grid empty and only shows a short message.
                        if (basic.getMsg().equals("No Results found!")) {
                            Toast.makeText(getActivity(), "No Result found!", Toast.LENGTH_SHORT).show();
                        }
                        // The cast requires the host to be HomeActivity, which then ends the
                        // session.
                        if (basic.getMsg().equals("User not authenticated")) {
                            ((HomeActivity) getActivity()).logout();
                        }
                    } catch (Exception e1) {
                        // Nor a message: an error page, an empty answer or no msg.
                        Toast.makeText(getActivity(), "Something went Wrong!", Toast.LENGTH_SHORT).show();
                    }
                }
                // Hides the progress after both the list path and the message path.
                progress.hideProgress();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                if (getActivity() == null) return;
                error.printStackTrace();
                progress.hideProgress();
                // Only connection and timeout failures get a dialog. Other errors get a message.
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
                                    // Retry starts a new request with its own progress indicator
                                    // and queue.
                                    getCategories();
                                }
                            })
                            .OnNegativeClicked(new FancyAlertDialogListener() {
                                @Override
                                public void OnClick() {
                                    // Exit finishes the host activity, not only the dialog.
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
                // The access token is the only parameter. No user email is sent.
                params.put("access_token", "YOUR_ACCESS_TOKEN");
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }
}
