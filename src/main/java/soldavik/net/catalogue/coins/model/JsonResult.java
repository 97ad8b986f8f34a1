/*
 * Builds a JsonResult from a JSON object by copying its code and error_message. A missing or
 * mistyped field falls back to -1 or an empty string, and result is left unset.
 */
package soldavik.net.catalogue.coins.model;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonResult {
    public int code;
    public String error_message;
    public Object result;

    public static JsonResult JsonObjectToResult(JSONObject jsonObject) {


        JsonResult item = new JsonResult();

        try {
            item.code = jsonObject.getInt("code");
        } catch (JSONException e) {
            item.code = -1;
        }

        try {
            item.error_message = jsonObject.getString("error_message");
        } catch (JSONException e) {
            item.error_message = "";
        }

        return item;
    }
}
