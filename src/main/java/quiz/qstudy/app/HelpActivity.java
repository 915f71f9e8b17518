/*
 * Shows a fixed help page of question-and-answer entries. onCreate sets the layout, gives the
 * action bar a title and an up arrow, and renders one HTML string into a TextView. The markup is
 * identical in both branches; the API-level check only chooses between the two-argument
 * Html.fromHtml available from API 24 and the older one-argument form. Selecting any options item
 * finishes the activity.
 */
package quiz.qstudy.app;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        // getSupportActionBar is used without a check, so this activity's theme must supply an
        // action bar.
        getSupportActionBar().setTitle("Help");
        // The up arrow arrives as an options item, which onOptionsItemSelected handles by
        // finishing.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView help = findViewById(R.id.help);
        // Html.fromHtml(String, int) exists only from API 24 (N), so older devices take the
        // deprecated one-argument call below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Each question is wrapped in <strong>, and each entry ends with two <br /> tags,
            // giving a blank line between entries. The \n characters render as spaces, not breaks.
            help.setText(Html.fromHtml("<strong>How to play Quiz ?</strong><br /><br />\n" +
                    "You can choose any topic and then quiz will start ,in that you have to select any option and then submit it.<br /><br />\n" +
                    "<strong>How to recharge our life ?</strong><br /><br />\n" +
                    "By clicking on life Icon and seeing ads, you can recharge your life.<br /><br />\n" +
                    "<strong>When I will get my payment ?</strong><br /><br />\n" +
                    "When you make sufficient amount to withdraw then you have to make request for withdraw after that it will take 2 to 3 day to make your payment.<br /><br />\n" +
                    "<strong>Use or Benefit of Learn for Quiz ?</strong><br /><br />\n" +
                    "Here you will get the question and answer of Quiz question by Learning it you have chance to win more.<br /><br />\n" +
                    "<strong>What is Performance ?</strong><br /><br />\n" +
                    "The Quiz you paly daily on each topic its Performance is shown here of every day in continuous bases.<br /><br />\n" +
                    "<strong>What is Limit of playing this category is over mean ?\n</strong><br /><br />You can play a single category for limited time in a day ,If your limit is over then next day you will get chance to play this category again , you can play other category for same day.<br /><br />" +
                    "<strong>What is Refer to friend ?</strong><br /><br />\n" +
                    "If you refer your code to your friend and your friend use your code at login time then you will get bonus and your friend also.<br /><br />\n", Html.FROM_HTML_MODE_COMPACT));
        } else {
            // Same text as the branch above. Edits to the help text must be made in both strings,
            // or the two API ranges will show different pages.
            help.setText(Html.fromHtml("<strong>How to play Quiz ?</strong><br /><br />\n" +
                    "You can choose any topic and then quiz will start ,in that you have to select any option and then submit it.<br /><br />\n" +
                    "<strong>How to recharge our life ?</strong><br /><br />\n" +
                    "By clicking on life Icon and seeing ads, you can recharge your life.<br /><br />\n" +
                    "<strong>When I will get my payment ?</strong><br /><br />\n" +
                    "When you make sufficient amount to withdraw then you have to make request for withdraw after that it will take 2 to 3 day to make your payment.<br /><br />\n" +
                    "<strong>Use or Benefit of Learn for Quiz ?</strong><br /><br />\n" +
                    "Here you will get the question and answer of Quiz question by Learning it you have chance to win more.<br /><br />\n" +
                    "<strong>What is Performance ?</strong><br /><br />\n" +
                    "The Quiz you paly daily on each topic its Performance is shown here of every day in continuous bases.<br /><br />\n" +
                    "<strong>What is Limit of playing this category is over mean ?\n</strong><br /><br />You can play a single category for limited time in a day ,If your limit is over then next day you will get chance to play this category again , you can play other category for same day.<br /><br />" +
                    "<strong>What is Refer to friend ?</strong><br /><br />\n" +
                    "If you refer your code to your friend and your friend use your code at login time then you will get bonus and your friend also.<br /><br />\n"));
        }
    }

    /**
     * No item id is checked, so selecting anything closes the help screen. Returning true marks
     * the event as handled.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        finish();
        return true;
    }
}
