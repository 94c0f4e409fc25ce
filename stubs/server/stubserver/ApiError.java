// Stand-in for the app's server: a failure reply, {"status": status, "data": data}.
package stubserver;

import org.json.JSONObject;

public class ApiError extends RuntimeException {

    public final int status;
    public final Object data;

    public ApiError(int status, Object data) {
        super("status " + status);
        this.status = status;
        this.data = data;
    }

    /** Failure whose data holds the given keys with one message each, e.g. ("un", "...", "pw", ""). */
    public static ApiError of(int status, String... keysAndMessages) {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < keysAndMessages.length; i += 2) {
            try {
                o.put(keysAndMessages[i], keysAndMessages[i + 1]);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return new ApiError(status, o);
    }
}
