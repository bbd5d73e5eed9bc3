/*
 * Stands in for the login RPC gateway during tests. Each POST to /gw is parsed as a URL-encoded
 * form. If requestData does not open with "[" or "{", it is treated as secured: an RSA-wrapped
 * 3DES key followed by 3DES cipher text. The decoded form is recorded and handed to the answer
 * registered for its operationType. Tests steer replies through the public answers, status,
 * replyHeaders and charset fields, and read back what was sent through requests.
 */
package com.ali.user.mobile;

import com.ali.user.mobile.rpc.safe.TriDes;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.crypto.Cipher;

/**
 * A login gateway on 127.0.0.1: it answers each operationType with the reply its answer function
 * gives for the request data, in the secured form (RSA key + 3DES) when the request came so, and
 * hands out its RSA public key under alipay.client.getRSAKey.
 */
public class LoginGateway {

    /**
     * Filled on the server's handler thread, so readers synchronize on the list, as the handler
     * does when adding.
     */
    public final List<Map<String, String>> requests = new ArrayList<>();
    public final Map<String, Function<String, String>> answers = new HashMap<>();
    /**
     * HTTP status for every reply, which a test may change between calls; the body is sent the
     * same way whatever it is.
     */
    public int status = 200;
    public final Map<String, String> replyHeaders = new HashMap<>();
    /**
     * Used both to encode the reply body and in the Content-Type header, so a client that honours
     * the header can decode the body.
     */
    public String charset = "utf-8";
    private final HttpServer server;
    /** One key pair for all gateways: the client keeps the key it fetched once. */
    private static KeyPair keys;

    public LoginGateway() throws Exception {
        // Static and generated only once, so every gateway in the same JVM serves the same public
        // key, and a client that cached it can still use it.
        if (keys == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keys = generator.generateKeyPair();
        }
        // Serves the public key as Base64 of its standard X.509 encoding, inside the usual ok()
        // wrapper.
        answers.put("alipay.client.getRSAKey", data -> ok("{\"rsaPK\":\""
                + Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()) + "\"}"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gw", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                // A pair with no "=" is recorded with an empty value.
                form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            String data = form.get("requestData");
            String key = null;
            if (data != null && !data.startsWith("[") && !data.startsWith("{")) {
                try {
                    // Secured layout: eight hex digits give the length of the Base64 RSA block,
                    // then the block, then eight characters that are skipped, then the 3DES text.
                    // For example, a prefix of "000000ac" (172) puts the key block at characters 8
                    // to 180 and the cipher text from 188 on.
                    int keyLength = Integer.parseInt(data.substring(0, 8), 16);
                    Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                    rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
                    key = new String(rsa.doFinal(Base64.getDecoder().decode(data.substring(8, 8 + keyLength))), "UTF-8");
                    data = TriDes.decrypt(key, data.substring(16 + keyLength));
                } catch (Exception e) {
                    // A request that cannot be decrypted fails in the handler instead of being
                    // recorded as plain.
                    throw new RuntimeException(e);
                }
            }
            form.put("requestData", data);
            // Stored as "true" or "false" so that tests can check whether a call went encrypted.
            form.put("secured", String.valueOf(key != null));
            synchronized (requests) {
                requests.add(form);
            }
            Function<String, String> answer = answers.get(form.get("operationType"));
            // An operation with no answer gets resultStatus 404 in the body, while the HTTP status
            // stays whatever status holds.
            String reply = answer == null ? "{\"resultStatus\":404,\"tips\":\"no such operation\"}" : answer.apply(data);
            // A secured request gets its reply encrypted with the same 3DES key the client sent.
            byte[] body = (key == null ? reply : TriDes.encrypt(key, reply)).getBytes(charset);
            exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=" + charset);
            replyHeaders.forEach((k, v) -> exchange.getResponseHeaders().add(k, v));
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /**
     * Wraps a result object in the success envelope, with resultStatus 1000 and the given JSON as
     * result.
     */
    public static String ok(String result) {
        return "{\"resultStatus\":1000,\"result\":" + result + "}";
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/gw";
    }

    /**
     * Lets tests build a URL with another host name on this same port.
     */
    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
