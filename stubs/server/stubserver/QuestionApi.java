// Stand-in for the app's server: questions and replies — ask (openly, or of one expert, who then finds it
// among his invitations), list, detail, reply, agree, ignore, delete, the member's own questions and
// replies with their totals — and collections (favs) of replies.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public class QuestionApi {

    /** Page size of every paged list (question_list's data.per). */
    public static final int PER = 10;

    public static class Question {
        public int id, cer, fromId, views;
        /** Member id of the expert the question was asked of; 0 for an open question. */
        public int expertId;
        public String intro, supply, from, tagIds;
        public long ct, ut;
        public boolean del;
        /** Members who ignored the invitation. */
        public final Set<Integer> ignoredBy = new HashSet<Integer>();
    }

    public static class Reply {
        public int id, questionId, cer, views;
        public String content;
        public long ct, lastAgreeTime;
        public boolean del;
        /** Agreeing member id -> time of the agree, in agree order. */
        public final Map<Integer, Long> agrees = new LinkedHashMap<Integer, Long>();
    }

    /** A collected item; type 1 = a reply. */
    public static class Fav {
        public int id, memberId, type, targetId;
        public long ct;
    }

    private final StubServer s;
    public final Map<Integer, Question> questions = new LinkedHashMap<Integer, Question>();
    public final Map<Integer, Reply> replies = new LinkedHashMap<Integer, Reply>();
    public final Map<Integer, Fav> favs = new LinkedHashMap<Integer, Fav>();

    public QuestionApi(StubServer s) {
        this.s = s;
        s.onReset(() -> {
            questions.clear();
            replies.clear();
            favs.clear();
            s.memberCounts.put("question_total", m -> questionsOf(m).size());
            s.memberCounts.put("reply_total", m -> repliesOf(m).size());
            s.memberCounts.put("fav_total", m -> favsOf(m).size());
        });
        s.on("/api_question/create_question", this::createQuestion);
        s.on("/api_question/question_list", r -> {
            Member me = r.member();
            List<Question> all = select(questions, q -> !q.del && !invites(me, q));
            return StubServer.obj("per", PER, "appoint_question_list", questionsJson(select(questions, q -> invites(me, q)), 1),
                    "question_list", questionsJson(all, r.num("page", 1)));
        });
        s.on("/api_question/question_detail", r -> {
            r.member();
            Question q = question(r);
            q.views++;
            JSONArray list = new JSONArray();
            for (Reply x : repliesTo(q)) {
                list.put(replyJson(x));
            }
            return StubServer.obj("question_info", questionJson(q), "reply_list", list);
        });
        s.on("/api_question/create_reply", this::createReply);
        s.on("/api_question/reply_detail", r -> {
            Member me = r.member();
            Reply x = reply(r);
            x.views++;
            List<Integer> agreers = new ArrayList<Integer>(x.agrees.keySet());
            JSONArray list = new JSONArray();
            for (int i = agreers.size() - 1; i >= 0; i--) { // latest first
                list.put(agreeJson(x, s.member(agreers.get(i))));
            }
            Fav f = fav(me, 1, x.id);
            return StubServer.obj("reply_info", replyJson(x), "agree_list", list,
                    "able_to_agree", x.agrees.containsKey(me.id) ? 0 : 1,
                    "able_to_fav", f == null ? 1 : 0, "fav_id", f == null ? 0 : f.id);
        });
        s.on("/api_question/agree_reply", r -> {
            Member me = r.member();
            Reply x = reply(r);
            if (x.agrees.containsKey(me.id)) {
                throw ApiError.of(-6, "reply_id", "已赞同");
            }
            agree(me, x);
            return null;
        });
        s.on("/api_question/delete_agree", r -> {
            if (reply(r).agrees.remove(r.member().id) == null) {
                throw ApiError.of(-6, "reply_id", "未赞同");
            }
            return null;
        });
        s.on("/api_question/ignore_question", r -> {
            question(r).ignoredBy.add(r.member().id);
            return null;
        });
        s.on("/api_question/get_member_question", r ->
                StubServer.obj("question_list", questionsJson(questionsOf(r.member()), r.num("page", 1))));
        s.on("/api_question/get_member_reply", r -> {
            JSONArray list = new JSONArray();
            for (Reply x : page(repliesOf(r.member()), r.num("page", 1))) {
                list.put(StubServer.put(replyJson(x), "question_intro", questions.get(x.questionId).intro));
            }
            return StubServer.obj("reply_list", list);
        });
        s.on("/api_question/get_member_question_reply_total", r -> {
            Member me = r.member();
            return StubServer.obj("question_total", questionsOf(me).size(), "reply_total", repliesOf(me).size());
        });
        s.on("/api_question/delete_question", r -> {
            Question q = question(r);
            if (q.cer != r.member().id || !repliesTo(q).isEmpty()) {
                throw ApiError.of(-6, "question_id", "该问题不能删除");
            }
            q.del = true;
            return null;
        });
        s.on("/api_question/delete_reply", r -> {
            Reply x = reply(r);
            if (x.cer != r.member().id) {
                throw ApiError.of(-6, "reply_id", "不能删除");
            }
            x.del = true;
            return null;
        });
        s.on("/api_common/create_fav", r -> {
            Member me = r.member();
            int type = r.num("type", 1);
            int target = r.num("id", 0);
            if (type != 1 || !replies.containsKey(target) || replies.get(target).del) {
                throw ApiError.of(-6, "id", "找不到收藏内容");
            }
            Fav f = fav(me, type, target);
            if (f == null) {
                f = new Fav();
                f.id = s.nextId();
                f.memberId = me.id;
                f.type = type;
                f.targetId = target;
                f.ct = s.now();
                favs.put(f.id, f);
            }
            return StubServer.obj("fav_id", f.id);
        });
        s.on("/api_common/delete_fav", r -> {
            Fav f = favs.get(r.num("fav_id", 0));
            if (f == null || f.memberId != r.member().id) {
                throw ApiError.of(-6, "fav_id", "找不到收藏");
            }
            favs.remove(f.id);
            return null;
        });
        s.on("/api_common/get_fav_list", r -> {
            JSONArray list = new JSONArray();
            for (Fav f : page(favsOf(r.member()), r.num("page", 1))) {
                Reply x = replies.get(f.targetId);
                Member a = s.member(x.cer);
                list.put(StubServer.obj("fav_id", f.id, "fav_member_id", f.memberId, "fav_type", f.type,
                        "is_expert", a.isExpert() ? 1 : 0, "fav_target_id", f.targetId, "ct", f.ct,
                        "reply_id", x.id, "reply_question_id", x.questionId, "reply_content", x.content,
                        "reply_ct", x.ct, "reply_cer", x.cer, "member_name", a.name, "member_logo", a.logo,
                        "member_job", a.job, "member_company", a.company));
            }
            return StubServer.obj("fav_list", list);
        });
        s.on("/api_common/get_fav_total", r -> StubServer.obj("fav_total", favsOf(r.member()).size()));
    }

    private Object createQuestion(Req r) {
        Member me = r.member();
        if (r.str("question_intro").isEmpty()) {
            throw ApiError.of(-6, "question_intro", "请输入问题");
        }
        String from = r.str("question_create_from").isEmpty() ? "0" : r.str("question_create_from");
        Member expert = s.member(r.num("question_create_from_expert_id", 0));
        Question q = ask(me, r.str("question_intro"), r.str("question_supply"), r.str("tag_id").replace(" ", ""),
                from.equals("1") ? expert : null);
        q.from = from;
        q.fromId = r.num("question_create_from_id", 0);
        return StubServer.obj("question_id", q.id);
    }

    private Object createReply(Req r) {
        Member me = r.member();
        Question q = question(r);
        if (r.str("reply_content").isEmpty()) {
            throw ApiError.of(-6, "reply_content", "请输入您的见解和解决方案");
        }
        return StubServer.obj("reply_id", reply(me, q, r.str("reply_content")).id);
    }

    /** A new question (tagIds "101,201"), asked of expert or (null) of everyone. */
    public synchronized Question ask(Member m, String intro, String supply, String tagIds, Member expert) {
        Question q = new Question();
        q.id = s.nextId();
        q.cer = m.id;
        q.intro = intro;
        q.supply = supply;
        q.tagIds = tagIds;
        q.from = expert == null ? "0" : "1";
        q.expertId = expert == null ? 0 : expert.id;
        q.ct = q.ut = s.now();
        questions.put(q.id, q);
        return q;
    }

    /** A new reply; the asker gets a "reply" notice (target_id: the question). */
    public synchronized Reply reply(Member m, Question q, String content) {
        Reply x = new Reply();
        x.id = s.nextId();
        x.questionId = q.id;
        x.cer = m.id;
        x.content = content;
        x.ct = x.lastAgreeTime = s.now();
        replies.put(x.id, x);
        if (q.cer != m.id) {
            s.notice(s.member(q.cer), m, "reply", q.id, m.name + "回复了你的问题");
        }
        return x;
    }

    /** An agree on a reply; its author gets an "agree" notice (target_id: the reply). */
    public synchronized void agree(Member m, Reply x) {
        x.lastAgreeTime = s.now();
        x.agrees.put(m.id, x.lastAgreeTime);
        if (x.cer != m.id) {
            s.notice(s.member(x.cer), m, "agree", x.id, m.name + "赞同了你的献计");
        }
    }

    // ---------------------------------------------------------------- state queries

    /** An open invitation for this member: asked of him, not ignored and not yet answered by him. */
    public boolean invites(Member m, Question q) {
        if (q.del || q.expertId != m.id || q.ignoredBy.contains(m.id)) {
            return false;
        }
        for (Reply x : repliesTo(q)) {
            if (x.cer == m.id) {
                return false;
            }
        }
        return true;
    }

    /** A member's questions, newest first. */
    public List<Question> questionsOf(Member m) {
        return select(questions, q -> !q.del && q.cer == m.id);
    }

    /** A member's replies, newest first. */
    public List<Reply> repliesOf(Member m) {
        return select(replies, x -> !x.del && x.cer == m.id && !questions.get(x.questionId).del);
    }

    /** Replies to a question, oldest first. */
    public List<Reply> repliesTo(Question q) {
        List<Reply> l = new ArrayList<Reply>();
        for (Reply x : replies.values()) {
            if (!x.del && x.questionId == q.id) {
                l.add(x);
            }
        }
        return l;
    }

    /** A member's collections of replies still there, newest first. */
    public List<Fav> favsOf(Member m) {
        return select(favs, f -> f.memberId == m.id && replies.containsKey(f.targetId) && !replies.get(f.targetId).del);
    }

    public Fav fav(Member m, int type, int targetId) {
        for (Fav f : favs.values()) {
            if (f.memberId == m.id && f.type == type && f.targetId == targetId) {
                return f;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- JSON as the screens read it

    public JSONObject questionJson(Question q) {
        Member a = s.member(q.cer);
        List<Reply> rs = repliesTo(q);
        long last = rs.isEmpty() ? 0 : rs.get(rs.size() - 1).ct;
        return StubServer.obj("question_id", q.id, "question_intro", q.intro, "question_supply", q.supply,
                "question_care_count", 0, "question_create_from", q.from, "question_create_from_id", q.fromId,
                "question_create_from_expert_id", q.expertId, "question_create_type", q.expertId == 0 ? 0 : 1,
                "question_last_reply_time", last, "question_reply_count", rs.size(),
                "question_status", rs.isEmpty() ? 0 : 1, "question_view_count", q.views, "tag_id", q.tagIds,
                "ct", q.ct, "cer", q.cer, "ut", q.ut, "uer", q.cer, "del", q.del ? 1 : 0,
                "member_name", a.name, "member_logo", a.logo, "member_company", a.company,
                "member_job", a.job, "member_vip_time", a.vipTime);
    }

    public JSONObject replyJson(Reply x) {
        Member a = s.member(x.cer);
        return StubServer.obj("reply_id", x.id, "reply_question_id", x.questionId, "reply_content", x.content,
                "reply_agree_count", x.agrees.size(), "reply_last_agree_time", x.lastAgreeTime,
                "reply_view_count", x.views, "reply_fav_count", select(favs, f -> f.type == 1 && f.targetId == x.id).size(),
                "reply_real_cer", x.cer, "ct", x.ct, "cer", x.cer, "ut", 0, "uer", x.cer, "del", x.del ? 1 : 0,
                "member_id", a.id, "member_name", a.name, "member_logo", a.logo, "member_company", a.company,
                "member_job", a.job, "member_vip_time", a.vipTime, "member_is_expert", a.isExpert() ? 1 : 0);
    }

    /** One agree on a reply: the agreeing member, and whether he asked the question. */
    public JSONObject agreeJson(Reply x, Member m) {
        Question q = questions.get(x.questionId);
        return StubServer.obj("reply_id", String.valueOf(x.id), "reply_cer", String.valueOf(x.cer),
                "question_id", String.valueOf(q.id), "question_intro", q.intro, "member_id", m.id,
                "is_expert", m.isExpert() ? 1 : 0, "is_question_cer", q.cer == m.id ? 1 : 0,
                "ct", String.valueOf(x.agrees.get(m.id)), "member_name", m.name, "member_logo", m.logo,
                "member_company", m.company, "member_job", m.job, "member_vip_time", String.valueOf(m.vipTime));
    }

    private JSONArray questionsJson(List<Question> all, int page) {
        JSONArray a = new JSONArray();
        for (Question q : page(all, page)) {
            a.put(questionJson(q));
        }
        return a;
    }

    // ---------------------------------------------------------------- helpers

    private Question question(Req r) {
        Question q = questions.get(r.num("question_id", 0));
        if (q == null || q.del) {
            throw new ApiError(-10, new JSONObject());
        }
        return q;
    }

    private Reply reply(Req r) {
        Reply x = replies.get(r.num("reply_id", 0));
        if (x == null || x.del) {
            throw new ApiError(-10, new JSONObject());
        }
        return x;
    }

    /** The values matching, newest (highest id) first. */
    private static <T> List<T> select(Map<Integer, T> map, Predicate<T> p) {
        List<T> l = new ArrayList<T>();
        for (T t : map.values()) {
            if (p.test(t)) {
                l.add(0, t);
            }
        }
        return l;
    }

    /** Page n (1-based; 0 is taken as 1) of PER items. */
    private static <T> List<T> page(List<T> all, int page) {
        int from = Math.max(page - 1, 0) * PER;
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(from + PER, all.size()));
    }
}
