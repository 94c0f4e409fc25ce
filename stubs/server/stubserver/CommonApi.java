// Stand-in for the app's server: the main screen's feeds — home notices and appointments
// (/api_common), replies to my questions and agrees on my replies (front_page), featured experts
// (/api_discover), the bottom bar's new-content signs (get_request_sign) and VIP applications.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonApi {

    private final StubServer s;
    /**
     * Id marks by member id + page: taken when the member last loaded the home feed ("front") or the
     * discover list ("expert"), and at the member's last poll for the question page ("question",
     * whose list another group serves); content with a higher id is new.
     */
    private final Map<String, Integer> marks = new HashMap<String, Integer>();

    public CommonApi(StubServer s) {
        this.s = s;
        s.onReset(marks::clear);
        s.on("/api_common", r -> home(mark(r.member(), "front")));
        s.on("/api_discover", r -> {
            mark(r.member(), "expert");
            return discover();
        });
        s.on("/api_common/front_page", r -> frontPage(r.member(), Math.max(r.num("page", 1), 1)));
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

    private Member mark(Member m, String page) {
        marks.put(m.id + page, s.nextId());
        return m;
    }

    /** 1 when content with an id above the member's mark for the page exists (no mark yet: 0). */
    private int sign(Member m, String page, Iterable<Integer> ids) {
        Integer mark = marks.get(m.id + page);
        for (int id : ids) {
            if (mark != null && id > mark) {
                return 1;
            }
        }
        return 0;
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
        JSONArray projects = new JSONArray();
        for (int i = s.date.projects.size() - 1; i >= 0; i--) { // newest first
            DateApi.Project p = s.date.projects.get(i);
            String st = p.status(s.now());
            if ((p.date.creator == m || p.expert == m) && !st.equals("4")) { // rated ones leave the home page
                projects.put(s.date.projectJson(p, m));
            }
        }
        return StubServer.obj("notice", notices, "project", projects);
    }

    /** One page of the home feed's cards, newest first. */
    private JSONObject frontPage(Member m, int page) {
        List<JSONObject> cards = new ArrayList<JSONObject>();
        for (QuestionApi.Question q : s.question.questionsOf(m)) { // others' replies to my questions
            for (QuestionApi.Reply x : s.question.repliesTo(q)) {
                if (x.cer != m.id) {
                    cards.add(card("question", x.ct, x.id, StubServer.put(s.question.replyJson(x), "question_intro", q.intro)));
                }
            }
        }
        for (QuestionApi.Reply x : s.question.repliesOf(m)) { // agrees on my replies, one card a reply
            JSONArray agrees = new JSONArray();
            for (int id : x.agrees.keySet()) {
                agrees.put(s.question.agreeJson(x, s.member(id)));
            }
            if (agrees.length() > 0) {
                cards.add(card("reply", x.lastAgreeTime, x.id, StubServer.obj("reply_id", String.valueOf(x.id),
                        "question_intro", s.question.questions.get(x.questionId).intro, "ct", x.lastAgreeTime, "agree_list", agrees)));
            }
        }
        cards.sort((a, b) -> a.optLong("t") != b.optLong("t") ? Long.compare(b.optLong("t"), a.optLong("t"))
                : Integer.compare(b.optInt("id"), a.optInt("id")));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * QuestionApi.PER; i < Math.min(page * QuestionApi.PER, cards.size()); i++) {
            cards.get(i).remove("t");
            cards.get(i).remove("id");
            list.put(cards.get(i));
        }
        return StubServer.obj("page", page, "list", list);
    }

    /** A home card; t and id (its time and reply id) order the cards and are dropped before sending. */
    private static JSONObject card(String type, long t, int id, JSONObject data) {
        return StubServer.obj("type", type, "data", data, "t", t, "id", id);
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

    /** The bottom bar's signs: new notices to the member, new featured experts, new questions by others. */
    private JSONObject sign(Member m) {
        List<Integer> notices = new ArrayList<Integer>();
        for (JSONObject n : s.notices) {
            if (n.optString("receiver").equals(String.valueOf(m.id))) {
                notices.add(n.optInt("id"));
            }
        }
        List<Integer> experts = new ArrayList<Integer>();
        for (Member x : s.members.values()) {
            if (x.expert != null) {
                experts.add(x.expert.optInt("expert_id"));
            }
        }
        List<Integer> questions = new ArrayList<Integer>();
        for (QuestionApi.Question q : s.question.questions.values()) {
            if (!q.del && q.cer != m.id) {
                questions.add(q.id);
            }
        }
        JSONObject out = StubServer.obj("question_page_sign", sign(m, "question", questions),
                "expert_page_sign", sign(m, "expert", experts), "front_page_sign", sign(m, "front", notices));
        mark(m, "question");
        return out;
    }
}
