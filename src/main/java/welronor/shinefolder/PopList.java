/*
 * Shows one list chosen by the "menu_type" extra (content, app, site or search) and acts on the
 * tapped entry. onCreate sets the title and click handlers, and onResume fills the list through
 * _arrListSet. For site, _arrListSet reads .url files from the Favorites folder; for the other
 * types it splits the fixed semicolon strings below. A click either broadcasts an action code
 * through funcAction, launches a package, or opens the URL read by readURL. onPause finishes the
 * activity, so each time the list is opened it is rebuilt from scratch.
 */
package welronor.shinefolder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class PopList extends Activity {
	static final private String LOG_TAG = "Shine";
	
	ListView pop_list;
	Button pop_request, pop_requestlist, pop_updatelist;

	popListAdapter popAdapter = null;

	/**
	 * Read once when the activity is constructed; with saveFolder it gives the folder that
	 * urlListLoad lists, readURL opens and the delete dialog removes from.
	 */
	String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	String saveFolder = "WELRONOR/Favorites/";
	ArrayList<popItem> arItem;

	private StartMenu mStartMenu;
	private AlertDialog mCSAlertDialog;
	
	/**
	 * Replaced in onCreate by the intent extra and set back to "content" in onDestroy.
	 */
	String menuType = "content";		// 디폴트 content 타입
	/**
	 * The click handler splits this string the same way _arrListSet does, so a list position is
	 * also an index into the split array.
	 */
	String popContent = "WebContents;Store;Accessibility Script";
	String popApp = "welronor.shinefocus;welronor.shineeditor;welronor.shinetogether;com.redcake.touchcam;welronor.shinerecord;welronor.shinebook;welronor.shinecode";
	String popSite = "CNNhttp://www.cnn.com;BBChttp://www.bbc.com";
	String popSearch = "웹 음성검색;유튜브 음성검색;스토어 음성검색;웹 문자검색;유튜브 문자검색;스토어 문자검색";
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.poplist);
		
		// 인텐트로 전달된 메뉴 타입 참조
		menuType = getIntent().getStringExtra("menu_type");

		pop_list = (ListView) findViewById(R.id.pop_list);
		pop_list.setDrawSelectorOnTop(true);

		if (menuType.equals("content")) {
			this.setTitle("콘텐츠 목록");
		} else if (menuType.equals("app")) {
			this.setTitle("나의 앱 목록");
		} else if (menuType.equals("site")) {
			this.setTitle("나의 웹사이트 목록");
		} else if (menuType.equals("search")) {
			this.setTitle("검색 목록");
		}
		pop_list.setOnItemClickListener(new ListView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				try {
					// 메뉴 타입에 따른 기능 수행.
					if (menuType.equals("content")) {
						// The first ';' must come after index 3, so a string holding only one
						// entry builds one row in _arrListSet but does nothing when tapped.
						if (popContent.indexOf(";") > 3) {
							// 선택된 항목의 기능 수행.
							String[] _popContentArr = popContent.split(";");
							if (_popContentArr[position].equals("WebContents")) {
								funcAction("hot-action", "083");
							} else if (_popContentArr[position].equals("Store")) {
								funcAction("hot-action", "085");
							} else if (_popContentArr[position].equals("Accessibility Script")) {
								funcAction("hot-action", "084");
							}
						} else {
							// No data
						}
					} else if (menuType.equals("app")) {
						if (popApp.indexOf(";") > 3) {
							String[] _popAppArr = popApp.split(";");
							// A failure to launch is spoken by the catch below.
							Intent intent = getPackageManager().getLaunchIntentForPackage(_popAppArr[position]);
							startActivity(intent);
						} else {
							// No data
						}
					} else if (menuType.equals("site")) {
						// Site rows show the file name without ".url", so adding the suffix back
						// gives the full file path.
						String _itemName = (String) parent.getAdapter().getItem(position);
						readURL(sdPath + "/" + saveFolder + _itemName + ".url");
					} else if (menuType.equals("search")) {
						if (popSearch.indexOf(";") > 3) {
							String[] _popSearchArr = popSearch.split(";");
							if (_popSearchArr[position].equals("웹 음성검색")) {
								funcAction("hot-action", "068");
							} else if (_popSearchArr[position].equals("유튜브 음성검색")) {
								funcAction("hot-action", "069");
							} else if (_popSearchArr[position].equals("스토어 음성검색")) {
								funcAction("hot-action", "060");
							} else if (_popSearchArr[position].equals("웹 문자검색")) {
								funcAction("hot-action", "065");
							} else if (_popSearchArr[position].equals("유튜브 문자검색")) {
								funcAction("hot-action", "066");
							} else if (_popSearchArr[position].equals("스토어 문자검색")) {
								funcAction("hot-action", "067");
							}
						}
					}
					// Reached only when nothing above threw; the catch skips it.
					StartMenu.actFlag = 1;
				} catch (Exception e) {
					funcAction("ttsplay_delay", "열 수 없습니다.");
				}
			}
		});
		pop_list.setOnItemLongClickListener(new ListView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
				
				// Only site rows can be deleted, but true is returned in every mode so the long
				// press is always consumed.
				if (menuType.equals("site")) {
					String _itemName = (String) parent.getAdapter().getItem(position);
					__showDelDlg(getString(R.string.sure_delete), sdPath + "/" + saveFolder + _itemName + ".url");
				}
				return true;
			}
		});
	}

	/**
	 * Rebuilds the list for the current menuType and returns true once an adapter is set. Any
	 * exception leaves it false and keeps the old adapter; the site type returns urlListLoad's
	 * result instead.
	 */
	public boolean _arrListSet() {
		boolean isShown = false;
		try {
			// Kept when menuType matches no branch; it is one character long, so it falls through
			// to the single "No data" row.
			String _listItem = "n";
			if (menuType.equals("content")) {
				_listItem = popContent;
			} else if (menuType.equals("app")) {
				_listItem = popApp;
			} else if (menuType.equals("site")) {
				_listItem = popSite;
				return urlListLoad();
			} else if (menuType.equals("search")) {
				_listItem = popSearch;
			}
			
			arItem = new ArrayList<popItem>();
			// Example: in popContent the first ';' is at index 11, which is more than 3, so the
			// split yields three rows in the order written.
			if (_listItem.indexOf(";") > 3) {
				String[] _listItemArr = _listItem.split(";");
				for (String _pkg : _listItemArr) {
					String _name = _pkg;
					String _psub = menuType;
					if (menuType.equals("app")) {
						try {
							// Shows the app label in place of the package name. A package the
							// package manager cannot find keeps its package name.
							_name = (String) getPackageManager().getApplicationLabel(
									getPackageManager().getApplicationInfo(_pkg, PackageManager.GET_UNINSTALLED_PACKAGES));
						} catch (PackageManager.NameNotFoundException e) {
							_name = _pkg;
						}
					} else if (menuType.equals("site")) {
						int _end = _pkg.indexOf("http");
						if (_end > 1)
							_name = _pkg.substring(0, _end);
					}
					popItem mi = new popItem(_pkg, _name, _psub);
					arItem.add(mi);
				}
			} else {
				// Without a separator, a string longer than three characters becomes a single row.
				// A shorter one gives a "No data" row whose first field is "none".
				if (_listItem.length() > 3) {
					String _pkg = _listItem;
					String _name = _pkg;
					String _psub = menuType;
					if (menuType.equals("app")) {
						try {
							_name = (String) getPackageManager().getApplicationLabel(
									getPackageManager().getApplicationInfo(_pkg, PackageManager.GET_UNINSTALLED_PACKAGES));
						} catch (PackageManager.NameNotFoundException e) {
							_name = _pkg;
						}
					} else if (menuType.equals("site")) {
						int _end = _pkg.indexOf("http");
						if (_end > 1)
							_name = _pkg.substring(0, _end);
					}
					popItem mi = new popItem(_pkg, _name, _psub);
					arItem.add(mi);
				} else {
					popItem mi = new popItem("none", "No data", menuType);
					arItem.add(mi);
				}
			}
			// A new adapter is built on every call, so the list shows only the rows just built.
			popAdapter = new popListAdapter(this, R.layout.popicon, arItem);
			pop_list.setAdapter(popAdapter);
			pop_list.invalidate();

			isShown = true;
		} catch (Exception e) {
		}
		return isShown;
	}

	/**
	 * Builds an intent from whichever arguments are set: nulls and zero flags are skipped, and
	 * _extra2 is stored under the key _extra1. Returns false if building or starting the intent
	 * throws.
	 */
	public boolean intentAction2(String _action, int _flags, Uri _data, String _type,
			String _extra1, String _extra2, String _component1, String _component2) {
		boolean isActOK = false;

		try {
			Intent intent_cmd = new Intent();
			if (_action != null)
				intent_cmd.setAction(_action);
			if (_flags != 0)
				intent_cmd.addFlags(_flags);
			if (_data != null)
				intent_cmd.setData(_data);
			if (_type != null)
				intent_cmd.setType(_type);
			if (_extra1 != null)
				intent_cmd.putExtra(_extra1, _extra2);
			if (_component1 != null)
				intent_cmd.setComponent(new ComponentName(_component1, _component2));
			startActivity(intent_cmd);

			isActOK = true;
		} catch (Exception e) {
		}
		return isActOK;
	}

	/**
	 * Sends one string extra, keyed by _valu1, in a broadcast with action
	 * "shine.service.ACCESSIBILITY". Menu items pass "hot-action" with a code, and the error path
	 * passes "ttsplay_delay" with a message.
	 */
	private void funcAction(String _valu1, String _valu2) {
		Intent intentCMD = new Intent();
		intentCMD.setAction("shine.service.ACCESSIBILITY");
		intentCMD.putExtra(_valu1, _valu2);
		getBaseContext().sendBroadcast(intentCMD);
	}

	private boolean urlListLoad() {
		boolean _resBln = false;
		try {
			// If the storage is not mounted, the method returns false and the current adapter is
			// left as it was.
			String sdStatus = Environment.getExternalStorageState();
			if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {

				File urldir = new File(sdPath + "/" + saveFolder);
				// The folder is created first so that on first use the listing is simply empty.
				if (!urldir.isDirectory())
					urldir.mkdirs();

				FilenameFilter urlFilter = new FilenameFilter() {
					public boolean accept(File dir, String name) {
						return (name.endsWith(".url"));
					}
				};

				arItem = new ArrayList<popItem>();
				String[] _listArr = urldir.list(urlFilter);
				// With no .url files, a single row named "none" is shown.
				if ((_listArr == null) || (_listArr.length == 0)) {
					popItem mi = new popItem("none", "none", menuType);
					arItem.add(mi);
				} else {
					for (String _item : _listArr) {
						// Removes the four-character ".url" suffix, so "News.url" is shown as
						// "News".
						popItem mi = new popItem("none", _item.substring(0, _item.length() - 4), menuType);
						arItem.add(mi);
					}
				}

				popAdapter = new popListAdapter(this, R.layout.popicon, arItem);
				pop_list.setAdapter(popAdapter);
				pop_list.invalidate();

				_resBln = true;
			}
		} catch (Exception e) {
		}
		return _resBln;
	}

	private boolean readURL(String _of) {
		boolean isShown = false;
		StringBuffer fileData = new StringBuffer();
		File file = new File(_of);
		try {
			InputStream is = new FileInputStream(file);
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader reader = new BufferedReader(isr);
			String _fbuf;
			// Opened when no line in the file matches.
			String _fvalu = "http://www.google.com";
			while ((_fbuf = reader.readLine()) != null) {
				if (_fbuf.indexOf("URL=http") == 0) {
					_fvalu = _fbuf.substring(4);
				} else if ((_fbuf.indexOf("http") == 0) || (_fbuf.indexOf("HTTP") == 0)) {
					_fvalu = _fbuf;
				}
			}
			isr.close();
			is.close();

			// Hands the URL to whatever app handles ACTION_VIEW; a failure makes the method return
			// false.
			Intent intentCMD = new Intent(Intent.ACTION_VIEW, Uri.parse(_fvalu));
			startActivity(intentCMD);
			isShown = true;
		} catch (Exception e) {
		} catch (Throwable t) {
		}
		return isShown;
	}
	
	public void __showDialog(String _str) {
		new AlertDialog.Builder(PopList.this).setMessage(_str.toString())
				.setPositiveButton(getString(R.string.sys_cnfm), null).show();
	}

	/**
	 * On Yes, deletes the file and refreshes the list with _arrListSet, only if the path is a
	 * regular file and the delete succeeds. No does nothing.
	 */
	public void __showDelDlg(String _msg, final String _delFile) {
		new AlertDialog.Builder(PopList.this)
		.setMessage(_msg)
		.setPositiveButton(getString(R.string.sys_yes),
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					try {
						File _file = new File(_delFile);
						if (_file.isFile()) {
							if (_file.delete()) {
								_arrListSet();
							}
						}
					} catch (Exception e) {
					}
				}
			})
		.setNegativeButton(getString(R.string.sys_no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						// Cancel
					}
				})
		.show();
	}

	/**
	 * Shows a one-line input dialog. The dialog is kept in mCSAlertDialog before it is shown so
	 * the editor listener can dismiss it.
	 */
	public void __showCSDialog(String _msg) {
		AlertDialog.Builder CSDialogBuilder = new AlertDialog.Builder(this);
		final EditText inputLine = new EditText(this);
		inputLine.setHint(_msg);
		inputLine.setBackgroundColor(0xE02C2E35);
		inputLine.setTextColor(0xFFFFFFFF);
		inputLine.setTextSize(18);
		inputLine.setSingleLine(true);
		inputLine.setLines(1);
		inputLine
				.setOnEditorActionListener(new EditText.OnEditorActionListener() {
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Any editor action hides the keyboard, closes the dialog and finishes the
						// activity.
						String _urlValu = v.getText().toString();
						
						InputMethodManager mimm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						mimm.hideSoftInputFromWindow(inputLine.getWindowToken(),
								0);
						mCSAlertDialog.dismiss();
						finish();
						return true;
					}
				});
		CSDialogBuilder.setView(inputLine);
		mCSAlertDialog = CSDialogBuilder.create();
		mCSAlertDialog.show();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Consuming the key-down leaves the CALL key-up to onKeyUp.
		case KeyEvent.KEYCODE_CALL:

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_CALL:
			// On CALL key-up, opens TelLogList with action_type "gettel" in place of the default
			// call handling.
			Intent _intent = new Intent(PopList.this, TelLogList.class);
			_intent.putExtra("action_type", "gettel");
			startActivity(_intent);

			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Any pause, including opening another app from the list, closes this screen.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// 깨어났을 때 리스트 재구성
		_arrListSet();
	}

	@Override
	protected void onDestroy() {
		menuType = "content";
		super.onDestroy();
	}
}
