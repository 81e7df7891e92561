/*
 * Shows a five-row contacts menu, a paged and searchable list of phone numbers read from the
 * Contacts provider, or a list of speed-dial entries kept as a string in StartMenu.hotDial, and
 * acts on the chosen row. contactListUp rebuilds the one ListView adapter for each mode, and
 * actionType records which mode is showing and steers every click, long press and back press. In
 * contact mode getContactLog fills the displayed "name\nphone" rows and the total array of
 * semicolon-joined ids together, and the option dialogs later read both by the same row index.
 * Actions start SmsSend, ContactsSave, TelLogList, the dialer or contacts screens, edit
 * StartMenu.hotDial or delete raw contacts, and spoken feedback is sent out as a broadcast through
 * playTTS.
 */
package welronor.shinefolder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;
import android.speech.SpeechRecognizer;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * All list state lives in fields shared by the anonymous listeners and dialogs, so
 * iListItemPosition, actionType and the total array must stay in step with whatever adapter is
 * currently set on the list.
 */
public class ContactsList extends Activity {
    ListView mlvContactsList;					// ## 연락처 리스트
    ArrayList<String> mItemContactList;         // (리스트 대입용)
    ArrayAdapter<String> mAdapterContactList;	// ## 연락처 어댑터
    EditText mEvInput;							// ## 연락처 에딧
    /**
     * Numbers of the listed contacts in row order; cleared and refilled on each rebuild, so entry
     * i belongs to row i of mItemContactList.
     */
    ArrayList<String> mListItemPhoneMum;		// ## 연락처 전화번호
    private SpeechRecognizer mRecognizer = null;

    /**
     * Cursor from the last getURI call; getContactLog closes it once it has read its page.
     */
    Cursor cursor = null;
    String keyword = "";
    /**
     * One entry per listed contact row, as id;name;phone;type;rawContactId, sized to the whole
     * query result though only the first count slots are filled.
     */
    String[] total = null;
    /**
     * Total rows in the phone query; count below is the number of rows actually listed, at most
     * 101.
     */
    int end = 0;
    int count = 0;
    /**
     * Last key code seen by onKeyDown; the long-click handler reads it to tell a call-key press
     * from a touch and then resets it.
     */
    int oldKeyCode = 0;
    /**
     * Row last clicked or long-pressed, used as the index into both the adapter and total by the
     * dialogs opened afterwards.
     */
    int iListItemPosition = 0;
    /**
     * Current mode: "default" and "ctlist" while browsing, "hotlist" for speed-dial entries,
     * "getphone" and "getall" when a number is being picked for SmsSend.
     */
    String actionType = "default";
    String bodydata = "";
    /**
     * A search keyword of exactly one character found in this string switches getContactLog to
     * first-letter matching.
     */
    String jongSung = "ㄱㄴㄷㄹㅁㅂㅅㅇㅈㅊㅌㅋㅍㅎㄲㄸㅃㅆㅉ";
    /**
     * Selection position from the previous onItemSelected call, compared with the new one to tell
     * the scroll direction.
     */
    int listPosition = 0;
    /**
     * Cursor offset of the first listed contact; paging moves it in steps of 98.
     */
    int DBMoveCNT = 0;
    boolean isLastList = false;
    InputMethodManager mimm = null;
    /**
     * Speed-dial number dialog, kept in a field so its editor action can dismiss it.
     */
    private AlertDialog mHotkeyDlg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // STREAM_MUSIC makes the hardware volume keys change media volume while this screen is in
        // front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.contactslist);

        mlvContactsList = (ListView) findViewById(R.id.contacts_list);
        mEvInput = (EditText) findViewById(R.id.contacts_input);
        mimm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        mlvContactsList.setDrawSelectorOnTop(true);
        mListItemPhoneMum = new ArrayList<String>();
        Intent _intent = super.getIntent();
        actionType = _intent.getStringExtra("action_type");
        if (actionType == null) actionType = "default";
        // getphone and getall open straight into the contact list and keep their mode, so a row
        // tap hands the number to SmsSend; cmdphone opens the list but then behaves like plain
        // browsing, and anything else shows the menu.
        if (actionType.equals("getphone")) {
            contactListUp(3);
        } else if (actionType.equals("getall")) {
            bodydata = _intent.getStringExtra("data");
            contactListUp(3);
        } else if (actionType.equals("cmdphone")) {
            actionType = "default";
            contactListUp(3);
        } else {
            contactListUp(1);
        }

        mlvContactsList.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View _view, int _position, long id) {
                // Stored before branching because subSettingDlg and the dialogs it opens read the
                // row from this field after this method has returned.
                iListItemPosition = _position;
                String _item = mlvContactsList.getItemAtPosition(_position).toString();
                // Menu rows are recognised by their exact text, so these strings must match the
                // ones added by contactListUp(1).
                if (_item.equals("1. 연락처 추가")) {
                    Intent _intent = new Intent(ContactsList.this, ContactsSave.class);
                    _intent.putExtra("action_type", "new");
                    startActivity(_intent);
                    finish();
                } else if (_item.equals("2. 연락처 목록")) {
                    // Browsing always starts from the first contact; actionType is set after the
                    // rebuild so the list mode is in place before any selection event.
                    DBMoveCNT = 0;
                    contactListUp(3);
                    actionType = "ctlist";
                } else if (_item.equals("3. 단축번호 관리")) {
                    contactListUp(4);
                    actionType = "hotlist";
                } else if (_item.equals("4. 그룹 관리")) {
                    try {
                        Intent intent_cmd = new Intent();
                        intent_cmd.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Opens a group list screen of the com.android.contacts package by class
                        // name; if it cannot be started the exception is ignored and this screen
                        // stays open.
                        intent_cmd.setClassName("com.android.contacts", "com.samsung.contacts.group.GroupListActivity");
                        startActivity(intent_cmd);
                        finish();
                    } catch (Exception e) {
                    }
                } else if (_item.equals("5. 연락처 설정")) {
                    try {
                        Intent intent_cmd = new Intent();
                        intent_cmd.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent_cmd.setClassName("com.android.contacts", "com.android.contacts.activities.PeopleActivity");
                        startActivity(intent_cmd);
                        finish();
                    } catch (Exception e) {
                    }
                } else {
                    // Contact rows read "name\nphone", so index 1 of the split is the number.
                    if (actionType.equals("getphone")) {
                        Intent _intent = new Intent(ContactsList.this, SmsSend.class);
                        _intent.putExtra("phone_value", mAdapterContactList.getItem(iListItemPosition).split("\n")[1]);
                        startActivity(_intent);
                        finish();
                    } else if (actionType.equals("getall")) {
                        if (bodydata == null) bodydata = "";
                        Intent _intent = new Intent(ContactsList.this, SmsSend.class);
                        _intent.putExtra("phone_value", mAdapterContactList.getItem(iListItemPosition).split("\n")[1]);
                        _intent.putExtra("body_value", bodydata);
                        startActivity(_intent);
                        finish();
                    } else if (actionType.equals("hotlist")) {
                        // Speed-dial rows offer only the first four actions, and their order
                        // matches the full contact list so subSettingDlg can branch on the same
                        // indexes.
                        subSettingDlg("선택하세요", new String[]{"전화걸기", "문자 보내기", "전화번호 전달", "삭제"});
                    } else {
                        subSettingDlg("선택하세요", new String[]{"전화걸기", "문자 보내기", "전화번호 전달", "삭제", "편집", "단축번호 지정", "벨소리 지정", "영상통화"});
                    }
                }
            }
        });

        mlvContactsList.setOnItemLongClickListener(new ListView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int _position, long id) {
                iListItemPosition = _position;

                String _item = mlvContactsList.getItemAtPosition(_position).toString();
                // onKeyDown records the last key pressed. A long press raised by the call key acts
                // at once. On a menu row it opens TelLogList. On a contact row it calls or passes
                // on the number without showing the option dialog.
                if (oldKeyCode == KeyEvent.KEYCODE_CALL) {
                    if (_item.equals("1. 연락처 추가") || _item.equals("2. 연락처 목록") || _item.equals("3. 단축번호 관리") || _item.equals("4. 그룹 관리") || _item.equals("5. 연락처 설정")) {
                        Intent _intent = new Intent(ContactsList.this, TelLogList.class);
                        _intent.putExtra("action_type", "gettel");
                        startActivity(_intent);
                        finish();
                    } else if (actionType.equals("getphone")) {
                        Intent _intent = new Intent(ContactsList.this, SmsSend.class);
                        _intent.putExtra("phone_value", mAdapterContactList.getItem(iListItemPosition).split("\n")[1]);
                        startActivity(_intent);
                        finish();
                    } else if (actionType.equals("getall")) {
                        if (bodydata == null) bodydata = "";
                        Intent _intent = new Intent(ContactsList.this, SmsSend.class);
                        _intent.putExtra("phone_value", mAdapterContactList.getItem(iListItemPosition).split("\n")[1]);
                        _intent.putExtra("body_value", bodydata);
                        startActivity(_intent);
                        finish();
                    } else {
                        try {
                            Intent intentCall;
                            if (actionType.equals("hotlist")) {
                                // Speed-dial rows hold three lines, the padded hot number, the
                                // name and the phone, so the number to dial is at index 2.
                                intentCall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mAdapterContactList.getItem(iListItemPosition).split("\n")[2]));
                            } else {
                                intentCall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mAdapterContactList.getItem(iListItemPosition).split("\n")[1]));
                            }
                            startActivity(intentCall);
                        } catch (Exception e) {
                            playTTS("전화를 걸 수 없습니다.");
                        }
                    }
                } else {
                    // Without the call key, a long press on a menu row does nothing, and on any
                    // other row it repeats what a tap would do.
                    if (_item.equals("1. 연락처 추가") || _item.equals("2. 연락처 목록") || _item.equals("3. 단축번호 관리") || _item.equals("4. 그룹 관리") || _item.equals("5. 연락처 설정")) {

                    } else if (actionType.equals("getphone")) {
                        Intent _intent = new Intent(ContactsList.this, SmsSend.class);
                        _intent.putExtra("phone_value", mAdapterContactList.getItem(iListItemPosition).split("\n")[1]);
                        startActivity(_intent);
                        finish();
                    } else if (actionType.equals("getall")) {
                        if (bodydata == null) bodydata = "";
                        Intent _intent = new Intent(ContactsList.this, SmsSend.class);
                        _intent.putExtra("phone_value", mAdapterContactList.getItem(iListItemPosition).split("\n")[1]);
                        _intent.putExtra("body_value", bodydata);
                        startActivity(_intent);
                        finish();
                    } else if (actionType.equals("hotlist")) {
                        subSettingDlg("선택하세요", new String[]{"전화걸기", "문자 보내기", "전화번호 전달", "삭제"});
                    } else {
                        subSettingDlg("선택하세요", new String[]{"전화걸기", "문자 보내기", "전화번호 전달", "삭제", "편집", "단축번호 지정", "벨소리 지정", "영상통화"});
                    }
                }
                // The recorded key is reset so that a later long press by touch is not taken as
                // the call key. The press is consumed, so releasing it does not also click the row.
                oldKeyCode = 0;
                return true;
            }
        });

        mlvContactsList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Paging applies only while browsing; the hot list and the picking modes always
                // show a single page.
                if (actionType.equals("ctlist") || actionType.equals("default")) {
                    // Reaching row 100 while moving down loads the next page 98 contacts further
                    // on and selects row 2. With DBMoveCNT 0, row 100 is contact 100; after the
                    // reload DBMoveCNT is 98, so row 2 is again contact 100.
                    if (position == 100 && listPosition < position) {
                        DBMoveCNT = DBMoveCNT + 100 - 2;
                        contactListUp(3);
                        mlvContactsList.setSelection(2);
                    } else if (DBMoveCNT > 97 && position == 0 && listPosition > position) {
                        DBMoveCNT = DBMoveCNT - 100 + 2;
                        contactListUp(3);
                        mlvContactsList.setSelection(99);
                    }
                    // Recorded after any page change so the next event compares against the latest
                    // position.
                    listPosition = position;
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        mEvInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the field with text in it runs a search; the keyword is read before the
                // field is emptied below.
                keyword = mEvInput.getText().toString();
                if (keyword != "" && keyword.length() > 0) {
                    // A search covers all contacts, from the first page on.
                    DBMoveCNT = 0;
                    // Only the field is emptied; keyword keeps the text, so getContactLog filters
                    // on it, and it stays set until back or pause clears it.
                    mEvInput.setText("");
                    mItemContactList.clear();
                    mAdapterContactList = null;
                    contactListUp(3);
                    mlvContactsList.invalidate();
                    // The soft keyboard is hidden after a 300 ms delay rather than at once.
                    new Handler().postDelayed(new Runnable()        {
                        public void run()                       {
                            mimm.hideSoftInputFromWindow(mEvInput.getWindowToken(), 0);
                        }
                    }, 300);
                } else {
                    keyword = "";
                }
            }
        });

    }


    /**
     * Rebuilds the rows for one mode: 1 the numbered menu, 4 the speed-dial entries, 2 an empty
     * list, and 3 or any other value the contact list from offset DBMoveCNT. A new ArrayList and
     * adapter are made each time, so the row index resets to 0 and only the fields hold the
     * current list.
     */
    private void contactListUp(int _logType) {
        mItemContactList = new ArrayList<String>();
        mListItemPhoneMum.clear();

        iListItemPosition = 0;

        // The search field is hidden only for the menu; for mode 4 its visibility is left as it
        // was.
        if (_logType == 1) {
            mEvInput.setVisibility(View.GONE);
            mItemContactList.add("1. 연락처 추가");
            mItemContactList.add("2. 연락처 목록");
            mItemContactList.add("3. 단축번호 관리");
            mItemContactList.add("4. 그룹 관리");
            mItemContactList.add("5. 연락처 설정");
        } else if (_logType == 2) {
        } else if (_logType == 3) {
            mEvInput.setVisibility(View.VISIBLE);
            mEvInput.setText("");
            getContactLog();
        } else if (_logType == 4) {
            getContactHotKey();
        } else {
            mEvInput.setVisibility(View.VISIBLE);
            mEvInput.setText("");
            getContactLog();
        }
        // The adapter is created after filling so it wraps the list just built.
        mAdapterContactList = new ArrayAdapter<String>(this, R.layout.contactsitem, R.id.text, mItemContactList);
        if (_logType == 4) {
            // The locale Collator compares whole row strings, including the spaces
            // getContactHotKey puts in front of short hot numbers.
            final Collator phlistSort = Collator.getInstance();
            mAdapterContactList.sort(new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    return phlistSort.compare(lhs, rhs);
                }
            });
        }
        mlvContactsList.setAdapter(mAdapterContactList);
        mlvContactsList.invalidate();
    }

    /**
     * Queries every phone number row of the Contacts provider with no filter, sorted by display
     * name with the locale collation, and returns the cursor for the caller to close.
     */
    private Cursor getURI() {
        Uri people = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String ctid = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
        String disName = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;
        String number = ContactsContract.CommonDataKinds.Phone.NUMBER;
        String type = ContactsContract.CommonDataKinds.Phone.TYPE;

        // This column order fixes the indexes read in getContactLog: 0 is the id, 1 the name, 2
        // the number, 3 the type and 4 the raw contact that holds the number. The query returns
        // phone data rows, so a contact with several numbers appears once per number.
        String[] projection = new String[]{ctid, disName, number, type, ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID};
        String whereClause = null;
        String[] selectionArgs = null;
        String sortOrder = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
        Cursor cur = getContentResolver().query(people, projection, whereClause, selectionArgs, sortOrder);
        return cur;
    }

    /**
     * Reads rows from offset DBMoveCNT, keeping each one when no keyword is set or when it
     * matches, and appends every kept row to the displayed rows, total and the phone list together
     * so the three share indexes. The limit of 101 counts kept rows, so during a search the scan
     * runs on past 101 cursor rows until 101 matches or the end.
     */
    private void getContactLog() {
        cursor = getURI();
        end = cursor.getCount();
        total = new String[end];
        count = 0;

        if (cursor != null) {
            String id = "";
            String name = "";
            String phone = "";
            String numType = "";
            // An offset past the last row lists nothing, which leaves count at 0.
            if (cursor.moveToPosition(DBMoveCNT)) {
                while (!cursor.isAfterLast() && count < 101) {
                    id = cursor.getString(0);
                    name = cursor.getString(1);
                    phone = cursor.getString(2);
                    numType = cursor.getString(3);
                    if (keyword != "") {
                        // A one-character keyword from jongSung is matched against the name's
                        // first character only; any other keyword is matched against name and
                        // number joined, so a name Kim with number 0101234 is tested as
                        // Kim0101234.
                        if (keyword.length() == 1 && jongSung.indexOf(keyword) != -1) {
                            if (SoundSearcher.matchString((name.substring(0, 1)), keyword)) {
                                mItemContactList.add(name + "\n" + phone);
                                total[count] = id + ";" + name + ";" + phone + ";" + numType + ";" + cursor.getString(4);
                                count++;
                                mListItemPhoneMum.add(phone);
                            }
                        } else {
                            if (SoundSearcher.matchString((name + phone), keyword)) {
                                mItemContactList.add(name + "\n" + phone);
                                total[count] = id + ";" + name + ";" + phone + ";" + numType + ";" + cursor.getString(4);
                                count++;
                                mListItemPhoneMum.add(phone);
                            }
                        }
                    } else {
                        mItemContactList.add(name + "\n" + phone);
                        total[count] = id + ";" + name + ";" + phone + ";" + numType + ";" + cursor.getString(4);
                        count++;
                        mListItemPhoneMum.add(phone);
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        // An empty result is spoken; a search that found rows sends a navg broadcast on the same
        // action that playTTS uses.
        if (count == 0) {
            playTTS("데이터가 없습니다");
        } else if (keyword != "") {
            Intent intentCMD = new Intent();
            intentCMD.setAction("shine.service.ACCESSIBILITY");
            intentCMD.putExtra("navg", "2;3;64;2");
            getBaseContext().sendBroadcast(intentCMD);
        }
    }

    /**
     * Turns StartMenu.hotDial, whose entries are separated by ';' and hold hotNumber,name,phone,
     * into three-line rows. A hot number of one or two characters is padded with leading spaces to
     * three, so 7 becomes two spaces then 7; the delete action strips these spaces before it
     * matches the entry again.
     */
    private void getContactHotKey() {
        String[] _pName = StartMenu.hotDial.replaceAll(",", "\n").split(";");
        int _maxList = _pName.length;
        String tmpPname = "";
        for (int i = 0; i < _maxList; i++) {
            tmpPname = _pName[i];
            if (_pName[i].split("\n")[0].length() == 1) {
                tmpPname = "  " + _pName[i];
            } else if (_pName[i].split("\n")[0].length() == 2) {
                tmpPname = " " + _pName[i];
            }
            mItemContactList.add(tmpPname);
        }
    }

    /**
     * Sends the text as the ttsplay_delay extra of a shine.service.ACCESSIBILITY broadcast;
     * nothing is spoken here directly.
     */
    private void playTTS(String _tts) {
        Intent intent_tts = new Intent();
        intent_tts.setAction("shine.service.ACCESSIBILITY");
        intent_tts.putExtra("ttsplay_delay", "" + _tts.toString());
        getBaseContext().sendBroadcast(intent_tts);
    }

    /**
     * Sets a contact's custom ringtone to a file in the Ringtones folder of external storage. The
     * contact is found by _cid on the Contacts URI, and the update goes through the lookup URI
     * built from its id and lookup key.
     */
    public void deFindRingTone(String _cid, String _path) {
        String path = Environment.getExternalStorageDirectory().getPath();

        Uri lookupUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, _cid);
        String[] projection = new String[]{ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.LOOKUP_KEY};
        Cursor data = this.getContentResolver().query(lookupUri, projection, null, null, null);

        data.moveToFirst();
        try {
            long contactId = data.getLong(0);
            String lookupKey = data.getString(1);
            Uri contactUri = ContactsContract.Contacts.getLookupUri(contactId, lookupKey);
            if (contactUri == null) return;

            // A _path of a.mp3 stores the file URI of a.mp3 inside that Ringtones folder as the
            // contact's ringtone.
            File file = new File(path + "/Ringtones", _path);
            Uri uri = Uri.fromFile(file);
            String value = uri.toString();

            ContentValues values = new ContentValues(1);
            values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, value);
            this.getContentResolver().update(contactUri, values, null, null);
        } finally {
            // Runs on every path, including the early return when no lookup URI could be built.
            data.close();
        }
    }

    /**
     * Shows the actions for the row at iListItemPosition and branches on the index of the chosen
     * item, so the hot list and contact menus must list their shared actions in the same order.
     * Indexes 3 to 7 on contact rows read total at the row index and rely on total holding that
     * row at the same position.
     */
    private void subSettingDlg(String _title, String[] __selString) {

        final String[] _selString = __selString;

        new AlertDialog.Builder(this).setItems(_selString, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    try {
                        Intent intentCall;
                        if (actionType.equals("hotlist")) {
                            intentCall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mAdapterContactList.getItem(iListItemPosition).split("\n")[2]));
                        } else {
                            intentCall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mAdapterContactList.getItem(iListItemPosition).split("\n")[1]));
                        }
                        startActivity(intentCall);
                        // The list closes only once the call has started.
                        finish();
                    } catch (Exception e) {
                        playTTS("전화를 걸 수 없습니다.");
                    }
                } else if (which == 1) {
                    try {
                        // The screen closes after this branch even when SmsSend could not be
                        // started.
                        Intent _intent = new Intent(ContactsList.this, SmsSend.class);
                        if (actionType.equals("hotlist")) {
                            _intent.putExtra("phone_value", mAdapterContactList.getItem(iListItemPosition).split("\n")[2]);
                        } else {
                            _intent.putExtra("phone_value", mAdapterContactList.getItem(iListItemPosition).split("\n")[1]);
                        }
                        startActivity(_intent);
                    } catch (Exception e) {
                    }
                    finish();
                } else if (which == 2) {
                    try {
                        // Passes the name and number as the message body, so SmsSend opens with
                        // them as text rather than as the recipient.
                        Intent _intent = new Intent(ContactsList.this, SmsSend.class);
                        if (actionType.equals("hotlist")) {
                            _intent.putExtra("body_value", mAdapterContactList.getItem(iListItemPosition).split("\n")[1] + "\n" + mAdapterContactList.getItem(iListItemPosition).split("\n")[2]);
                        } else {
                            _intent.putExtra("body_value", mAdapterContactList.getItem(iListItemPosition).split("\n")[0] + "\n" + mAdapterContactList.getItem(iListItemPosition).split("\n")[1]);
                        }
                        startActivity(_intent);
                    } catch (Exception e) {
                    }
                    finish();
                } else if (which == 3) {
                    if (actionType.equals("hotlist")) {
                        try {
                            // Rebuilds the stored form hotNumber,name,phone from the row with the
                            // padding spaces removed, so the row "  7\nKim\n0101234" becomes
                            // 7,Kim,0101234.
                            String _Person = mAdapterContactList.getItem(iListItemPosition).split("\n")[0].replaceAll(" ", "")
                                    + "," + mAdapterContactList.getItem(iListItemPosition).split("\n")[1]
                                    + "," + mAdapterContactList.getItem(iListItemPosition).split("\n")[2];
                            // '?' characters are dropped from both the entry and the whole hotDial
                            // string so the two compare equal.
                            if (_Person.indexOf("?") != -1) {
                                _Person = _Person.replaceAll("[?]", "");
                                StartMenu.hotDial = StartMenu.hotDial.replaceAll("[?]", "");
                                StartMenu.saveFlag = 1;
                            }
                            // The first entry is removed together with its following ';' when
                            // another entry comes after it, otherwise alone.
                            if (StartMenu.hotDial.startsWith(_Person)) {
                                if (StartMenu.hotDial.startsWith(_Person + ";")) {
                                    StartMenu.hotDial = StartMenu.hotDial.replace(_Person + ";", "");
                                } else {
                                    StartMenu.hotDial = StartMenu.hotDial.replace(_Person, "");
                                }
                                StartMenu.saveFlag = 1;
                                playTTS(mAdapterContactList.getItem(iListItemPosition).split("\n")[1] + ". 삭제 됨");
                            } else {
                                // A later entry is found by its leading ';', and it is removed
                                // together with that separator.
                                if (StartMenu.hotDial.indexOf(";" + _Person) > 1) {
                                    StartMenu.hotDial = StartMenu.hotDial.replace(";" + _Person, "");
                                    StartMenu.saveFlag = 1;
                                    playTTS(mAdapterContactList.getItem(iListItemPosition).split("\n")[1] + ". 삭제 됨");
                                }
                            }
                        } catch (Exception e) {
                        }
                        // Rebuilds the speed-dial rows from the edited string whether or not an
                        // entry was removed.
                        contactListUp(4);
                    } else {
                        // Contact rows are deleted by the aggregate id and name stored in total
                        // for the same row.
                        String delid = total[iListItemPosition].split(";")[0];
                        String delname = total[iListItemPosition].split(";")[1];
                        selDelCTTDlg(delid, delname, 0);
                    }
                } else if (which == 4) {
                    // ContactsSave receives the contact id and the chosen number in update mode.
                    String editid = total[iListItemPosition].split(";")[0];
                    String editphone = total[iListItemPosition].split(";")[2];
                    Intent _intent = new Intent(ContactsList.this, ContactsSave.class);
                    _intent.putExtra("action_type", "update");
                    _intent.putExtra("id_value", editid);
                    _intent.putExtra("phone_value", editphone);
                    startActivity(_intent);
                    finish();
                } else if (which == 5) {
                    setHotNumDlg("지정할 번호를 입력하세요");
                } else if (which == 6) {
                    String editid = total[iListItemPosition].split(";")[0];
                    // Ringtone and video call entries open the contact through a contacts/people
                    // URI with its id, one for editing and one for viewing.
                    Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse("content://contacts/people/" + editid));
                    startActivity(intent);
                    finish();
                } else if (which == 7) {
                    String editid = total[iListItemPosition].split(";")[0];
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("content://contacts/people/" + editid));
                    startActivity(intent);
                    finish();
                }
            }
        }).show();
    }

    /**
     * Asks for a speed-dial number for the current contact row and, on the editor action, checks
     * it and puts hotNumber,name,phone at the front of StartMenu.hotDial. Each outcome is spoken
     * and the dialog is dismissed in every case.
     */
    public void setHotNumDlg(String _msg) {
        AlertDialog.Builder _DlgBuilder = new AlertDialog.Builder(this);
        final EditText inputLine = new EditText(this);
        inputLine.setHint(_msg);
        // A colour of -1 is opaque white as an ARGB int.
        inputLine.setBackgroundColor(0x2F4F4F);
        inputLine.setTextColor(-1);
        inputLine.setTextSize(20);
        inputLine.setSingleLine(true);
        inputLine.setLines(1);
        inputLine.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputLine.setFocusable(true);
        inputLine.requestFocus();

        // The keyboard is requested 300 ms later, after the dialog below has been shown.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mimm.showSoftInput(inputLine, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 300);

        inputLine.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String _value = v.getText().toString();
                // A number is taken if hotDial starts with it and a comma, or has it after a later
                // ';'. With hotDial 12,Kim,0101234 the value 12 is refused but 1 is accepted.
                if (_value != null && (StartMenu.hotDial.startsWith(_value + ",")
                        || StartMenu.hotDial.indexOf(";" + _value + ",") > 1)
                        ) {
                    playTTS("이미 지정된 번호입니다. 다른 번호를 지정하세요");
                } else if (_value != null && _value.length() < 4) {
                    // Only values of up to three characters pass this branch; longer input is
                    // refused with a spoken message.
                    String _Pname = mAdapterContactList.getItem(iListItemPosition).split("\n")[0];
                    // Punctuation, which includes the ',' and ';' separators, is stripped from the
                    // name so it cannot split the stored entry.
                    String match = "\\p{Punct}";
                    _Pname = _Pname.replaceAll(match, "");
                    String _Person = _value + "," + _Pname
                            + "," + mAdapterContactList.getItem(iListItemPosition).split("\n")[1];
                    // When hotDial already holds an entry, judged by a ';' past index 3 or a
                    // length over 3, the new one is put in front with a ';'; otherwise it replaces
                    // the short string.
                    if (StartMenu.hotDial.indexOf(";") > 3) {
                        StartMenu.hotDial = _Person + ";" + StartMenu.hotDial;
                    } else {
                        if (StartMenu.hotDial.length() > 3) {
                            StartMenu.hotDial = _Person + ";" + StartMenu.hotDial;
                        } else {
                            StartMenu.hotDial = _Person;
                        }
                    }
                    // The changed list is flagged through StartMenu.saveFlag, as in the delete
                    // branch.
                    StartMenu.saveFlag = 1;
                    playTTS(mAdapterContactList.getItem(iListItemPosition).split("\n")[0] + ". " + _value + "번으로 지정되었습니다.");
                } else {
                    playTTS("세자리까지 입력 가능합니다. 다시 이용해 주세요.");
                }
                // Returning true consumes the editor action after the dialog closes.
                mHotkeyDlg.dismiss();
                return true;
            }
        });

        _DlgBuilder.setView(inputLine);
        mHotkeyDlg = _DlgBuilder.create();
        mHotkeyDlg.show();
    }

    /**
     * Asks whether to delete only the raw contact behind the chosen number or also every raw
     * contact of its aggregate contact, then reloads the contact list and speaks the result.
     * _delid is the aggregate id from total, and the raw id comes from field 4 of the same entry.
     */
    private void selDelCTTDlg(final String _delid, final String _delname, final int _flag) {
        // The raw contact that holds the chosen number.
        final String _rawid = total[iListItemPosition].split(";")[4];

        new AlertDialog.Builder(this).setMessage("데이터 삭제 범위를 선택해 주세요."
                + "\n\n연락처의 데이터는 여러 저장소에 분산되어 보관되어 있습니다."
                + "\n\n'기본 삭제'를 선택하면 지정된 저장소에 데이터만 삭제됩니다."
                + "\n\n'연관 삭제'를 선택하면 여러 저장소에서 이름, 전화번호, 이메일 중 하나 이상이 동일할 경우 저장소별 정책에 따라 모든 데이터가 삭제될 수도 있습니다"
        ).setNegativeButton("기본 삭제",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The basic delete removes the raw contact that holds the chosen number.
                        // Failures are swallowed, and the list reload and spoken confirmation
                        // happen either way.
                        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
                        String[] args = new String[]{_rawid};
                        try {
                            ops.add(ContentProviderOperation.newDelete(RawContacts.CONTENT_URI).withSelection(RawContacts._ID + "=?", args).build());
                            getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
                        } catch (RemoteException e) {
                        } catch (OperationApplicationException e) {
                        }

                        contactListUp(3);
                        playTTS(_delname + " 기본 데이터 삭제됨");
                    }
                }
        ).setPositiveButton("연관 삭제",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
                        // Runs two batches, the chosen raw contact first and then every raw
                        // contact whose CONTACT_ID is _delid; a failure in either is swallowed on
                        // its own.
                        String[] args = new String[]{_delid};
                        try {
                            ops.add(ContentProviderOperation.newDelete(RawContacts.CONTENT_URI).withSelection(RawContacts._ID + "=?", new String[]{_rawid}).build());
                            getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
                        } catch (RemoteException e) {
                        } catch (OperationApplicationException e) {
                        }

                        try {
                            ops.add(ContentProviderOperation.newDelete(RawContacts.CONTENT_URI).withSelection(RawContacts.CONTACT_ID + "=?", args).build());
                            getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
                        } catch (RemoteException e) {
                        } catch (OperationApplicationException e) {
                        }

                        contactListUp(3);
                        playTTS(_delname + " 연관 데이터 모두 삭제됨");
                    }
                }
        ).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The code is recorded for every key, including the ones consumed below, because the
        // long-click handler reads it. KEYCODE_CALL and KEYCODE_APP_SWITCH are consumed so the
        // system does not act on them here.
        oldKeyCode = keyCode;

        if (keyCode == KeyEvent.KEYCODE_CALL || keyCode == KeyEvent.KEYCODE_APP_SWITCH) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // 통화키와 앱 전환키는 소비
        if (keyCode == KeyEvent.KEYCODE_CALL || keyCode == KeyEvent.KEYCODE_APP_SWITCH) {
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * From the contact or speed-dial list, back returns to the menu with the search keyword
     * cleared; from the menu or a picking mode it closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (actionType.equals("ctlist") || actionType.equals("hotlist")) {
            actionType = "default";
            keyword = "";
            contactListUp(1);
        } else {
            finish();
        }
    }

    /**
     * Leaving the foreground always closes this screen, including when it has just started another
     * activity, so it never comes back with old mode or search state.
     */
    @Override
    protected void onPause() {
        super.onPause();
        actionType = "default";
        keyword = "";
        finish();
    }

    @Override
    protected void onResume() {
        mListItemPhoneMum.clone();
        super.onResume();
    }

    /**
     * Drops the input method reference and releases the speech recognizer if one was set.
     */
    @Override
    protected void onDestroy() {
        if (mimm != null)
            mimm = null;
        if (mRecognizer != null) {
            mRecognizer.destroy();
            mRecognizer = null;
        }
        super.onDestroy();
    }
}
