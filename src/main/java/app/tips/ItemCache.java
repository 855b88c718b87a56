package app.tips;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import java.util.List;

import app.story2.MediaDescriptor;

/**
 * Holds MediaDescriptor entries in an ArrayMap keyed by label. A later descriptor with the same
 * label replaces the earlier one.
 */
public class ItemCache {

    static volatile ItemCache instance;
    private ArrayMap<String, MediaDescriptor> entries = new ArrayMap<>();

    /**
     * The second read inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static ItemCache getInstance() {
        ItemCache local = instance;
        if (local == null) {
            synchronized (ItemCache.class) {
                local = instance;
                if (local == null) {
                    local = new ItemCache();
                    instance = local;
                }
            }
        }

        return local;
    }

    public void put(MediaDescriptor descriptor) {
        if (descriptor == null || descriptor.getLabel() == null) {
            return;
        }

        entries.put(descriptor.getLabel(), descriptor);
    }

    public void putAll(List<MediaDescriptor> descriptors) {
        if (descriptors == null || descriptors.isEmpty()) {
            return;
        }

        // Every descriptor goes through put, so its null-descriptor and null-label checks apply.
        for (MediaDescriptor descriptor : descriptors) {
            put(descriptor);
        }
    }

    /**
     * Returns the entry from entries.valueAt(0) only when its name equals name. Returns null for an
     * empty name, an empty map or no match.
     */
    public MediaDescriptor getFirstMatching(String name) {

        if (TextUtils.isEmpty(name)) {
            return null;
        }

        MediaDescriptor candidate = null;
        if (entries.size() > 0) {
            candidate = entries.valueAt(0);
        }

        if (candidate != null && name.equals(candidate.getName())) {
            return candidate;
        }

        return null;
    }
}
