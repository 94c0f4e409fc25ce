// Stand-in for the app's server: one endpoint. Returns the reply's "data" value (a JSONObject,
// JSONArray, or null for {}), or throws ApiError for a failure status.
package stubserver;

public interface Api {

    Object handle(Req r) throws Exception;
}
