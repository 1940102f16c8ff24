/*
 * Robolectric tests of signing in from the main activity's user centre against the test server
 * that the OnlineBooks rule runs. signInThroughScreen takes the sign-in activity a caller has just
 * started for a result and builds it from that same intent. It fills in the fields, submits, waits
 * for the screen to finish and hands its result code and intent back to the caller.
 * signInFromUserCentre checks the stored tokens, the user row and the profile that follow a good
 * sign-in. signInRefusedOrServerDown drives the screen step by step through a refused submit, a
 * stopped server and a cancel.
 */
package com.jaltelio.QDReader.ui.woa;

import static com.jaltelio.QDReader.OnlineBooks.idle;
import static com.jaltelio.QDReader.OnlineBooks.idleUntil;
import static com.jaltelio.QDReader.OnlineBooks.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.OnlineBooks;
import com.jaltelio.QDReader.model.UserInfo;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.MainActivity;
import com.jaltelio.QDReader_C2162767.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public OnlineBooks online = new OnlineBooks();

    /** Runs the sign-in screen that requireLogin started as the user does and hands its result back. */
    public static void signInThroughScreen(BaseActivity caller, String name, String password) throws Exception {
        // The caller must have started exactly this screen for a result just before; if not,
        // started is null or names another class and the next line fails.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(LoginPopupwindowActivity.class.getName(), started.intent.getComponent().getClassName());
        final LoginPopupwindowActivity login = Robolectric.buildActivity(LoginPopupwindowActivity.class, started.intent).setup().get();
        ((EditText) login.findViewById(R.id.woa_login_username)).setText(name);
        ((EditText) login.findViewById(R.id.woa_login_password)).setText(password);
        login.findViewById(R.id.woa_login_submit).performClick();
        // The login answer arrives off the main thread, so the looper is idled until the screen
        // finishes itself instead of being checked once.
        idleUntil(() -> login.isFinishing());
        // Drops whatever the caller has started meanwhile, so a later
        // getNextStartedActivityForResult sees only activities started after this sign-in.
        shadowOf(caller).clearNextStartedActivities();
        // The two activities are built separately, so the result is delivered to the caller here
        // by hand.
        shadowOf(caller).receiveResult(started.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        idle();
    }

    /** G1: user centre → 点击登录 → typed account → server login → tokens stored, user centre signed in. */
    @Test
    public void signInFromUserCentre() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.main_btn2).performClick();
        idle();
        main.findViewById(R.id.bookstore_usercenter_logout).performClick();

        signInThroughScreen(main, "reader", "secret");

        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(BaseActivity.isLoggedIn());
        // The stored user token is parsed back so that its name and id can be matched against what
        // was typed and the application's current user.
        UserInfo user = UserInfo.parse(SettingsStore.getString(main.getDataAccess(), "SettingUserToken", ""));
        assertEquals("reader", user.userName);
        assertEquals(user.userId, main.application.getCurrentUserId());
        assertFalse(SettingsStore.getString(main.getDataAccess(), "SettingCmfuToken", "").isEmpty());
        assertEquals(1, main.getDataAccess().getAllUsers().size());

        // The profile is refreshed and filled in asynchronously, so the nickname is waited for
        // rather than asserted at once.
        main.userCenterView.refreshAll();
        idleUntil(() -> ((TextView) main.userCenterView.profileView.findViewById(R.id.bookstore_usercenter_nickname)).getText().toString().equals("reader"));
    }

    /** G1 errors: an empty password is refused on the screen; server down leaves the screen waiting with nothing stored, until Back gives up. */
    @Test
    public void signInRefusedOrServerDown() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.main_btn2).performClick();
        idle();
        main.findViewById(R.id.bookstore_usercenter_logout).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        LoginPopupwindowActivity login = Robolectric.buildActivity(LoginPopupwindowActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.woa_login_username)).setText("reader");
        login.findViewById(R.id.woa_login_submit).performClick();
        // Only a name was typed, so the submit is refused with this toast and the screen stays
        // open.
        waitForToast("请输入用户名和密码");

        // With the server stopped, the second submit's login request cannot get an answer.
        online.server.stop();
        ((EditText) login.findViewById(R.id.woa_login_password)).setText("secret");
        login.findViewById(R.id.woa_login_submit).performClick();
        // There is no finish to wait for, so the looper is idled for about a second (20 rounds of
        // 50 ms) before the screen is checked as still open.
        for (int i = 0; i < 20; i++) {
            idle();
            Thread.sleep(50);
        }
        assertFalse(login.isFinishing());
        assertFalse(BaseActivity.isLoggedIn());
        assertEquals("", SettingsStore.getString(main.getDataAccess(), "SettingUserToken", ""));

        // Back on the waiting dialog gives up; the caller hears a failed sign-in.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().cancel();
        idle();
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
        // Passing the cancelled result on makes the main activity report the failed sign-in.
        shadowOf(main).receiveResult(intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        waitForToast("登录失败");
    }
}
