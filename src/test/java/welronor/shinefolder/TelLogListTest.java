/*
 * Drives TelLogList, opened by home menu 1, over calls logged by Phone.logCall or the call
 * command. It covers the five-item menu and the log_list view for each kind of call. It also
 * covers the entry dialog's call, message, forward, delete and add-to-contacts choices, plus the
 * tel_input field and hot dials. The rows helper counts the log_list items on the screen in front.
 */
package welronor.shinefolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.CallLog;
import android.widget.ListView;

import org.junit.Test;

import phone.Phone;

public class TelLogListTest extends OnPhone {
    private int rows() {
        return ((ListView) top().findViewById(R.id.log_list)).getAdapter().getCount();
    }

    @Test
    public void menuListsEachKindOfCallNewestFirstAndBackReturnsToTheMenu() {
        // Calling back the answered number from the received view logs an outgoing call, which the
        // all view later lists first.
        run("call 0211112222 missed", "call 0233334444 answered", "tap 1", "tap 2", "tap 1", "choose 1");
        String out = run("tap 1");
        assertTrue(out, out.contains("1. 1. 부재중\n2. 2. 수신함\n3. 3. 발신함\n4. 4. 전체함\n5. 5. 통화 설정"));
        out = run("tap 1");
        assertEquals(1, rows());
        assertTrue(out, out.contains("1. 0211112222   부재중"));
        // Opening the missed view sets StartMenu.notCallCNT to 0.
        assertEquals(0, StartMenu.notCallCNT);
        run("back", "tap 2");
        assertEquals(1, rows());
        run("back", "tap 3");
        assertEquals(1, rows());
        out = run("back", "tap 4");
        assertTrue(out, out.matches("(?s).*1\\. 0233334444   발신.*2\\. 0233334444   수신.*3\\. 0211112222   부재중.*"));
        assertTrue(run("back").contains("5. 5. 통화 설정"));
        assertTrue(run("tap 5").contains("started: component=com.android.phone/.callsettings.CallSettingsActivity"));
    }

    @Test
    public void viewsScanAtMost61CallsAndShowOnlyTheirKind() {
        // Dates run from 1000 to 1069, so the five missed calls are the oldest. The 61 newest
        // calls scanned are all incoming: the all and received views show 61 rows, and the missed
        // view shows none.
        for (int i = 0; i < 70; i++) Phone.logCall("0200" + i, null, i < 5 ? CallLog.Calls.MISSED_TYPE : CallLog.Calls.INCOMING_TYPE, 1000 + i);
        run("tap 1", "tap 4");
        assertEquals(61, rows());
        run("back", "tap 1");
        assertEquals(0, rows());
        run("back", "tap 2");
        assertEquals(61, rows());
    }

    @Test
    public void entryOptionsCallMessageForwardAndAddToContacts() {
        Phone.logCall("0211112222", null, CallLog.Calls.MISSED_TYPE, 1000);
        Phone.logCall("0233334444", "김철수", CallLog.Calls.INCOMING_TYPE, 2000);
        // Type 13 is not one of the three named kinds, but the all view lists it as its second
        // row, after the outgoing call made by choice 1.
        Phone.logCall("0244445555", "이영희", 13, 3000);
        String out = run("tap 1", "tap 2", "tap 1");
        // Entries with a name get no add-to-contacts choice; the unnamed missed call gets it as
        // choice 6, which opens ContactsSave with the number filled in.
        assertFalse(out, out.contains("연락처에 추가"));
        assertTrue(run("choose 1").contains("started: action=android.intent.action.CALL data=tel:0233334444"));
        run("tap 1", "tap 2", "tap 1", "choose 2");
        assertTrue(top() instanceof SmsSend);
        assertEquals("0233334444", top().getIntent().getStringExtra("phone_value"));
        run("back", "tap 1", "tap 2", "tap 1", "choose 3");
        assertEquals("김철수\n0233334444", top().getIntent().getStringExtra("body_value"));
        run("back", "tap 1", "tap 1", "tap 1", "choose 3");
        // Forward builds name, newline, number, so a call with no name gives a body that starts
        // with the newline.
        assertEquals("\n0211112222", top().getIntent().getStringExtra("body_value"));
        run("back", "tap 1", "tap 4", "tap 2", "choose 3");
        assertEquals("이영희\n0244445555", top().getIntent().getStringExtra("body_value"));
        out = run("back", "tap 1", "tap 1", "tap 1");
        assertTrue(out, out.contains("6. 연락처에 추가"));
        out = run("choose 6");
        assertTrue(top() instanceof ContactsSave);
        assertTrue(out, out.contains("[contactssave_phone] 0211112222"));
    }

    @Test
    public void entryOptionsDeleteOneOrAllOfTheView() {
        Phone.logCall("0211112222", null, CallLog.Calls.MISSED_TYPE, 1000);
        Phone.logCall("0233334444", null, CallLog.Calls.MISSED_TYPE, 2000);
        Phone.logCall("0255556666", null, CallLog.Calls.INCOMING_TYPE, 3000);
        // Choice 4 deletes one entry, leaving 1 of the 2 missed calls. Choice 5 asks first and, on
        // yes, empties only this view, so the all view still has the incoming call.
        String out = run("tap 1", "tap 1", "tap 1", "choose 4");
        assertTrue(out, out.contains("speech: {ttsplay_delay=삭제 됨}"));
        assertEquals(1, rows());
        out = run("tap 1", "choose 5");
        assertTrue(out, out.contains("데이터를 전부 삭제하겠습니까?"));
        run("no");
        assertEquals(1, rows());
        assertTrue(run("tap 1", "choose 5", "yes").contains("데이터를 전부 삭제했습니다."));
        assertEquals(0, rows());
        run("back", "tap 4");
        assertEquals(1, rows());
    }

    @Test
    public void longPressAfterCallWithAnEmptyFieldDialsTheEntryAtOnce() {
        Phone.logCall("0211112222", null, CallLog.Calls.MISSED_TYPE, 1000);
        // After CALL with tel_input empty, a long press on an entry dials it without opening a
        // dialog.
        String out = run("tap 1", "tap 1", "key CALL", "hold 1");
        assertTrue(out, out.contains("started: action=android.intent.action.CALL data=tel:0211112222"));
        assertFalse(out, out.contains("-- dialog"));
    }

    @Test
    public void numberFieldDialsWithTheAreaCodeAndTheContactsLabelPicks() {
        run("tap 9", "choose 8", "type input 02", "enter input");
        // With area code 02 saved, 5551234 dials 025551234, while 0105551234 is dialed as typed;
        // enter and CALL both dial.
        assertTrue(run("tap 1", "type tel_input 5551234", "enter tel_input").contains("data=tel:025551234"));
        assertTrue(run("tap 1", "type tel_input 0105551234", "click tel_input", "key CALL").contains("data=tel:0105551234"));
        run("tap 1", "click tel_contacts");
        assertTrue(top() instanceof ContactsList);
        // The contacts label here opens ContactsList with action_type cmdphone, not getphone as
        // from SmsSend.
        assertEquals("cmdphone", top().getIntent().getStringExtra("action_type"));
    }

    @Test
    public void heldDigitHotDialsFromTheCallLog() {
        // Hot dials also work while the call log is in front.
        StartMenu.hotDial = "7,엄마,01011112222";
        String out = run("tap 1", "keyhold 7");
        assertTrue(out, out.contains("speech: {ttsplay=엄마 연결 중}"));
        assertTrue(out, out.contains("data=tel:01011112222"));
    }
}
