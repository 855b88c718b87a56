/*
 * Abstract builder whose build makes the values map read-only before newConfig creates the
 * AppConfig.
 */
package app.state;

import java.util.Collections;
import java.util.Map;

abstract class ConfigBuilder {

    abstract ConfigBuilder setValues(Map map);

    abstract ConfigBuilder setLimit(int i);

    abstract Map getValues();

    abstract AppConfig newConfig();

    final AppConfig build() {
        setValues(Collections.unmodifiableMap(getValues()));
        return newConfig();
    }
}
