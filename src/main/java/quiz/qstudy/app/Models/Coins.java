/*
 * Holds one user's coin and payment record as plain text values, with a getter and setter per
 * field and no logic between them.
 */
package quiz.qstudy.app.Models;

public class Coins {
    /**
     * Every field is a String and no constructor is declared, so each starts null and any numeric
     * amount must be parsed by whoever reads it.
     */
    private String coins;
    private String user_email;
    private String pending_payment;
    private String withdrawn_payment;
    private String user_today_life;

    public String getUser_today_life() {
        return user_today_life;
    }

    public void setUser_today_life(String user_today_life) {
        this.user_today_life = user_today_life;
    }

    public String getWithdrawn_payment() {
        return withdrawn_payment;
    }

    public void setWithdrawn_payment(String withdrawn_payment) {
        this.withdrawn_payment = withdrawn_payment;
    }

    public String getPending_payment() {
        return pending_payment;
    }

    public void setPending_payment(String pending_payment) {
        this.pending_payment = pending_payment;
    }

    public String getCoins() {
        return coins;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    public String getUser_email() {
        return user_email;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }
}
