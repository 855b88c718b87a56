/*
 * Holds one tab's title, link, optional label, id, callbacks, and the blocks with prev and next
 * strings loaded for it; every field is public and mutable.
 */
package app.tabs;

import java.io.Serializable;
import java.util.ArrayList;

import app.story2.TypedPayload;
import callbacks.EventCallbacks;

public class TabItem<T extends TypedPayload, R extends Serializable> {
    public ArrayList<T> blocks;
    public String title;
    public String label;
    public String link;
    public String prev;
    public String next;

    public R id;

    public EventCallbacks metadata;

    public TabItem(ArrayList<T> tabData, String link, String prev, String next, String title, R id) {
        this.blocks = tabData;
        this.link = link;
        this.prev = prev;
        this.next = next;
        this.title = title;
        this.id = id;
    }

    public String resolveLink() {
        // Prefers link, then next, then prev, and returns null only when all three are null.
        return link != null ? link : next != null ? next : prev;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMetadata(EventCallbacks metadata) {
        this.metadata = metadata;
    }
}
