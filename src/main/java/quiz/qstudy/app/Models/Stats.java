/*
 * Holds one category's title with its play count and score, all as text, through paired getters
 * and setters.
 */
package quiz.qstudy.app.Models;

public class Stats {
    private String category_title;
    /**
     * Counts are Strings, so sorting or summing them needs parsing first; compared as text, "10"
     * sorts before "9".
     */
    private String total_played;
    private String total_score;

    public String getTotal_played() {
        return total_played;
    }

    public void setTotal_played(String total_played) {
        this.total_played = total_played;
    }

    public String getCategory_title() {
        return category_title;
    }

    public void setCategory_title(String category_title) {
        this.category_title = category_title;
    }

    public String getTotal_score() {
        return total_score;
    }

    public void setTotal_score(String total_score) {
        this.total_score = total_score;
    }
}
