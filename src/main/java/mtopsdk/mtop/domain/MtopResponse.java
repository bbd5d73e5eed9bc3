/*
 * Immutable holder of a return code, a message and a Gson data object. A response succeeds only
 * when its code equals SUCCESS exactly.
 */
package mtopsdk.mtop.domain;

import com.google.gson.JsonObject;

/**
 * A gateway answer: the return code and message of "ret" ("CODE::message") and the "data" object.
 */
public class MtopResponse {

    public static final String SUCCESS = "SUCCESS";
    public static final String NETWORK_ERROR = "ANDROID_SYS_NETWORK_ERROR";

    private final String retCode;
    private final String retMsg;
    private final JsonObject dataJsonObject;

    public MtopResponse(String retCode, String retMsg, JsonObject dataJsonObject) {
        this.retCode = retCode;
        this.retMsg = retMsg;
        this.dataJsonObject = dataJsonObject;
    }

    public boolean isApiSuccess() {
        // Calling equals on the constant means a null code gives false. Every other code,
        // NETWORK_ERROR included, also counts as a failure.
        return SUCCESS.equals(retCode);
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public JsonObject getDataJsonObject() {
        return dataJsonObject;
    }
}
