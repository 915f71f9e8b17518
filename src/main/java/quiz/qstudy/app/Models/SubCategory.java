/*
 * Describes one sub-category as four text fields exposed through getters and setters, with no
 * validation or derived values.
 */
package quiz.qstudy.app.Models;

public class SubCategory {
    /**
     * Two identifiers are kept side by side; nothing here checks that either is set or that they
     * differ, and both stay null until a setter runs.
     */
    private String category_id;
    private String sub_category_image;
    private String sub_category_title;
    private String sub_category_id;

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getSub_category_image() {
        return sub_category_image;
    }

    public void setSub_category_image(String sub_category_image) {
        this.sub_category_image = sub_category_image;
    }

    public String getSub_category_title() {
        return sub_category_title;
    }

    public void setSub_category_title(String sub_category_title) {
        this.sub_category_title = sub_category_title;
    }

    public String getSub_category_id() {
        return sub_category_id;
    }

    public void setSub_category_id(String sub_category_id) {
        this.sub_category_id = sub_category_id;
    }
}
