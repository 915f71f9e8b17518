/*
 * Lists quiz categories in one of two modes chosen by the screen string. For "LearnFragment", rows
 * use the list layout with cycling card colours, and a tap opens SubCategoriesActivity. For any
 * other value, rows use the grid layout, and a tap asks for confirmation before starting
 * QuizActivity. Both row and image taps go through navigate, which in quiz mode first calls
 * userParticipationValid. That method applies the life check and a per-category daily play limit
 * kept in the "game" SharedPreferences file. Each started activity receives the category id and
 * title as extras.
 */
package quiz.qstudy.app.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancydialoglib.Icon;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import quiz.qstudy.app.Models.Category;
import quiz.qstudy.app.QuizActivity;
import quiz.qstudy.app.R;
import quiz.qstudy.app.SubCategoriesActivity;
import quiz.qstudy.app.Utils.Constants;

public class QuizListAdapter extends RecyclerView.Adapter<QuizListAdapter.QuizListHolder> {


    private ArrayList<Category> categories;
    private Context context;
    private String screen;
    /**
     * Colour strings from R.array.colors; each must be in a format that Color.parseColor accepts,
     * or binding throws IllegalArgumentException.
     */
    String[] colors;
    /**
     * Index of the next colour, shared by all binds rather than tied to a position, so colours
     * follow bind order: with three colours, the first four binds get colours 0, 1, 2 and then 0
     * again.
     */
    int colorCount = 0;

    public QuizListAdapter(ArrayList<Category> categories, Context context, String screen) {
        this.categories = categories;
        this.context = context;
        this.screen = screen;
        colors = context.getResources().getStringArray(R.array.colors);
    }

    @NonNull
    @Override
    public QuizListHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        // Any screen name other than the exact string "LearnFragment" gets the grid layout.
        if (screen.equals("LearnFragment")) {
            return new QuizListHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_learn_list, viewGroup, false));
        } else {
            return new QuizListHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_quiz_grid, viewGroup, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull QuizListHolder holder, final int position) {

        if (screen.equals("LearnFragment")) {
            // Wraps the shared index before use, so it stays inside the array even when the
            // previous bind left it at colors.length.
            if (colorCount >= colors.length) {
                colorCount = 0;
            }
            holder.cardView.setCardBackgroundColor(Color.parseColor(colors[colorCount]));
            colorCount++;
        }

        holder.categoryTitle.setText(categories.get(position).getCategory_title());

        // The image URL is the backend base, then images/category/, then the file name from the
        // model; Glide loads it asynchronously into the row's image view.
        String url = Constants.BACK_END_URL + "images/category/" + categories.get(position).getCategory_image();
        Glide.with(context).load(url).into(holder.categoryImage);

        // Both listeners capture the position passed to this bind, so they act on that index until
        // the row is bound again.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigate(position);
            }
        });

        holder.categoryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigate(position);
            }
        });
    }

    void navigate(int position) {
        if (screen.equals("LearnFragment")) {
            context.startActivity(new Intent(context, SubCategoriesActivity.class)
                    .putExtra("category_id", categories.get(position).getCategory_id())
                    .putExtra("category_title", categories.get(position).getCategory_title()));
        } else if (userParticipationValid(position)) {

            // The cast needs the adapter to have been given an Activity as its context; any other
            // Context throws ClassCastException here.
            new FancyAlertDialog.Builder((Activity) context)
                    .setTitle("Play Quiz")
                    .setBackgroundColor(Color.parseColor("#FF4CAF50"))
                    .setMessage("Are you sure you want to play this quiz?")
                    .setPositiveBtnBackground(Color.parseColor("#FF388E3C"))
                    .setNegativeBtnBackground(Color.parseColor("#FFD32F2F"))
                    .setPositiveBtnText("Yes")
                    .setNegativeBtnText("No")
                    .setAnimation(Animation.SLIDE)
                    .isCancellable(true)
                    .setIcon(R.drawable.smile, Icon.Visible)
                    .OnPositiveClicked(new FancyAlertDialogListener() {
                        @Override
                        public void OnClick() {
                            // Only the Yes button starts the quiz; the No listener does nothing.
                            context.startActivity(new Intent(context, QuizActivity.class)
                                    .putExtra("category_id", categories.get(position).getCategory_id())
                                    .putExtra("category_title", categories.get(position).getCategory_title()));
                        }
                    })
                    .OnNegativeClicked(new FancyAlertDialogListener() {
                        @Override
                        public void OnClick() {

                        }
                    })
                    .build();
        }
    }

    // Counts plays per category and day; refuses when out of lives or over the daily limit
    private boolean userParticipationValid(int position) {


        // The play is counted as soon as this check passes, before the dialog is answered, so
        // choosing No still uses one of the day's plays for that category.
        SharedPreferences pref = context.getSharedPreferences("game", Context.MODE_PRIVATE);
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        // The key joins the category title and the current local date, so a title Math gives Math_
        // followed by yyyy-MM-dd. Counts therefore restart each day, and two categories with the
        // same title share one count.
        String key = categories.get(position).getCategory_title() + "_" + date;

        // The life check comes first, so with no lives left nothing is written to preferences.
        if (Constants.USER_LIFE <= 0) {
            Toast.makeText(context, "Please recharge your life!", Toast.LENGTH_SHORT).show();
            return false;
        } else if (pref.getInt(key, -1) == -1) {
            pref.edit().putInt(key, 1).commit();
            return true;
        } else {
            int count = pref.getInt(key, 0);
            // With CATEGORY_PLAY_COUNT = N, a play is allowed while the stored count is below N,
            // so N plays fit in a day. With N = 3 the stored values go 1, 2, 3, and the fourth
            // play is refused.
            if (count < Constants.CATEGORY_PLAY_COUNT) {
                count++;
                pref.edit().putInt(key, count).commit();
                return true;
            } else
                Toast.makeText(context, "Your limit of playing this category is over!", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }


    class QuizListHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        TextView categoryTitle;
        ImageView categoryImage;

        QuizListHolder(@NonNull View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card);
            categoryTitle = itemView.findViewById(R.id.category_title);
            categoryImage = itemView.findViewById(R.id.category_image);

        }
    }

}
