// Stand-in for the app's server: the main screen's feeds — home notices and appointments
// (/api_common), replies to my questions and agrees on my replies (front_page), featured experts
// (/api_discover), the bottom bar's new-content signs (get_request_sign) and VIP applications.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class CommonApi {

    private final StubServer s;
    /** Per member: the id mark taken at the member's last get_request_sign; newer ids count as new. */
    private final Map<Integer, Integer> signMarks = new HashMap<Integer, Integer>();

    public CommonApi(StubServer s) {
        this.s = s;
        s.onReset(signMarks::clear);
        s.on("/api_common", r -> home(r.member()));
        s.on("/api_discover", r -> discover());
        s.on("/api_common/get_request_sign", r -> sign(r.member()));
        s.on("/api_member/apply_vip", r -> {
            Member m = r.member();
            if (m.applyingVip == 1) {
                throw new ApiError(-46, new JSONObject());
            }
            m.applyingVip = 1;
            return null;
        });
    }

    /** Unread notices to the member, newest first, and the member's appointments to show on the home page. */
    private JSONObject home(Member m) {
        JSONArray notices = new JSONArray();
        for (int i = s.notices.size() - 1; i >= 0; i--) {
            JSONObject n = s.notices.get(i);
            if (n.optString("receiver").equals(String.valueOf(m.id)) && n.optString("read").equals("0")) {
                notices.put(n);
            }
        }
        return StubServer.obj("notice", notices, "project", new JSONArray());
    }

    /** Featured experts as {type: "expert", data: {...}}. */
    private JSONArray discover() {
        JSONArray out = new JSONArray();
        for (Member m : s.members.values()) {
            if (m.expert == null) {
                continue;
            }
            JSONObject e = m.expert;
            out.put(StubServer.obj("type", "expert", "data", StubServer.obj(
                    "expert_id", e.optInt("expert_id"), "expert_member_id", m.id,
                    "expert_cover", e.optString("expert_cover"), "expert_title", e.optString("expert_title"),
                    "expert_intro", e.optString("expert_intro"), "expert_content", e.optString("expert_content"),
                    "expert_view_count", e.optInt("expert_view_count"), "expert_date_count", e.optInt("expert_date_count"),
                    "expert_ask_count", e.optInt("expert_ask_count"), "expert_public", 1,
                    "ct", m.ct, "cer", 0, "ut", m.ct, "uer", 0, "del", 0,
                    "member_name", m.name, "member_company", m.company, "member_job", m.job)));
        }
        return out;
    }

    /** 1 for a page with content newer than the member's previous poll (the first poll reports none). */
    private JSONObject sign(Member m) {
        Integer mark = signMarks.put(m.id, s.nextId());
        int since = mark == null ? Integer.MAX_VALUE : mark;
        int front = 0;
        int expert = 0;
        for (JSONObject n : s.notices) {
            if (n.optString("receiver").equals(String.valueOf(m.id)) && n.optInt("id") > since) {
                front = 1;
            }
        }
        for (Member x : s.members.values()) {
            if (x.expert != null && x.expert.optInt("expert_id") > since) {
                expert = 1;
            }
        }
        return StubServer.obj("question_page_sign", 0, "expert_page_sign", expert, "front_page_sign", front);
    }
}
