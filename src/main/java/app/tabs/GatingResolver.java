/*
 * Resolves a payload by asking each provider in list order and returning the first non-null
 * answer, or null when none answers. The provider list is read once from the core dependencies
 * when getInstance first builds the single shared instance.
 */
package app.tabs;

import android.text.TextUtils;

import app.story2.TypedPayload;

import com.dorririx.core.di.CoreComponentHolder;
import com.dorririx.core.di.CoreDependencies;
import com.dorririx.core.util.ItemTypes;

import java.util.ArrayList;

import org.json.JSONObject;

public class GatingResolver {

    /**
     * Volatile so that a thread which sees a non-null value also sees the constructor's writes.
     */
    private static volatile GatingResolver instance = null;

    private final ArrayList<GatingProvider> providers;

    public GatingResolver() {
        final CoreDependencies dependenciesProvider = CoreComponentHolder.INSTANCE.getDependenciesProvider().invoke();
        providers = dependenciesProvider.getGatingProviders();
    }

    public static GatingResolver getInstance() {
        // Reads the volatile field once on the fast path. The second read inside the lock keeps
        // two threads that both saw null from building two instances.
        GatingResolver result = instance;

        if (result == null) {
            synchronized(GatingResolver.class) {
                result = instance;
                if (result == null) {
                    instance = result = new GatingResolver();
                }
            }
        }
        return result;
    }

    public TypedPayload resolveById(int id, JSONObject json) {
        for (GatingProvider provider : providers) {
            TypedPayload payload = provider.resolveById(id, json);
            if (payload != null) {
                return payload;
            }
        }
        return null;
    }

    public TypedPayload resolve(String key, String style, JSONObject json) {
        // An empty or null key returns null before any provider is asked.
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        for (GatingProvider provider : providers) {
            TypedPayload payload = provider.resolveByKey(key, style, json);
            if (payload != null) {
                return payload;
            }
            // Falls back to the numeric type of the key
            payload = resolveById(ItemTypes.getTypeId(key), json);
            if (payload != null) {
                return payload;
            }
        }

        return null;
    }
}
