package android.taobao.windvane.connect.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The config server's reply: {"success":true,"data":{...}}. Anything else, null included, is a
 * failure.
 */
public class ApiResponse {

    public boolean success;

    public JSONObject data;

    public ApiResponse parseJsonResult(String json) {
        // Both are reset first, so a reused instance never keeps an earlier reply.
        success = false;
        data = null;
        if (json != null) {
            try {
                JSONObject result = new JSONObject(json);
                data = result.optJSONObject("data");
                // "success" true with no "data" object is still a failure.
                success = result.optBoolean("success") && data != null;
            } catch (JSONException e) {
                // not a reply of the server: a failure
            }
        }
        return this;
    }
}
