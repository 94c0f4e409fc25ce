// Stand-in for the app's server: messages and settings — a member's push switches, feedback sent
// from the app, and the member's notices (paged, marked read).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageApi {

    /** Notices per page of /api_common/notice. */
    public static final int PAGE_SIZE = 10;

    private final StubServer s;
    /** Push switches by member id: type (e.g. "praise_push") -> "on" / "off". */
    public final Map<Integer, Map<String, String>> pushSettings = new HashMap<Integer, Map<String, String>>();
    /** Feedback received: member_id, content, ct. */
    public final List<JSONObject> feedback = new ArrayList<JSONObject>();

    public MessageApi(StubServer s) {
        this.s = s;
        s.onReset(() -> {
            pushSettings.clear();
            feedback.clear();
        });
        s.on("/api_member/update_push_setting", r -> {
            Member m = r.member();
            String action = r.str("action");
            if (r.str("type").isEmpty() || !(action.equals("on") || action.equals("off"))) {
                throw ApiError.of(0, "type", "参数错误");
            }
            pushSettings.computeIfAbsent(m.id, k -> new HashMap<String, String>()).put(r.str("type"), action);
            return null;
        });
        s.on("/api_common/send_qna", r -> {
            Member m = r.member();
            if (r.str("content").isEmpty()) {
                throw ApiError.of(0, "content", "请输入内容");
            }
            feedback.add(StubServer.obj("member_id", m.id, "content", r.str("content"), "ct", s.now()));
            return null;
        });
        s.on("/api_common/notice", r -> {
            List<JSONObject> mine = notices(r.member());
            int from = (Math.max(1, r.num("page", 1)) - 1) * PAGE_SIZE;
            JSONArray page = new JSONArray();
            for (int i = from; i < mine.size() && i < from + PAGE_SIZE; i++) {
                page.put(mine.get(i));
            }
            return StubServer.obj("notice_list", page);
        });
        // "expert" notices are marked one by one; all other kinds at once
        s.on("/api_common/read_regular_notice", r -> {
            for (JSONObject n : notices(r.member())) {
                if (!n.optString("type").equals("expert")) {
                    StubServer.put(n, "read", "1");
                }
            }
            return null;
        });
        s.on("/api_common/read_special_notice", r -> {
            for (JSONObject n : notices(r.member())) {
                if (n.optString("id").equals(r.str("notice_id"))) {
                    StubServer.put(n, "read", "1");
                }
            }
            return null;
        });
    }

    /** The member's notices, newest first. */
    private List<JSONObject> notices(Member m) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (int i = s.notices.size() - 1; i >= 0; i--) {
            if (s.notices.get(i).optString("receiver").equals(String.valueOf(m.id))) {
                l.add(s.notices.get(i));
            }
        }
        return l;
    }
}
