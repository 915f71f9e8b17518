/*
 * Pairs an email with a code, both readable through getters only.
 */
package quiz.qstudy.app.Models;

public class Refer {
    private String email;
    private String code;

    public String getEmail() {
        return email;
    }

    public String getCode() {
        return code;
    }
}
