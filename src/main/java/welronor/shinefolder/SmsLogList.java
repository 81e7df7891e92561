/*
 * Shows the stored messages as a list and lets the user reply to, forward or delete one.
 * SmsLogListUp reads the table into four index-aligned lists and rebuilds the adapter. A row tap
 * records its position in iListItemPosition, and the handler in subSettingDlg reads that position
 * back to pick the address, body or row id. Pausing the screen finishes the activity.
 */
package welronor.shinefolder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Message log of easy mode: the messages that StartMenu.saveDB keeps in database "snsdb", table
 * "snstb", newest first.
 */
public class SmsLogList extends Activity {
	private final String dbName = "snsdb";

	TextView mSmsSend;
	ListView mlvLogList;
	ArrayAdapter<String> loglist_Adapter;
	ArrayList<String> loglist_item;
	// Row id, address and body of each shown message, index-aligned with loglist_item
	ArrayList<String> mListItemID = new ArrayList<String>();
	ArrayList<String> mListItemPhoneMum = new ArrayList<String>();
	ArrayList<String> mListItemBody = new ArrayList<String>();
	/**
	 * Position of the last tapped row; the dialog handler reads it later, so it must be set before
	 * subSettingDlg shows the dialog.
	 */
	int iListItemPosition = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.smsloglist);

		mSmsSend = (TextView) findViewById(R.id.sms_send);
		mlvLogList = (ListView) findViewById(R.id.log_list);

		// Opening the log counts as reading the messages, as the call log clears missed calls.
		StartMenu.notMsgCNT = 0;
		SmsLogListUp();

		mSmsSend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(SmsLogList.this, SmsSend.class));
			}
		});

		mlvLogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				iListItemPosition = position;
				// The "no data" row has no message behind it.
				if (position < mListItemID.size()) {
					// The options are matched by index as which 0, 1 and 2 in subSettingDlg, so
					// their order here fixes what each choice does.
					subSettingDlg(new String[] {"답장", "전달", "삭제"});
				}
			}
		});
	}

	private void SmsLogListUp() {
		// A new item list and cleared id, address and body lists keep all four aligned after each
		// refresh, for example after a delete.
		loglist_item = new ArrayList<String>();
		mListItemID.clear();
		mListItemPhoneMum.clear();
		mListItemBody.clear();
		try {
			SQLiteDatabase snsDB = openOrCreateDatabase(dbName, MODE_PRIVATE, null);
			// Descending _id puts the latest insert at index 0. The column indices below follow
			// this select list: 0 _id, 1 address, 2 body, 3 date, 4 type.
			Cursor cursor = snsDB.rawQuery("SELECT _id, address, body, date, type FROM snstb ORDER BY _id DESC", null);
			while (cursor.moveToNext()) {
				// Each row reads as address and type on the first line, the body on the second and
				// the date on the third.
				loglist_item.add(cursor.getString(1) + " " + cursor.getString(4) + "\n" + cursor.getString(2) + "\n" + cursor.getString(3));
				mListItemID.add(cursor.getString(0));
				mListItemPhoneMum.add(cursor.getString(1));
				mListItemBody.add(cursor.getString(2));
			}
			cursor.close();
			snsDB.close();
		} catch (SQLiteException se) {
			// No message has been stored yet, so the table does not exist.
		}
		// With no stored message the list gets a single placeholder row while mListItemID stays
		// empty, which is what the item click checks.
		if (loglist_item.isEmpty()) {
			loglist_item.add("데이터가 없습니다");
		}
		loglist_Adapter = new ArrayAdapter<String>(this, R.layout.smslogitem, R.id.text, loglist_item);
		mlvLogList.setAdapter(loglist_Adapter);
	}

	private void subSettingDlg(String[] _selString) {
		new AlertDialog.Builder(this).setItems(_selString, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					Intent _intent = new Intent(SmsLogList.this, SmsSend.class);
					// Reply hands SmsSend the row's address under phone_value; forward hands it
					// the body under body_value.
					_intent.putExtra("phone_value", mListItemPhoneMum.get(iListItemPosition));
					startActivity(_intent);
				} else if (which == 1) {
					Intent _intent = new Intent(SmsLogList.this, SmsSend.class);
					_intent.putExtra("body_value", mListItemBody.get(iListItemPosition));
					startActivity(_intent);
				} else if (which == 2) {
					SQLiteDatabase snsDB = openOrCreateDatabase(dbName, MODE_PRIVATE, null);
					// Deletes by the row's _id, then rebuilds the list so the aligned lists and
					// positions match the table again.
					snsDB.delete("snstb", "_id = ?", new String[] {mListItemID.get(iListItemPosition)});
					snsDB.close();
					SmsLogListUp();
					TTSPlay("삭제 됨");
				}
			}
		}).show();
	}

	private void TTSPlay(String _tts) {
		// Speech is not played here: the text goes out as a broadcast with action
		// shine.service.ACCESSIBILITY and extra ttsplay_delay, for a receiver to speak.
		Intent intent_tts = new Intent();
		intent_tts.setAction("shine.service.ACCESSIBILITY");
		intent_tts.putExtra("ttsplay_delay", _tts);
		getBaseContext().sendBroadcast(intent_tts);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Like the call log, leaving the screen ends it.
		finish();
	}
}
