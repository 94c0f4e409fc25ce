// Stand-in for the app's server: one member account as the server keeps it.
package stubserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Member {

    public int id;
    public String name = "";
    public String mobile = "";
    /** MD5 hex of the password, lower case, as the app sends it. */
    public String password = "";
    public String logo = "";
    public String company = "";
    public String job = "";
    public String mail = "";
    public String mobileArea = "86";
    /** Index into the industry list, "" when unset. */
    public String industry = "";
    public String abode = "";
    public int registerType = 1;
    /** Unix seconds; 0 = never a paid member. */
    public long vipTime;
    public int loginCount;
    /** Unix seconds. */
    public long lastLogin;
    public int valid = 1;
    public int preview = 0;
    public int applyingVip = 0;
    public long ct;
    /** Stopped accounts are answered with status -5. */
    public boolean stopped;
    /** Tag ids of the member's expert fields and of the topics the member is good at. */
    public final List<Integer> expertTags = new ArrayList<Integer>();
    public final List<Integer> goodatTags = new ArrayList<Integer>();
    /** For featured experts: their record from data.json plus "expert_id"; null otherwise. */
    public JSONObject expert;

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public boolean isExpert() {
        return expert != null || !expertTags.isEmpty();
    }
}
