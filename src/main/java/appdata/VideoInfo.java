/*
 * Mutable bean for a video's id, description, title and URL, filled through setters.
 */
package appdata;

public class VideoInfo {

    private String id;
    private String description;
    private String title;
    private String url;

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Prints id, title and url but leaves out description; the prefix is a fixed label, not
        // taken from the class name.
        return "VideoTestVideo{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
