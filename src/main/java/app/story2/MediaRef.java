/*
 * Key and value pair for a media reference, with a settable title and subtitle.
 */
package app.story2;

public class MediaRef {
    String key;
    String value;
    String title;
    String subtitle;
    /**
     * Starts at -1 and is reachable only from within this package.
     */
    int position = -1;

    public MediaRef() {

    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getKey() {
        return key;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
    public MediaRef(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
