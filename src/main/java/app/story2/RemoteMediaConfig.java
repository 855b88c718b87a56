/*
 * Parses a story media record into playback settings: top-level fields first, then the nested
 * media object, whose image and video parts override the base URL, network info, extension
 * preferences and video id. A null record leaves every field at its default, including a 5-second
 * duration.
 */
package app.story2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteMediaConfig {
    private double duration = 5.0f;
    private String vidType;
    private String baseUrl;
    private String prePath;
    private String mediaId;
    private int mediaType;
    private String videoId;
    private JSONObject networkInfo;
    private String[] extPrefs;
    private int onBlock;
    private int mode;
    private JSONObject mediaJson;
    private ArrayList<String> prefUrls;

    public RemoteMediaConfig(JSONObject jsonObject) {
        if(jsonObject == null) return;
        onBlock = jsonObject.optInt("onBlock");

        mode = jsonObject.optInt("mode");

        vidType = jsonObject.optString("vidType");

        baseUrl = jsonObject.optString("base");

        videoId = jsonObject.optString("vid");

        networkInfo = jsonObject.optJSONObject("ni");

        JSONArray extPref = jsonObject.optJSONArray("extPref");
        if(extPref != null && extPref.length() > 0) {
            extPrefs = new String[extPref.length()];
            for(int i = 0; i < extPref.length(); ++i){
                extPrefs[i] = extPref.optString(i);
            }
        }

        mediaId = jsonObject.optString("id");

        mediaType = jsonObject.optInt("mdType");

        mediaJson = jsonObject.optJSONObject("media");
        // Runs last so that nested media values replace the top-level ones.
        parseMedia(mediaJson);
    }

    private void parseMedia(JSONObject mediaJson) {
        if(mediaJson == null) return;

        JSONObject image = mediaJson.optJSONObject("i");
        JSONObject video = mediaJson.optJSONObject("v");

        // duration changes only when time is present; optDouble yields NaN for a non-numeric
        // value.
        if(mediaJson.has("time"))
            duration = mediaJson.optDouble("time"); // duration

        if(image != null) {
            // When an image part is present, networkInfo and baseUrl are always overwritten and
            // become null and empty if ni and base are missing; extPrefs changes only for a
            // non-empty pref. Example: a top-level base a with media.i.base b ends as b.
            networkInfo = image.optJSONObject("ni");

            JSONArray pref = image.optJSONArray("pref");
            if(pref != null && pref.length() > 0) {
                extPrefs = new String[pref.length()];
                for(int i = 0; i < pref.length(); ++i){
                    extPrefs[i] = pref.optString(i);
                }
            }

            baseUrl = image.optString("base");

            prePath = image.optString("pre");
        }

        if(video != null){
            videoId = video.optString("url");

            // prefUrls is built only from a non-empty video pref array and stays null otherwise.
            JSONArray pref = video.optJSONArray("pref");
            if(pref != null && pref.length() > 0) {
                prefUrls = new ArrayList<>();
                for(int i = 0; i < pref.length(); ++i){
                    prefUrls.add(pref.optString(i));
                }
            }

        }

    }

    public double getDuration(){
        return duration;
    }
}
