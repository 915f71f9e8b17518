/*
 * Carries five configuration values as text through plain getters and setters; it shares its
 * simple name with the Constants class in the Utils package, so code using both must qualify one.
 */
package quiz.qstudy.app.Models;

public class Constants {
    /**
     * All five fields are Strings that start null, since no constructor sets them; a caller
     * needing a number must parse the text and handle null or non-numeric values itself.
     */
    private String category_play_count;
    private String coin_to_rupee;
    private String quiz_success_coin;
    private String withdraw_limit;
    private String question_time_period;

    public String getCategory_play_count() {
        return category_play_count;
    }

    public void setCategory_play_count(String category_play_count) {
        this.category_play_count = category_play_count;
    }

    public String getCoin_to_rupee() {
        return coin_to_rupee;
    }

    public void setCoin_to_rupee(String coin_to_rupee) {
        this.coin_to_rupee = coin_to_rupee;
    }

    public String getQuiz_success_coin() {
        return quiz_success_coin;
    }

    public void setQuiz_success_coin(String quiz_success_coin) {
        this.quiz_success_coin = quiz_success_coin;
    }

    public String getWithdraw_limit() {
        return withdraw_limit;
    }

    public void setWithdraw_limit(String withdraw_limit) {
        this.withdraw_limit = withdraw_limit;
    }

    public String getQuestion_time_period() {
        return question_time_period;
    }

    public void setQuestion_time_period(String question_time_period) {
        this.question_time_period = question_time_period;
    }
}
