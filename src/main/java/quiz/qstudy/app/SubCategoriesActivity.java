/*
 * Lists the sub-categories of one category in a two-column grid. onCreate titles the action bar
 * from the "category_title" extra and calls getSubCategories. That method posts the "category_id"
 * extra to the back end, parses the answer as a list of SubCategory and hands it to
 * SubCategoriesAdapter. A non-list answer or a network failure leaves the grid empty and shows a
 * toast or a retry dialog.
 */
package quiz.qstudy.app;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import quiz.qstudy.app.Adapters.SubCategoriesAdapter;
import quiz.qstudy.app.Models.Basic;
import quiz.qstudy.app.Models.SubCategory;
import quiz.qstudy.app.Utils.Constants;
import quiz.qstudy.app.Utils.Progress;

public class SubCategoriesActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    String TAG = "SubCategoriesActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_categories);
        recyclerView = findViewById(R.id.recycler_view);

        // A missing "category_title" extra gives a null title.
        getSupportActionBar().setTitle(getIntent().getStringExtra("category_title"));

        getSubCategories();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The up arrow closes the screen, and every item is reported as handled by returning true.
        if (item.getItemId() == android.R.id.home)
            finish();
        return true;
    }

    void getSubCategories() {
        // Each call creates a new progress indicator and a new queue, including every Retry from
        // the error dialog below.
        Progress progress = new Progress();
        progress.showProgress(SubCategoriesActivity.this);
        RequestQueue queue = Volley.newRequestQueue(this);
        String url = Constants.BACK_END_URL + "getSubCategories.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The queue serves this one request; stopping it ends its threads.
                queue.stop();
                try {

                    Log.d(TAG, "onResponse: " + response);

                    ArrayList<SubCategory> list = new Gson().fromJson(response, new TypeToken<ArrayList<SubCategory>>() {
                    }.getType());
                    // An empty answer parses to null, which is no list either.
                    if (list == null) throw new JsonSyntaxException("empty answer");

                    // The layout manager is set only once data arrives, with two items per row. An
                    // empty list "[]" is not null, so it installs an empty adapter and shows no
                    // toast.
                    recyclerView.setLayoutManager(new GridLayoutManager(SubCategoriesActivity.this, 2));
                    recyclerView.setAdapter(new SubCategoriesAdapter(list, SubCategoriesActivity.this));

                } catch (Exception e) {
                    // The exact text "No Results found!" has its own toast. Any other answer, a
                    // message or not, gets a general one.
                    try {
                        Basic basic = new Gson().fromJson(response, new TypeToken<Basic>() {
                        }.getType());
                        if (basic.getMsg().equals("No Results found!")) {
                            Toast.makeText(SubCategoriesActivity.this, "No Result found!", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(SubCategoriesActivity.this, "Something went Wrong!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e1) {
                        Toast.makeText(SubCategoriesActivity.this, "Something went Wrong!", Toast.LENGTH_SHORT).show();
                    }
                }

                // This runs after both the list path and the message path, so the indicator closes
                // however the answer was parsed.
                progress.hideProgress();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                error.printStackTrace();
                // The indicator is hidden before the dialog or toast appears.
                progress.hideProgress();
                // Only these two error class names offer Retry, which calls getSubCategories again
                // with the same extras, or Exit, which closes this screen. Any other error shows
                // the general toast.
                if (error.getClass().getName().contains("NoConnectionError") || error.getClass().getName().contains("TimeoutError")) {
                    new FancyAlertDialog.Builder(SubCategoriesActivity.this)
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
                                    getSubCategories();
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
                    Toast.makeText(SubCategoriesActivity.this, "Something went Wrong!", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("access_token", "YOUR_ACCESS_TOKEN");
                // The id is read from the intent when the body is built. Without a "category_id"
                // extra the request asks for category 1; an id of 7 is sent as the string "7".
                map.put("category_id", "" + getIntent().getIntExtra("category_id", 1));

                return map;
            }
        };
        queue.add(stringRequest);
    }
}
