/*
 * Robolectric tests that drive the app's list screens through the OnPhone base class: run scripts
 * taps, holds, choices and typed input and returns text that the assertions search, top gives the
 * foremost activity and pref reads a stored preference. They check the all-apps, my-apps, store,
 * search, content, site and favourite lists: sort order, which intents start, what speech
 * broadcasts carry, and how StartMenu.favApp, StartMenu.myApps and the Favorites folder change.
 * Some tests build PopList or FavoriteList directly and tap rows with the local helpers instead of
 * run.
 */
package welronor.shinefolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

public class AppsTest extends OnPhone {
    private static File favorites() {
        // Saved site shortcuts live in WELRONOR/Favorites on external storage; both site tests
        // write and read there.
        return new File(Environment.getExternalStorageDirectory(), "WELRONOR/Favorites");
    }

    private static ListView list(Activity a, int id) {
        return a.findViewById(id);
    }

    private static void tapRow(ListView list, int position) {
        // Builds a fresh row view for the position, fires the item click on it, then idles the
        // main looper so posted work runs before the test checks the result.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static List<Intent> broadcasts() {
        // Every broadcast the application has sent so far; the tests read the last one for the
        // latest hot-action.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    }

    @Test
    public void allAppsAreSortedByLabelAndATapLaunchesOne() {
        // Installed names sort by label, 라디오 before 메모장, so after the sort row 2 is
        // com.example.notes.
        String out = run("install com.example.notes 메모장", "install com.example.radio 라디오", "tap 5");
        assertTrue(out, out.contains("1. 라디오\n2. 메모장\n3. 쉬운 홈"));
        assertTrue(run("tap 2").contains("started: action=android.intent.action.MAIN component=com.example.notes/.Main"));
        // Launching another app leaves StartMenu on top in the test.
        assertTrue(top() instanceof StartMenu);
    }

    @Test
    public void allAppsOpensTheAppsOwnScreensForThePhonesAppsInEasyMode() {
        // The dialer is registered as a launcher activity so it becomes row 1; in easy mode that
        // row opens TelLogList instead of the dialer itself.
        ComponentName dialer = new ComponentName("com.android.dialer", "com.android.dialer.DialtactsActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(dialer);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(dialer, launcher);
        run("tap 5", "tap 1");
        assertTrue(top() instanceof TelLogList);
    }

    @Test
    public void allAppsLongPressMenuAddsAndOpensTheAppsSystemScreens() {
        run("install com.example.notes 메모장", "tap 5");
        String out = run("hold 1");
        // A long press offers four options; choosing 1 then lists the home row, the root of my
        // apps and each existing folder.
        assertTrue(out, out.contains("1. 홈 화면 또는 나의 앱에 추가\n2. 앱 설정\n3. 앱 삭제\n4. 스토어에서 보기"));
        out = run("choose 1");
        assertTrue(out, out.contains("1. 바탕화면에 추가\n2. 나의 앱 루투에 추가\n3. 도서관\n4. 교통\n5. 라디오"));
        assertTrue(run("choose 1").contains("메모장 를 바탕화면에 추가 했습니다."));
        assertEquals("com.example.notes", StartMenu.favApp);
        assertTrue(run("hold 1", "choose 1", "choose 2").contains("메모장 를 나의 앱 루트에 추가 했습니다."));
        assertTrue(run("hold 1", "choose 1", "choose 4").contains("메모장 를 나의 앱교통 폴더에 추가 했습니다."));
        // Entries are stored as name,package,folder joined by semicolons and appended at the end;
        // root marks the top level.
        assertTrue(StartMenu.myApps.endsWith(";메모장,com.example.notes,root;메모장,com.example.notes,교통"));
        assertTrue(run("hold 1", "choose 2").contains("started: action=android.settings.APPLICATION_DETAILS_SETTINGS data=package:com.example.notes"));
        assertTrue(run("tap 5", "hold 1", "choose 3").contains("started: action=android.intent.action.DELETE data=package:com.example.notes"));
        assertTrue(run("tap 5", "hold 1", "choose 4").contains("started: action=android.intent.action.VIEW data=market://details?id=com.example.notes"));
        StartMenu.myApps = "";
        run("tap 5", "hold 1", "choose 1", "choose 2");
        // With myApps empty the new entry is the whole string, with no leading separator.
        assertEquals("메모장,com.example.notes,root", StartMenu.myApps);
    }

    @Test
    public void myAppsOpensFoldersAndAppsOrTheirStorePages() {
        String out = run("tap 4");
        assertTrue(out, out.contains("1. 도서관\n2. 교통\n3. 라디오\n"));
        assertTrue(run("tap 1").contains("1. 행복을 들려주는 도서관\n2. 실로암 포네\n3. 소리책\n"));
        assertTrue(run("back").contains("1. 도서관\n"));
        assertTrue(run("tap 2", "tap 1").contains("started: action=android.intent.action.VIEW data=market://details?id=com.korail.talk"));
        run("install kr.co.kbs.kong 콩");
        assertTrue(run("tap 4", "tap 3", "tap 1").contains("started: action=android.intent.action.MAIN component=kr.co.kbs.kong/.Main"));
        run("tap 4", "back");
        assertTrue(top() instanceof StartMenu);
    }

    @Test
    public void myAppsMakesRenamesAndDeletesFolders() {
        run("tap 4", "hold 1", "choose 1", "type input 음악", "enter input");
        // A folder is stored with d in place of a package.
        assertTrue(StartMenu.myApps.endsWith(";음악,d,root"));
        // A folder name that already exists is refused.
        assertTrue(run("hold 4", "choose 1", "type input 교통", "enter input").contains("이미 같은 이름이 있습니다."));
        String out = run("hold 3", "choose 2", "type input 방송", "enter input");
        assertTrue(out, out.contains("3. 방송\n"));
        // Renaming folder 3, 라디오, to 방송 also moves its apps, whose third field becomes the new
        // name.
        assertTrue(StartMenu.myApps.contains("방송,d,root;콩,kr.co.kbs.kong,방송;MBC 미니,com.imbc.mini,방송"));
        out = run("hold 1", "choose 3");
        assertTrue(out, out.contains("항목을 정말 삭제할까요?"));
        out = run("yes");
        assertTrue(out, out.contains("1. 교통\n2. 방송\n3. 음악\n"));
        // Deleting 도서관 removes its folder entry and marks its three apps deleted instead of
        // removing them.
        assertTrue(StartMenu.myApps.startsWith("행복을 들려주는 도서관,com.cbs.happylib,deleted;실로암 포네,com.neoacc.siloarm,deleted;소리책,kr.or.bis,deleted;교통,d,root"));
        run("hold 2", "choose 3", "yes");
        assertTrue(StartMenu.myApps.contains("콩,kr.co.kbs.kong,deleted;MBC 미니,com.imbc.mini,deleted;음악,d,root"));
        run("back");
        // Leaving the screen writes myApps to the ref_myapps preference.
        assertTrue(pref("ref_myapps").endsWith(";음악,d,root"));
    }

    @Test
    public void myAppsKeepsItsListWholeWhateverTheNamesAndEntries() {
        // An entry without three comma fields is skipped and the valid ones still show.
        StartMenu.myApps = "깨진 항목;도서관,d,root;교통,d,root";
        String out = run("tap 4");
        assertTrue(out, out.contains("1. 도서관\n2. 교통\n"));
        StartMenu.myApps = "";
        run("back", "tap 4", "hold 1", "choose 1", "type input 노래,모음;", "enter input");
        // Commas and semicolons are stripped from a typed name, since they are the field and entry
        // separators.
        assertEquals("노래모음,d,root", StartMenu.myApps);
        // An empty name saves nothing and is announced by speech.
        assertTrue(run("hold 1", "choose 1", "enter input").contains("speech: {ttsplay_delay=이름이 없어 저장하지 않았습니다}"));
        out = run("hold 1", "choose 1", "type input 책", "enter input");
        assertTrue(out, out.contains("1. 노래모음\n2. 책\n"));
        run("tap 1");
        // Tapping a folder sets MyAppList.currFolder to its name.
        assertEquals("노래모음", ((MyAppList) top()).currFolder);
    }

    @Test
    public void storeListsTheRecommendedAppsAndOpensOneOrItsStorePage() {
        run("install welronor.shinebook 책 읽기");
        String out = run("tap 8");
        // Only the installed package shows its label; the rest fall back to package names, in the
        // order of Store.storeApp.
        assertTrue(out, out.contains("1. 책 읽기\n2. welronor.shineeditor\n3. welronor.shinefilemgr\n4. welronor.shinefocus\n"
                + "5. welronor.shinegesture\n6. welronor.shinerecord\n7. welronor.shinetools\n"));
        assertTrue(run("tap 1").contains("started: action=android.intent.action.MAIN component=welronor.shinebook/.Main"));
        // welronor.shinetools is not installed, so the tap opens its market page.
        assertTrue(run("tap 7").contains("started: action=android.intent.action.VIEW data=market://details?id=welronor.shinetools"));
    }

    @Test
    public void searchListAsksTheSpeechServiceForEachSearch() {
        String out = run("tap 6");
        assertTrue(out, out.contains("1. 웹 음성검색\n2. 유튜브 음성검색\n3. 스토어 음성검색\n4. 웹 문자검색\n5. 유튜브 문자검색\n6. 스토어 문자검색"));
        // Each search row sends its own hot-action code, matched here by row order.
        String[] codes = {"068", "069", "060", "065", "066", "067"};
        for (int i = 0; i < 6; i++) assertTrue(run("tap " + (i + 1)).contains("speech: {hot-action=" + codes[i] + "}"));
    }

    @Test
    public void contentAndAppListsRunTheirEntries() {
        // PopList picks its list from the menu_type extra; content rows also send hot-action
        // codes.
        Activity content = Robolectric.buildActivity(PopList.class, new Intent().putExtra("menu_type", "content")).setup().get();
        assertEquals("콘텐츠 목록", content.getTitle());
        String[] codes = {"083", "085", "084"};
        for (int i = 0; i < 3; i++) {
            tapRow(list(content, R.id.pop_list), i);
            assertEquals(codes[i], broadcasts().get(broadcasts().size() - 1).getStringExtra("hot-action"));
        }
        run("install welronor.shinefocus 초점");
        Activity apps = Robolectric.buildActivity(PopList.class, new Intent().putExtra("menu_type", "app")).setup().get();
        // The app list shows the label of an installed package and the package name otherwise.
        assertEquals("초점", list(apps, R.id.pop_list).getAdapter().getItem(0));
        assertEquals("welronor.shineeditor", list(apps, R.id.pop_list).getAdapter().getItem(1));
        tapRow(list(apps, R.id.pop_list), 0);
        assertEquals("welronor.shinefocus", shadowOf(apps).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void siteListOpensAndDeletesTheSavedUrlFiles() throws IOException {
        favorites().mkdirs();
        try (FileWriter w = new FileWriter(new File(favorites(), "뉴스.url"))) {
            // An internet-shortcut file: the list shows its name without the extension and opens
            // the URL line.
            w.write("[InternetShortcut]\nURL=http://news.example/\n");
        }
        Activity sites = Robolectric.buildActivity(PopList.class, new Intent().putExtra("menu_type", "site")).setup().get();
        ListView list = list(sites, R.id.pop_list);
        assertEquals("뉴스", list.getAdapter().getItem(0));
        tapRow(list, 0);
        assertEquals("http://news.example/", shadowOf(sites).getNextStartedActivity().getDataString());
        // A long press asks for confirmation; the positive button deletes the file and the list
        // falls back to a none row.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(new File(favorites(), "뉴스.url").exists());
        assertEquals("none", list.getAdapter().getItem(0));
    }

    @Test
    public void sharedTextIsSavedUnderItsNameAsAUrlFile() throws IOException {
        // The dot and slash in the typed name become spaces in the file name.
        String out = run("share http://news.example/", "type input 뉴스.오늘/아침", "enter input");
        assertTrue(out, out.contains("speech: {ttsplay_delay=사이트를 추가했습니다}"));
        File saved = new File(favorites(), "뉴스 오늘 아침.url");
        assertEquals("http://news.example/", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
        run("share http://two.example/", "type input 뉴스 오늘 아침", "enter input");
        // Sharing under an existing name appends the new address on its own line.
        assertEquals("http://news.example/\nhttp://two.example/", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
        // The site list opens the newer address.
        Activity sites = Robolectric.buildActivity(PopList.class, new Intent().putExtra("menu_type", "site")).setup().get();
        tapRow(list(sites, R.id.pop_list), 0);
        assertEquals("http://two.example/", shadowOf(sites).getNextStartedActivity().getDataString());
        out = run("share http://three.example/", "enter input");
        assertTrue(out, out.contains("speech: {ttsplay_delay=이름이 없어 저장하지 않았습니다}"));
        // With no name nothing is written, so the folder still holds one file.
        assertEquals(1, favorites().list().length);
        assertTrue(top() instanceof StartMenu);
    }

    @Test
    public void favoriteListShowsItsPlaceholderRow() {
        Activity favorites = Robolectric.buildActivity(FavoriteList.class).setup().get();
        ListView list = list(favorites, R.id.favorite_list);
        // An empty favourites list still shows one placeholder row.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("데이터가 없습니다\n", list.getAdapter().getItem(0));
    }
}
