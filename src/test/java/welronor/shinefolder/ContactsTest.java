/*
 * Robolectric tests for the contacts screens, driven through the run script of OnPhone: adding and
 * editing a contact, the name-ordered list with paging and search, the per-contact options,
 * deletion and the hot-dial list. addContact seeds contacts straight into the provider. Assertions
 * check the text run returns, toasts and speech broadcasts, the rows of contacts_list, intent
 * extras on the top activity, and StartMenu.hotDial with its saved preference.
 */
package welronor.shinefolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ContactsTest extends OnPhone {
    private static void addContact(String name, String number) {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        // Inserting an empty raw contact returns a URI whose last segment is the new raw id, which
        // the data rows below point at.
        long raw = Long.parseLong(cr.insert(RawContacts.CONTENT_URI, new ContentValues()).getLastPathSegment());
        ContentValues row = new ContentValues();
        row.put(Data.RAW_CONTACT_ID, raw);
        row.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        row.put(StructuredName.DISPLAY_NAME, name);
        cr.insert(Data.CONTENT_URI, row);
        // Reusing the row keeps RAW_CONTACT_ID; the new MIME type turns it into the phone row.
        row.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        row.put(Phone.NUMBER, number);
        cr.insert(Data.CONTENT_URI, row);
    }

    private static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    private String save(String name, String number) {
        return run("type contactssave_name " + name, "type contactssave_phone " + number, "click contactssave_save");
    }

    private int rows() {
        return ((ListView) top().findViewById(R.id.contacts_list)).getAdapter().getCount();
    }

    @Test
    public void menuAddsListsAndOpensTheSystemScreens() {
        // The menu entries carry their own numbers, hence the doubled numbering.
        assertTrue(run("tap 3").contains("1. 1. 연락처 추가\n2. 2. 연락처 목록\n3. 3. 단축번호 관리\n4. 4. 그룹 관리\n5. 5. 연락처 설정"));
        run("tap 1");
        assertTrue(top() instanceof ContactsSave);
        assertTrue(run("back", "tap 3", "tap 4").contains("started: component=com.android.contacts/com.samsung.contacts.group.GroupListActivity"));
        assertTrue(run("tap 3", "tap 5").contains("started: component=com.android.contacts/.activities.PeopleActivity"));
        // The speed-dial screen starts with preset entries, such as 131.
        assertTrue(run("tap 3", "tap 3").contains("131 / 날씨 정보 / 02131"));
    }

    @Test
    public void addSavesEveryFieldInOneBatch() {
        String out = run("tap 3", "tap 1", "type contactssave_email hong@example.com", "type contactssave_adress 서울 종로구",
                "type contactssave_note 친구");
        out = save("홍길동", "01012345678");
        assertTrue(out, out.contains("toast: 새로운 연락처를 등록했습니다."));
        assertTrue(run("tap 3", "tap 2").contains("1. 홍길동 / 01012345678"));
        // The note is read back from the provider to show that the batch stored more than name and
        // phone.
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Data.CONTENT_URI, null,
                Data.MIMETYPE + " = ?", new String[] {Note.CONTENT_ITEM_TYPE}, null);
        assertTrue(c.moveToFirst());
        assertEquals("친구", c.getString(c.getColumnIndex(Note.NOTE)));
        c.close();
    }

    @Test
    public void addRefusesAnEmptyNameAShortPhoneATakenNameAndANameStartingWithZero() {
        addContact("홍길동", "01012345678");
        run("tap 3", "tap 1");
        // Refused in turn: an empty name, a one-digit phone, a name equal to an existing one once
        // spaces are ignored, and a name starting with 0.
        assertTrue(save("", "0101").contains("toast: 이름과 전화번호를 입력하세요"));
        assertTrue(save("김철수", "1").contains("toast: 이름과 전화번호를 입력하세요"));
        assertTrue(save("홍 길동", "0101").contains("toast: 동일한 이름이 이미 있습니다"));
        assertTrue(save("0김", "0101").contains("toast: 숫자 영으로 시작하는 이름은 등록할 수 없습니다."));
        assertTrue(top() instanceof ContactsSave);
        // A two-digit phone is long enough.
        assertTrue(save("김철수", "01").contains("toast: 새로운 연락처를 등록했습니다."));
    }

    @Test
    public void listIsInNameOrderAndSearchFiltersByTextOrInitialConsonant() {
        addContact("홍길동", "01012345678");
        addContact("김철수", "01055556666");
        addContact("고정미", "0311234");
        addContact("문지영", "0322222");
        // Rows read name / number and are sorted by name.
        assertTrue(run("tap 3", "tap 2").contains("1. 고정미 / 0311234\n2. 김철수 / 01055556666\n3. 문지영 / 0322222\n4. 홍길동"));
        String out = run("type contacts_input ㄱ", "click contacts_input");
        // The output may continue after the second row or end there, so either form passes.
        assertTrue(out, out.contains("1. 고정미 / 0311234\n2. 김철수 / 01055556666\n[") || out.endsWith("2. 김철수 / 01055556666\n"));
        assertEquals(2, rows());
        // ㄱ left 고정미 and 김철수, but ㅁ leaves only 문지영, so the 미 inside 고정미 does not count.
        out = run("type contacts_input ㅁ", "click contacts_input");
        assertTrue(out, out.contains("1. 문지영 / 0322222"));
        assertEquals(1, rows());
        // Digits search the numbers: 5555 appears only in 김철수's.
        run("type contacts_input 5555", "click contacts_input");
        assertEquals(1, rows());
        out = run("type contacts_input 박", "click contacts_input");
        assertTrue(out, out.contains("speech: {ttsplay_delay=데이터가 없습니다}"));
        // No match empties the list and the no-data text is spoken.
        assertEquals(0, rows());
    }

    @Test
    public void listShows101RowsAPageAndPagesOnSelection() {
        // 130 contacts, 사람100 to 사람229, more than one page.
        for (int i = 100; i < 230; i++) addContact("사람" + i, "010" + i);
        run("tap 3", "tap 2");
        ListView list = top().findViewById(R.id.contacts_list);
        assertEquals(101, rows());
        list.setSelection(99);
        // Selecting row 99 and then row 100 moves to a later page, whose first row is 사람198.
        list.getOnItemSelectedListener().onItemSelected(list, null, 99, 99);
        list.getOnItemSelectedListener().onItemSelected(list, null, 100, 100);
        assertEquals("사람198\n010198", list.getAdapter().getItem(0));
        // A search from a later page looks through every contact.
        run("type contacts_input 사람100", "click contacts_input");
        assertEquals(1, rows());
    }

    @Test
    public void contactOptionsCallMessageForwardAndOpenTheSystemScreens() {
        addContact("홍길동", "01012345678");
        run("tap 3", "tap 2", "hold 1");
        // A long press opens one dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(run("back", "back", "tap 2", "tap 1").contains("8. 영상통화"));
        // Option 1 calls the number directly with ACTION_CALL.
        assertTrue(run("choose 1").contains("started: action=android.intent.action.CALL data=tel:01012345678"));
        run("tap 3", "tap 2", "tap 1", "choose 2");
        assertEquals("01012345678", top().getIntent().getStringExtra("phone_value"));
        run("back", "tap 3", "tap 2", "tap 1", "choose 3");
        // Forwarding puts the name and number on two lines in body_value.
        assertEquals("홍길동\n01012345678", top().getIntent().getStringExtra("body_value"));
        // Edit and view open the system screens on the contacts/people URI with the contact's id.
        assertTrue(run("back", "tap 3", "tap 2", "tap 1", "choose 7").contains("started: action=android.intent.action.EDIT data=content://contacts/people/1"));
        assertTrue(run("tap 3", "tap 2", "tap 1", "choose 8").contains("started: action=android.intent.action.VIEW data=content://contacts/people/1"));
    }

    @Test
    public void contactDeleteRemovesItBasicOrRelated() {
        addContact("홍길동", "01012345678");
        addContact("김철수", "01055556666");
        // The phone has joined its contacts anew: contact ids no longer equal raw contact ids.
        ContentValues joined = new ContentValues();
        // Raw contact 1 now belongs to contact 2 and raw contact 2 to contact 1, so deleting the
        // right person needs the two ids kept apart.
        joined.put(RawContacts.CONTACT_ID, 2);
        resolver().update(RawContacts.CONTENT_URI, joined, RawContacts._ID + " = 1", null);
        joined.put(RawContacts.CONTACT_ID, 1);
        resolver().update(RawContacts.CONTENT_URI, joined, RawContacts._ID + " = 2", null);
        // In name order row 2 is 홍길동; option 4 asks whether to delete only the basic data or
        // everything related.
        String out = run("tap 3", "tap 2", "tap 2", "choose 4");
        assertTrue(out, out.contains("'기본 삭제'를 선택하면"));
        // Answering no takes the basic delete.
        out = run("no");
        assertTrue(out, out.contains("speech: {ttsplay_delay=홍길동 기본 데이터 삭제됨}"));
        assertTrue(out, out.contains("1. 김철수 / 01055556666"));
        assertEquals(1, rows());
        // Yes deletes all related data.
        out = run("tap 1", "choose 4", "yes");
        assertTrue(out, out.contains("김철수 연관 데이터 모두 삭제됨"));
        assertEquals(0, rows());
    }

    @Test
    public void editFillsTheFormFromTheProviderAndSaveUpdatesIt() {
        run("tap 3", "tap 1", "type contactssave_note 친구", "type contactssave_adress 서울");
        save("홍길동", "01012345678");
        String out = run("tap 3", "tap 2", "tap 1", "choose 5");
        // Edit reopens ContactsSave with action_type update and the fields filled in.
        assertEquals("update", top().getIntent().getStringExtra("action_type"));
        assertTrue(out, out.contains("[contactssave_name] 홍길동"));
        assertTrue(out, out.contains("[contactssave_note] 친구"));
        assertTrue(out, out.contains("[contactssave_adress] 서울"));
        out = run("type contactssave_phone 01099998888", "type contactssave_adress 부산", "type contactssave_email a@b.kr",
                "click contactssave_save");
        assertTrue(out, out.contains("toast: 데이터를 변경했습니다."));
        out = run("tap 3", "tap 2", "tap 1", "choose 5");
        assertTrue(out, out.contains("[contactssave_phone] 01099998888"));
        assertTrue(out, out.contains("[contactssave_adress] 부산"));
        assertTrue(out, out.contains("[contactssave_email] a@b.kr"));
    }

    @Test
    public void editUpdatesTheShownNumberOnlyAndKeepsItsModeAfterAPause() {
        addContact("홍길동", "0101111");
        ContentValues second = new ContentValues();
        second.put(Data.RAW_CONTACT_ID, 1);
        second.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        second.put(Phone.NUMBER, "0102222");
        resolver().insert(Data.CONTENT_URI, second);
        // Editing row 2 shows that row's number, and a missed call arrives while the form is open,
        // so the form must keep its update mode afterwards.
        String out = run("tap 3", "tap 2", "tap 2", "choose 5", "call 0299998888 missed");
        assertTrue(out, out.contains("[contactssave_phone] 0101111"));
        out = run("type contactssave_phone 0103333", "click contactssave_save");
        assertTrue(out, out.contains("toast: 데이터를 변경했습니다."));
        // Only the edited number changed; the contact's second number stays.
        assertTrue(run("tap 3", "tap 2").contains("1. 홍길동 / 0103333\n2. 홍길동 / 0102222\n"));

        // The number changes on the phone while the list shows the old one.
        run("tap 1");
        ContentValues changed = new ContentValues();
        changed.put(Phone.NUMBER, "0104444");
        resolver().update(Data.CONTENT_URI, changed, Phone.NUMBER + " = '0103333'", null);
        assertTrue(run("choose 5").contains("[contactssave_name] 홍길동"));
        // Saving after the provider changed the number still updates both name and number.
        assertTrue(save("홍길순", "0104444").contains("toast: 데이터를 변경했습니다."));
        assertTrue(run("tap 3", "tap 2").contains("1. 홍길순 / 0104444\n"));
    }

    @Test
    public void hotNumberTakesAtMostThreeFreeDigits() {
        addContact("홍.길동", "01012345678");
        String out = run("tap 3", "tap 2", "tap 1", "choose 6", "type input 5", "enter input");
        // The dot is dropped in the stored hot-dial entry but kept in the spoken confirmation.
        assertTrue(out, out.contains("홍.길동. 5번으로 지정되었습니다."));
        // The new entry goes in front of the preset 131 and 116 entries.
        assertTrue(StartMenu.hotDial.startsWith("5,홍길동,01012345678;131,"));
        // Numbers already taken, presets included, and numbers of four digits are refused.
        assertTrue(run("tap 1", "choose 6", "type input 5", "enter input").contains("이미 지정된 번호입니다"));
        assertTrue(run("tap 1", "choose 6", "type input 131", "enter input").contains("이미 지정된 번호입니다"));
        assertTrue(run("tap 1", "choose 6", "type input 1234", "enter input").contains("세자리까지 입력 가능합니다"));
        run("back", "back");
        // Leaving saves hotDial to ref_hotdial with a trailing semicolon.
        assertEquals("5,홍길동,01012345678;131,날씨 정보,02131;116,시간 정보,02116;", pref("ref_hotdial"));
    }

    @Test
    public void hotNumberListIsSortedAndItsEntriesCallMessageForwardAndDelete() {
        StartMenu.hotDial = "131,날씨 정보,02131;5,엄마,0101111;116,시간 정보,02116";
        String out = run("tap 3", "tap 3");
        // Sorted by the locale's Collator, which passes over the padding spaces.
        assertEquals("  5\n엄마\n0101111", ((ListView) top().findViewById(R.id.contacts_list)).getAdapter().getItem(2));
        assertTrue(out, out.contains("1. 116 / 시간 정보 / 02116\n2. 131 / 날씨 정보 / 02131\n3. 5 / 엄마 / 0101111"));
        assertTrue(run("tap 3", "choose 1").contains("data=tel:0101111"));
        run("tap 3", "tap 3", "tap 3", "choose 2");
        assertEquals("0101111", top().getIntent().getStringExtra("phone_value"));
        run("back", "tap 3", "tap 3", "tap 1", "choose 3");
        assertEquals("시간 정보\n02116", top().getIntent().getStringExtra("body_value"));
        out = run("back", "tap 3", "tap 3", "tap 3", "choose 4");
        // The delete takes the entry at the tapped row of the sorted list, here 엄마, then 116 after
        // that.
        assertTrue(out, out.contains("엄마. 삭제 됨"));
        assertEquals("131,날씨 정보,02131;116,시간 정보,02116", StartMenu.hotDial);
        run("tap 1", "choose 4");
        assertEquals("131,날씨 정보,02131", StartMenu.hotDial);
        StartMenu.hotDial = "7,아빠,+82(10)2222;131,날씨 정보,02131";
        // Row 2 here is the entry whose number holds + and parentheses, and it is still removed.
        run("back", "tap 3", "tap 2", "choose 4");
        assertEquals("131,날씨 정보,02131", StartMenu.hotDial);
        // With no entries the list keeps one empty row, whose options do nothing.
        StartMenu.hotDial = "";
        run("back", "tap 3", "tap 1", "choose 3");
        assertTrue(top() instanceof StartMenu);
    }

    @Test
    public void pickingAContactHandsItsNumberAndTheBodyToSmsSend() {
        addContact("홍길동", "01012345678");
        // From the message screen the contacts button opens the picker with action_type getphone;
        // a tap fills the number field.
        run("tap 2", "click sms_send", "click sms_contacts");
        assertEquals("getphone", top().getIntent().getStringExtra("action_type"));
        String out = run("tap 1");
        assertTrue(out, out.contains("[sms_phonenum] 01012345678"));
        // Forwarding a message opens SmsSend with its body; the picker then opens with getall, and
        // a long press hands both number and body to SmsSend.
        run("sms 0107777 안녕하세요", "back", "tap 2", "tap 1", "choose 2", "click sms_contacts");
        assertEquals("getall", top().getIntent().getStringExtra("action_type"));
        run("hold 1");
        assertTrue(top() instanceof SmsSend);
        assertEquals("01012345678", top().getIntent().getStringExtra("phone_value"));
        assertEquals("안녕하세요", top().getIntent().getStringExtra("body_value"));
    }
}
