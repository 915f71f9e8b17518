/*
 * Holds app-wide defaults as public static fields: the backend address, dialog texts, numeric quiz
 * settings and ad unit identifiers.
 */
package quiz.qstudy.app.Utils;

public class Constants {

    /**
     * None of these fields is final, so any class can reassign one at runtime and every later read
     * anywhere in the app sees the new value.
     */
    public static String BACK_END_URL = "https://quiz-backend.example/";

    public static String TIMEOUT_MSG = "Timeout";

    public static String WRONG_ANS_MSG = "Your answer is Wrong";
    public static String CORRECT_ANS_MSG = "You won, see your earnings in Profile";

    public static String CORRECT_GAME_OVER_TITLE = "Congratulations";

    public static String ERROR_GAME_OVER_TITLE = "Game Over";

    /**
     * These are plain ints, unlike the String fields of the model Constants class, so they need no
     * parsing before use.
     */
    public static int CATEGORY_PLAY_COUNT = 50;

    public static int COIN_TO_RS = 10;

    public static int QUIZ_QUESTION_TIMER = 10;

    public static int QUIZ_SUCCESS_COIN = 10;

    public static int WITHDRAW_LIMIT = 10;

    public static int USER_LIFE = 3;

    public static String INTERST_AD_ID1 = "ca-app-pub-0000000000000000/0000000001";
    public static String INTERST_AD_ID2 = "ca-app-pub-0000000000000000/0000000002";
    public static String INTERST_AD_ID3 = "ca-app-pub-0000000000000000/0000000003";
    public static String INTERST_AD_ID4 = "ca-app-pub-0000000000000000/0000000004";
    public static String INTERST_AD_ID5 = "ca-app-pub-0000000000000000/0000000004";

}
