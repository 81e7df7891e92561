/*
 * Drives the StartMenu home screen through OnPhone commands. It covers the ten menus and the
 * favourites row, the settings dialog under menu 9, the keypad and its area code, hot dials, the
 * ringer cycle and the shinefolder.CMD broadcasts. "tap 9", "choose 9" then "yes" switches to
 * normal mode and "no" switches to easy mode. Several tests set StartMenu.favApp or hotDial
 * directly, and OnPhone's setup leaves those two as they are.
 */
package welronor.shinefolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

public class HomeTest extends OnPhone {
    @Test
    public void homeListShowsTenMenusTheFavouritesRowAndTheCounts() {
        ListView list = top().findViewById(R.id.ma_list);
        // Ten menus plus the favourites row make 11 items; with no favourite saved, item 11 is the
        // add-app label, and tapping it opens selapplist.
        assertEquals(11, list.getAdapter().getCount());
        assertEquals("앱 추가", list.getAdapter().getItem(10));
        // Going to menu 5 and back brings the home screen up again, so the output holds its rows
        // redrawn with the new missed-call and message counts.
        String out = run("call 0211112222 missed", "sms 01055556666 안녕", "tap 5", "back");
        assertTrue(out, out.contains("1. 1. 전화           1통 미확인"));
        assertTrue(out, out.matches("(?s).*2\\. 2\\. 메시지        \\d개 미확인.*"));
    }

    @Test
    public void telephoneMenuOpensTheCallLogInEasyModeAndTheDialerInNormalMode() {
        run("tap 1");
        assertTrue(top() instanceof TelLogList);
        run("back");
        // In normal mode, menu 1 starts the dialer component instead of TelLogList.
        String out = run("tap 9", "choose 9", "yes", "tap 1");
        assertTrue(out, out.contains("started: component=com.android.contacts/com.android.dialer.DialtactsActivity"));
    }

    @Test
    public void messagesAndContactsMenusOpenTheAppsListsInEasyModeAndThePhoneAppsInNormalMode() {
        run("tap 2");
        assertTrue(top() instanceof SmsLogList);
        run("back", "tap 3");
        assertTrue(top() instanceof ContactsList);
        // The two packages are installed first so that normal mode has an app to start for menus 2
        // and 3.
        run("back", "install com.android.mms 메시지", "install com.android.contacts 연락처");
        String out = run("tap 9", "choose 9", "yes", "tap 2", "tap 3");
        assertTrue(out, out.contains("started: action=android.intent.action.MAIN component=com.android.mms/.Main"));
        assertTrue(out, out.contains("started: action=android.intent.action.MAIN component=com.android.contacts/.Main"));
    }

    @Test
    public void otherMenusOpenTheirScreensAndContentsAsksTheSpeechService() {
        run("tap 4");
        assertTrue(top() instanceof MyAppList);
        run("back", "tap 5");
        assertTrue(top() instanceof AllAppList);
        run("back", "tap 6");
        assertTrue(top() instanceof PopList);
        assertEquals("search", top().getIntent().getStringExtra("menu_type"));
        run("back", "tap 8");
        assertTrue(top() instanceof Store);
        run("back", "tap 10");
        assertTrue(top() instanceof QickManual);
        run("back");
        // Menu 7 is checked only by the request it sends to the speech service.
        assertTrue(run("tap 7").contains("speech: {hot-action=083}"));
    }

    @Test
    public void settingsDialogOpensSystemScreensAndAsksTheSpeechService() {
        assertTrue(run("tap 9", "choose 1").contains("started: action=android.settings.WIFI_SETTINGS"));
        // Holding menu 3 also opens a dialog, and its second choice starts the Bluetooth settings.
        assertTrue(run("hold 3", "choose 2").contains("started: action=android.settings.BLUETOOTH_SETTINGS"));
        assertTrue(run("tap 9", "choose 3").contains("started: action=android.settings.SOUND_SETTINGS"));
        assertTrue(run("tap 9", "choose 6").contains("started: action=android.settings.SETTINGS"));
        assertTrue(run("tap 9", "choose 4").contains("speech: {hot-action=039}"));
        assertTrue(run("tap 9", "choose 7").contains("speech: {hot-action=072}"));
        assertTrue(run("tap 9", "choose 10").contains("speech: {remoconctl=gst-shinestop}"));
    }

    @Test
    public void areaCodeAndModeAreSavedAndSpoken() {
        // Choice 8 asks for an area code in the field named input. Entering 031 saves it under
        // ref_firstphnum, and entering the field empty sets that key to the empty string.
        String out = run("tap 9", "choose 8", "type input 031", "enter input");
        assertTrue(out, out.contains("지역 번호가 031 번으로 등록되었습니다."));
        assertEquals("031", pref("ref_firstphnum"));
        assertTrue(run("tap 9", "choose 8", "enter input").contains("자동 지역번호 설정을 해제했습니다."));
        assertEquals("", pref("ref_firstphnum"));

        assertTrue(run("tap 9", "choose 9", "yes").contains("일반 모드로 변경되었습니다"));
        // Normal mode saves the dialer as package;activity in ref_telapp, and easy mode saves n in
        // ref_smsapp.
        assertEquals("com.android.contacts;com.android.dialer.DialtactsActivity", pref("ref_telapp"));
        assertTrue(run("tap 9", "choose 9", "no").contains("쉬운 모드로 변경되었습니다"));
        assertEquals("n", pref("ref_smsapp"));
    }

    @Test
    public void favouritesRowAddsLaunchesAndRemovesApps() {
        // Tapping row 1 of selapplist adds the notes app, speaks a delayed message and shows it as
        // home row 11.
        run("install com.example.notes 메모장", "tap 11");
        assertTrue(top() instanceof selapplist);
        String out = run("tap 1");
        assertTrue(out, out.contains("speech: {ttsplay_delay=메모장 를 바탕화면에 추가 했습니다.}"));
        assertTrue(out, out.contains("11. 메모장"));
        assertEquals("com.example.notes", pref("ref_favapp"));
        assertTrue(run("tap 11").contains("started: action=android.intent.action.MAIN component=com.example.notes/.Main"));

        // The radio app is added from AllAppList by holding row 1 and choosing 1 twice, which
        // makes it row 12 after the notes app.
        run("install com.example.radio 라디오", "tap 5", "hold 1", "choose 1", "choose 1", "back");
        out = run("tap 12");
        assertTrue(out, out.contains("component=com.example.radio/.Main"));
        // Removing row 11, the notes app, moves radio up to row 11 and leaves only its package in
        // ref_favapp; removing it as well brings back the add-app label.
        out = run("hold 11", "yes");
        assertTrue(out, out.contains("11. 라디오"));
        assertEquals("com.example.radio", pref("ref_favapp"));
        out = run("hold 11", "yes");
        assertTrue(out, out.contains("11. 앱 추가"));

        // An app that is gone stays listed, marked; removing one leaves the app whose name it begins.
        StartMenu.favApp = "com.example.gone";
        assertTrue(run("tap 5", "back").contains("11. com.example.gone"));
        // Worked case: removing com.example.a from a;ab;b leaves ab;b, so removal matches the
        // whole entry and not the start of com.example.ab.
        StartMenu.favApp = "com.example.a;com.example.ab;com.example.b";
        run("tap 5", "back", "hold 11", "yes");
        assertEquals("com.example.ab;com.example.b", StartMenu.favApp);
    }

    @Test
    public void favouritesHoldNineAppsAtMost() {
        StartMenu.favApp = "앱 추가";
        // Ten adds, starting from the label alone, leave nine entries, and app10 is not among
        // them.
        for (int i = 1; i <= 10; i++) AllAppList.addFavApp("com.example.app" + i);
        assertEquals(9, StartMenu.favApp.split(";").length);
        assertFalse(StartMenu.favApp.contains("app10"));
    }

    @Test
    public void keypadDialsWithTheAreaCodeUnlessTheNumberStartsWith0Or1OrStar() {
        run("tap 9", "choose 8", "type input 02", "enter input");
        // With area code 02 saved, digits go into ma_input as typed, and CALL puts 02 in front:
        // 5551234 dials tel:025551234.
        String out = run("key 5", "key 5", "key 5", "key 1", "key 2", "key 3", "key 4");
        assertTrue(out, out.contains("[ma_input] 5551234"));
        assertTrue(run("key CALL").contains("started: action=android.intent.action.CALL data=tel:025551234"));
        // A number starting with 0 is dialed as typed; matching the newline after tel:031 shows
        // that nothing was added after it.
        assertTrue(run("key 0", "key 3", "key 1", "key CALL").contains("data=tel:031\n"));
        // Enter on ma_input dials just as CALL does, and 114 starts with 1, so it gets no prefix.
        assertTrue(run("key 1", "key 1", "key 4", "enter ma_input").contains("data=tel:114"));
        assertTrue(run("key STAR", "key 1", "key CALL").contains("data=tel:*1"));
        // A star after the first digit still gets the prefix: 5*1 dials 025*1.
        assertTrue(run("key 5", "key STAR", "key 1", "key CALL").contains("data=tel:025*1"));
        // CALL with an empty field opens TelLogList with action_type runtel.
        run("key CALL");
        assertTrue(top() instanceof TelLogList);
        assertEquals("runtel", top().getIntent().getStringExtra("action_type"));
    }

    @Test
    public void heldDigitSpeaksTheHotNumberAndDialsIt() {
        // hotDial holds key,name,number entries joined by semicolons. Holding 5 speaks the name
        // and calls the number, while held key 7, which has no entry, neither dials nor puts a
        // digit in ma_input.
        StartMenu.hotDial = "5,엄마,01011112222;131,날씨 정보,02131";
        String out = run("keyhold 5");
        assertTrue(out, out.contains("speech: {ttsplay=엄마 연결 중}"));
        assertTrue(out, out.contains("started: action=android.intent.action.CALL data=tel:01011112222"));
        out = run("keyhold 7");
        assertFalse(out, out.contains("started:"));
        assertFalse(out, out.contains("[ma_input]"));
    }

    @Test
    public void heldStarCyclesTheRingerMode() {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.AUDIO_SERVICE);
        // In easy mode the held star alternates between vibrate and ring. In normal mode it runs
        // ring, vibrate, silent and back to ring.
        assertTrue(run("keyhold STAR").contains("진동 모드로 전환됨"));
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertTrue(run("keyhold STAR").contains("벨소리 모드로 전환됨"));
        run("tap 9", "choose 9", "yes");
        run("keyhold STAR");
        assertTrue(run("keyhold STAR").contains("무음 모드로 전환됨"));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertTrue(run("keyhold STAR").contains("벨소리 모드로 전환됨"));
    }

    @Test
    public void screenOnSpeaksTheCountsAndPhoneStatesCountMissedCalls() {
        // With both counts at zero, screen on speaks nothing.
        assertFalse(run("screen on").contains("speech"));
        run("call 0211112222 missed", "call 0233334444 answered", "sms 01055556666 안녕");
        // Only the missed call is counted; the answered one is not.
        assertEquals(1, StartMenu.notCallCNT);
        // A call made from the keypad leaves the missed call counted.
        run("key 1", "key 1", "key 4", "key CALL");
        assertEquals(1, StartMenu.notCallCNT);
        String out = run("screen on");
        assertTrue(out, out.matches("(?s).*speech: \\{ttsplay_delay=1 통의 부재중 전화 \\d 개의 미확인 메시지가 있습니다.\\}.*"));
    }

    @Test
    public void incomingSmsAndTheDatabaseCommandAreStored() {
        // The database command takes table;address;body;type. The incoming SMS is stored in
        // snsdb's snstb with type 수신, before the command's row.
        run("sms 01055556666 안녕하세요", "cmd database snstb;0107777;보낸 글;발신");
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("snsdb", 0, null);
        Cursor c = db.rawQuery("SELECT address, body, type FROM snstb ORDER BY _id", null);
        assertTrue(c.moveToNext());
        assertEquals("01055556666 안녕하세요 수신", c.getString(0) + " " + c.getString(1) + " " + c.getString(2));
        assertTrue(c.moveToNext());
        assertEquals("0107777 보낸 글 발신", c.getString(0) + " " + c.getString(1) + " " + c.getString(2));
        c.close();
        db.close();
    }

    @Test
    public void speechServiceCommandsRunTheirJobs() {
        // cmd util date speaks a delayed text that ends with a lunar date given as year, month and
        // day.
        assertTrue(run("cmd util date").matches("(?s).*speech: \\{ttsplay_delay=.*, 음력\\d{4}년 \\d{1,2}월 \\d\\d일\\}.*"));
        assertTrue(run("cmd util contents").contains("hot-action=083"));
        run("cmd util goodapp");
        assertTrue(top() instanceof Store);
        run("back", "cmd util help");
        assertTrue(top() instanceof QickManual);
        run("back", "cmd util allapp");
        assertTrue(top() instanceof AllAppList);
        // Clear is checked after key 5: the emptied ma_input no longer shows in the output.
        run("back", "key 5", "cmd util clear");
        assertFalse(run("back").contains("[ma_input]"));
        // cmd setting load opens the settings dialog, whose tenth choice is the one that sends
        // gst-shinestop above.
        assertTrue(run("cmd setting load").contains("10. 음성 안내 종료"));
        // Only apps signed like this one may send the commands.
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            // getRegisteredReceivers lists the receivers registered in code, each with the
            // permission it was registered with.
            if (w.getIntentFilter().hasAction("shinefolder.CMD")) assertEquals("welronor.shinefolder.permission.CMD", w.broadcastPermission);
        }
    }

    @Test
    public void backOnTheHomeScreenSpeaksAndStays() {
        // Back on the home screen only speaks; StartMenu stays in front and is not finishing.
        assertTrue(run("back").contains("speech: {ttsplay=홈 화면}"));
        assertTrue(top() instanceof StartMenu);
        assertFalse(top().isFinishing());
    }
}
