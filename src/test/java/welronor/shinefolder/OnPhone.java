package welronor.shinefolder;

import android.app.Activity;
import android.content.ContentValues;
import android.provider.CallLog;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import phone.Phone;

/**
 * The jobs' tests run the app as the phone does: StartMenu first, then a person's commands.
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

    static void logCall(String number, String name, int type, long date) {
        ContentValues row = new ContentValues();
        row.put(CallLog.Calls.NUMBER, number);
        row.put(CallLog.Calls.CACHED_NAME, name);
        row.put(CallLog.Calls.DATE, date);
        row.put(CallLog.Calls.TYPE, type);
        RuntimeEnvironment.getApplication().getContentResolver().insert(CallLog.Calls.CONTENT_URI, row);
    }
}
