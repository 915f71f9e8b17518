/*
 * Shows a fixed about page. onCreate sets the layout, puts a title and up arrow in the action bar,
 * and renders one HTML string into a TextView as styled text. An API-level check only picks which
 * Html.fromHtml overload parses the text, so both branches carry the same markup. Selecting any
 * options item, the up arrow included, finishes the activity.
 */
package quiz.qstudy.app;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // getSupportActionBar is used without a check, so the theme this activity runs under must
        // supply an action bar.
        getSupportActionBar().setTitle("About Us");
        // The up arrow reaches the activity as an options item, which onOptionsItemSelected below
        // handles.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView about = findViewById(R.id.about);

        // Html.fromHtml(String, int) exists only from API 24 (N). This check uses it there and
        // falls back to the single-argument form, deprecated from that level, on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Line breaks come from the <br /> tags. The HTML parser treats the embedded \n
            // characters as whitespace, so they render as spaces, not breaks.
            about.setText(Html.fromHtml("<strong>Qstudy, Our motive is to provide Knowledge in such a form that user can easily interact with that.</strong><br /><br />\n" +
                    "    We always try do best for our user<br /><br />\n" +
                    "    For that we are providing  Quiz and Learn for Quiz two different tab ,On different topic like \"G.K., Sports, Entertainment, Science, Technology , Social Studies\"<br /><br />\n" +
                    "    In Quiz tab: Here you can play quiz on different topic by selecting yourself ,The well you will play The well you will get(Price) .<br /><br />\n" +
                    "    for your well performance in quiz we provide our \"Learn for Quiz\" tab<br /><br />\n" +
                    "    Learn for Quiz : Here you will get all Question and Answer of all question that will asked in quiz ,from here you can do practice and win more.<br /><br />\n" +
                    "    Our future Planning.<br /><br />\n" +
                    "    1. We are going to add many different topic.<br /><br />\n" +
                    "    2. We are going to conduct daily trivia quiz for you.<br /><br />\n" +
                    "    3. We are going to add different types to play quiz.<br /><br />\n" +
                    "    4. We will add One to One quiz to do Competition and to improve you.<br /><br />\n" +
                    "    5. We going to provide you Video based knowledge to make you understand fast.<br /><br />", Html.FROM_HTML_MODE_COMPACT));
        } else {
            // Same markup as the branch above. Any change to the text has to be made in both
            // strings, or devices on either side of API 24 will show different pages.
            about.setText(Html.fromHtml("<strong>Qstudy, Our motive is to provide Knowledge in such a form that user can easily interact with that.</strong><br /><br />\n" +
                    "    We always try do best for our user<br /><br />\n" +
                    "    For that we are providing  Quiz and Learn for Quiz two different tab ,On different topic like \"G.K., Sports, Entertainment, Science, Technology , Social Studies\"<br /><br />\n" +
                    "    In Quiz tab: Here you can play quiz on different topic by selecting yourself ,The well you will play The well you will get(Price) .<br /><br />\n" +
                    "    for your well performance in quiz we provide our \"Learn for Quiz\" tab<br /><br />\n" +
                    "    Learn for Quiz : Here you will get all Question and Answer of all question that will asked in quiz ,from here you can do practice and win more.<br /><br />\n" +
                    "    Our future Planning.<br /><br />\n" +
                    "    1. We are going to add many different topic.<br /><br />\n" +
                    "    2. We are going to conduct daily trivia quiz for you.<br /><br />\n" +
                    "    3. We are going to add different types to play quiz.<br /><br />\n" +
                    "    4. We will add One to One quiz to do Competition and to improve you.<br /><br />\n" +
                    "    5. We going to provide you Video based knowledge to make you understand fast.<br /><br />"));
        }

    }

    /**
     * No item id is checked, so any selection closes this screen. Returning true marks the event
     * as consumed.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        finish();
        return true;
    }
}
