/*
 * Shows one row per Stats entry, each with the category title and an animated percentage chart.
 * onCreateViewHolder inflates a row, the holder looks up its title and chart views once, and
 * onBindViewHolder turns the entry's score and match count into a percentage of the possible
 * score. The adapter keeps a reference to the list it was given.
 */
package quiz.qstudy.app.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ramijemli.percentagechartview.PercentageChartView;

import java.util.ArrayList;

import quiz.qstudy.app.Models.Stats;
import quiz.qstudy.app.R;

public class ProgressListAdapter extends RecyclerView.Adapter<ProgressListAdapter.ProgressListHolder> {

    Context context;
    ArrayList<Stats> stats;

    public ProgressListAdapter(ArrayList<Stats> stats, Context context) {
        this.stats = stats;
        this.context = context;
    }

    class ProgressListHolder extends RecyclerView.ViewHolder {

        TextView categoryTitle;
        PercentageChartView chartView;

        public ProgressListHolder(@NonNull View itemView) {
            super(itemView);

            categoryTitle = itemView.findViewById(R.id.category_title);
            chartView = itemView.findViewById(R.id.chart);

        }
    }


    @NonNull
    @Override
    public ProgressListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new ProgressListHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_performance_list, parent, false));


    }

    @Override
    public void onBindViewHolder(@NonNull final ProgressListHolder holder, final int position) {


        // Marks this holder as not recyclable, so RecyclerView does not return it to its pool for
        // other rows while the flag is off.
        holder.setIsRecyclable(false);
        holder.categoryTitle.setText(stats.get(position).getCategory_title());

        // Both totals arrive as strings and must hold decimal integers; parseInt throws
        // NumberFormatException on anything else, including null or an empty string.
        int score = Integer.parseInt(stats.get(position).getTotal_score());
        Log.d("ProgressListAdapter", "" + score);
        int matchPlayed = Integer.parseInt(stats.get(position).getTotal_played());
        Log.d("ProgressListAdapter", "" + matchPlayed);
        // Ten points per match is taken as the maximum, so a score of 25 over 5 matches gives a
        // total of 50 and a chart of 25 / 50 * 100 = 50%.
        int total = matchPlayed * 10;
        Log.d("ProgressListAdapter", "" + total);
        // With zero matches there is no maximum yet, and the chart shows 0%.
        float percentage = total == 0 ? 0f : (float) score / total * 100f;
        Log.d("ProgressListAdapter", "" + percentage);

        holder.chartView.setProgress(percentage, true);

    }

    @Override
    public int getItemCount() {
        return stats.size();
    }
}
