// Stand-in for the app's server: appointments — a member's requests (voice or text) to meet an
// expert, the projects the service's staff arrange from them (arrange(...), the staff's side, a
// Java call only), ending a project with its real start and length, rating it, and the counts.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DateApi {

    /** A member's appointment request ("date"); project is set once the staff arrange it. */
    public static class Appointment {
        public int id;
        public Member creator;
        /** "voice" or "content", as the app sends it. */
        public String type;
        public String content;
        /** The voice file as uploaded (field date_voice), or null. */
        public Req.Upload voice;
        /** The expert the request was made to, when the app named one (date_member_id / date_from_expert), or null. */
        public Member expert;
        public long ct;
        public Project project;
    }

    /** An arranged appointment. status: "1" not started, "2" ongoing (start passed), "3" ended, "4" rated. */
    public static class Project {
        public int id;
        public Appointment date;
        public Member expert;
        public String name, address;
        /** "1" by phone, "2" in person (shows the address). */
        public String type;
        /** Unix seconds; lengths in seconds. */
        public long stime, length, realStime, realLength, ct, ut;
        public boolean ended;
        /** Rating 1-5 as text, "" until rated. */
        public String point = "";
        public String judge = "";
        public long judgeCt;

        public String status(long now) {
            return !point.isEmpty() ? "4" : ended ? "3" : now >= stime ? "2" : "1";
        }
    }

    private final StubServer s;
    public final List<Appointment> dates = new ArrayList<Appointment>();
    public final List<Project> projects = new ArrayList<Project>();

    public DateApi(StubServer s) {
        this.s = s;
        s.onReset(() -> {
            dates.clear();
            projects.clear();
            s.memberCounts.put("date", m -> list(m, "1").size());
        });
        s.on("/api_date/create_date", this::create);
        s.on("/api_date", r -> {
            JSONArray a = new JSONArray();
            for (Object o : list(r.member(), r.str("status"))) {
                if (o instanceof Project) {
                    a.put(StubServer.obj("date_type", 2, "project_info", projectJson((Project) o, r.member())));
                } else {
                    Appointment d = (Appointment) o;
                    a.put(StubServer.obj("date_type", 1, "date_info",
                            StubServer.obj("date_id", String.valueOf(d.id), "ct", String.valueOf(d.ct))));
                }
            }
            return a;
        });
        s.on("/api_date/delete_date", r -> {
            Appointment d = date(r.num("date_id", 0));
            if (d == null || d.creator != r.member() || d.project != null) {
                throw ApiError.of(-7, "date_id", "约谈不存在或已立项");
            }
            dates.remove(d);
            return null;
        });
        s.on("/api_date/end_project", this::end);
        s.on("/api_date/judge_project", this::judge);
        s.on("/api_date/home_date", r -> StubServer.obj("date", list(r.member(), "1").size(),
                "project", list(r.member(), "2").size(), "judge", list(r.member(), "3").size()));
    }

    // ---------------------------------------------------------------- staff side (Java only)

    /** The staff turn a pending request into a project with this expert (by default the one it was made to). */
    public Project arrange(int dateId, Member expert, String name, String type, String address, long stime, long length) {
        synchronized (s) {
            Appointment d = date(dateId);
            if (d == null || d.project != null) {
                throw new IllegalStateException("no pending request " + dateId);
            }
            Project p = new Project();
            p.id = s.nextId();
            p.date = d;
            p.expert = expert != null ? expert : d.expert;
            p.name = name;
            p.type = type;
            p.address = address;
            p.stime = stime;
            p.length = length;
            p.ct = p.ut = s.now();
            d.project = p;
            projects.add(p);
            return p;
        }
    }

    // ---------------------------------------------------------------- state helpers

    public Appointment date(int id) {
        for (Appointment d : dates) {
            if (d.id == id) {
                return d;
            }
        }
        return null;
    }

    public Project project(int id) {
        for (Project p : projects) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    /**
     * A member's appointments by the list's status, newest first: "1" sent by me (pending requests and
     * their projects), "2" projects of mine not ended, "3" ended projects I sent and have not rated,
     * "4" projects I am the expert of.
     */
    public List<Object> list(Member m, String status) {
        List<Object> out = new ArrayList<Object>();
        long now = s.now();
        if (status.equals("1")) {
            for (int i = dates.size() - 1; i >= 0; i--) {
                Appointment d = dates.get(i);
                if (d.creator == m) {
                    out.add(d.project == null ? d : d.project);
                }
            }
            return out;
        }
        for (int i = projects.size() - 1; i >= 0; i--) {
            Project p = projects.get(i);
            boolean mine = p.date.creator == m;
            String st = p.status(now);
            if (status.equals("2") && (mine || p.expert == m) && (st.equals("1") || st.equals("2"))
                    || status.equals("3") && mine && st.equals("3") || status.equals("4") && p.expert == m) {
                out.add(p);
            }
        }
        return out;
    }

    /**
     * A project as the list, the detail and the home cards read it, seen by viewer: member_type "1" /
     * type "creater" for the one who sent the request, "2" / "expert" for the expert.
     */
    public JSONObject projectJson(Project p, Member viewer) {
        Member c = p.date.creator;
        Member e = p.expert != null ? p.expert : new Member();
        boolean creator = viewer == c;
        return StubServer.obj("project_id", String.valueOf(p.id), "project_date_id", String.valueOf(p.date.id),
                "ct", String.valueOf(p.ct), "cer", "0", "ut", String.valueOf(p.ut), "uer", "0", "del", "0",
                "date_cer", String.valueOf(c.id), "date_cer_member_name", c.name, "date_cer_member_company", c.company,
                "date_cer_member_job", c.job, "date_cer_member_logo", c.logo,
                "project_expert_id", String.valueOf(e.id), "expert_member_name", e.name,
                "expert_member_company", e.company, "expert_member_job", e.job, "expert_member_logo", e.logo,
                "member_type", creator ? "1" : "2", "type", creator ? "creater" : "expert",
                "project_name", p.name, "project_type", p.type, "project_address", p.address,
                "project_stime", String.valueOf(p.stime), "project_length", p.length,
                "project_real_stime", String.valueOf(p.realStime), "project_real_length", p.realLength,
                "project_real_time_cer", p.ended ? String.valueOf(e.id) : "0",
                "project_member_point", p.point, "project_member_judge", p.judge,
                "project_member_judge_ct", String.valueOf(p.judgeCt), "status", p.status(s.now()));
    }

    // ---------------------------------------------------------------- endpoints

    private Object create(Req r) {
        Member m = r.member();
        Appointment d = new Appointment();
        d.type = r.str("type");
        d.content = r.str("date_content");
        d.voice = r.files.get("date_voice");
        if (d.type.equals("voice") ? d.voice == null || d.voice.bytes.length == 0 : !d.type.equals("content") || d.content.isEmpty()) {
            throw ApiError.of(-6, "date_content", "请输入约谈内容");
        }
        if (r.params.has("date_member_id")) {
            d.expert = s.member(r.num("date_member_id", 0));
        } else {
            for (Member x : s.members.values()) {
                if (x.expert != null && x.expert.optString("expert_id").equals(r.str("date_from_expert"))) {
                    d.expert = x;
                }
            }
        }
        d.id = s.nextId();
        d.creator = m;
        d.ct = s.now();
        dates.add(d);
        return StubServer.obj("date_id", String.valueOf(d.id));
    }

    private Object end(Req r) {
        Project p = project(r.num("project_id", 0));
        if (p == null || p.expert != r.member() || p.ended) {
            throw ApiError.of(-7, "project_id", "约谈不存在或已结束");
        }
        try {
            p.realStime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(r.str("project_real_stime")).getTime() / 1000;
            p.realLength = (long) Float.parseFloat(r.str("project_real_length"));
        } catch (Exception e) {
            throw ApiError.of(-6, "project_real_stime", "时间格式错误");
        }
        p.ended = true;
        p.ut = s.now();
        return null;
    }

    private Object judge(Req r) {
        Project p = project(r.num("project_id", 0));
        if (p == null || p.date.creator != r.member() || !p.ended) {
            throw ApiError.of(-7, "project_id", "约谈不存在或未结束");
        }
        float point;
        try {
            point = Float.parseFloat(r.str("project_member_point"));
        } catch (NumberFormatException e) {
            point = 0;
        }
        if (point < 1 || point > 5) {
            throw ApiError.of(-6, "project_member_point", "请评价此次约谈");
        }
        p.point = String.valueOf((int) point);
        p.judge = r.str("project_member_judge");
        p.judgeCt = p.ut = s.now();
        return null;
    }
}
