/*
 * Holds a category's id, title and image string, each readable only through its getter.
 */
package quiz.qstudy.app.Models;

public class Category {
    private int category_id;
    private String category_title;
    private String category_image;

    public int getCategory_id() {
        return category_id;
    }

    public String getCategory_title() {
        return category_title;
    }

    public String getCategory_image() {
        return category_image;
    }
}
