// Stand-in for the phone that hosts the app: its screen, keys and radio, under Robolectric. It
// registers the contacts and call-log stand-ins, mounts external storage, starts the real
// StartMenu as the launcher, carries out one command a line (a person's touch and keys, the
// phone's own events) and tells what a person would then see and hear.
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import welronor.shinefolder.StartMenu;

/**
 * Drives the app through a stack of activity controllers with StartMenu at the bottom. exec turns
 * one command word into a touch, key, dialog action or system event, then settle idles the main
 * looper in steps of 2.5 seconds for up to 20 rounds. Each round starts this package's activities
 * on the stack, reports outside ones, drops finishing activities (never the last) and resumes the
 * one in front. The stopped set makes each pause and each resume happen once per covering. note
 * and flush then turn the new broadcasts, toasts, views and dialog into the returned text.
 */
public class Phone {
    private final Context app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final java.util.Set<ActivityController<? extends Activity>> stopped = new java.util.HashSet<>();
    private final StringBuilder out = new StringBuilder();
    private int broadcastsSeen = 0;
    private int toastsSeen = 0;

    public Phone() {
        // The app leaves cursors open; the phone does not report it.
        dalvik.system.CloseGuard.setEnabled(false);
        // A Korean phone: the app's dates are written for its formats.
        RuntimeEnvironment.setQualifiers("ko-rKR");
        java.util.Locale.setDefault(java.util.Locale.KOREA);
        Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        stack.add(Robolectric.buildActivity(StartMenu.class).setup());
        settle();
    }

    /** The activity in front. */
    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** The dialog that is showing, or null. */
    public Dialog dialog() {
        Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Carries out one command and returns what a person would see and hear after it. */
    public String exec(String line) {
        String[] w = line.trim().split(" ", 3);
        String arg = w.length > 1 ? w[1] : "";
        String rest = w.length > 2 ? w[2] : "";
        switch (w[0]) {
            case "tap": case "hold": {
                AdapterView<?> list = find(top().getWindow().getDecorView(), AdapterView.class);
                int pos = Integer.parseInt(arg) - 1;
                View row = list.getAdapter().getView(pos, null, list);
                if (w[0].equals("tap")) {
                    // A click is delivered even when the adapter marks the row disabled, which a
                    // real touch on a list would ignore; the row view is also freshly built by
                    // getView rather than the one on screen.
                    list.performItemClick(row, pos, pos);
                } else if ((list.getOnItemLongClickListener() == null
                        || !list.getOnItemLongClickListener().onItemLongClick(list, row, pos, pos))
                        && !list.showContextMenu()) {
                    // A long press the list leaves unconsumed opens its context menu, if any;
                    // with none, lifting the finger clicks the row.
                    list.performItemClick(row, pos, pos);
                }
                break;
            }
            case "click": touch(view(arg)).performClick(); break;
            case "type": {
                TextView field = (TextView) touch(view(arg));
                field.setText(rest);
                if (field instanceof EditText) ((EditText) field).setSelection(field.length());
                break;
            }
            case "enter": {
                TextView field = (TextView) view(arg);
                field.onEditorAction(EditorInfo.IME_NULL);
                break;
            }
            case "key": key(arg, 0); break;
            case "keyhold": key(arg, 1000); break;
            case "back":
                // Dialog.cancel closes the dialog even when the app made it not cancelable,
                // whereas a real back press leaves such a dialog open.
                if (dialog() != null) dialog().cancel();
                else top().onBackPressed();
                break;
            case "choose": shadowOf((AlertDialog) dialog()).clickOnItem(Integer.parseInt(arg) - 1); break;
            case "yes": ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); break;
            case "no": ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); break;
            case "install": install(arg, rest); break;
            case "call": call(arg, rest.equals("missed")); break;
            case "sms": app.sendBroadcast(smsReceived(arg, rest)); break;
            case "screen": app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON)); break;
            case "share": {
                String text = line.trim().substring(5).trim();
                Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
                send.setPackage(app.getPackageName());
                start(send);
                break;
            }
            case "cmd": app.sendBroadcast(new Intent("shinefolder.CMD").putExtra(arg, rest)); break;
            default: out.append("unknown command: ").append(line).append('\n');
        }
        settle();
        return flush();
    }

    /** Everything seen since the last call, and the screen now. */
    public String screen() {
        settle();
        return flush();
    }

    // A touch on a field puts the focus there.
    private static View touch(View v) {
        if (v.isFocusable()) v.requestFocus();
        return v;
    }

    private View view(String name) {
        if (name.equals("input")) return dialogField();
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        return top().findViewById(id);
    }

    private EditText dialogField() {
        return dialog() == null ? null : find(dialog().getWindow().getDecorView(), EditText.class);
    }

    // The first visible view of the given kind, searching the tree in order.
    private static <T extends View> T find(View v, Class<T> kind) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (kind.isInstance(v)) return kind.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), kind);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void key(String name, long holdMillis) {
        int code = name.equals("STAR") ? KeyEvent.KEYCODE_STAR : name.equals("POUND") ? KeyEvent.KEYCODE_POUND
                : name.equals("CALL") ? KeyEvent.KEYCODE_CALL : KeyEvent.KEYCODE_0 + Integer.parseInt(name);
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        if (holdMillis > 0) {
            // The app times a held key by the wall clock.
            try {
                Thread.sleep(holdMillis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            ShadowLooper.idleMainLooper(holdMillis, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    private void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        // Nothing is broadcast here, while a real install sends ACTION_PACKAGE_ADDED; the package
        // gets exactly one launcher activity, named by appending ".Main" to the package name.
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        ActivityInfo activity = shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        activity.nonLocalizedLabel = label;
        activity.applicationInfo = info.applicationInfo;
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    private void call(String number, boolean missed) {
        // The incoming-call screen covers the app until the call ends.
        pause(stack.get(stack.size() - 1));
        // Ringing, answering and hanging up follow each other with no time passing between them,
        // and the log row gets duration 0 even for an answered call, where a real phone records
        // how long it lasted.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        if (!missed) phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        logCall(number, null, missed ? CallLog.Calls.MISSED_TYPE : CallLog.Calls.INCOMING_TYPE, System.currentTimeMillis());
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
    }

    private void phoneState(String state) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row the phone writes to its call log. */
    public static void logCall(String number, String name, int type, long date) {
        ContentValues row = new ContentValues();
        row.put(CallLog.Calls.NUMBER, number);
        row.put(CallLog.Calls.CACHED_NAME, name);
        row.put(CallLog.Calls.DATE, date);
        row.put(CallLog.Calls.DURATION, 0);
        row.put(CallLog.Calls.TYPE, type);
        RuntimeEnvironment.getApplication().getContentResolver().insert(CallLog.Calls.CONTENT_URI, row);
    }

    /**
     * SMS_RECEIVED as the radio sends it: SMS-DELIVER PDUs, text in UCS-2. A text of more than 70
     * characters comes as parts of at most 67, each with a concatenation header, in one broadcast.
     */
    public static Intent smsReceived(String number, String text) {
        int count = text.length() > 70 ? (text.length() + 66) / 67 : 1;
        Object[] pdus = new Object[count];
        for (int part = 0; part < count; part++) {
            String piece = count == 1 ? text : text.substring(part * 67, Math.min(text.length(), part * 67 + 67));
            pdus[part] = deliverPdu(number, piece, count == 1 ? new byte[0] : new byte[] {0x05, 0x00, 0x03, 0x01, (byte) count, (byte) (part + 1)});
        }
        return new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", pdus).putExtra("format", "3gpp");
    }

    /** One SMS-DELIVER PDU; header is the user data header (its length first), or empty. */
    private static byte[] deliverPdu(String number, String text, byte[] header) {
        java.io.ByteArrayOutputStream pdu = new java.io.ByteArrayOutputStream();
        pdu.write(0); // no service centre address
        pdu.write(header.length == 0 ? 0x04 : 0x44); // SMS-DELIVER, no more messages, user data header flag
        String digits = number.replaceAll("[^0-9]", "");
        pdu.write(digits.length());
        pdu.write(0x81); // unknown type, ISDN numbering
        for (int i = 0; i < digits.length(); i += 2) {
            int low = digits.charAt(i) - '0';
            int high = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF;
            pdu.write(high << 4 | low);
        }
        pdu.write(0); // protocol identifier
        pdu.write(0x08); // UCS-2
        java.util.Calendar now = java.util.Calendar.getInstance();
        int[] stamp = {now.get(java.util.Calendar.YEAR) % 100, now.get(java.util.Calendar.MONTH) + 1,
                now.get(java.util.Calendar.DAY_OF_MONTH), now.get(java.util.Calendar.HOUR_OF_DAY),
                now.get(java.util.Calendar.MINUTE), now.get(java.util.Calendar.SECOND), 0};
        for (int v : stamp) pdu.write((v % 10) << 4 | v / 10);
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(header.length + body.length);
        pdu.write(header, 0, header.length);
        pdu.write(body, 0, body.length);
        return pdu.toByteArray();
    }

    private void start(Intent intent) {
        ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
        stack.add(Robolectric.buildActivity(activityClass(intent), intent).create().start().postCreate(null).resume().visible());
        pause(below);
    }

    private void pause(ActivityController<? extends Activity> c) {
        if (stopped.add(c)) c.pause().stop();
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(Intent intent) {
        ComponentName cn = intent.resolveActivity(app.getPackageManager());
        try {
            return (Class<? extends Activity>) Class.forName(cn.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean isOwn(Intent intent) {
        ComponentName cn = intent.getComponent();
        if (cn == null && app.getPackageName().equals(intent.getPackage())) cn = intent.resolveActivity(app.getPackageManager());
        return cn != null && cn.getPackageName().equals(app.getPackageName());
    }

    /** Runs what is due, starts and ends activities as the system would, and notes what shows. */
    private void settle() {
        for (int round = 0; round < 20; round++) {
            ShadowLooper.idleMainLooper(2500, java.util.concurrent.TimeUnit.MILLISECONDS);
            boolean changed = false;
            Intent next;
            while ((next = shadowOf((android.app.Application) app).getNextStartedActivity()) != null) {
                changed = true;
                if (isOwn(next)) {
                    start(next);
                } else {
                    out.append("started: ").append(describe(next)).append('\n');
                    pause(stack.get(stack.size() - 1));
                    if (Intent.ACTION_CALL.equals(next.getAction())) {
                        // The phone goes off the hook, the call ends and is logged.
                        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
                        logCall(next.getData().getSchemeSpecificPart(), null, CallLog.Calls.OUTGOING_TYPE, System.currentTimeMillis());
                        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
                    }
                }
            }
            radio();
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (c.get().isFinishing() && stack.size() > 1) {
                    stack.remove(i);
                    pause(c);
                    c.destroy();
                    changed = true;
                }
            }
            // The person comes back to the app: the activity in front resumes.
            ActivityController<? extends Activity> front = stack.get(stack.size() - 1);
            if (stopped.remove(front)) {
                front.restart().resume();
                changed = true;
            }
            if (!changed) break;
        }
        note();
    }

    /** A text sent through SmsManager goes out, and the radio reports success to the app. */
    private void radio() {
        // Only the most recent text sent through sendTextMessage since the previous round is
        // reported, so earlier sends in the same round are lost. Multipart sends are not picked up
        // here at all.
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
        if (sent == null) return;
        sms.clearLastSentTextMessageParams();
        out.append("sms sent to ").append(sent.getDestinationAddress()).append(": ").append(sent.getText()).append('\n');
        if (sent.getSentIntent() != null) {
            // The sent report is always RESULT_OK and the delivery intent is never fired, whereas
            // a real network can fail a send and, when asked, reports delivery later.
            app.sendOrderedBroadcast(shadowOf(sent.getSentIntent()).getSavedIntent(), null, null, null,
                    Activity.RESULT_OK, null, null);
            ShadowLooper.idleMainLooper();
        }
    }

    private void note() {
        List<Intent> broadcasts = shadowOf((android.app.Application) app).getBroadcastIntents();
        for (; broadcastsSeen < broadcasts.size(); broadcastsSeen++) {
            Intent b = broadcasts.get(broadcastsSeen);
            if ("shine.service.ACCESSIBILITY".equals(b.getAction())) out.append("speech: ").append(extras(b)).append('\n');
        }
        List<android.widget.Toast> toasts = shadowOf((android.app.Application) app).getShownToasts();
        if (toasts.size() > toastsSeen) out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        toastsSeen = toasts.size();
    }

    private String flush() {
        Activity a = top();
        out.append("== ").append(a.getClass().getSimpleName());
        if (a.getTitle() != null) out.append(" \"").append(a.getTitle()).append('"');
        out.append('\n');
        describeViews(a.getWindow().getDecorView(), out);
        Dialog d = dialog();
        if (d != null) {
            out.append("-- dialog\n");
            if (d instanceof AlertDialog) {
                AlertDialog alert = (AlertDialog) d;
                CharSequence message = shadowOf(alert).getMessage();
                if (message != null) out.append(message).append('\n');
                ListAdapter items = alert.getListView() == null ? null : alert.getListView().getAdapter();
                if (items != null) for (int i = 0; i < items.getCount(); i++) out.append(i + 1).append(". ").append(items.getItem(i)).append('\n');
                for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
                    if (alert.getButton(which) != null && alert.getButton(which).getVisibility() == View.VISIBLE) {
                        out.append(which == AlertDialog.BUTTON_POSITIVE ? "[yes] " : "[no] ").append(alert.getButton(which).getText()).append('\n');
                    }
                }
            }
            EditText field = dialogField();
            if (field != null) out.append("[input] ").append(field.getText()).append(" (").append(field.getHint()).append(")\n");
        }
        String s = out.toString();
        out.setLength(0);
        return s;
    }

    private void describeViews(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof AdapterView) {
            ListAdapter adapter = (ListAdapter) ((AdapterView<?>) v).getAdapter();
            if (adapter == null) return;
            for (int i = 0; i < adapter.getCount(); i++) {
                StringBuilder row = new StringBuilder();
                rowText(adapter.getView(i, null, (ViewGroup) v), row);
                sb.append(i + 1).append(". ").append(row.toString().trim().replace("\n", " / ")).append('\n');
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) describeViews(((ViewGroup) v).getChildAt(i), sb);
        } else if (v instanceof TextView && v.getId() > 0 && v.getId() >>> 24 == 0x7f) {
            TextView t = (TextView) v;
            sb.append('[').append(app.getResources().getResourceEntryName(v.getId())).append("] ").append(t.getText());
            if (t instanceof EditText && t.getHint() != null) sb.append(" (").append(t.getHint()).append(')');
            sb.append('\n');
        }
    }

    private static void rowText(View v, StringBuilder sb) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append("  ");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) rowText(((ViewGroup) v).getChildAt(i), sb);
    }

    private static String describe(Intent i) {
        StringBuilder sb = new StringBuilder();
        if (i.getAction() != null) sb.append("action=").append(i.getAction()).append(' ');
        if (i.getData() != null) sb.append("data=").append(i.getData()).append(' ');
        if (i.getComponent() != null) sb.append("component=").append(i.getComponent().flattenToShortString()).append(' ');
        if (i.getExtras() != null) sb.append("extras=").append(extras(i));
        return sb.toString().trim();
    }

    private static String extras(Intent i) {
        Bundle b = i.getExtras();
        StringBuilder sb = new StringBuilder("{");
        if (b != null) for (String k : b.keySet()) sb.append(sb.length() > 1 ? ", " : "").append(k).append('=').append(b.get(k));
        return sb.append('}').toString();
    }
}
