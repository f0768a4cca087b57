package com.zenrimex.testbox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvabex.cloud.lemon.MtcTestPeer;
import com.zenrimex.guest_aar.JCFunction;
import com.zenrimex.testbox.activity.MainActivity;
import com.zenrimex.testbox.model.AccountItem;
import com.zenrimex.testbox.utils.AccountManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app from its launcher activity over the engine stand-in, where MtcTestPeer plays the
 * agent, and closes every screen, the call and the engine after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected ActivityController<MainActivity> main;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void resetServers() {
        MtcTestPeer.reset();
    }

    @After
    public void closeAll() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).close();
        }
        if (main != null && JCFunction.getInstance().getCallState() != 0) {
            JCFunction.getInstance().term();
        }
        JCFunction.getInstance().unInitialize();
        idle();
    }

    protected MainActivity start() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(main);
        layout();
        return main.get();
    }

    /** Saves the account, starts the app and logs in by tapping the account's row. */
    protected MainActivity startLoggedIn(String account) {
        AccountManager.getInstance().addOrUpdateAccount(app, new AccountItem(account, "secret", "http://stand.in", "appkey"));
        start();
        row(account).performClick();
        layout();
        assertEquals(3, JCFunction.getInstance().getLoginState());
        return main.get();
    }

    /** Opens the screen the app has just started, as the system would. */
    protected <T extends Activity> T open(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The texts of the accounts list's rows, top to bottom. */
    protected List<String> rows() {
        layout();
        RecyclerView list = main.get().findViewById(R.id.user_list_view);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(text(list.getChildAt(i)));
        }
        return texts;
    }

    protected View row(String text) {
        layout();
        RecyclerView list = main.get().findViewById(R.id.user_list_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(text(list.getChildAt(i)))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + rows());
    }

    private static String text(View row) {
        TextView text = row instanceof TextView ? (TextView) row : (TextView) row.findViewById(R.id.user_name_text_view);
        return text.getText().toString();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs posted work and a few frames, so views are laid out. */
    protected static void layout() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
