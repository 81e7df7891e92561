package welronor.shinefolder;

import android.app.Activity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import phone.Phone;

/**
 * The tests run the app as the phone does: StartMenu first, then a person's commands.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class OnPhone {
    Phone phone;

    @Before
    public void startPhone() {
        // A new process starts with the app's statics as written.
        StartMenu.notCallCNT = 0;
        StartMenu.notMsgCNT = 0;
        StartMenu.saveFlag = 0;
        StartMenu.actFlag = 0;
        phone = new Phone();
    }

    /** Runs the commands and returns all they showed. */
    String run(String... commands) {
        StringBuilder out = new StringBuilder();
        for (String command : commands) out.append(phone.exec(command));
        return out.toString();
    }

    Activity top() {
        return phone.top();
    }

    String pref(String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("shinetab", 0).getString(key, null);
    }
}
