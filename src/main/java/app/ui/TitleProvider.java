package app.ui;

/**
 * A page that names itself, e.g. for a tab title.
 */
public interface TitleProvider {
    String getTitle();
}
