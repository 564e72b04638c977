/*
 * Pairs an int id with a title string; both are set only in the constructor and have no setters.
 */
package appdata;

/**
 * Pair of integer and string
 */

public class IdTitlePair {

    private int id;
    private String title;

    public IdTitlePair(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }
}
