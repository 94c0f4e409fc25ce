// Stand-in for the app's server: expert pages — the featured expert (/api_discover/expert), a
// member's page (/api_member_page: about me, "good at solving" entries, comments = the rated
// appointments of DateApi, reply rate = share of the questions asked of the member he replied to), and
// the member's own profile edits (update_member_info, complete_member_info, change_member_logo,
// get_industry_list). Uploaded logos are served back by GET from the same server.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberPageApi {

    private final StubServer s;
    /** About-me text by member id. */
    public final Map<Integer, String> aboutMe = new HashMap<Integer, String>();
    /** "Good at solving" entries by member id: {solving_id, solving_at}. */
    public final Map<Integer, List<JSONObject>> solving = new HashMap<Integer, List<JSONObject>>();

    public MemberPageApi(StubServer s) {
        this.s = s;
        s.onReset(() -> {
            aboutMe.clear();
            solving.clear();
            s.files.clear();
        });
        s.on("/api_discover/expert", this::expert);
        s.on("/api_member_page", this::page);
        s.on("/api_member_page/get_member_comment_list", this::commentList);
        s.on("/api_member_page/get_solving_question_info", r -> StubServer.obj("solving_info",
                new JSONArray(solving(memberParam(r)))));
        s.on("/api_member_page/add_solving_question_info", r -> {
            List<JSONObject> l = solving(r.member());
            if (r.str("solving_at").isEmpty() || l.size() >= 5) {
                throw new ApiError(-6, new JSONObject());
            }
            l.add(StubServer.obj("solving_id", String.valueOf(s.nextId()), "solving_at", r.str("solving_at")));
            return null;
        });
        s.on("/api_member_page/edit_solving_question_info", r -> {
            StubServer.put(solvingEntry(r), "solving_at", r.str("solving_at"));
            return null;
        });
        s.on("/api_member_page/delete_solving_question_info", r -> {
            solving(r.member()).remove(solvingEntry(r));
            return null;
        });
        s.on("/api_member_page/edit_about_me", r -> {
            aboutMe.put(r.member().id, r.str("about_text"));
            return null;
        });
        s.on("/api_member/get_industry_list", r -> StubServer.obj("industry_list", new JSONArray(s.industries())));
        s.on("/api_member/update_member_info", this::updateInfo);
        s.on("/api_member/complete_member_info", r -> {
            Member m = r.member();
            if (r.str("member_company").isEmpty() || r.str("member_job").isEmpty()) {
                throw new ApiError(-6, new JSONObject());
            }
            m.company = r.str("member_company");
            m.job = r.str("member_job");
            return null;
        });
        s.on("/api_member/change_member_logo", r -> {
            Member m = r.member();
            Req.Upload u = r.files.get("member_logo");
            if (u == null || u.bytes.length == 0) {
                throw new ApiError(-6, new JSONObject());
            }
            String path = "/logo/" + m.id + "_" + s.nextId() + ".jpg";
            s.files.put(path, u.bytes);
            m.logo = "http://127.0.0.1:" + s.port() + path;
            return m.logo;
        });
    }

    private Member memberParam(Req r) {
        Member m = s.member(r.num("member_id", -1));
        if (m == null) {
            throw new ApiError(-6, new JSONObject());
        }
        return m;
    }

    private List<JSONObject> solving(Member m) {
        return solving.computeIfAbsent(m.id, k -> new ArrayList<JSONObject>());
    }

    /** The caller's own entry named by solving_id. */
    private JSONObject solvingEntry(Req r) {
        for (JSONObject o : solving(r.member())) {
            if (o.optString("solving_id").equals(r.str("solving_id"))) {
                return o;
            }
        }
        throw new ApiError(-6, new JSONObject());
    }

    /** Rated appointments with m (the comments on m), newest first. */
    private List<DateApi.Project> commentsOn(Member m) {
        List<DateApi.Project> l = new ArrayList<DateApi.Project>();
        for (DateApi.Project p : s.date.projects) {
            if (p.expert == m && !p.point.isEmpty()) {
                l.add(0, p);
            }
        }
        l.sort((x, y) -> Long.compare(y.judgeCt, x.judgeCt));
        return l;
    }

    private static JSONObject commentJson(DateApi.Project p) {
        Member a = p.date.creator;
        return StubServer.obj("member_id", String.valueOf(a.id), "member_name", a.name, "member_logo", a.logo,
                "project_member_judge", p.judge, "project_member_judge_ct", String.valueOf(p.judgeCt));
    }

    /** Percent of the questions asked of m that m has replied to. */
    private int replyRate(Member m) {
        int asked = 0;
        int replied = 0;
        for (QuestionApi.Question q : s.question.questions.values()) {
            if (q.expertId == m.id && !q.del) {
                asked++;
                for (QuestionApi.Reply x : s.question.repliesTo(q)) {
                    if (x.cer == m.id) {
                        replied++;
                        break;
                    }
                }
            }
        }
        return asked == 0 ? 0 : replied * 100 / asked;
    }

    private Object expert(Req r) {
        for (Member m : s.members.values()) {
            JSONObject e = m.expert;
            if (e != null && e.optString("expert_id").equals(r.str("expert_id"))) {
                StubServer.put(e, "expert_view_count", e.optInt("expert_view_count") + 1);
                JSONObject o = StubServer.obj("expert_id", e.optInt("expert_id"), "expert_member_id", m.id,
                        "expert_cover", e.optString("expert_cover"), "expert_img", e.optString("expert_img"),
                        "expert_intro", e.optString("expert_intro"), "expert_content", e.optString("expert_content"),
                        "expert_view_count", e.optInt("expert_view_count"),
                        "expert_date_count", e.optInt("expert_date_count"),
                        "expert_ask_count", e.optInt("expert_ask_count"), "expert_public", 1,
                        "expert_title", e.optString("expert_title"), "ct", m.ct, "cer", 0, "ut", m.ct, "uer", 0,
                        "del", 0, "member_name", m.name, "member_logo", m.logo,
                        "member_company", m.company, "member_job", m.job);
                return StubServer.obj("expert_info", o);
            }
        }
        throw new ApiError(-6, new JSONObject());
    }

    private Object page(Req r) {
        Member m = memberParam(r);
        List<DateApi.Project> cs = commentsOn(m);
        int points = 0;
        for (DateApi.Project c : cs) {
            points += Integer.parseInt(c.point);
        }
        String about = aboutMe.get(m.id);
        JSONObject p = StubServer.obj("expert_init", m.expert == null ? "" : m.expert.optString("expert_intro"),
                "commnet_total", String.valueOf(cs.size()),
                "expert_id", String.valueOf(m.expert == null ? 0 : m.expert.optInt("expert_id")),
                "member_id", String.valueOf(m.id), "member_company", m.company, "member_name", m.name,
                "member_job", m.job, "member_logo", m.logo,
                "expert_date_count", String.valueOf(s.date.list(m, "4").size()),
                "expert_suggestions_count", String.valueOf(s.memberCounts.get("reply_total").applyAsInt(m)),
                "comment_level", String.valueOf(cs.isEmpty() ? 0 : points / cs.size()),
                "reversion_rate", String.valueOf(replyRate(m)),
                "comment_list", cs.isEmpty() ? new JSONObject() : commentJson(cs.get(0)),
                "about_me", about == null ? new JSONObject() : StubServer.obj("about_me_image", "", "about_me_text", about),
                "solving_question", new JSONArray(solving(m)));
        return StubServer.obj("expert_page", p);
    }

    private Object commentList(Req r) {
        List<DateApi.Project> cs = commentsOn(memberParam(r));
        int per = 10;
        int page = Math.max(1, r.num("page", 1));
        JSONArray a = new JSONArray();
        for (int i = (page - 1) * per; i < Math.min(cs.size(), page * per); i++) {
            a.put(commentJson(cs.get(i)));
        }
        return StubServer.obj("per", String.valueOf(per), "page", String.valueOf(page),
                "max_page", String.valueOf((cs.size() + per - 1) / per), "comment_total", String.valueOf(cs.size()),
                "comment_list", a);
    }

    /** type: member_name, member_company, member_job, member_mobile, member_mail, member_abode, member_industry, member_goodat_tags. */
    private Object updateInfo(Req r) {
        Member m = r.member();
        String v = r.str("data");
        switch (r.str("type")) {
            case "member_name": m.name = v; break;
            case "member_company": m.company = v; break;
            case "member_job": m.job = v; break;
            case "member_mobile": m.mobile = v; break;
            case "member_mail": m.mail = v; break;
            case "member_abode": m.abode = v; break;
            case "member_industry": m.industry = v; break;
            case "member_goodat_tags":
                m.goodatTags.clear();
                for (String id : v.split(",")) {
                    if (!id.isEmpty() && s.tag(Integer.parseInt(id)) != null) {
                        m.goodatTags.add(Integer.parseInt(id));
                    }
                }
                break;
            default: throw new ApiError(-6, new JSONObject());
        }
        return null;
    }
}
