/*
 * Sends an mtop request as a form POST over HttpURLConnection and turns the JSON answer into an
 * MtopResponse. instance creates the one shared object on its first call, sets the SDK context and
 * registers the config receivers. switchEnvMode picks the gateway that later syncRequest calls
 * use. syncRequest takes the URL path from the request's public API_NAME and VERSION fields,
 * serializes its non-final fields to JSON, and adds ttid, app version and key index from
 * MtopSettings. Failures after the gateway check come back as NETWORK_ERROR responses, not
 * exceptions.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

import mtopsdk.mtop.cache.config.CacheConfigReceiver;
import mtopsdk.mtop.config.SwitchConfigReceiver;
import mtopsdk.mtop.config.UploadSwitchConfigManager;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * mtop 客户端: posts a request object to the gateway of the current environment, at
 * {gateway}/{API_NAME}/{VERSION}/, with the object's other fields as the JSON "data" parameter. The
 * system property "newjob.mtop.gateway" gives the online gateway, "newjob.mtop.gateway.prepare" and
 * "newjob.mtop.gateway.test" the others. The answer is {"ret":["CODE::message"],"data":{...}}.
 */
public class MtopInstance {

    public static final String GATEWAY_SETTING = "newjob.mtop.gateway";

    /**
     * Created once; the ttid of the first instance call is kept, and ttids passed later are
     * ignored.
     */
    private static MtopInstance instance;

    private final String ttid;
    /**
     * Volatile so a switch made on one thread is seen by requests running on the request worker.
     */
    private volatile EnvModeEnum envMode = EnvModeEnum.ONLINE;

    private MtopInstance(String ttid) {
        this.ttid = ttid;
    }

    /**
     * Synchronized so two first calls cannot register the config receivers twice.
     */
    public static synchronized MtopInstance instance(Context context, String ttid) {
        if (instance == null) {
            instance = new MtopInstance(ttid);
            SdkContext.getInstance().setGlobalContext(context.getApplicationContext());
            registerConfigReceivers(context.getApplicationContext());
        }
        return instance;
    }

    /** The mtop config receivers, each on the update action the config center gives its group; then the groups are asked for. */
    private static void registerConfigReceivers(Context context) {
        // The mapping must exist before getIntentActionName is asked for these groups' actions.
        ConfigCenter.getInstance().addIntentActionNameMapping(new String[]{"mtopsdk_android_switch", "mtopsdk_apicache_blockinfo"});
        context.registerReceiver(new SwitchConfigReceiver(), new IntentFilter(ConfigCenter.getInstance().getIntentActionName("mtopsdk_android_switch")));
        context.registerReceiver(new CacheConfigReceiver(), new IntentFilter(ConfigCenter.getInstance().getIntentActionName("mtopsdk_apicache_blockinfo")));
        UploadSwitchConfigManager.getInstance().initUploadConfigReceiver();
        // Asks for all three groups after every receiver is registered, so their update broadcasts
        // reach a listener.
        ConfigCenter.getInstance().initialize(context, new String[]{"mtopsdk_android_switch", "mtopsdk_upload_switch", "mtopsdk_apicache_blockinfo"});
    }

    public void switchEnvMode(EnvModeEnum envMode) {
        this.envMode = envMode;
    }

    public MtopResponse syncRequest(IMTOPDataObject request) {
        // Read once so the gateway and the appKeyIndex of one request come from the same mode,
        // even if switchEnvMode runs meanwhile.
        EnvModeEnum envMode = this.envMode;
        // For example, PREPARE reads "newjob.mtop.gateway.prepare"; ONLINE reads the bare key.
        String gateway = System.getProperty(envMode == EnvModeEnum.ONLINE ? GATEWAY_SETTING
                : GATEWAY_SETTING + "." + envMode.name().toLowerCase(Locale.ROOT));
        if (gateway == null || gateway.isEmpty()) {
            return new MtopResponse(MtopResponse.NETWORK_ERROR, "未设置网关地址", null);
        }
        try {
            // getField finds only public fields, and the cast needs a String, so each request
            // class must declare both as public Strings.
            String api = (String) request.getClass().getField("API_NAME").get(request);
            String version = (String) request.getClass().getField("VERSION").get(request);
            // Final, static and transient fields are left out, so API_NAME and VERSION stay out of
            // the data JSON.
            String data = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.STATIC, Modifier.TRANSIENT)
                    .create().toJson(request);
            // A null ttid or appVersion makes encode throw, and the catch below turns that into a
            // NETWORK_ERROR response.
            String body = "data=" + URLEncoder.encode(data, "UTF-8") + "&ttid=" + URLEncoder.encode(ttid, "UTF-8")
                    + "&appVersion=" + URLEncoder.encode(MtopSettings.appVersion, "UTF-8") + "&appKeyIndex=" + (envMode == EnvModeEnum.ONLINE ? MtopSettings.onlineAppKeyIndex : MtopSettings.dailyAppKeyIndex);
            // With gateway G, API a.b and version 1.0, the URL is G/a.b/1.0/.
            HttpURLConnection connection = (HttpURLConnection) new URL(gateway + "/" + api + "/" + version + "/").openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The body must be written and closed before getInputStream sends the request and
            // reads the answer.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            try (Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
                JsonObject answer = JsonParser.parseReader(reader).getAsJsonObject();
                JsonArray ret = answer.getAsJsonArray("ret");
                // "SUCCESS::ok" gives code SUCCESS and message ok; a ret without "::" gives the
                // whole string as the code and an empty message.
                String[] codeAndMsg = ret.get(0).getAsString().split("::", 2);
                return new MtopResponse(codeAndMsg[0], codeAndMsg.length > 1 ? codeAndMsg[1] : "",
                        answer.has("data") ? answer.getAsJsonObject("data") : null);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            // A missing field, an HTTP error, bad JSON or a missing ret array all end here.
            Logger.d("MtopInstance", "请求失败: " + e);
            return new MtopResponse(MtopResponse.NETWORK_ERROR, "网络错误", null);
        }
    }
}
