// Stand-in for the app's server: one parsed request (form-urlencoded or multipart).
package stubserver;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Req {

    /** An uploaded file part. */
    public static class Upload {
        public String field, filename, contentType;
        public byte[] bytes;
    }

    public final StubServer server;
    public final String path;
    /** All text fields as sent (access_token, params, or device_register's fields). */
    public final Map<String, String> form = new HashMap<String, String>();
    public final Map<String, Upload> files = new HashMap<String, Upload>();
    /** The "params" field parsed; empty when none was sent. */
    public JSONObject params = new JSONObject();
    public String token;
    /** The device the access token belongs to. */
    public StubServer.Device device;

    Req(StubServer server, String path) {
        this.server = server;
        this.path = path;
    }

    /** The member logged in on the calling device; -2 when none, -5 when stopped. */
    public Member member() {
        Member m = memberOrNull();
        if (m == null) {
            throw new ApiError(-2, new JSONObject());
        }
        if (m.stopped) {
            throw new ApiError(-5, new JSONObject());
        }
        return m;
    }

    public Member memberOrNull() {
        return device == null ? null : device.member;
    }

    /** A params value as text ("" when missing). */
    public String str(String key) {
        Object v = params.opt(key);
        return v == null || v == JSONObject.NULL ? "" : String.valueOf(v).trim();
    }

    /** A params value as a number (def when missing or not a number). */
    public int num(String key, int def) {
        try {
            return Integer.parseInt(str(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
