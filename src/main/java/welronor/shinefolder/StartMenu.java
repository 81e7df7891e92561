/*
 * The home screen activity shows a list of ten fixed menu entries followed by the user's favourite
 * apps, and it opens the matching screen, app or system setting when one is picked. It also
 * handles hardware keypad keys for dialing, speed dial and ringer-mode switching. A broadcast
 * receiver counts missed calls and unread messages, stores incoming SMS in a local SQLite table,
 * and runs commands that arrive on the internal command action. onCreate loads settings from
 * shared preferences into static fields, onResume rebuilds the list through arrListSet, and every
 * settings change is written back through saveData. Spoken feedback goes out as broadcasts on the
 * "shine.service.ACCESSIBILITY" action rather than being produced here.
 */
package welronor.shinefolder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.ChineseCalendar;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Also registered as an accelerometer listener, but this class only unregisters it in onStart, and
 * onSensorChanged only updates the motion fields.
 */
public class StartMenu extends Activity implements SensorEventListener {
	// 전역변수 및 상수 선언 ↓↓
	private static final String LOG_TAG = "Shine"; // 로그 태그
	private static final int SHAKE_THRESHOLD = 800; // 센서 인식 민감도 경계값
	/**
	 * These static fields are shared by every instance and are reachable from other classes in the
	 * package. arrListSet passes this value to setSelection after each rebuild of the list.
	 */
	public static int chage_focus = 0; // 포커스 변경해야 하는 위치
	/**
	 * When this is 1, the next onPause or onResume calls saveData and resets the flag to 0.
	 */
	public static int saveFlag = 0; // 설정 저장 필요 여부
	/**
	 * When this is 1, the next onResume resets it to 0 and skips one rebuild of the list.
	 */
	public static int actFlag = 0; // 엑티비티를 사용중인지 체크
	/**
	 * Set to 10 just before the app picker screen is opened from the placeholder entry.
	 */
	public static int appFlag = 1;
	/**
	 * Incremented on each ringing phone state and decremented when that ring is answered. It is
	 * reset only when an external phone app is launched from menu 1.
	 */
	public static int notCallCNT = 0; // 부재중 전화
	/**
	 * Incremented by every saveDB call whose type is not "발신", including each received SMS. It is
	 * reset only when an external SMS app is launched from menu 2.
	 */
	public static int notMsgCNT = 0; // 미확인 sms, mms
	// 프레퍼런스에 저장할 전화, 문자, 연락처 등에 사용될 App 정보
	public static String telApp = "n";
	public static String smsApp = "n";
	public static String contactsApp = "n";
	public static String explApp = "welronor.shineplus";
	public static String favApp = "앱 추가";
	// 즐겨찾는 전화번호 목록
	public static String hotDial = "131,날씨 정보,02131;116,시간 정보,02116;";
	// 내 앱 목록
	public static String myApps = 
			"도서관,d,root;" +
			"행복을 들려주는 도서관,com.cbs.happylib,도서관;" +
			"실로암 포네,com.neoacc.siloarm,도서관;" +
			"소리책,kr.or.bis,도서관;" +
			"교통,d,root;" +
			"코레일톡,com.korail.talk,교통;" +
			"라디오,d,root;" +
			"콩,kr.co.kbs.kong,라디오;" +
			"MBC 미니,com.imbc.mini,라디오";

	/**
	 * Area prefix that is put in front of dialed numbers that do not start with 0, 1 or *. The
	 * empty string turns the prefix off.
	 */
	public static String firstPHNum = "";
	// 사용할 기기의 하드웨서, 값을 가져올 매니저, 로컬의 프레퍼런스와 에디터
	private BroadcastReceiver mBroadcastReceiver;
	private InputMethodManager mImm; // 기본 입력기 제한용
	private SharedPreferences mPrefs; // 개별설정값 읽기 위함
	private SharedPreferences.Editor mEditor; // 개별설정값 저장 위함
	private SensorManager sensorManager; // 하드웨어 센서 매니저
	private Sensor accelerormeterSensor; // 모션센서
	private AudioManager mADM; // 볼륨매니저
	// 화면 처리에 필요한 변수 선언
	ListView ma_list;
	EditText ma_Input;
	/**
	 * The list of rows is rebuilt from scratch on every call to arrListSet. The first ten rows are
	 * the fixed menu, and the rows after them are favourite apps.
	 */
	ArrayList<MAItem> arItem;
	MAListAdapter MAAdapter = null;
	// 모션 센서에 관련된 변수의 선언
	private long lastTime;
	/**
	 * This is the last computed motion magnitude. lastTime starts at 0, so the first sensor event
	 * always passes the 100 ms gap test.
	 */
	private float speed;
	private float lastX;
	private float lastY;
	private float lastZ;
	private float x, y, z;
	/**
	 * Same array indexes as the SensorManager constants. They are used when the previous reading
	 * is stored.
	 */
	private static final int DATA_X = SensorManager.DATA_X;
	private static final int DATA_Y = SensorManager.DATA_Y;
	private static final int DATA_Z = SensorManager.DATA_Z;
	// DB 처리에 관련된 변수
	private final String dbName = "snsdb"; // 디비 이름
	/**
	 * Opened again on every saveDB call and closed after a successful insert.
	 */
	SQLiteDatabase mSnsDB = null; // 디비 연결
	// DB, 시간 정보 확인 기능 관련 변수
	ChineseCalendar chineseCalendar;
	// 버튼 처리에 관련된 선언
	long keyTime = 0;
	/**
	 * Holds the last key passed to onKeyDown. The long-click handler checks it so that a long
	 * press that follows the call key does not open a dialog.
	 */
	int prev_keyCode = 0;
	// 현재 통화 상태
	int callState = 0;
	Button ma_request, ma_updatelist, ma_requestlist;

	// 기본 엑티비티 처리 메소드
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before setContentView, or the framework throws.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		setContentView(R.layout.startlist);
		// The receiver is registered before any list exists. Its IDLE branch calls arrListSet,
		// which needs ma_list, and ma_list is assigned a few lines below.
		registerBroadCastReceiver();
		// 볼륨설정 값 조절
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		mADM = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// 센서, 기본 입력기 연결
		mImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// Only the sensor lookup happens here. No listener is registered in this class.
		accelerormeterSensor = sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// 엑티비티 사용 여부
		actFlag = 0;
		// 화면 UI 처리에 관련된 설정
		// EditText 화면 불러오기 무조건 숫자패드만
		ma_Input = (EditText) findViewById(R.id.ma_input);
		ma_list = (ListView) findViewById(R.id.ma_list);
		ma_list.setDrawSelectorOnTop(true);
		// Limits the on-screen keyboard to digits. Key events from the keypad still reach
		// onKeyDown and onKeyUp.
		ma_Input.setInputType(InputType.TYPE_CLASS_NUMBER);
		ma_Input.setText("");
		// 프레퍼런스와 값 저장을 위한 에디터 가져오기
		mPrefs = getSharedPreferences("shinetab", MODE_PRIVATE);
		// A single editor is kept for the life of the activity and reused by every saveData call.
		mEditor = mPrefs.edit(); // 값을 저장하기 위한 에디터 오픈
		// 전화 관련 앱 선택 및 지역번호 값 가져오기
		telApp = mPrefs.getString("ref_telapp", "n");
		smsApp = mPrefs.getString("ref_smsapp", "n");
		contactsApp = mPrefs.getString("ref_contactsapp", "n");
		explApp = mPrefs.getString("ref_explapp", "welronor.shineplus");
		favApp = mPrefs.getString("ref_favapp", "앱 추가");
		hotDial = mPrefs.getString("ref_hotdial", "131,날씨 정보,02131;116,시간 정보,02116;");
		// myApps is loaded and saved here, but no other method in this class reads it.
		myApps
		 = mPrefs.getString("ref_myapps",
				"도서관,d,root;" +
				"행복을 들려주는 도서관,com.cbs.happylib,도서관;" +
				"실로암 포네,com.neoacc.siloarm,도서관;" +
				"소리책,kr.or.bis,도서관;" +
				"교통,d,root;" +
				"코레일톡,com.korail.talk,교통;" +
				"라디오,d,root;" +
				"콩,kr.co.kbs.kong,라디오;" +
				"MBC 미니,com.imbc.mini,라디오");

		// An empty default means no area prefix is applied until one is set through the settings
		// dialog.
		firstPHNum = mPrefs.getString("ref_firstphnum", "");
		// 화면 타이틀 변경
		setTitle("홈 화면");

		// Both selection callbacks are empty, so selection changes have no effect.
		ma_list.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});
		// 리스트 클릭 이벤트 (모든 화면에 적용) ↓↓
		ma_list.setOnItemClickListener(new OnItemClickListener() {

			// Rows 0–9 map to menu numbers 1–10 in sysMenuRn. Rows from 10 on map to favourite
			// entries at index position minus 10.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Any exception from building or starting an intent is swallowed, so a failed
				// launch does nothing visible.
				try {
					// For example, position 3 calls sysMenuRn(4), which opens the frequently used
					// apps screen.
					if (position < 10) { // 메인 메뉴
						sysMenuRn(position + 1);
					} else { // 사용자 정의
						// List mode requires the first semicolon to come after index 3. For favApp
						// "a.b.c;d.e.f", position 11 launches "d.e.f".
						if (favApp.indexOf(";") > 3) {

							String[] _favAppArr = favApp.split(";");
							Intent intent = getPackageManager()
									.getLaunchIntentForPackage(
											_favAppArr[position - 10]);
							startActivity(intent);

						} else if (favApp.indexOf(".") > 1) {

							// Single-app mode: favApp holds one package name that contains a dot
							// after index 1.
							Intent intent = getPackageManager()
									.getLaunchIntentForPackage(
											favApp);
							startActivity(intent);

						} else if (favApp.equals("앱 추가")) {
							/* 화면 전환 준비 */
							appFlag = 10;
							/* 엑티비티 전환 */
							Intent newActivity = new Intent(StartMenu.this,
									selapplist.class);
							// 앱 선택 화면 실행
							startActivity(newActivity);
						}
					}
				} catch (Exception e) {

				}
			}
		});

		// Returning true consumes the long press, so the normal click handler does not also run.
		ma_list.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 롱클릭이 있을 경우 -> 사용자 정의 삭제용
				if (prev_keyCode != KeyEvent.KEYCODE_CALL) {
					// Fixed rows, and the placeholder row, open the settings dialog. A real
					// favourite row asks whether to delete it.
					if (position <= 9 || favApp.equals("앱 추가")) {
						subSettingDlg();
					} else {
						showDelDlg(getString(R.string.delete_item), position);
					}
				}
				return true;
			}

		});

		ma_Input.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The soft keyboard is hidden on every focus change, in either direction, so the
				// field is fed by the keypad.
				mImm.hideSoftInputFromWindow(ma_Input.getWindowToken(), 0);
			}
		});

		ma_Input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Runs on the IME "next" action and on plain Enter, which is reported as IME_NULL.
				if (actionId == EditorInfo.IME_ACTION_NEXT
						|| actionId == EditorInfo.IME_NULL) {
					// An empty field does nothing, but the event is still consumed.
					if (v.getText().toString().length() > 0) {

						// The prefix is copied so that clearing it for this one call does not
						// change the stored setting.
						String _firstPHNum = firstPHNum;
						String _endPHnum = ma_Input.getText().toString();

						// Numbers that start with 0, 1 or * skip the prefix. With prefix "02",
						// "5551234" dials 025551234 and "1234567" dials 1234567 as typed.
						if (_endPHnum.startsWith("0")
								|| _endPHnum.startsWith("1")
								|| _endPHnum.startsWith("*")) {
							_firstPHNum = "";
						}

						// ACTION_CALL places the call directly instead of showing the dialer.
						Intent intentCall = new Intent(Intent.ACTION_CALL, Uri
								.parse("tel:" + _firstPHNum + _endPHnum));
						startActivity(intentCall);
					}
				}
				return true;
			}
		});

	}

	// ListView에 출력될 내용 구성을 위한 메소드
	public boolean arrListSet() {
		// Any exception during the build makes the method return false, and the previous adapter
		// is left in place.
		try {
			// ArrayList의 선언
			arItem = new ArrayList<MAItem>();
			MAItem mi;
			String _name;
			// The missed-call count is appended to the label only when it is positive.
			if (notCallCNT > 0) {
				mi = new MAItem("1", getString(R.string.menu_telephone)
				+ "           " + notCallCNT + "통 미확인", "No Script");
				arItem.add(mi);
			} else {
				mi = new MAItem("1", getString(R.string.menu_telephone),
						"No Script");
				arItem.add(mi);
			}

			if (notMsgCNT > 0) {
				mi = new MAItem("2", getString(R.string.menu_smsmms)
						+ "        " + notMsgCNT + "개 미확인", "No Script");
				arItem.add(mi);
			} else {
				mi = new MAItem("2", getString(R.string.menu_smsmms),
						"No Script");
				arItem.add(mi);
			}

			// Rows 3 to 10 have fixed labels. Their order must match the position-to-menu mapping
			// in the click handler.
			mi = new MAItem("3", getString(R.string.menu_contacts), "No Script");
			arItem.add(mi);
			mi = new MAItem("4", getString(R.string.menu_util), "No Script");
			arItem.add(mi);
			mi = new MAItem("5", getString(R.string.menu_allapp), "No Script");
			arItem.add(mi);
			mi = new MAItem("6", getString(R.string.menu_search), "No Script");
			arItem.add(mi);
			mi = new MAItem("7", getString(R.string.menu_contents),
					"No Script");
			arItem.add(mi);
			mi = new MAItem("8", getString(R.string.menu_recommendation),
					"No Script");
			arItem.add(mi);
			mi = new MAItem("9", getString(R.string.menu_setting), "No Script");
			arItem.add(mi);
			mi = new MAItem("10", getString(R.string.menu_help), "No Script");
			arItem.add(mi);

			// ======================= 사용자 정의 앱 영역 시작 =======================
			PackageManager pm;
			// 큰 경우 분리작업 수행
			if (favApp.indexOf(";") > 3) {

				// One row is added per semicolon-separated package, in stored order, so row 10 + i
				// matches entry i.
				String[] _favAppArr = favApp.split(";");
				for (String _pkg : _favAppArr) {

					String _psub = "No Script"; // 확인된 App인 경우 Subtitle
					pm = getPackageManager();
					// The label is looked up even for packages that are not installed. If that
					// lookup fails, the package name becomes the label and the subtitle marks the
					// app as invalid.
					try {
						_name = (String) pm.getApplicationLabel(pm
								.getApplicationInfo(_pkg,
										PackageManager.GET_UNINSTALLED_PACKAGES));
					} catch (NameNotFoundException e) {
						// A missing package still gets a row, so the positions of the rows after
						// it stay correct.
						_name = _pkg;
						_psub = getString(R.string.ma_invalapp);
					}
					mi = new MAItem(_pkg, _name, _psub);
					arItem.add(mi);
				}

			} else if (favApp.indexOf(".") > 1) {

				// ArrayList에 데이터를 추가
				String _pkg = favApp;
				// Same lookup as in list mode, for a single stored package.
				String _psub = "No Script"; // 확인된 App인 경우 Subtitle
				pm = getPackageManager();
				try {
					_name = (String) pm.getApplicationLabel(pm.getApplicationInfo(
							_pkg, PackageManager.GET_UNINSTALLED_PACKAGES));
				} catch (NameNotFoundException e) {
					_name = _pkg;
					_psub = getString(R.string.ma_invalapp);
				}
				mi = new MAItem(_pkg, _name, _psub);
				arItem.add(mi);

			} else {

				// Placeholder row. A click on it opens the app picker, because favApp still equals
				// the placeholder text.
				mi = new MAItem("none", "앱 추가",
						"No Script");
				arItem.add(mi);
			}

			// ======================= 사용자 정의 앱 영역 끝 =======================

			// ArrayList를 이용하여 Adpater 객채 생성
			MAAdapter = new MAListAdapter(this, R.layout.starticon, arItem);
			// The adapter is replaced on every call instead of being updated in place.
			ma_list.setAdapter(MAAdapter);
			ma_list.invalidate();
			// The stored focus index is applied after the new adapter is set.
			ma_list.setSelection(chage_focus);

			return true;
		} catch (Exception e) {
			return false;
		}
	}

	// 기본 기능을 수행하기 위한 메소드
	public void sysMenuRn(int _num) {

		// _num is 1-based and follows the order of the fixed rows built in arrListSet.
		if (_num == 1) {

			// In the "n" mode the built-in call log screen opens. The missed-call count is kept.
			if (telApp.equals("n")) {

				Intent _intent = new Intent(this, TelLogList.class);
				startActivity(_intent);
			} else if (telApp.indexOf(";") > 3) {
				// Launching the external phone app counts as having seen the missed calls.
				notCallCNT = 0;
				String[] _telAppArr = telApp.split(";");
				final Intent intent_cmd = new Intent();
				intent_cmd.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The external phone app is started by its explicit class, while the SMS and
				// contacts branches use the package's launch intent.
				intent_cmd.setClassName(_telAppArr[0], _telAppArr[1]);
				startActivity(intent_cmd);
			}

		} else if (_num == 2) {

			// Exceptions are swallowed, so a missing or unlaunchable app makes the selection do
			// nothing.
			try {
				if (smsApp.equals("n")) {
					Intent _intent = new Intent(this, SmsLogList.class);
					startActivity(_intent);
				} else if (smsApp.indexOf(";") > 3) {
					notMsgCNT = 0;
					String[] _smsAppArr = smsApp.split(";");
					// Only the package part before the semicolon is used.
					Intent intent = getPackageManager()
							.getLaunchIntentForPackage(_smsAppArr[0]);
					startActivity(intent);
				}
			} catch (Exception E) {
			}

		} else if (_num == 3) {

			try {
				if (contactsApp.equals("n")) {
					Intent _intent = new Intent(this, ContactsList.class);
					startActivity(_intent);
				} else if (contactsApp.indexOf(";") > 3) {
					// Same "package;class" format as telApp, but the class part is ignored.
					String[] _contactsAppArr = contactsApp.split(";");
					Intent intent = getPackageManager()
							.getLaunchIntentForPackage(_contactsAppArr[0]);
					startActivity(intent);
				}
			} catch (Exception E) {
			}

		} else if (_num == 4) { // 자주쓰는
			// The same screen class is opened with menu_type "app".
			Intent _intent = new Intent(this, MyAppList.class);
			_intent.putExtra("menu_type", "app");
			startActivity(_intent);

		} else if (_num == 5) { // 모든앱
			Intent _intent = new Intent(this, AllAppList.class);
			startActivity(_intent);

		} else if (_num == 6) { // 검색
			Intent _intent = new Intent(this, PopList.class);
			_intent.putExtra("menu_type", "search");
			startActivity(_intent);

		} else if (_num == 7) { // 접근성 호출
			// This menu has no screen of its own. It only sends a broadcast command.
			funcAction("hot-action", "083");
		} else if (_num == 8) {
			Intent _intent = new Intent(this, Store.class);
			startActivity(_intent);

		} else if (_num == 9) { // 환경설정
			// Menu 9 opens the same dialog as a long press on a fixed row.
			subSettingDlg();
		} else if (_num == 10) { // 도움말

			Intent _intent = new Intent(this, QickManual.class);
			startActivity(_intent);
		}
	}

	/**
	 * Builds an intent from the parts that are given. A null or zero part is skipped, _extra2 is
	 * used only together with _extra1, and the component needs both names. Returns false if
	 * building or starting the intent throws, for example when no activity matches.
	 */
	public boolean intentAction(String _action, int _flags, Uri _data,
			String _type, String _extra1, String _extra2, String _component1,
			String _component2) {
		try {
			Intent intent_cmd = new Intent();
			if (_action != null) {
				intent_cmd.setAction(_action);
			}
			if (_flags != 0) {
				intent_cmd.addFlags(_flags);
			}
			if (_data != null) {
				intent_cmd.setData(_data);
			}
			if (_type != null) {
				intent_cmd.setType(_type);
			}
			if (_extra1 != null) {
				intent_cmd.putExtra(_extra1, _extra2);
			}
			if (_component1 != null) {
				intent_cmd
						.setComponent(new ComponentName(_component1, _component2));
			}

			startActivity(intent_cmd);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Sends one string extra on the shared command action. The receiving service decides what each
	 * key and value does.
	 */
	private void funcAction(String _valu1, String _valu2) {

		/* 액션 정보 설정 */
		Intent intentCMD = new Intent();
		intentCMD.setAction("shine.service.ACCESSIBILITY");
		intentCMD.putExtra(_valu1, _valu2);
		getBaseContext().sendBroadcast(intentCMD);
	}

	/**
	 * Writes all eight settings fields in one batch. commit writes synchronously before the method
	 * returns.
	 */
	public boolean saveData() {

		try {
			mEditor.putString("ref_telapp", telApp);
			mEditor.putString("ref_smsapp", smsApp);
			mEditor.putString("ref_contactsapp", contactsApp);
			mEditor.putString("ref_explapp", explApp);
			mEditor.putString("ref_favapp", favApp);
			mEditor.putString("ref_hotdial", hotDial);
			mEditor.putString("ref_myapps", myApps);
			mEditor.putString("ref_firstphnum", firstPHNum);

			mEditor.commit(); // 값을 저장한다.

			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Flag 0 asks for immediate speech, 1 for delayed speech, and 2 for speech plus an overlay of
	 * the same text. Any other flag sends the broadcast with no text extra.
	 */
	public void playTTS(String _tts, int _flag) {

		/* 액션 정보 설정 */
		Intent intent_tts = new Intent();
		intent_tts.setAction("shine.service.ACCESSIBILITY");
		// toString on a String returns the same value, so a null _tts throws here.
		if (_flag == 0) {
			intent_tts.putExtra("ttsplay", _tts.toString());
		} else if (_flag == 1) {
			intent_tts.putExtra("ttsplay_delay", _tts.toString());
		} else if (_flag == 2) {
			intent_tts.putExtra("ttsplay", _tts.toString());
			intent_tts.putExtra("ttsoverlay", _tts.toString());
		}
		getBaseContext().sendBroadcast(intent_tts);
	}

	private void runShakeTime() {
	}

	private void getchineseDate() {

		// The current instant is copied into a new Chinese lunar calendar instance.
		Calendar cal = Calendar.getInstance();
		chineseCalendar = new ChineseCalendar();
		chineseCalendar.setTimeInMillis(cal.getTimeInMillis());

		// icu4j 79 gives the lunar year by its Gregorian number here, no longer counted from 2637 BC
		int y = chineseCalendar.get(ChineseCalendar.EXTENDED_YEAR);
		// MONTH is 0-based, so 1 is added. A lunar month with value 0 is spoken as 1.
		int m = chineseCalendar.get(ChineseCalendar.MONTH) + 1;
		int d = chineseCalendar.get(ChineseCalendar.DATE);
		String lunarDay;
		// Single-digit days are padded, so 7 is spoken as "07".
		if (d < 10) {
			lunarDay = "0" + String.valueOf(d);
		} else {
			lunarDay = String.valueOf(d);
		}

		// The spoken text starts with the Gregorian date in the device locale's FULL style.
		Date _nowInfo = new Date();
		DateFormat dtFormat = DateFormat.getDateInstance(DateFormat.FULL,
				Locale.getDefault());
		String curr_date = dtFormat.format(_nowInfo) + " ";

		// Uses delayed speech, flag 1.
		playTTS(curr_date + ", 음력" + String.valueOf(y) + "년 " + String.valueOf(m)
				+ "월 " + lunarDay + "일", 1);
	}

	/**
	 * Builds the timestamp stored with each saved message.
	 */
	private String dayInfo() {
		// 현재시간 가져오기
		Date _nowInfo = new Date();
		DateFormat dtFormat = DateFormat.getDateInstance(DateFormat.SHORT,
				Locale.getDefault());
		DateFormat tmFormat = DateFormat.getTimeInstance(DateFormat.SHORT,
				Locale.getDefault());
		String curr_date = dtFormat.format(_nowInfo) + " ";
		String curr_time = tmFormat.format(_nowInfo);
		// The literal "20" is put before the locale's short date, and then a space and the short
		// time follow. The result has a full four-digit year only when the short format starts
		// with a two-digit year.
		return "20" + curr_date + curr_time;
	}

	// DB 저장 전용 메소드
	public boolean saveDB(String _tableName, String _address, String _body,
			String _type) {
		// 변수 값 설정하기
		String tableName = quoteIdentifier(_tableName);
		// The table name is the only value placed in the SQL text, so it is quoted first. The
		// other four values are bound as parameters.
		String address = _address;
		String body = _body;
		// The date is produced here rather than passed in, so every row carries the time it was
		// saved.
		String date = dayInfo();
		String type = _type;

		try {
			// The database is opened per call. CREATE TABLE IF NOT EXISTS lets any table name
			// arriving through a command be written to without a separate setup step.
			mSnsDB = this.openOrCreateDatabase(dbName, MODE_PRIVATE, null);
			mSnsDB
					.execSQL("CREATE TABLE IF NOT EXISTS "
							+ tableName
							+ " (_id integer primary key autoincrement, address VARCHAR(30), body text, date VARCHAR(30), type VARCHAR(10), adv VARCHAR(20) );");
			// 값은 바인딩하여 전달한다
			mSnsDB.execSQL("INSERT INTO " + tableName
					+ " (address, body, date, type) " + " Values "
					+ "(?, ?, ?, ?);",
					new Object[] { address, body, date, type });
			// The counter below changes only after the close succeeds, because an SQLiteException
			// skips it.
			mSnsDB.close();

			// 수신문자 갯수 늘리기
			if (!type.equals("발신")) {
				// Every type other than "발신", including "수신", counts as an unread message.
				notMsgCNT++;
			}

			return true;

		} catch (SQLiteException se) {
			// Only SQLite errors are caught. Other runtime exceptions reach the caller.
			return false;
		}
	}

	// 테이블 이름을 SQL 식별자로 인용한다
	private static String quoteIdentifier(String _name) {
		// Wraps the name in double quotes and doubles any inner quote, so a"b becomes "a""b".
		// String.valueOf turns null into the text "null".
		return "\"" + String.valueOf(_name).replace("\"", "\"\"") + "\"";
	}

	// Dialog 관련된 메소드들이 들어 갈 영역 ↓↓↓↓↓
	// 1. 알림 정보를 출력해 주는 다이얼로그 ----------------------
	private void cnfmDialog(String _str, final int _flag) {
		// Shows a one-button notice. With flag 0, confirming it closes this activity.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this)
				.setMessage(_str.toString()).setPositiveButton(
						getString(R.string.sys_cnfm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								if (_flag == 0) {
									finish();
								}												
							}
						});
		dialog.show();
	}

	// 2. 설정을 선택 하는구간 -----------------------------------
	private void selModeDlg(String _msg, final int _flag) {
		// Positive selects the normal mode and negative selects the easy mode. Each choice writes
		// the three app settings, saves them at once and speaks a confirmation.
		new AlertDialog.Builder(this).setMessage(_msg).setPositiveButton(
				"일반 모드", new DialogInterface.OnClickListener() {

					@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
						// 일반 모드설정하는 구간
						telApp = "com.android.contacts;com.android.dialer.DialtactsActivity";
						// These strings follow the "package;class" format that sysMenuRn splits on
						// the semicolon.
						smsApp = "com.android.mms;com.android.mms.ui.ConversationComposer";
						contactsApp = "com.android.contacts;com.android.contacts.activities.PeopleActivity";
						saveData();
						playTTS("일반 모드로 변경되었습니다", 1);
					}
				}).setNegativeButton("쉬운 모드",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog,
							int whichButton) {
						// 쉬운 모드 설정 구간
						telApp = "n";
						smsApp = "n";
						contactsApp = "n";
						saveData();
						playTTS("쉬운 모드로 변경되었습니다", 1);
					}
				}).show();
	}

	// 3. 현재 등록된 App정보를 삭제할 것인가 아닌가를 결정하는 화면 -----------------
	private void showDelDlg(String _msg, final int _position) {
		// Yes removes the favourite at the clicked row. No does nothing.
		new AlertDialog.Builder(this).setMessage(_msg).setPositiveButton(
				getString(R.string.sys_yes),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog,
							int whichButton) {

						// The same list-mode test as in arrListSet, so the row index maps to the
						// same array entry.
						if (favApp.indexOf(";") > 3) {
							// 구분자로 감싼 그대로 지워서 이름이 겹치는 다른 앱은 남김
							String _favApp = ";" + favApp + ";";
							// The index is computed on the unwrapped string, so row 10 is element
							// 0.
							String[] _favAppArr = favApp.split(";");
							_favApp = _favApp.replace(
									";" + _favAppArr[_position - 10] + ";", ";");
							// For favApp "a.b;a.b.c" and row 10, ";a.b;a.b.c;" becomes ";a.b.c;",
							// which is stripped to "a.b.c".
							favApp = _favApp.substring(1, _favApp.length() - 1);
						} else {
							// In single-app mode the only favourite is removed by restoring the
							// placeholder text.
							favApp = "앱 추가";
						}

						// Saves first and then rebuilds the list, so the visible rows match the
						// stored value.
						saveData();
						arrListSet();

					}
				}).setNegativeButton(getString(R.string.sys_no),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						// 아무것도 하지 않음

					}
				}).show();
	}

	/**
	 * Kept as a field so that the editor listener created before the dialog exists can dismiss it
	 * later.
	 */
	private AlertDialog mInputAlertDlg;

	// 4. 기본 텍스트 입력창을 설정하기 위한 다이얼로그 -----------------
	private void showInputDialog(String _msg, int _flog) {

		// Numeric dialog used to set or clear the area prefix.
		AlertDialog.Builder inputDLGBuilder = new AlertDialog.Builder(this);

		// 1. 입력자가 될 객체 생성
		final EditText inputLine = new EditText(this);
		inputLine.setHint(_msg);
		inputLine.setBackgroundColor(0xe02c2e35);
		inputLine.setTextColor(Color.WHITE);
		inputLine.setTextSize(18);
		// Digits only, on one line.
		inputLine.setInputType(InputType.TYPE_CLASS_NUMBER);
		inputLine.setSingleLine(true);
		inputLine.setLines(1);
		// ###########################################################
		// 포커스 제한 부분
		inputLine.setFocusable(true);
		inputLine.requestFocus();

		// The keyboard is hidden 300 ms after the dialog opens, using the window token of the main
		// input field.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mImm.hideSoftInputFromWindow(ma_Input.getWindowToken(), 0);

			}
		}, 300); // 시간은 단말 성능에 따라 천차 만별이다 극적으로 조정 필요

		// ###########################################################

		// 2. 위 객체를 등록
		inputLine.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				// Input of length 0 or 1 clears the prefix. "02" is stored, while "5" or an empty
				// field turns the prefix off.
				String exetxt = v.getText().toString();
				// Any editor action ends the dialog, whichever key sent it.
				if (exetxt != null && exetxt.length() > 1) {
					firstPHNum = exetxt;
					saveData();
					playTTS("지역 번호가 " + firstPHNum + " 번으로 등록되었습니다.", 1);
				} else {
					firstPHNum = "";
					saveData();
					playTTS("자동 지역번호 설정을 해제했습니다.", 1);
				}
				
				// 다이얼로그를 종료한다.
				mInputAlertDlg.dismiss();
				return true; // 입력이 끝났음을 알려주기 위해서

			}
		});

		// 3. 입력창을 다이얼로그에 설정
		inputDLGBuilder.setView(inputLine);

		// The dialog is created before it is shown, so mInputAlertDlg is set before any editor
		// action can fire.
		mInputAlertDlg = inputDLGBuilder.create();
		mInputAlertDlg.show();
	}

	// 5. 단축번호 리스트를 보여주는 기능을 담당 -----------------------
	private void ListDlg() {

		// Each "key,label,number" entry is shown with commas replaced by two spaces. "131,날씨
		// 정보,02131" becomes "131  날씨 정보  02131".
		String[] _arrHot = hotDial.replaceAll(",", "  ").split(";");
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(
				"현재 단축 번호 목록").setItems(_arrHot,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 아무 반응도 하지 않음
					}
				}).setNegativeButton("확인", null).show();

	}

	// 6. 환경설정에 관련된 다이얼로그를 처리하는 메소드------------------
	private void subSettingDlg() {

		// There are ten entries, so which runs from 0 to 9 and each index maps to one branch
		// below.
		String[] _settinglistarr = { "와이파이", "블루투스", "사운드",
				"화면 터치 차단 온/오프", "메모리 정보", "디바이스 설정", "해뜰폰 환경 설정",
				"자동 지역번호 설정", "쉬운 모드 및 일반 모드 전환", "음성 안내 종료" };

		// Each choice opens a system settings screen, sends a command broadcast, or opens another
		// dialog.
		AlertDialog dialog = new AlertDialog.Builder(this).setItems(
				_settinglistarr, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Indexes 0 to 2 open the system Wi-Fi, Bluetooth and sound settings.
						if (which == 0) {
							startActivity(new Intent(
									android.provider.Settings.ACTION_WIFI_SETTINGS));
						} else if (which == 1) {
							startActivity(new Intent(
									android.provider.Settings.ACTION_BLUETOOTH_SETTINGS));
						} else if (which == 2) {
							startActivity(new Intent(
									android.provider.Settings.ACTION_SOUND_SETTINGS));
						} else if (which == 3) {
							// Entries 3 and 6 are handled by the external service through command
							// codes.
							funcAction("hot-action", "039");
						} else if (which == 4) {
							// Opens a fixed storage activity by package and class name, in a new
							// task.
							final Intent intent_cmd = new Intent();
							intent_cmd.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent_cmd
									.setClassName(
											"com.samsung.android.sm",
											"com.samsung.android.sm.ui.storage.StorageActivity");

							startActivity(intent_cmd);
						} else if (which == 5) {
							startActivity(new Intent(
									android.provider.Settings.ACTION_SETTINGS));
						} else if (which == 6) {
							funcAction("hot-action", "072");
						} else if (which == 7) {
							// The flag argument is not read by showInputDialog.
							showInputDialog(
									"원하는 자동 지역번호를 입력하세요. 삭제를 원하면 입력없이 엔터키만 누르세요",
									0);
						} else if (which == 8) {
							selModeDlg(
									"다음의 내용을 읽고 신중히 선택하세요\n\n전화, 메시지, 연락처 관련 기능에 대하여 간단히 사용하려면 '쉬운 모드'를 선택하고, "
											+ "추가 기능을 활용하려면 '일반모드'를 선택하세요",
									1);
						} else if (which == 9) {
							// Sends the stop command for the speech service on a different extra
							// key.
							funcAction("remoconctl", "gst-shinestop");
						} else if (which == 10) {					
							Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
		                    startActivity(intent);									
						}
					}
				}).show();
	}

	// 키(KEY)이벤트 처리를 위한 메소드들 영역 ↓↓↓↓↓
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Recorded before any branch, so the long-click check sees every key.
		prev_keyCode = keyCode;

		// A digit key stores only the time of its first press. The digit itself is handled in
		// onKeyUp.
		if (keyCode == KeyEvent.KEYCODE_0 || keyCode == KeyEvent.KEYCODE_1
				|| keyCode == KeyEvent.KEYCODE_2
				|| keyCode == KeyEvent.KEYCODE_3
				|| keyCode == KeyEvent.KEYCODE_4
				|| keyCode == KeyEvent.KEYCODE_5
				|| keyCode == KeyEvent.KEYCODE_6
				|| keyCode == KeyEvent.KEYCODE_7
				|| keyCode == KeyEvent.KEYCODE_8
				|| keyCode == KeyEvent.KEYCODE_9) {

			// Key repeat sends more key-down events, and the check keeps the first timestamp. This
			// lets onKeyUp measure how long the key was held.
			if (keyTime == 0) {
				keyTime = System.currentTimeMillis();
			}

		} else if (keyCode == KeyEvent.KEYCODE_STAR) {

			if (keyTime == 0) {
				keyTime = System.currentTimeMillis();
			}

			// The star key is consumed on key-down, and its action runs on key-up.
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_CALL) {

			// If digits were typed, this dials them. Otherwise it opens the call log in "runtel"
			// mode.
			if (ma_Input.getText().toString().length() > 0) {

				// Cleared so that a long press after dialing is not blocked.
				prev_keyCode = 0;
				// Applies the same prefix rule as the editor action handler.
				String _firstPHNum = firstPHNum;
				String _endPHnum = ma_Input.getText().toString();

				if (_endPHnum.startsWith("0") || _endPHnum.startsWith("1")
						|| _endPHnum.startsWith("*")) {
					_firstPHNum = "";
				}

				Intent intentCall = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + _firstPHNum + _endPHnum));
				startActivity(intentCall);
			} else {
				// The extra tells the call log screen it was opened by the call key.
				Intent _intent = new Intent(this, TelLogList.class);
				_intent.putExtra("action_type", "runtel");
				startActivity(_intent);
				// Set again after the launch, so a following long click skips its dialog.
				prev_keyCode = KeyEvent.KEYCODE_CALL;

			}
			return true;
		}
		// Digit keys fall through to the default handling after their timestamp is stored.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// A digit held longer than 800 ms, or a digit with no stored press time, runs the
		// speed-dial lookup. Otherwise the input field is shown again with only that digit.
		if (keyCode == KeyEvent.KEYCODE_0 || keyCode == KeyEvent.KEYCODE_1
				|| keyCode == KeyEvent.KEYCODE_2
				|| keyCode == KeyEvent.KEYCODE_3
				|| keyCode == KeyEvent.KEYCODE_4
				|| keyCode == KeyEvent.KEYCODE_5
				|| keyCode == KeyEvent.KEYCODE_6
				|| keyCode == KeyEvent.KEYCODE_7
				|| keyCode == KeyEvent.KEYCODE_8
				|| keyCode == KeyEvent.KEYCODE_9) {

			// keyTime is 0 when no key-down for this press reached the activity.
			if ((keyTime != 0 && System.currentTimeMillis() - keyTime > 800)
					|| keyTime == 0) {
				String _inputKey = "";
				// For 0 the character "0" is appended directly. The other digits are computed from
				// the keycode offset.
				if (keyCode == KeyEvent.KEYCODE_0) {
					_inputKey = ma_Input.getText().toString() + "0";	
				}else if(keyTime != 0){
					// Long press: the held digit is appended to the typed text. With "13" typed,
					// holding 1 gives "131".
					_inputKey = ma_Input.getText().toString()
							+ (keyCode - KeyEvent.KEYCODE_0);
				} else if (keyTime == 0) {
					_inputKey = ma_Input.getText().toString();
				}

				// Entries have the form "key,label,number". The lookup matches on the key followed
				// by a comma, so "13" does not match "131,...".
				String[] _arrHot = hotDial.split(";");
				for (String _hot : _arrHot) {
					// The first matching entry speaks its label and dials its number, then the
					// loop ends.
					if (_hot.startsWith(_inputKey + ",")) {
						final String[] _arrELM = _hot.split(",");
						playTTS(_arrELM[1] + " 연결 중", 0);
						// The 2000 ms delay lets the announcement play before the call starts.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {

								Intent intentCall = new Intent(
										Intent.ACTION_CALL, Uri
												.parse("tel:" + _arrELM[2]));
								startActivity(intentCall);
							}
						}, 2000);
						break;
					} else if (keyTime != 0) { // 입력 중인 번호는 지우지 않음
						// This runs for every entry that does not match, so the typed text is
						// cleared and hidden when the entries before a match do not match.
						ma_Input.setText("");
						ma_Input.setVisibility(View.GONE);
					}
				}
			} else {
				// Short press: the field shows only this digit, and the cursor is put after it.
				ma_Input.setVisibility(View.VISIBLE);
				ma_Input.setText(keyCode - KeyEvent.KEYCODE_0 + "");
				ma_Input.requestFocus();
				ma_Input.setSelection(1);
			}

		} else if (keyCode == KeyEvent.KEYCODE_STAR) {

			// A star held longer than 500 ms changes the ringer mode. A shorter press types a
			// star.
			if (keyTime != 0 && System.currentTimeMillis() - keyTime > 500) {
				// In easy mode the ringer switches only between normal and vibrate. In the other
				// mode it cycles normal, vibrate, silent and back to normal.
				if (telApp.equals("n")) {
					if (mADM.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
						mADM.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
						playTTS("진동 모드로 전환됨", 0);
					} else if (mADM.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
						mADM.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
						playTTS("벨소리 모드로 전환됨", 0);
					}
				} else {
					// 일반 모드에서는 무음 모드까지 순환
					if (mADM.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
						mADM.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
						playTTS("진동 모드로 전환됨", 0);
					} else if (mADM.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
						mADM.setRingerMode(AudioManager.RINGER_MODE_SILENT);
						playTTS("무음 모드로 전환됨", 0);
					} else if (mADM.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
						mADM.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
						playTTS("벨소리 모드로 전환됨", 0);
					}
				}
				// Reset here because the early return skips the reset at the end of the method.
				keyTime = 0;
				return true;
			}else {
				// The star is appended when the field is visible and not empty. Otherwise the
				// field restarts with "*".
				if (ma_Input.length() > 0 && ma_Input.getVisibility() == View.VISIBLE) {
					playTTS("별",0);
					ma_Input.setText(ma_Input.getText() + "*");
					ma_Input.requestFocus();
					ma_Input.setSelection(ma_Input.length());
				} else {
					ma_Input.setVisibility(View.VISIBLE);
					playTTS("별", 0);
					ma_Input.setText("*");
					ma_Input.requestFocus();
					ma_Input.setSelection(1);
				}				
			}
			
		} else if (keyCode == KeyEvent.KEYCODE_CALL) {
			// ●●  아무반응도 하지 않음.
			return true;
		}
		// Every digit release, and a short star release, clears the press time for the next key.
		keyTime = 0;
		return super.onKeyUp(keyCode, event);
	}

	// 브로드캐스트 수신기 등록 영역 ↓↓
	private void registerBroadCastReceiver() {
		// System broadcasts for the screen, calls and incoming SMS are registered without a
		// permission requirement.
		final IntentFilter theFilter = new IntentFilter();
		/** System Defined Broadcast */
		theFilter.addAction(Intent.ACTION_SCREEN_ON);
		theFilter.addAction(Intent.ACTION_SCREEN_OFF);
		theFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		theFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
		theFilter.addAction("android.provider.Telephony.SMS_RECEIVED");

		// One receiver handles both filters, so the command action is handled in the same method.
		this.mBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();

				// On screen-on, the two pending counts are spoken only when both the text is
				// non-empty and the phone is idle. Two missed calls and no messages give "2 통의 부재중
				// 전화 가 있습니다."
				if (Intent.ACTION_SCREEN_ON.equals(action)) {
					
					String _chk = "";
					if (notCallCNT > 0) {
						_chk = notCallCNT + " 통의 부재중 전화 ";
					}
					if (notMsgCNT > 0) {
						_chk = _chk + notMsgCNT + " 개의 미확인 메시지";
					}

					// callState starts at 0, which equals CALL_STATE_IDLE, so the announcement can
					// run before any phone-state event arrives.
					if (!_chk.equals("") && callState == TelephonyManager.CALL_STATE_IDLE) {
						playTTS(_chk + "가 있습니다.", 1);
					}					

				} else if (Intent.ACTION_SCREEN_OFF.equals(action)
						|| Intent.ACTION_NEW_OUTGOING_CALL.equals(action)) {

				} else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED
						.equals(action)) {

					// EXTRA_STATE holds RINGING, OFFHOOK or IDLE for this action.
					String state = intent
							.getStringExtra(TelephonyManager.EXTRA_STATE);
					// This branch is only reached for the phone-state action, so the comparison
					// with the outgoing-call action does not stop it.
					if (!intent.getAction().equals(
							Intent.ACTION_NEW_OUTGOING_CALL)) {
						// Incoming call has not been answered
						if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
							// 부재중 전화갯수 늘리기
							callState = TelephonyManager.CALL_STATE_RINGING;
							// Each ring counts as missed until an OFFHOOK that follows it takes it
							// back.
							notCallCNT++;
						} else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
							// Incoming call has been answered or outgoing call
							// started.
							// 걸려 온 전화를 받은 경우만 부재중에서 뺌 (거는 전화는 그대로)
							if (callState == TelephonyManager.CALL_STATE_RINGING) {
								notCallCNT--;
							}
							// The count is clamped after the decrement so it cannot go below zero.
							callState = TelephonyManager.CALL_STATE_OFFHOOK;
							if (notCallCNT < 0) {
								notCallCNT = 0;
							}
							
						} else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
							// The list is rebuilt after each call so the missed-call label is
							// updated.
							callState = TelephonyManager.CALL_STATE_IDLE;
							// Call disconnected.
							arrListSet();
						}
					}

				} else if ("shinefolder.CMD".equals(action)) {

					// Only the first extra that is present is handled, in the order util,
					// database, setting.
					if (intent.getStringExtra("util") != null) {
						String cmd_gst = intent.getStringExtra("util");
						if (cmd_gst.equals("date")) {

							getchineseDate();
						} else if (cmd_gst.equals("clear")) {

							ma_Input.setText("");
							ma_Input.setVisibility(View.GONE);

						} else if (cmd_gst.equals("myapp")) {
							sysMenuRn(4);
						} else if (cmd_gst.equals("allapp")) {

							sysMenuRn(5);
						} else if (cmd_gst.equals("search")) {

							sysMenuRn(6);
						} else if (cmd_gst.equals("contents")) {

							sysMenuRn(7);
						} else if (cmd_gst.equals("goodapp")) {

							sysMenuRn(8);
						} else if (cmd_gst.equals("help")) {

							sysMenuRn(10);
						}
						// 전달받은 데이터를 DB에 저장
					} else if (intent.getStringExtra("database") != null) {
						// The expected format is "table;address;body;type", and at least four
						// fields are needed for the indexes below. A body that contains ";" moves
						// the later fields.
						String _dbdata = intent.getStringExtra("database");
						// A value without any semicolon is ignored.
						if (_dbdata.indexOf(";") != -1) {

							// Fields after the fourth are dropped.
							String[] _ArrDbdata = _dbdata.split(";");
							saveDB(_ArrDbdata[0], _ArrDbdata[1],
									_ArrDbdata[2], _ArrDbdata[3]);
						}
					} else if (intent.getStringExtra("setting") != null) {

						if (intent.getStringExtra("setting").equals("load")) {
							subSettingDlg();
						}
					}
				} else {
					if ("android.provider.Telephony.SMS_RECEIVED".equals(action)) {

						// A received SMS can arrive as several PDUs, and the parts are joined into
						// one message.
						Bundle bundle = intent.getExtras();
						String address = "", body = "";
						if (bundle != null) {

							// pdus is an array of raw PDU byte arrays.
							Object[] pdus = (Object[]) bundle.get("pdus");
							SmsMessage[] msgs = new SmsMessage[pdus.length];

							for (int i = 0; i < msgs.length; i++) {

								// 스테틱 메소드를 이용해 다음과 같이 간단히 생성할 수 있다.
								msgs[i] = SmsMessage
										.createFromPdu((byte[]) pdus[i]);

								// 이렇게 생성된 SmsMessage 객체로 이제 발신인 주소, 메시지 내용...
								address = msgs[i].getOriginatingAddress();
								// The body parts are joined in order, and the sender is taken from
								// the last part.
								body += msgs[i].getMessageBody().toString();
							}

							// Each received SMS is stored as one row in "snstb" with type "수신",
							// which also adds one to the unread count.
							saveDB("snstb", address, body, "수신");
						}
					}
				}
			}
		};
		// No permission is required from senders of the system actions in this first filter.
		registerReceiver(this.mBroadcastReceiver, theFilter, null, null);
		// 명령은 같은 서명의 앱(음성 서비스와 이 앱)이 보낸 것만 받음
		registerReceiver(this.mBroadcastReceiver, new IntentFilter("shinefolder.CMD"),
				"welronor.shinefolder.permission.CMD", null);
	}

	// 시작 시 센서 리스너를 해제
	@Override
	public void onStart() {
		super.onStart();
		if (sensorManager != null) {
			// Removes this activity as a sensor listener each time the activity starts.
			sensorManager.unregisterListener(this);
		}
	}

	// 정확도 관련된 이벤트 메소드, 사용 안함
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	// 센서 값 변화를 확인하기 위한 구간
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Readings are sampled at most once per 100 ms. Speed is the change in x + y + z divided
		// by the elapsed milliseconds, times 10000. A change of 10 over 200 ms gives 500.
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			long currentTime = System.currentTimeMillis();
			long gabOfTime = (currentTime - lastTime);
			if (gabOfTime > 100) {
				lastTime = currentTime;
				x = event.values[SensorManager.DATA_X];
				y = event.values[SensorManager.DATA_Y];
				z = event.values[SensorManager.DATA_Z];

				speed = Math.abs(x + y + z - lastX - lastY - lastZ) / gabOfTime
						* 10000;

				lastX = event.values[DATA_X];
				lastY = event.values[DATA_Y];
				lastZ = event.values[DATA_Z];
			}
		}
	}

	// 엑티비티 동작 중일때의 실행항목 구성 영역 ↓↓↓
	@Override
	protected void onPause() {
		// Leaving the screen clears and hides the typed number.
		super.onPause();

		ma_Input.setText("");
		ma_Input.setVisibility(View.GONE);
		mImm.hideSoftInputFromWindow(ma_Input.getWindowToken(), 0);

		// Any pending settings change is saved before the activity is paused.
		if (saveFlag == 1) {
			saveData(); // 데이터를 저장해 두는 메소드
			saveFlag = 0;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		ma_Input.setText("");
		ma_Input.setVisibility(View.GONE);
		mImm.hideSoftInputFromWindow(ma_Input.getWindowToken(), 0);

		if (saveFlag == 1) {
			saveData();
			saveFlag = 0;
		}
		
		// When actFlag is 1, the list rebuild is skipped once. Otherwise every resume rebuilds the
		// list with the current counts and favourites.
		if (actFlag == 1) {
			actFlag = 0;
		} else {
			arrListSet();		
		}
	}

	@Override
	public void onBackPressed() {

		// super is not called, so the back key keeps the user on this screen. It only clears the
		// input and speaks "홈 화면".
		ma_Input.setText("");
		ma_Input.setVisibility(View.GONE);
		playTTS("홈 화면", 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Exceptions from the cleanup are swallowed.
		try {			
			if (mPrefs != null) {
				mPrefs = null;
			}
			if (mEditor != null) {
				mEditor = null;
			}
			if (mADM != null) {
				mADM = null;
			}
			if (mImm != null) {
				mImm = null;
			}
			if (mSnsDB != null) {
				mSnsDB = null;
			}
			if (chineseCalendar != null) {
				chineseCalendar = null;
			}
		
			if (accelerormeterSensor != null) {
				accelerormeterSensor = null;
			}
			if (sensorManager != null) {
				sensorManager = null;
			}
			// unregisterReceiver removes both registrations of this receiver, including the
			// command filter.
			if (mBroadcastReceiver != null) {
				unregisterReceiver(mBroadcastReceiver);
			}			
			
		} catch (Exception e) {
		}
	}
}
