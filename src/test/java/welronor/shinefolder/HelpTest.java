/*
 * Checks the QickManual help screen. Its mode buttons refill qick_list with a set row count and
 * row colours, the scriptmode extra picks the mode at start, and the video button opens a web
 * page. It also checks that the manifest declares the notification listener and that the listener
 * takes a posted notification. Commands go through OnPhone's run, and top gives the activity in
 * front.
 */
package welronor.shinefolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.text.SpannableString;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class HelpTest extends OnPhone {
    /**
     * Builds the row straight from the adapter, with no view to recycle, and reads the colour of
     * the img view's background; a background that is not a ColorDrawable makes the cast throw.
     */
    private static int colourOfRow(Activity a, int position) {
        ListView list = a.findViewById(R.id.qick_list);
        View row = list.getAdapter().getView(position, null, list);
        return ((ColorDrawable) row.findViewById(R.id.img).getBackground()).getColor();
    }

    @Test
    public void helpSelectorsFillTheListForEachMode() {
        // Menu 10 on the home screen opens the help screen in its first mode: 12 rows, the last
        // one coloured 0xffe46c0a.
        String out = run("tap 10");
        assertEquals(12, ((ListView) top().findViewById(R.id.qick_list)).getAdapter().getCount());
        assertTrue(out, out.contains("1. 전화  쉬운 모드에서는 통화 기록을 열고"));
        assertEquals(0xffe46c0a, colourOfRow(top(), 11));
        out = run("click qick_manual2");
        assertEquals(10, ((ListView) top().findViewById(R.id.qick_list)).getAdapter().getCount());
        assertEquals(0xffffc000, colourOfRow(top(), 9));
        // After the second set is picked, qick_manual1 no longer appears in the output.
        assertTrue(out, !out.contains("[qick_manual1]"));
        run("click qick_manual9");
        assertEquals(0xff31859c, colourOfRow(top(), 0));
        out = run("click qick_video");
        assertTrue(out, out.contains("started: action=android.intent.action.VIEW data=http://www.guidehost.example/hddp/guidevideo.php?country=KR&usertype=9"));
    }

    @Test
    public void scriptModeExtraPicksTheMode() {
        Activity help = Robolectric.buildActivity(QickManual.class, new Intent().putExtra("scriptmode", "2")).setup().get();
        assertEquals(10, ((ListView) help.findViewById(R.id.qick_list)).getAdapter().getCount());
        assertEquals(0xffffc000, colourOfRow(help, 0));
        assertEquals(View.GONE, help.findViewById(R.id.qick_manual1).getVisibility());
        // A scriptmode of 7 gives the same 12 rows as the mode reached from the home menu.
        help = Robolectric.buildActivity(QickManual.class, new Intent().putExtra("scriptmode", "7")).setup().get();
        assertEquals(12, ((ListView) help.findViewById(R.id.qick_list)).getAdapter().getCount());
    }

    @Test
    public void notificationListenerIsDeclaredAndReadsAPostedNotification() {
        List<ResolveInfo> services = RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(
                new Intent("android.service.notification.NotificationListenerService").setPackage("welronor.shinefolder"), 0);
        assertEquals(NotificationListener.class.getName(), services.get(0).serviceInfo.name);
        assertEquals("android.permission.BIND_NOTIFICATION_LISTENER_SERVICE", services.get(0).serviceInfo.permission);
        Notification n = new Notification();
        n.extras.putCharSequence(Notification.EXTRA_TITLE, new SpannableString("제목"));
        n.extras.putCharSequence(Notification.EXTRA_TEXT, "내용");
        // Passes when onNotificationPosted returns without throwing, for a title given as a
        // SpannableString and a text given as a plain String.
        Robolectric.buildService(NotificationListener.class).create().get().onNotificationPosted(
                new StatusBarNotification("p", "p", 1, null, 0, 0, 0, n, Process.myUserHandle(), 0));
    }
}
