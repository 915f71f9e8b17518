/*
 * Shows the category list for the learn tab. onCreateView inflates the layout and starts
 * getCategories, which posts to the backend and fills the RecyclerView with a QuizListAdapter in
 * learn mode. A reply that is not a category list is read as a status message, which may show a
 * toast or log the user out through HomeActivity. On a network failure the progress view is
 * hidden, and the user gets either a retry dialog that repeats the whole request or a toast.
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
import androidx.recyclerview.widget.LinearLayoutManager;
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

public class LearnFragment extends Fragment {

    /**
     * Also passed to QuizListAdapter as its screen name, so its value must stay exactly
     * "LearnFragment" to get the list layout and subcategory navigation.
     */
    String TAG = "LearnFragment";
    RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_learn, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        // The request runs after the view is returned; the RecyclerView gets its layout manager
        // and adapter only when the reply arrives.
        getCategories();
        return view;
    }

    void getCategories() {

        // A new progress indicator for each call, shown before the request and hidden by whichever
        // listener handles the reply, unless the fragment is detached by then.
        final Progress progress = new Progress();
        progress.showProgress(getActivity());


        // Each call builds its own request queue, so a retry creates another queue, which its own
        // listener then stops.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.BACK_END_URL + "getCategories.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The queue serves this one request; stopping it ends its threads.
                        requestQueue.stop();
                        // The answer can come after the tab has left its activity (turned or closed).
                        if (getActivity() == null) return;

                        try {
                            Log.d(TAG, "onResponse: " + response);
                            Gson gson = new Gson();

                            // Gson maps the JSON array onto Category objects; a JSON object or any
                            // other shape throws and drops into the status-message branch.
                            ArrayList<Category> categories = gson.fromJson(response, new TypeToken<ArrayList<Category>>() {
                            }.getType());
                            // An empty answer parses to null, which is no list either.
                            if (categories == null) throw new JsonSyntaxException("empty answer");

                            // The layout manager and adapter are set only after a successful
                            // parse, so the list stays empty on every failure path.
                            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

                            QuizListAdapter adapter = new QuizListAdapter(categories, getActivity(), TAG);
                            recyclerView.setAdapter(adapter);

                        } catch (Exception e) {

                            // Response was not a category list; read it as a status message
                            try {
                                Gson gson = new Gson();
                                Basic basic = gson.fromJson(response, new TypeToken<Basic>() {
                                }.getType());

                                // Message text is compared exactly; any other msg value leaves the
                                // screen unchanged with no toast.
                                if (basic.getMsg().equals("No Results found!"))
                                    Toast.makeText(getActivity(), "No Result found!", Toast.LENGTH_SHORT).show();

                                // The cast needs this fragment to be hosted in HomeActivity; in
                                // any other host it throws, and the catch below shows the generic
                                // toast instead.
                                if (basic.getMsg().equals("User not authenticated"))
                                    ((HomeActivity) getActivity()).logout();
                            } catch (Exception e1) {
                                // Nor a status message: an error page, an empty answer or no msg.
                                Toast.makeText(getActivity(), "Something went Wrong!", Toast.LENGTH_SHORT).show();
                            }
                        }

                        // Reached after either branch, since both catch every exception.
                        progress.hideProgress();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                if (getActivity() == null) return;

                error.printStackTrace();
                progress.hideProgress();
                // Only connection and timeout errors, recognised by class name, get the retry
                // dialog; any other error gets a message.
                if (error.getClass().getName().contains("NoConnectionError") || error.getClass().getName().contains("TimeoutError")) {
                    // Retry calls getCategories again, which shows a new progress indicator and
                    // sends a new request through a new queue.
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
                                    getCategories();
                                }
                            })
                            .OnNegativeClicked(new FancyAlertDialogListener() {
                                @Override
                                public void OnClick() {
                                    // Exit finishes the host activity, which needs the fragment to
                                    // still be attached when the button is tapped.
                                    getActivity().finish();
                                }
                            })
                            .build();
                } else {
                    Toast.makeText(getActivity(), "Something went Wrong!", Toast.LENGTH_SHORT).show();
                }

            }
        }) {
            // Sends the access token as a form field in the POST body; StringRequest encodes this
            // map as URL-encoded parameters.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                HashMap<String, String> map = new HashMap<>();
                map.put("access_token", "YOUR_ACCESS_TOKEN");
                return map;
            }
        };

        // Adding the request starts it; nothing after this line waits for the reply.
        requestQueue.add(stringRequest);
    }
}
