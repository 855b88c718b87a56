/*
 * Configuration holding a version and a values map. DEFAULT is built from an empty map, which
 * build wraps read-only.
 */
package app.state;

import java.util.HashMap;
import java.util.Map;

public abstract class AppConfig {

    public static final AppConfig DEFAULT = newBuilder().build();

    public abstract Integer getVersion();

    public abstract Map getValues();

    static ConfigBuilder newBuilder() {
        AppConfigBuilder builder = new AppConfigBuilder();
        builder.setValues(new HashMap());
        return builder;
    }
}
