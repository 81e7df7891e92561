/*
 * Lists every launcher activity on the device, sorted by display label, and launches the one the
 * user clicks; for the dialer, messaging and contacts activities it can open the app's own
 * TelLogList, SmsLogList or ContactsList screens instead. Selecting or long-pressing a row stores
 * that app's label, package and class in fields, and the context menu reads those fields to add
 * the app to the home favourites or a My Apps folder, open its settings, uninstall it or open its
 * store page. Results are spoken by broadcasting text to an accessibility service. Both lists live
 * as strings in StartMenu's static fields.
 */
package welronor.shinefolder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import java.util.Collections;
import java.util.List;

public class AllAppList extends Activity {
	ListView appLV;
	/* 롱클릭 메뉴 시작*/
	String app_title = "";
	String app_packagename = "";
	String app_classname = "";
	/**
	 * Static, so the last focused row survives finish() and is restored by the next instance's
	 * onCreate.
	 */
	static int chage_focus = 0;

    private StartMenu mStartMenu;
    private AlertDialog mHKAlertDialog;
    long prev_dialog_time = 0;
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(AllAppList.this.getWindow().FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		setContentView(R.layout.allapplist);
		setVolumeControlStream (AudioManager.STREAM_MUSIC);

		// Cleared on each creation, so no app from an earlier list is acted on before a row is
		// selected.
		app_title = "";
		app_packagename = "";
		app_classname = "";

		final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		final PackageManager pm = getPackageManager();

		final List<ResolveInfo> pkgAppsList = pm.queryIntentActivities(mainIntent, 0);

		if (pkgAppsList != null) {
			// Sorts the same list the adapter and every listener index, so adapter position equals
			// list index.
			Collections.sort(pkgAppsList, new ResolveInfo.DisplayNameComparator(pm));
		}

		final AppAdapter adapter = new AppAdapter(this, R.layout.allappitem, pkgAppsList);

		appLV = (ListView)findViewById(R.id.allapp_list);
		appLV.setAdapter(adapter);

		//이전 포커스 위치 보존
		appLV.setSelection(chage_focus);
		/* 롱클릭 메뉴 시작*/
		registerForContextMenu(appLV);
		appLV.setOnItemSelectedListener(new OnItemSelectedListener() {
		    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Selection (for example by D-pad focus) updates the stored app, so the context
				// menu also works on the focused row.
				chage_focus = position;
				ResolveInfo rslv = pkgAppsList.get(position);
				app_title = (String)rslv.loadLabel(getPackageManager());

				app_classname = rslv.activityInfo.name;
				app_packagename = rslv.activityInfo.packageName;
		    }
		    public void onNothingSelected(AdapterView<?> parent) {
		    }
		});

		appLV.setOnItemLongClickListener(new OnItemLongClickListener(){
			public boolean onItemLongClick(AdapterView<?> parent,
                    View view, int position, long id){
				chage_focus = position;
				ResolveInfo rslv = pkgAppsList.get(position);
				app_title = (String)rslv.loadLabel(getPackageManager());

				app_classname = rslv.activityInfo.name;
				app_packagename = rslv.activityInfo.packageName;
				// Returning false leaves the long-press unconsumed, so the context menu registered
				// above still opens for this row.
				return false;
			}
        });

        /* 롱클릭 메뉴 끝*/
		appLV.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
				try{
					chage_focus = pos;
					final ResolveInfo temp = pkgAppsList.get(pos);

					// A StartMenu setting of "n" means the matching system app is replaced by this
					// app's own screen; any other value falls through to a normal launch.
					if(StartMenu.telApp.equals("n")&&temp.activityInfo.name.toString().equals("com.android.dialer.DialtactsActivity")){
						Intent _intent = new Intent(AllAppList.this, TelLogList.class);
						startActivity(_intent);
					}else if(StartMenu.smsApp.equals("n")&&temp.activityInfo.name.toString().equals("com.android.mms.ui.ConversationComposer")){
						Intent _intent = new Intent(AllAppList.this, SmsLogList.class);
						startActivity(_intent);
					}else if(StartMenu.contactsApp.equals("n")&&temp.activityInfo.name.toString().equals("com.android.contacts.activities.PeopleActivity")){
						Intent _intent = new Intent(AllAppList.this, ContactsList.class);
						startActivity(_intent);
					}else{
						Intent intent_cmd = new Intent(Intent.ACTION_MAIN);
						// Starts the target in its own task, because it is another app's activity.
						intent_cmd.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						intent_cmd.setComponent(new ComponentName(temp.activityInfo.packageName, temp.activityInfo.name));
						startActivity(intent_cmd);
						// Flags to StartMenu that an external app was launched.
						StartMenu.actFlag = 1;
					}
					// Every branch closes the list, but any exception thrown before this line
					// leaves the list open and is spoken.
					finish();
				}catch (Exception e){
					TTSDelay("앱을 열 수 없습니다.");
				}
			}
		});
	}

	public boolean onKeyDown(int keycode, KeyEvent event) {
		boolean result = false;
		switch(keycode){
		// Key code 5 is consumed on key down so the default handling does not run; the action
		// happens on key up.
		case 5:
			result = true;
			break;
		}
		if(!result) result = super.onKeyDown(keycode, event);
		return result;
	}

	public boolean onKeyUp(int keycode, KeyEvent event) {
		boolean result = false;
		switch(keycode){
		case 5:
			// Opens the call log screen with action_type "gettel" from anywhere in the list.
			Intent _intent = new Intent(AllAppList.this, TelLogList.class);
			_intent.putExtra("action_type", "gettel");
			startActivity(_intent);
			result = true;
			break;
		}
		if(!result) result = super.onKeyUp(keycode, event);
		return result;
	}

	/**
	 * The adapter keeps the same list it passes to super, so getCount and getItem always match
	 * pkgAppsList. selapplist shows its apps with it too.
	 */
	public static class AppAdapter extends ArrayAdapter<ResolveInfo> {
		List<ResolveInfo> child;
		int layout;

		public AppAdapter(Context context, int textViewResourceId,
				List<ResolveInfo> objects) {
			super(context, textViewResourceId, objects);
			child = objects;
			layout = textViewResourceId;
		}

		public int getCount() {
			return child.size();
		}
 
		public ResolveInfo getItem(int position) {
			return child.get(position);
		}
 
		/**
		 * Reuses a recycled row when given one; icon and label are loaded from the PackageManager
		 * on every bind.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null) {
				LayoutInflater inflater = (LayoutInflater)getContext().getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(layout, null);
			}
	 
			final ImageView icon = (ImageView)convertView.findViewById(R.id.ivIcon);
			final TextView name = (TextView)convertView.findViewById(R.id.tvName);
	 
			final ResolveInfo temp = child.get(position);
			icon.setImageDrawable(temp.loadIcon(getContext().getPackageManager())); 
			name.setText(temp.loadLabel(getContext().getPackageManager()));

			return convertView;
		}
	}

	/* 롱클릭 메뉴 시작*/
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(getString(R.string.aal_dgfunsel));
		// Item ids 31 to 34 are the ones handled by onContextItemSelected below.
		menu.add(0, 31, 0, getString(R.string.aal_favorite));
		menu.add(0, 32, 0, getString(R.string.aal_appset));
		menu.add(0, 33, 0, getString(R.string.aal_appdel));
		menu.add(0, 34, 0, getString(R.string.aal_appinfo));
	}

	public boolean onContextItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case 31:
			//선택 목록 대화상자 호출
			selListDlg();
			break;
		case 32:
			try {
				Intent intent_setting = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				// Uses the package stored by the last selection or long-press; each action
				// finishes the list after starting the other screen.
				intent_setting.setData(Uri.parse("package:" + app_packagename));
				startActivity(intent_setting);
				finish();
			} catch (Exception e) {}
			break;
		case 33:
			try {
				Intent uninstallIntent = new Intent(Intent.ACTION_DELETE);
				String packageUri = "package:" + app_packagename;
				uninstallIntent.setData(Uri.parse(packageUri));
				startActivity(uninstallIntent);
				finish();
			} catch (Exception e) {}
			break;
		case 34:
			try {
				Uri uri = Uri.parse("market://details?id=" + app_packagename);
				Intent intent  = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				finish();
			} catch (Exception e) {
				TTSDelay("스토어를 열 수 없습니다.");
			}
			break;
		case 35:
			showHKDialog();
			break;
		case 36:
			StartMenu.explApp = app_packagename;
			StartMenu.saveFlag = 1;
			break;
		default:
			result = false;
		}
		return result;
	}

	/**
	 * Builds the dialog's choices: index 0 adds to the home favourites, index 1 to the My Apps
	 * root, and each further index is a folder name from StartMenu.myApps.
	 */
	private void selListDlg(){
		String __all = "바탕화면에 추가;나의 앱 루투에 추가";
		//나의 앱 목록 폴더 파악

		if(StartMenu.myApps.indexOf(";")>3){
			String[] _listItemArr = StartMenu.myApps.split(";");
			for(String s:_listItemArr){
				String[] _objArr = s.split(",");
				if(_objArr[2].equals("root")&&_objArr[1].equals("d")){
					__all += ";"+_objArr[0];
				}
			}
		}else if(StartMenu.myApps.length()>3&&StartMenu.myApps.indexOf(",")>1){
			String[] _objArr = StartMenu.myApps.split(",");
			if(_objArr[2].equals("root")&&_objArr[1].equals("d")){
				__all += ";"+_objArr[0];
			}
		}

		final String[] _settinglistarr = __all.split(";");
		new AlertDialog.Builder(AllAppList.this)
		.setTitle("다음 폴더에서 선택하세요")
		.setItems(_settinglistarr, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(which==0){
					addFavApp(app_packagename);
					TTSDelay(app_title+" 를 바탕화면에 추가 했습니다.");
				}else if(which==1){
					MyAppList.addMyApp(app_title, app_packagename, "root");
					TTSDelay(app_title+" 를 나의 앱 루트에 추가 했습니다.");
				}else{
					// For indices 2 and up the folder name is taken from the same array the dialog
					// showed, so the index always matches.
					MyAppList.addMyApp(app_title, app_packagename, _settinglistarr[which]);
					TTSDelay(app_title+" 를 나의 앱"+_settinglistarr[which]+" 폴더에 추가 했습니다.");
				}
				// Marks the lists as changed so StartMenu saves them.
				StartMenu.saveFlag = 1;
			}
		})
		.show();
	}

	/**
	 * Adds a package to the home favourites row; selapplist adds by the same rule.
	 */
	static void addFavApp(String app_packagename){
		// favApp is a ';'-separated package list. A ';' past index 3 means two or more entries,
		// and one is appended only while fewer than 9 exist, so 8 entries become 9 and 9 stay 9.
		if(StartMenu.favApp.indexOf(";")>3){
			//등록된 앱이 9개 미만일 경우에만 추가
			if(StartMenu.favApp.split(";").length<9){
				StartMenu.favApp += ";"+app_packagename;
			}
		}else{
			// The placeholder text means no favourites yet, so it is replaced rather than appended
			// to.
			if(StartMenu.favApp.equals("앱 추가")){
				StartMenu.favApp = app_packagename;
			}else if(StartMenu.favApp.length()>3){
				StartMenu.favApp += ";"+app_packagename;
			}else{
				StartMenu.favApp = app_packagename;
			}
		}
	}

    public void showHKDialog(){
    	AlertDialog.Builder HKDialogBuilder = new AlertDialog.Builder(AllAppList.this);
		//EditText 편집창
		final EditText inputTextView11 = new EditText(AllAppList.this);
		//위 EditText 속성 설정
		inputTextView11.setBackgroundColor(0xe02c2e35);
		inputTextView11.setInputType(InputType.TYPE_CLASS_NUMBER);
		inputTextView11.setHint(getString(R.string.aal_hotinput));
		inputTextView11.setTextColor(Color.WHITE);
		inputTextView11.requestFocus();
		// Waits 300 ms so the dialog is showing before the soft keyboard is requested for the
		// field.
		new Handler().postDelayed(new Runnable(){
			public void run(){
				InputMethodManager mimm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				mimm.showSoftInput(inputTextView11, InputMethodManager.SHOW_IMPLICIT);
			}}, 300);

		inputTextView11.setOnEditorActionListener(new OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				String _hot = v.getText().toString();
				//숫자 입력 확인
				Integer.parseInt(_hot);

				// mHKAlertDialog is assigned below before the dialog is shown, so it is set
				// whenever this listener can fire.
				mHKAlertDialog.dismiss();
				finish();
				return true;
			}
		});
		//setView에 적용
		HKDialogBuilder.setView(inputTextView11);
		mHKAlertDialog = HKDialogBuilder.create();
		mHKAlertDialog.show();
    }

    /**
     * Sends the text as the ttsplay_delay extra of a "shine.service.ACCESSIBILITY" broadcast,
     * which a receiver elsewhere speaks; nothing is shown on screen.
     */
    private void TTSDelay(String _ttsvalue){
    	Intent intent_tts = new Intent();
		intent_tts.setAction("shine.service.ACCESSIBILITY");
		intent_tts.putExtra("ttsplay_delay", _ttsvalue);
		sendBroadcast(intent_tts);
    }
}
