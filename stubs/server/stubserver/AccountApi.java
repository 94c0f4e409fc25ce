// Stand-in for the app's server: accounts — verification codes ("sent" by printing them to the
// log, standing for the SMS gateway), register, login/logout, password recovery, changing the
// mobile or password, member info, categories with tags, and the invite-code / app-version settings.
package stubserver;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class AccountApi {

    /** A verification code sent by SMS. type: "1" register, "2" find password, "3" change mobile. */
    public static class Code {
        public String id, mobile, code, type;
    }

    private final StubServer s;
    private final Random random = new Random();
    /** By code_id. */
    public final Map<String, Code> codes = new HashMap<String, Code>();
    /** Last code sent to each mobile. */
    public final Map<String, String> lastCodes = new HashMap<String, String>();

    public AccountApi(StubServer s) {
        this.s = s;
        s.onReset(() -> {
            codes.clear();
            lastCodes.clear();
        });
        s.on("/api_member/get_verify_code", this::getVerifyCode);
        s.on("/api_member/get_register_invite_code_require", r -> StubServer.obj(
                "register_invite_code_require", String.valueOf(s.inviteRequired),
                "new_reg_code_require", s.inviteRequired,
                "is_tough", s.updateTough,
                "is_update", s.appVersion.equals(StubServer.APP_VERSION) ? 0 : 1,
                "app_version", s.appVersion,
                "info", s.updateInfo));
        s.on("/api_member/register", this::register);
        s.on("/api_member/login", this::login);
        s.on("/api_member/logout", r -> {
            r.device.member = null;
            return null;
        });
        s.on("/api_member/findpwd_submit", this::findPassword);
        s.on("/api_member/update_mobile", this::updateMobile);
        s.on("/api_member/update_pwd", r -> {
            Member m = r.member();
            if (r.str("member_password").isEmpty()) {
                throw ApiError.of(-6, "member_password", "请输入密码");
            }
            m.password = r.str("member_password").toLowerCase();
            return null;
        });
        s.on("/api_member/get_member_info", r -> {
            Member m = r.member();
            JSONObject d = StubServer.obj("member", s.memberJson(m));
            for (Map.Entry<String, java.util.function.ToIntFunction<Member>> e : s.memberCounts.entrySet()) {
                StubServer.put(d, e.getKey(), e.getValue().applyAsInt(m));
            }
            return d;
        });
        s.on("/api_member/get_category_and_tag", r -> StubServer.obj("category", s.categories()));
    }

    /** The last code "sent" to this mobile, or null. */
    public String lastCode(String mobile) {
        synchronized (s) {
            return lastCodes.get(mobile);
        }
    }

    private Object getVerifyCode(Req r) {
        String mobile = r.str("member_mobile");
        String type = r.str("type");
        String error = null;
        if (!mobile.matches("1\\d{10}")) {
            error = "请输入有效的手机号码";
        } else if ((type.equals("1") || type.equals("3")) && s.memberByMobile(mobile) != null) {
            error = "该手机号已注册";
        } else if (type.equals("2") && s.memberByMobile(mobile) == null) {
            error = "该手机号未注册";
        } else if (!type.equals("1") && !type.equals("2") && !type.equals("3")) {
            error = "验证码类型错误";
        }
        if (error != null) {
            throw ApiError.of(-8, "member_mobile_text", error, "member_mobile", error);
        }
        Code c = new Code();
        c.id = String.valueOf(s.nextId());
        c.mobile = mobile;
        c.type = type;
        c.code = String.format("%06d", random.nextInt(1000000));
        codes.put(c.id, c);
        lastCodes.put(mobile, c.code);
        StubServer.log("SMS to " + mobile + ": verification code " + c.code);
        return StubServer.obj("code_id", c.id);
    }

    /** The matching unused code for this mobile and type, or null. */
    private Code checkCode(Req r, String type, String mobile) {
        Code c = codes.get(r.str("code_id"));
        if (c == null || !c.type.equals(type) || !c.mobile.equals(mobile)) {
            return null;
        }
        return c;
    }

    private Object register(Req r) {
        String name = r.str("member_name");
        String mobile = r.str("member_mobile");
        String password = r.str("member_password");
        String code = r.str("code");
        Code c = checkCode(r, "1", mobile);
        String[] err = {"", "", "", "", "", ""};
        if (name.isEmpty()) {
            err[0] = "请输入姓名";
        }
        if (!mobile.matches("1\\d{10}")) {
            err[1] = "请输入有效的手机号码";
        } else if (s.memberByMobile(mobile) != null) {
            err[1] = "该手机号已注册";
        }
        if (c == null) {
            err[3] = "请先获取验证码";
        } else if (!c.code.equals(code)) {
            err[2] = "验证码错误";
        }
        if (password.isEmpty() || password.equals(StubServer.md5(""))) {
            err[4] = "请输入密码";
        }
        if (s.inviteRequired == 1 && !r.str("invite_code").equalsIgnoreCase(s.inviteCode)) {
            err[5] = "邀请码无效";
        }
        if (String.join("", err).length() > 0) {
            throw ApiError.of(-6, "member_name", err[0], "member_mobile", err[1], "code", err[2],
                    "code_id", err[3], "member_password", err[4], "invite_code", err[5]);
        }
        codes.remove(c.id);
        Member m = s.addMember(name, mobile, "");
        m.password = password.toLowerCase();
        m.loginCount = 1;
        m.lastLogin = s.now();
        r.device.member = m;
        StubServer.log("member " + m.id + " registered: " + mobile);
        return StubServer.obj("member_passport", s.passport(m));
    }

    private Object login(Req r) {
        String un = r.str("un");
        String pw = r.str("pw");
        if (un.isEmpty() || pw.isEmpty()) {
            throw ApiError.of(-3, "un", un.isEmpty() ? "请输入账号" : "", "pw", pw.isEmpty() ? "请输入密码" : "");
        }
        Member m = s.memberByMobile(un);
        if (m == null) {
            for (Member x : s.members.values()) {
                if (!x.mail.isEmpty() && x.mail.equalsIgnoreCase(un)) {
                    m = x;
                }
            }
        }
        if (m == null || !m.password.equalsIgnoreCase(pw)) {
            throw ApiError.of(-4, "un", "", "pw", ""); // the app shows its own words for -4
        }
        if (m.stopped) {
            throw ApiError.of(-5, "un", "该用户已被禁用", "pw", "");
        }
        m.loginCount++;
        m.lastLogin = s.now();
        r.device.member = m;
        return StubServer.obj("member", s.memberJson(m));
    }

    private Object findPassword(Req r) {
        String mobile = r.str("member_mobile");
        Member m = s.memberByMobile(mobile);
        Code c = checkCode(r, "2", mobile);
        String error = null;
        if (m == null) {
            error = "该手机号未注册";
        } else if (c == null || !c.code.equals(r.str("code"))) {
            error = "验证码错误";
        } else if (r.str("member_password").isEmpty()) {
            error = "请输入密码";
        }
        if (error != null) {
            throw ApiError.of(-6, "member_mobile", error);
        }
        codes.remove(c.id);
        m.password = r.str("member_password").toLowerCase();
        return null;
    }

    private Object updateMobile(Req r) {
        Member m = r.member();
        String mobile = r.str("member_mobile");
        Code c = checkCode(r, "3", mobile);
        String error = null;
        if (s.memberByMobile(mobile) != null) {
            error = "该手机号已注册";
        } else if (c == null || !c.code.equals(r.str("code"))) {
            error = "验证码错误";
        }
        if (error != null) {
            throw ApiError.of(-6, "member_mobile", error);
        }
        codes.remove(c.id);
        m.mobile = mobile;
        return null;
    }
}
