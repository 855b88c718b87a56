/*
 * Requests a URL through UrlConfig.requestUrl with the argument 1 and parses the reply as a
 * JSONObject. A null reply or any parsing exception returns null instead of throwing.
 */
package app.story2;

import analytics.Logger;
import com.dorririx.common.user.UrlConfig;
import com.dorririx.core.di.CoreComponentHolder;

import org.json.JSONObject;

public class JsonParser {

    private static Logger logger = CoreComponentHolder.INSTANCE.getDependenciesProvider().invoke().getLogger();
    public static JSONObject parseJson(String url) {
        String res = UrlConfig.requestUrl(url, 1);
        if (res == null) {
            return null;
        }
        try { return new JSONObject(res); }
        catch (Exception e) { return null; }
    }
}
