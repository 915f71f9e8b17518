/*
 * Holds one msg string that can be read through its getter but not set.
 */
package quiz.qstudy.app.Models;

public class Basic {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
