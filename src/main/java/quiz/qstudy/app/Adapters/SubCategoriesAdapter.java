/*
 * Lists subcategories as coloured cards, each with a title and an image loaded with Glide; a tap
 * opens LearnActivity with the subcategory id and title as extras. Card colours cycle through
 * R.array.colors using a counter shared by all binds, so a card's colour depends on bind order,
 * not on its position.
 */
package quiz.qstudy.app.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import quiz.qstudy.app.LearnActivity;
import quiz.qstudy.app.Models.SubCategory;
import quiz.qstudy.app.R;
import quiz.qstudy.app.Utils.Constants;

public class SubCategoriesAdapter extends RecyclerView.Adapter<SubCategoriesAdapter.SubCategoriesHolder> {

    Context context;
    ArrayList<SubCategory> subCategories;
    String[] colors;
    /**
     * Next colour index; onBindViewHolder wraps it to 0 before use once it reaches colors.length.
     */
    int colorCount = 0;

    public SubCategoriesAdapter(ArrayList<SubCategory> subCategories, Context context) {
        this.subCategories = subCategories;
        this.context = context;
        colors = context.getResources().getStringArray(R.array.colors);

    }

    class SubCategoriesHolder extends RecyclerView.ViewHolder {

        TextView subCategoryTitle;
        ImageView subCategoryImage;
        CardView cardView;

        public SubCategoriesHolder(@NonNull View itemView) {
            super(itemView);

            subCategoryTitle = itemView.findViewById(R.id.sub_category_title);
            subCategoryImage = itemView.findViewById(R.id.sub_category_image);
            cardView = itemView.findViewById(R.id.card);

        }
    }

    @NonNull
    @Override
    public SubCategoriesHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new SubCategoriesHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_subcategory_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SubCategoriesHolder holder, final int position) {

        if (colorCount >= colors.length) {
            colorCount = 0;
        }
        // The colour is set outside the try, so an invalid colour string throws from this method
        // instead of being caught below.
        holder.cardView.setCardBackgroundColor(Color.parseColor(colors[colorCount]));
        colorCount++;

        // Any exception while setting the title, loading the image or attaching the listener is
        // caught and ignored, which leaves the row with whatever the holder held before.
        try {
            holder.subCategoryTitle.setText(subCategories.get(position).getSub_category_title());

            // The URL is the backend base, then images/subcategory/, then the model's image file
            // name.
            String url = Constants.BACK_END_URL + "images/subcategory/" + subCategories.get(position).getSub_category_image();
            Glide.with(context).load(url).into(holder.subCategoryImage);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Reads the list at the bind-time position when tapped, so the list must still
                    // hold that index then.
                    context.startActivity(new Intent(context, LearnActivity.class)
                            .putExtra("sub_category_id", subCategories.get(position).getSub_category_id())
                            .putExtra("sub_category_title", subCategories.get(position).getSub_category_title()));


                }
            });
        } catch (Exception e) {

        }

    }

    @Override
    public int getItemCount() {
        return subCategories.size();
    }
}
