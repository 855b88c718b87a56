/*
 * Describes one media item by label, name and URLs, with an optional score and sort order.
 */
package app.story2;

public class MediaDescriptor {
    private String name;
    private String label;
    public String url;
    public String thumbUrl;
    /**
     * score and sortOrder hold Integer.MIN_VALUE until their setters are called.
     */
    private int score = Integer.MIN_VALUE;
    private int sortOrder = Integer.MIN_VALUE;

    public MediaDescriptor() {

    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public void setName(String name){
        this.name = name;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setThumbUrl(String thumbUrl){
        this.thumbUrl = thumbUrl;
    }
    public void setScore(int score){
        this.score = score;
    }
    /**
     * The id is stored as label, while name, thumbUrl, score and sortOrder keep their defaults.
     */
    public MediaDescriptor(String id, String url) {
        this.label = id;
        this.url = url;
    }

}
