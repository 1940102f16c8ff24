/*
 * Robolectric tests of the stored-accounts screen, reached from the main screen through More. The
 * static signIn helper writes a signed-in user straight into the settings and the data store, and
 * it is called three times so that three accounts exist. The test then checks how each row is
 * marked, deletes one account in edit mode and switches to another. The @After hook clears the
 * process-wide access token so that no test starts signed in. Rows are looked up by user name
 * through row, which builds a fresh view from the adapter on each call.
 */
package com.jaltelio.QDReader.ui.v3;

import static com.jaltelio.QDReader.OnlineBooks.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.model.UserInfo;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.MainActivity;
import com.jaltelio.QDReader_C2162767.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {

    @After
    public void signOut() {
        // The signed-in account token is process-wide; the next test starts signed out.
        com.jaltelio.QDReader.util.AppConfig.setAccessToken(null);
    }

    /** Stores a signed-in user as AutoLoginTask does after a sign-in. */
    public static void signIn(BaseActivity activity, long userId, String userName, String cmfuToken) {
        // For userId 7 and name reader7 this gives
        // {"UserId":7,"UserName":"reader7","CmfuId":"c7"}, and the same string is both the stored
        // setting and what UserInfo.parse reads, so the two records of the user agree.
        String token = "{\"UserId\":" + userId + ",\"UserName\":\"" + userName + "\",\"CmfuId\":\"c" + userId + "\"}";
        SettingsStore.putString(activity.getDataAccess(), "SettingUserToken", token);
        SettingsStore.putString(activity.getDataAccess(), "SettingCmfuToken", cmfuToken);
        UserInfo.parse(token).save(activity.application);
        // Besides the settings, which only hold the latest user, this adds the user to the stored
        // accounts that the accounts screen lists.
        activity.getDataAccess().saveLogin(userId, token, cmfuToken);
    }

    /** G8: More → accounts lists the stored accounts with the current one marked; delete in edit mode; a tap switches. */
    @Test
    public void storedAccountsListDeleteAndSwitch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Each call overwrites both settings tokens, so after these three calls reader9 is the
        // current user and all three are stored accounts; the list assertions below depend on that
        // order.
        signIn(main, 7, "reader7", "tok7");
        signIn(main, 8, "reader8", "tok8");
        signIn(main, 9, "reader9", "tok9");

        main.findViewById(R.id.main_btn4).performClick();
        // Robolectric only records started activities, so each intent is taken from the queue and
        // its activity is built by hand.
        Intent more = shadowOf(main).getNextStartedActivity();
        MoreActivity moreActivity = Robolectric.buildActivity(MoreActivity.class, more).setup().get();
        moreActivity.findViewById(R.id.normal_login).performClick();
        Intent users = shadowOf(moreActivity).getNextStartedActivity();
        UserActivity activity = Robolectric.buildActivity(UserActivity.class, users).setup().get();
        idle();

        ListView list = activity.findViewById(R.id.user_listview);
        assertEquals(3, list.getAdapter().getCount());
        // The current account's row shows an empty switch label, and every other row shows [点击切换].
        assertEquals("", ((TextView) row(list, "reader9").findViewById(R.id.user_go)).getText().toString());
        assertEquals("[点击切换]", ((TextView) row(list, "reader8").findViewById(R.id.user_go)).getText().toString());

        // In edit mode only non-current rows show a delete control; the current reader9 keeps
        // GONE, so the signed-in account can't be deleted here.
        activity.findViewById(R.id.btnEdit).performClick();
        View delete = row(list, "reader7").findViewById(R.id.user_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertEquals(View.GONE, row(list, "reader9").findViewById(R.id.user_delete).getVisibility());
        delete.performClick();
        // Deleting reader7 leaves reader8 and reader9.
        assertEquals(2, activity.getDataAccess().getAllUsers().size());

        // The second press leaves edit mode, so the row tap that follows switches accounts instead
        // of acting on edit controls.
        activity.findViewById(R.id.btnEdit).performClick();
        row(list, "reader8").performClick();
        // A switch updates the current user id, the stored user token and the Cmfu token, and it
        // marks reader8's row as current; the screen stays open.
        assertEquals(8, activity.application.getCurrentUserId());
        assertEquals(8, UserInfo.parse(SettingsStore.getString(activity.getDataAccess(), "SettingUserToken", "")).userId);
        assertTrue(BaseActivity.isLoggedIn()); // with reader8's own token
        assertEquals("tok8", SettingsStore.getString(activity.getDataAccess(), "SettingCmfuToken", ""));
        assertEquals("", ((TextView) row(list, "reader8").findViewById(R.id.user_go)).getText().toString());
        assertFalse(activity.isFinishing());
    }

    /** The row of the stored account with that name. */
    private static View row(ListView list, String userName) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a new row from its current data, which is
            // why row is called again after each change instead of reusing an earlier view.
            View row = list.getAdapter().getView(i, null, list);
            if (userName.equals(((TextView) row.findViewById(R.id.user_name)).getText().toString())) {
                return row;
            }
        }
        // If no row has that name, the test fails and the name is in the message.
        throw new AssertionError("no row " + userName);
    }
}
