/*
 * Robolectric tests of the account flows against the stub server in AppTestBase. They run the real
 * screens, check the server's records through `server`, and check what the app stored through the
 * DAO. Each test starts with launch() to get the welcome screen. Shared helpers walk to the guide
 * buttons, the account screen and the login screen, and tryLogin treats "no main screen started"
 * as a failed login.
 */
package com.ellerio.jnexpertapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.ellerio.jnexpertapp.db.JNDatabaseDao;
import com.ellerio.jnexpertapp.entity.MeInfo;
import com.ellerio.jnexpertapp.view.ElleRioProtocolActivity;
import com.ellerio.jnexpertapp.view.JNFindPassWordActivity;
import com.ellerio.jnexpertapp.view.JNLoginActivity;
import com.ellerio.jnexpertapp.view.JNMainActivity;
import com.ellerio.jnexpertapp.view.JNManageAccountActivity;
import com.ellerio.jnexpertapp.view.JNModifyAccountActivity;
import com.ellerio.jnexpertapp.view.JNModifyPswActivity;
import com.ellerio.jnexpertapp.view.JNProtocolActivity;
import com.ellerio.jnexpertapp.view.JNRegisterActivity;
import com.ellerio.jnexpertapp.view.JNResetPasswordActivity;
import com.ellerio.jnexpertapp.view.JNSettingActivity;
import com.ellerio.jnexpertapp.view.JNWelcomActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.Member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs: first and later start, register, log in, forgot password, agreements, rejected session, log out, change mobile and password. */
public class AccountJobsTest extends AppTestBase {

    /**
     * Registered or logged in by most tests; a second mobile is used where two accounts are
     * needed.
     */
    private static final String MOBILE = "13800000001";
    private static final String PW = "secret123";

    /**
     * Kept so a test can pause and resume the account screen it opened.
     */
    private ActivityController<JNManageAccountActivity> accountScreen;
    /**
     * Reads the app's own database, showing what the app stored rather than what the server holds.
     */
    private final JNDatabaseDao dao = new JNDatabaseDao(RuntimeEnvironment.getApplication());

    @Test
    public void firstRunShowsGuideRegistersDeviceAndLastPageOpensLoginAndRegister() {
        JNWelcomActivity w = launch();
        String token = dao.getAccessToken();
        // The device token is 32 characters long and must be known to the server with a non-empty
        // push token.
        assertEquals(32, token.length());
        assertNotNull("token from /device_register", server.devices.get(token));
        assertFalse(server.devices.get(token).pushToken.isEmpty());
        // A stored token can be replaced, and the new value is the one read back.
        dao.saveAccessToken("a-newer-token");
        assertEquals("a-newer-token", dao.getAccessToken());
        ViewPager pager = (ViewPager) w.findViewById(R.id.wel_viewpager);
        // A first run shows the four-page guide.
        assertEquals(4, pager.getAdapter().getCount());
        assertStarted(JNLoginActivity.class, guideButton(w, R.id.wel_btn_login));
        assertStarted(JNRegisterActivity.class, guideButton(w, R.id.wel_btn_register));
    }

    @Test
    public void laterRunWithTokenAndNoUserShowsSplashThenLogin() {
        launch();
        // A second welcome screen now finds a saved token and no logged-in user.
        JNWelcomActivity w = Robolectric.buildActivity(JNWelcomActivity.class).setup().get();
        settle();
        assertEquals(1, ((ViewPager) w.findViewById(R.id.wel_viewpager)).getAdapter().getCount());
        assertTrue("splash page shown", w.findViewById(R.id.iv_start00).isShown());
        // The splash page stays and nothing opens until the delay passes.
        assertNull(shadowOf(w).getNextStartedActivity());
        // After 500 ms the login screen opens and the welcome screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        started(w, JNLoginActivity.class);
        assertTrue(w.isFinishing());
    }

    @Test
    public void registerWithSmsCodeOpensMainWithNewMember() {
        // With the server asking for invite codes, the register screen shows the invite field.
        server.inviteRequired = 1;
        JNRegisterActivity r = start(JNRegisterActivity.class, guideButton(launch(), R.id.wel_btn_register));
        assertEquals(View.VISIBLE, r.findViewById(R.id.layout_invite_code).getVisibility());
        type(r, R.id.register_phone_number_edittext, MOBILE);
        click(r, R.id.register_get_ver_code_button);
        assertEquals(View.VISIBLE, r.findViewById(R.id.register_get_ver_code_text).getVisibility());
        // The countdown starts at 60 seconds after the code is sent.
        assertTrue(text(r, R.id.register_get_ver_code_text).contains("60"));
        type(r, R.id.register_name_edittext, "张三");
        // Uses the code the server actually sent to this mobile.
        type(r, R.id.register_ver_code_edittext, server.lastCode(MOBILE));
        type(r, R.id.register_set_password_edittext, PW);
        type(r, R.id.register_invite_edittext, "JN8888");
        click(r, R.id.register_submit_button);
        Intent main = started(r, JNMainActivity.class);
        Member m = server.memberByMobile(MOBILE);
        assertEquals("张三", m.name);
        // The main screen receives the new member in its "USER" extra, and the DAO saves it as the
        // logged-in user.
        assertEquals(m.id, ((MeInfo) main.getParcelableExtra("USER")).getMember_id());
        assertEquals(m.id, dao.getLoginingUser().getMember_id());
        // The new account can also log in with its password.
        assertNotNull(tryLogin(MOBILE, PW));
    }

    @Test
    public void registerRejectionsShowTheServersMessage() {
        launch();
        registerMember("李四", MOBILE, PW);
        JNRegisterActivity r = start(JNRegisterActivity.class, new Intent());
        // Opened with a plain Intent, the invite field is hidden.
        assertEquals(View.GONE, r.findViewById(R.id.layout_invite_code).getVisibility());
        type(r, R.id.register_phone_number_edittext, MOBILE);
        click(r, R.id.register_get_ver_code_button);
        // An already registered mobile gets the server's message as a toast.
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        // Waits one second so the send button is usable for the second mobile.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the send button returns
        type(r, R.id.register_phone_number_edittext, "13800000002");
        click(r, R.id.register_get_ver_code_button);
        type(r, R.id.register_name_edittext, "王五");
        // Picks a code that cannot match the one sent, so the server rejects it.
        type(r, R.id.register_ver_code_edittext, server.lastCode("13800000002").equals("000000") ? "111111" : "000000");
        type(r, R.id.register_set_password_edittext, PW);
        click(r, R.id.register_submit_button);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(r).getNextStartedActivity());
        // No screen opens and no member is created after the wrong code.
        assertNull(server.memberByMobile("13800000002"));
    }

    @Test
    public void loginSavesMemberTagsAndCategories() {
        launch();
        Member m = registerMember("李四", MOBILE, PW);
        // The first tag of the first category; the member is marked as good at it before logging
        // in.
        int tagId = server.categories().optJSONObject(0).optJSONArray("tag").optJSONObject(0).optInt("tag_id");
        m.goodatTags.add(tagId);
        m.registerType = 2;
        // A wrong password opens nothing and shows the server's message.
        assertNull(tryLogin(MOBILE, "wrong-pass"));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        m.mail = "li@example.com";
        // The mail address works as a login name too.
        assertNotNull(tryLogin(m.mail, PW));
        loginThroughApp(MOBILE, PW);
        MeInfo u = dao.getLoginingUser();
        assertEquals(m.id, u.getMember_id());
        assertEquals(2, u.getMember_register_type());
        // Login stores the member's tags and the full category list in the DAO.
        assertEquals(tagId, dao.getAllGoodAtTag().get(0).getId());
        assertEquals(server.categories().length(), dao.getAllTag().size());
        assertNotNull(dao.findTagById(tagId).getName());
    }

    @Test
    public void forgotPasswordSetsNewPassword() {
        launch();
        registerMember("李四", MOBILE, PW);
        JNLoginActivity login = start(JNLoginActivity.class, new Intent());
        // The forgot-password entry on the login screen.
        click(login, R.id.textView1);
        JNFindPassWordActivity f = next(login, JNFindPassWordActivity.class);
        type(f, R.id.find_phone_number_edittext, MOBILE);
        click(f, R.id.find_get_ver_code_button);
        type(f, R.id.find_ver_code_edittext, server.lastCode(MOBILE));
        // Submit becomes enabled once a code has been typed.
        assertTrue(f.findViewById(R.id.find_submit_button).isEnabled());
        click(f, R.id.find_submit_button);
        JNResetPasswordActivity reset = next(f, JNResetPasswordActivity.class);
        type(reset, R.id.reset_newpsw, "newpass456");
        type(reset, R.id.reset_confirm_newpsw, "newpass456");
        click(reset, R.id.reset_submit_button);
        started(reset, JNLoginActivity.class);
        // Only the new password logs in after the reset.
        assertNull(tryLogin(MOBILE, PW));
        assertNotNull(tryLogin(MOBILE, "newpass456"));
    }

    @Test
    public void agreementPagesShowTheirAssets() throws Exception {
        JNRegisterActivity r = start(JNRegisterActivity.class, guideButton(launch(), R.id.wel_btn_register));
        click(r, R.id.tv_jn_protocol);
        JNProtocolActivity p = next(r, JNProtocolActivity.class);
        // Each agreement screen loads its bundled HTML asset.
        assertAssetPage(p, R.id.web_protocol, "protocol.html");
        ElleRioProtocolActivity e = start(ElleRioProtocolActivity.class, new Intent());
        assertAssetPage(e, R.id.web_expert_protocol, "expert_protocol.html");
    }

    @Test
    public void rejectedSessionReturnsToLogin() {
        launch();
        Member m = registerMember("李四", MOBILE, PW);
        // -2 is a session the server no longer knows, and -5 is a stopped member; both must lead
        // back to login.
        for (int status : new int[] {-2, -5}) {
            JNMainActivity main = loginThroughApp(MOBILE, PW);
            if (status == -2) {
                server.devices.get(JNConstants.ACCESS_TOKEN).member = null; // the session ends on the server
            } else {
                m.setStopped(true);
            }
            // Any request, here the one for member info, receives the rejection.
            click(main, R.id.main_me_button_rel); // the me tab asks for get_member_info
            Intent toLogin = started(main, JNLoginActivity.class);
            int alone = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
            // The login screen starts in a fresh task, so no other screen stays under it.
            assertEquals("screens left under the login screen", alone, toLogin.getFlags() & alone);
            // Creating the login screen clears the stored user and finishes the main screen.
            start(JNLoginActivity.class, toLogin);
            assertTrue(main.isFinishing());
            assertNull(dao.getLoginingUser());
            m.setStopped(false);
            // Each rejected request starts its own login screen, so the queue is emptied before
            // the next round.
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // one per rejected request
        }
    }

    @Test
    public void logoutPrefillsMobileAndNextLaunchGoesToLogin() {
        launch();
        registerMember("李四", MOBILE, PW);
        JNManageAccountActivity acc = accountScreen(loginThroughApp(MOBILE, PW));
        click(acc, R.id.account_btn_logout);
        // Logging out removes the member from the device's session on the server and clears the
        // stored user.
        assertNull(server.memberByToken(JNConstants.ACCESS_TOKEN));
        assertNull(dao.getLoginingUser());
        JNLoginActivity login = next(acc, JNLoginActivity.class);
        // The login screen is prefilled with the mobile that logged out.
        assertEquals(MOBILE, text(login, R.id.login_usermobile_or_mail));
        JNWelcomActivity w = Robolectric.buildActivity(JNWelcomActivity.class).setup().get();
        // Without a stored user, the next launch goes to login after the splash delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        started(w, JNLoginActivity.class);
    }

    @Test
    public void changeMobileThenLogoutAndLoginWithNewMobile() {
        launch();
        Member m = registerMember("李四", MOBILE, PW);
        JNManageAccountActivity acc = accountScreen(loginThroughApp(MOBILE, PW));
        click(acc, R.id.layout_current_account);
        JNModifyAccountActivity mod = next(acc, JNModifyAccountActivity.class);
        type(mod, R.id.find_phone_number_edittext, "13800000009");
        click(mod, R.id.find_get_ver_code_button);
        type(mod, R.id.find_ver_code_edittext, server.lastCode("13800000009"));
        click(mod, R.id.find_submit_button);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Both the server and the stored user hold the new mobile.
        assertEquals("13800000009", m.mobile);
        assertEquals("13800000009", dao.getLoginingUser().getMember_mobile());
        // Returning to the account screen re-registers the base receiver before the next tap.
        accountScreen.pause().resume(); // back on the account screen
        click(acc, R.id.account_btn_logout);
        // The login screen after logout gets the new mobile in its "USER_ACCOUNT" extra.
        assertEquals("13800000009", shadowOf(acc).getNextStartedActivity().getStringExtra("USER_ACCOUNT"));
        assertNull(tryLogin(MOBILE, PW));
        assertNotNull(tryLogin("13800000009", PW));
    }

    @Test
    public void changePasswordThenOnlyNewPasswordLogsIn() {
        launch();
        Member m = registerMember("李四", MOBILE, PW);
        String before = m.password;
        JNManageAccountActivity acc = accountScreen(loginThroughApp(MOBILE, PW));
        click(acc, R.id.layout_reset_psw);
        JNModifyPswActivity mod = next(acc, JNModifyPswActivity.class);
        type(mod, R.id.reset_newpsw, "newpass456");
        type(mod, R.id.reset_confirm_newpsw, "newpass456");
        // Changing the first field again leaves the two fields different.
        type(mod, R.id.reset_newpsw, "other7890"); // no longer confirmed
        click(mod, R.id.reset_submit_button);
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        // A mismatch is rejected before the server is asked, so the password stays the same.
        assertEquals(before, m.password);
        type(mod, R.id.reset_newpsw, "newpass456");
        click(mod, R.id.reset_submit_button);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Changing the password does not log the user out.
        assertEquals("still logged in for the next launch", MOBILE, dao.getLoginingUser().getMember_mobile());
        assertNull(tryLogin(MOBILE, PW));
        assertNotNull(tryLogin(MOBILE, "newpass456"));
    }

    // ---------------------------------------------------------------- helpers

    /** Shows the last guide page and taps one of its buttons; returns the Intent it started. */
    private Intent guideButton(JNWelcomActivity w, int id) {
        ((ViewPager) w.findViewById(R.id.wel_viewpager)).setCurrentItem(3);
        // Index 3 is the last of the four guide pages, where the login and register buttons are.
        settle();
        click(w, id);
        return shadowOf(w).getNextStartedActivity();
    }

    /** Me tab -> settings -> account management. */
    private JNManageAccountActivity accountScreen(JNMainActivity main) {
        click(main, R.id.main_me_button_rel);
        click(main, R.id.me_user_layout_setting);
        JNSettingActivity s = next(main, JNSettingActivity.class);
        click(s, R.id.layout_account_manage);
        Intent intent = started(s, JNManageAccountActivity.class);
        // Built from the Intent the settings screen started, and stored in the field so later
        // steps can pause and resume it.
        accountScreen = Robolectric.buildActivity(JNManageAccountActivity.class, intent).setup();
        draw(accountScreen.get());
        return accountScreen.get();
    }

    /** Logs in on a new login screen; the Intent of the main screen, or null when login stayed. */
    private Intent tryLogin(String mobile, String pw) {
        JNLoginActivity login = start(JNLoginActivity.class, new Intent());
        type(login, R.id.login_usermobile_or_mail, mobile);
        type(login, R.id.login_userpass, pw);
        // The login button must already be enabled after typing both fields.
        assertTrue(login.findViewById(R.id.login_login_button).isEnabled());
        click(login, R.id.login_login_button);
        Intent next = shadowOf(login).getNextStartedActivity();
        // A started screen must be the main screen; null means the login failed.
        if (next != null) {
            assertStarted(JNMainActivity.class, next);
        }
        return next;
    }

    private static void assertStarted(Class<?> cls, Intent intent) {
        assertNotNull(cls.getSimpleName() + " not started", intent);
        // Compares the class name, because the Intent names its target only by component.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
    }

    private static void assertAssetPage(Activity a, int webId, String asset) throws Exception {
        assertEquals("file:///android_asset/" + asset, shadowOf((WebView) a.findViewById(webId)).getLastLoadedUrl());
        // Opening the asset throws if the file is not bundled, so the test fails when the page
        // points to a missing file.
        RuntimeEnvironment.getApplication().getAssets().open(asset).close();
    }
}
