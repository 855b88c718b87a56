/*
 * Holds a call-to-action's title, id and JSON action in public final fields; toString lays them
 * out as a JSON-like block, quoting title and actionId and embedding the action object's own text.
 */
package action;

import org.json.JSONObject;

public class CtaAction {
    public final String title;
    public final String actionId;
    public final JSONObject action;

    public CtaAction(String title, String actionId, JSONObject action) {
        this.title = title;
        this.actionId = actionId;
        this.action = action;
    }

    @Override
    public String toString() {
        return "{\n" +
                "\"title\": \"" + title + "\" ,\n" +
                " \"actionId\": \"" + actionId + "\" ,\n" +
                " \"action\": " + action + ",\n" +
                "}";
    }
}
