/*
 * Covers the message screens. SmsLogList reads the snstb table and offers reply, forward and
 * delete per entry, and SmsSend sends short text through SmsManager and long text to the MMS
 * composer. It also covers SmsSend's input checks and the manifest SMSReceiver. The stored helper
 * opens the app's snsdb itself and counts snstb rows of one type, 수신 for received and 발신 for sent.
 */
package welronor.shinefolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import phone.Phone;

public class MessagesTest extends OnPhone {
    private static int stored(String type) {
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("snsdb", 0, null);
        Cursor c = db.rawQuery("SELECT count(*) FROM snstb WHERE type = ?", new String[] {type});
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        db.close();
        return n;
    }

    @Test
    public void logListsStoredMessagesNewestFirstAndClearsTheUnreadCount() {
        // An empty log shows a single placeholder row.
        assertTrue(run("tap 2").contains("1. 데이터가 없습니다"));
        // Opening the log sets StartMenu.notMsgCNT to 0. The row from the database command, added
        // later, comes first, so the log is newest first.
        String out = run("back", "sms 01055556666 첫 번째", "cmd database snstb;0107777;두 번째;발신", "tap 2");
        assertEquals(0, StartMenu.notMsgCNT);
        assertTrue(out, out.matches("(?s).*1\\. 0107777 발신 / 두 번째 / \\d{4}\\. .*\n2\\. 01055556666 수신 / 첫 번째 / .*"));
        run("click sms_send");
        assertTrue(top() instanceof SmsSend);
        // The send button on the log opens SmsSend with no phone_value extra.
        assertEquals(null, top().getIntent().getStringExtra("phone_value"));
    }

    @Test
    public void logReplyForwardAndDelete() {
        // 100 characters reach the phone as two parts from one sender.
        String text = "반가워요 오늘 날씨가 좋네요".repeat(7).substring(0, 100);
        // The two parts show as one row holding the whole 100-character text.
        assertTrue(run("sms 01012345678 " + text, "tap 2").contains("1. 01012345678 수신 / " + text + " / "));
        // Choice 1 opens SmsSend with the number filled in, choice 2 passes the body as
        // body_value, and choice 3 deletes the entry, leaving no received rows.
        assertTrue(run("tap 1", "choose 1").contains("[sms_phonenum] 01012345678"));
        run("back", "tap 2", "tap 1", "choose 2");
        assertEquals(text, top().getIntent().getStringExtra("body_value"));
        String out = run("back", "tap 2", "tap 1", "choose 3");
        assertTrue(out, out.contains("speech: {ttsplay_delay=삭제 됨}"));
        assertTrue(out, out.contains("1. 데이터가 없습니다"));
        assertEquals(0, stored("수신"));
    }

    @Test
    public void sendGoesThroughSmsManagerAndIsStoredAsSent() {
        String out = run("tap 2", "click sms_send", "type sms_phonenum 01099998888", "type sms_contents 안녕;하세요", "click sms_send");
        // The semicolon reaches SmsManager unchanged, but the log later shows the body without it.
        assertTrue(out, out.contains("sms sent to 01099998888: 안녕;하세요"));
        assertTrue(out, out.contains("toast: 메시지가 전송되었습니다."));
        assertTrue(out, out.contains("speech: {ttsplay=전송 완료.}"));
        // After a send the screen closes back to StartMenu.
        assertTrue(top() instanceof StartMenu);
        // The closed screen leaves no receiver of the send's results behind.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("SMS_DELIVERED")).isEmpty());
        assertTrue(run("tap 2").contains("1. 01099998888 발신 / 안녕하세요"));
    }

    @Test
    public void longTextGoesToTheMmsComposer() {
        // A body of 80 characters goes to the MMS composer as an mmsto URI instead of to
        // SmsManager, and one sent row is still stored.
        String body = "가나다라마바사아자차".repeat(8);
        String out = run("tap 2", "click sms_send", "type sms_phonenum 01099998888", "type sms_contents " + body, "click sms_send");
        assertTrue(out, out.contains("started: action=android.intent.action.VIEW data=mmsto:01099998888 component=com.android.mms/.ui.ConversationComposer"));
        assertFalse(out, out.contains("sms sent"));
        assertEquals(1, stored("발신"));
    }

    @Test
    public void sendWithAMissingFieldShowsAToast() {
        run("tap 2", "click sms_send");
        // Both attempts are refused with the same toast, and SmsSend stays open.
        assertTrue(run("type sms_phonenum 0109", "click sms_send").contains("toast: 전화번호와 내용을 입력하세요"));
        assertTrue(run("type sms_phonenum 0", "type sms_contents 안녕", "click sms_send").contains("toast: 전화번호와 내용을 입력하세요"));
        assertTrue(top() instanceof SmsSend);
    }

    @Test
    public void poundKeyPutsAHashInTheNumberAndTheContactsLabelPicksARecipient() {
        run("tap 2", "click sms_send", "type sms_phonenum 0101");
        // The pound key puts # into sms_phonenum and speaks it.
        String out = run("key POUND");
        assertTrue(out, out.contains("[sms_phonenum] #"));
        // Splitting with limit -1 keeps empty ends, so pieces minus one is the count of matches,
        // which must be exactly one.
        assertEquals(out, 1, out.split("speech: \\{ttsplay=샵\\}", -1).length - 1);
        run("click sms_contacts");
        assertTrue(top() instanceof ContactsList);
        // The contacts label opens ContactsList with action_type getphone.
        assertEquals("getphone", top().getIntent().getStringExtra("action_type"));
    }

    @Test
    public void manifestSmsReceiverRaisesTheUnreadCount() {
        // The manifest must resolve the SMS intent to SMSReceiver, and calling onReceive directly
        // raises notMsgCNT from 0 to 1.
        Intent sms = Phone.smsReceived("01055556666", "안녕");
        assertEquals(SMSReceiver.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryBroadcastReceivers(sms, 0).get(0).activityInfo.name);
        new SMSReceiver().onReceive(RuntimeEnvironment.getApplication(), sms);
        assertEquals(1, StartMenu.notMsgCNT);
    }
}
