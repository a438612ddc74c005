/*
 * Drives login and logout end to end against the local order server on port 9080, using AppTest's
 * helpers. Those helpers fill in the login form and wait on the main looper for background
 * replies. Results are read from toasts, started activities and the AccountUtil singleton, which
 * AppTest replaces before each test so that no account carries over. Covered: a good login and the
 * stored account, input and network errors, the button colour, both ways of logging out, and how
 * replies move the session expiry.
 */
package com.talromex.dqytclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.widget.EditText;

import com.talromex.dqytclient.activity.LoginActivity;
import com.talromex.dqytclient.activity.MainActivity;
import com.talromex.dqytclient.model.Account;
import com.talromex.dqytclient.model.response.BaseResponse;
import com.talromex.dqytclient.request.LogoutRequest;
import com.talromex.dqytclient.request.OrderNumRequest;
import com.talromex.dqytclient.util.AccountUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


public class LoginTest extends AppTest {

    @Test
    public void goodLoginOpensMainKeepsAccountAndFillsNextStart() {
        MainActivity main = logIn("zhangsan", "123456");
        assertNotNull(main);
        Account account = AccountUtil.getInstance().getAccount();
        assertEquals("zhangsan", account.getUserAcc());
        // a restart reads the account from its file
        assertEquals(account.getSessionId(), new AccountUtil().getAccount().getSessionId());
        // A second login screen opens with the last good login's account and password already
        // filled in.
        LoginActivity next = openLogin("127.0.0.1");
        assertEquals("zhangsan", ((EditText) next.findViewById(R.id.et_username)).getText().toString());
        assertEquals("123456", ((EditText) next.findViewById(R.id.et_password)).getText().toString());
    }

    @Test
    public void aPasswordWithASpaceAndAnAmpersandLogsIn() {
        // The password holds a space and an ampersand, which would break a form-encoded value if
        // sent as typed. The login must still reach the main screen.
        logIn("wangwu", "wu 88&99");
        assertEquals("wangwu", AccountUtil.getInstance().getAccount().getUserAcc());
    }

    @Test
    public void loginErrorsShowTheirMessages() {
        LoginActivity login = openLogin("127.0.0.1");
        typeAndLogin(login, "zhangsan", "wrong");
        // The wrong-password toast appears only after the server's reply, so the check waits on
        // the looper instead of asserting at once.
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // The empty-field toasts are asserted right after the click with no waiting, so these
        // checks run before any request is sent.
        typeAndLogin(login, "", "123456");
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        // A password of a single space counts as empty.
        typeAndLogin(login, "zhangsan", " ");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        // nothing listens on 127.0.0.2
        login = openLogin("127.0.0.2");
        // After the address change the login goes to a host where nothing listens. The result is
        // the network-error toast, and the login screen stays open.
        typeAndLogin(login, "zhangsan", "123456");
        waitFor(() -> "网络异常, 请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginButtonColourFollowsTheFields() {
        LoginActivity login = openLogin("127.0.0.1");
        EditText password = login.findViewById(R.id.et_password);
        // With the password cleared the button has the disabled colour. Once both fields are
        // filled it has the normal blue.
        password.setText("");
        assertEquals(login.getColor(R.color.button_unable), buttonColour(login));
        password.setText("123456");
        ((EditText) login.findViewById(R.id.et_username)).setText("lisi");
        assertEquals(login.getColor(R.color.blue_normal), buttonColour(login));
    }

    private static int buttonColour(LoginActivity login) {
        // The background must be a ColorDrawable, or this cast fails.
        return ((ColorDrawable) login.findViewById(R.id.btn_login).getBackground()).getColor();
    }

    @Test
    public void logoutFromTheDrawerEndsTheSessionAndShowsLogin() {
        MainActivity main = logIn("zhangsan", "123456");
        // Position 3 of the drawer list is the option this test treats as logout. It finishes the
        // main screen and starts the login activity.
        chooseOption(main, 3);
        waitFor(main::isFinishing);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The follow-up order-count request must get respCode 006, which shows the session was
        // also ended on the server.
        assertEquals("006", orderNumReply(main).getRespCode());
    }

    @Test
    public void backTwiceWithinTwoSecondsLogsOutAndCloses() {
        MainActivity main = logIn("zhangsan", "123456");
        // The first back press only shows the exit warning and keeps the activity. The second
        // comes at once, so it logs out and finishes without starting another activity, unlike
        // drawer logout.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(main::isFinishing);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("006", orderNumReply(main).getRespCode());
    }

    @Test
    public void onlyASuccessfulReplyMovesTheSessionExpiry() {
        MainActivity main = logIn("lisi", "654321");
        Account account = AccountUtil.getInstance().getAccount();
        // Setting the expiry to 0 means any later value can only come from the reply handling.
        account.setSessionExpire(0);
        assertEquals(0, logout(main).getReplyCode());
        // A successful reply must set the expiry more than 29 minutes past now. With now at t ms,
        // that is above t + 1,740,000.
        assertTrue(account.getSessionExpire() > System.currentTimeMillis() + 29 * 60 * 1000);
        account.setSessionExpire(0);
        // the session has ended: the reply is a failure
        assertTrue(logout(main).getReplyCode() != 0);
        // After the failed reply the expiry must still be the 0 it was set to.
        assertEquals(0, account.getSessionExpire());
    }

    private static BaseResponse logout(MainActivity main) {
        // Runs a LogoutRequest with no parameters and returns the first reply its handler
        // receives.
        return reply(handler -> new LogoutRequest(handler, main));
    }

    private static BaseResponse orderNumReply(MainActivity main) {
        // Runs an OrderNumRequest with the single parameter "0" and returns its first reply.
        return reply(handler -> new OrderNumRequest(handler, main), "0");
    }
}
