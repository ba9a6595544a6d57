/*
 * Checks the "me" page: the balance it shows, the rows it builds from the server, and where those
 * rows lead. The page is first hosted in a bare FragmentActivity, where the test checks the gold
 * and money text. Hiding and showing it again reloads the balance, and rows are found by the text
 * of their first child. The settings row opens UserSettingActivity with the feature list as an
 * extra. In that activity, the update check with a newer server versionCode ends in a download
 * intent. Hosted in MainActivity instead, the same settings open under a different title.
 */
package unnamed;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeMeFeatures;
import com.garrilix.wifi.main.activity.ProfitListActivity;
import com.garrilix.wifi.main.activity.UserSettingActivity;
import com.garrilix.wifi.v.sample.MainActivity;
import com.garrilix.wifi.view.BarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import server.ServerTestSupport;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static server.ServerTestSupport.idle;
import static server.ServerTestSupport.waitFor;

@RunWith(RobolectricTestRunner.class)
public class HomeMeFragmentTest {
    private StubServer server;
    private ActivityController<? extends FragmentActivity> controller;
    private Application app;
    private StubServer.User user;

    @Before
    public void setUp() throws Exception {
        server = ServerTestSupport.start();
        user = ServerTestSupport.signIn(server);
        // 12300 gold shows as 1.23, i.e. 10000 gold to one unit of money, with two decimals.
        user.gold = 12300;
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // controller is replaced during the test, so only the last one is destroyed here; the test
        // destroys the earlier one itself.
        controller.destroy();
        ServerTestSupport.stop(server);
    }

    /**
     * Returns null until the rows exist, which lets waitFor use it to tell that the server's rows
     * have loaded.
     */
    private BarView row(String text) {
        ViewGroup rows = controller.get().findViewById(R.id.meRowsLay);
        for (int i = 0; i < rows.getChildCount(); i++) {
            BarView row = (BarView) rows.getChildAt(i);
            // Each BarView is expected to have a TextView as its first child; the match is on
            // exact text.
            if (((TextView) row.getChildAt(0)).getText().toString().equals(text)) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void mePageShowsTheBalanceAndItsRowsOpenTheRecordsAndTheSettingsWithTheirRows() throws Exception {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        HomeMeFragment me = HomeMeFragment.newInstance();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, me).commitNow();
        waitFor(() -> row("设置") != null, 100);
        TextView gold = controller.get().findViewById(R.id.meGoldTv);
        assertEquals("12300", gold.getText().toString());
        assertEquals("1.23元", ((TextView) controller.get().findViewById(R.id.meMoneyTv)).getText().toString());

        // Gold earned on another tab shows when the page is shown again.
        user.gold = 12500;
        // A hide followed by a show puts the fragment through its hidden-state change, which is
        // what reloads the balance here.
        controller.get().getSupportFragmentManager().beginTransaction().hide(me).commitNow();
        controller.get().getSupportFragmentManager().beginTransaction().show(me).commitNow();
        waitFor(() -> "12500".equals(gold.getText().toString()), 100);

        row("收益记录").performClick();
        // getNextStartedActivity removes the intent it returns, so the next check sees only later
        // starts.
        assertEquals(ProfitListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A versionCode higher than the app's makes the update check find a newer version.
        server.versionCode = 2;
        row("设置").performClick();
        // An array lets the lambda store the intent it found.
        final Intent[] settings = new Intent[1];
        waitFor(() -> (settings[0] = shadowOf(app).getNextStartedActivity()) != null, 100);
        assertEquals(UserSettingActivity.class.getName(), settings[0].getComponent().getClassName());
        // The settings receive the page's own rows as a Serializable list; the third of them is
        // the about row.
        List<?> rows = (List<?>) settings[0].getSerializableExtra("HomeMeFeaturesList");
        assertEquals("关于我们", ((HomeMeFeatures.DataBean.ListBean) rows.get(2)).getText());

        // With the storage permission granted, the download goes ahead without a permission
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ViewGroup settingRows = Robolectric.buildActivity(UserSettingActivity.class, settings[0]).setup().get().findViewById(R.id.taskLay);
        settingRows.getChildAt(1).performClick(); // 检查更新, whose notice tells of version 2
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 100);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the tasks already queued on the main looper without moving its clock, so the
        // download intent has been sent.
        idle(0);
        // The download opens the stub server's APK URL through the started intent's data.
        assertEquals(Uri.parse("http://localhost:" + server.port() + "/files/wifi-1.1.apk"), shadowOf(app).getNextStartedActivity().getData());

        // In the tool shell the settings open as its 账号管理.
        controller.destroy();
        // A new host for the same fragment; the settings it opens must then show the
        // account-management title.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, HomeMeFragment.newInstance()).commitNow();
        waitFor(() -> row("设置") != null, 100);
        row("设置").performClick();
        waitFor(() -> (settings[0] = shadowOf(app).getNextStartedActivity()) != null, 100);
        TextView title = Robolectric.buildActivity(UserSettingActivity.class, settings[0]).setup().get().findViewById(R.id.titleTv);
        assertEquals("账号管理", title.getText().toString());
    }
}
