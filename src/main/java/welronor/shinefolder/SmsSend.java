/*
 * Composes and sends one text message, giving feedback through broadcasts to the app's
 * accessibility service. The number and body fields may be prefilled from the launching intent,
 * and a navigation hint is broadcast according to which of them were given. The send action, from
 * the button or the call key, sends short texts with SmsManager and passes longer ones to the
 * system messaging composer. It then broadcasts a ';'-separated record of the message to this
 * app's own receivers. The sent and delivered receivers show a toast and finish the activity, and
 * pausing also clears the fields and finishes it.
 */
package welronor.shinefolder;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.gsm.SmsManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class SmsSend extends Activity {

	public static final String LOG_TAG = "Shine";
	TextView mSmsContacts = null;
	EditText mSmsPhonNum = null;
	EditText mSmsContents = null;
	TextView mSmsSend = null;
	public String szSmsPhonNum = "";
	public String szSmsContents = "";
	Toast mToast = null;
	InputMethodManager imm = null;
	// The receivers of the last send's results, released at the next send and at destroy.
	BroadcastReceiver mSentReceiver = null;
	BroadcastReceiver mDeliveredReceiver = null;

	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.smssend);

		mSmsContacts = (TextView)findViewById(R.id.sms_contacts);
		mSmsPhonNum = (EditText)findViewById(R.id.sms_phonenum);
		mSmsContents = (EditText)findViewById(R.id.sms_contents);
		mSmsSend = (TextView)findViewById(R.id.sms_send);

		mSmsPhonNum.setText("");
		mSmsContents.setText("");
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		mSmsPhonNum.setInputType(InputType.TYPE_CLASS_NUMBER);

		Intent _intent = getIntent();
		szSmsPhonNum = _intent.getStringExtra("phone_value");
		szSmsContents = _intent.getStringExtra("body_value");
		// The branches pick focus and the navg hint by which extras hold more than two characters.
		// Both give '4;3;64;10'. A number alone moves focus to the body with '3;3;64;10'. A body
		// alone, or neither, gives '1;3;64;10'. A two-character extra such as '12' counts as
		// absent.
		if(szSmsPhonNum != null && szSmsPhonNum.length() > 2
				&& szSmsContents != null && szSmsContents.length() > 2) {
			mSmsPhonNum.setText(szSmsPhonNum);
			mSmsContents.setText(szSmsContents);
			Intent intentCMD = new Intent();
			intentCMD.setAction("shine.service.ACCESSIBILITY");
			intentCMD.putExtra("navg", "4;3;64;10");
			getBaseContext().sendBroadcast(intentCMD);
		}else if(szSmsPhonNum != null && szSmsPhonNum.length() > 2) {
			mSmsPhonNum.setText(szSmsPhonNum);
		    mSmsContents.requestFocus();
			Intent intentCMD = new Intent();
			intentCMD.setAction("shine.service.ACCESSIBILITY");
			intentCMD.putExtra("navg", "3;3;64;10");
			getBaseContext().sendBroadcast(intentCMD);
		} else if(szSmsContents != null && szSmsContents.length() > 2) {
			mSmsContents.setText(szSmsContents);
			mSmsPhonNum.requestFocus();
			Intent intentCMD = new Intent();
			intentCMD.setAction("shine.service.ACCESSIBILITY");
			intentCMD.putExtra("navg", "1;3;64;10");
			getBaseContext().sendBroadcast(intentCMD);
		} else {
			Intent intentCMD = new Intent();
			intentCMD.setAction("shine.service.ACCESSIBILITY");
			intentCMD.putExtra("navg", "1;3;64;10");
			getBaseContext().sendBroadcast(intentCMD);
		}

		mSmsPhonNum.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// A press of the pound key replaces the whole number with "#", puts the cursor
				// after it and speaks it. Returning false still passes the key on.
				if (keyCode == KeyEvent.KEYCODE_POUND && event.getAction() == KeyEvent.ACTION_DOWN) {
					mSmsPhonNum.setText("#");
					mSmsPhonNum.requestFocus();
					mSmsPhonNum.setSelection(1);
					playTTS("샵", 0);
				}

				return false;
			}
		});

		mSmsPhonNum.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				if (actionId == EditorInfo.IME_ACTION_NEXT ||
						actionId == EditorInfo.IME_NULL)
				{
					// Next or the Enter key (IME_NULL) reads the typed number. Only with more than
					// two characters does the keyboard close and focus move to the body. Returning
					// true consumes the action either way.
					szSmsPhonNum = v.getText().toString();
					if(szSmsPhonNum != "" && szSmsPhonNum.length() > 2) {
						imm.hideSoftInputFromWindow(mSmsPhonNum.getWindowToken(), 0);
						mSmsContents.requestFocus();
					}
				}

				return true;
			}
		});

		doClickEvent();
	}
    
	private boolean sendSMS(String phoneNumber, String message)
	{ 
		String SENT = "SMS_SENT"; 
		String DELIVERED = "SMS_DELIVERED"; 

		// A plain action with request code 0 and flags 0 means every send reuses the same
		// PendingIntents, so each result reaches whichever receivers are registered at the time.
		PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, new Intent(SENT), 0); 
		PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0, new Intent(DELIVERED), 0); 
		try {
			// Dropping the previous pair first keeps at most one sent receiver and one delivered
			// receiver registered.
			unregisterSmsReceivers();
			//---when the SMS has been sent---
			registerReceiver(mSentReceiver = new BroadcastReceiver(){ 
				@Override 
				public void onReceive(Context arg0, Intent arg1) { 
					switch (getResultCode()) 
					{ 
					case Activity.RESULT_OK: 
						Toast.makeText(getBaseContext(), "메시지가 전송되었습니다.", 
								Toast.LENGTH_SHORT).show(); 
						playTTS("전송 완료.", 0);
						break; 
					case SmsManager.RESULT_ERROR_GENERIC_FAILURE: 
						Toast.makeText(getBaseContext(), "메시지 전송 환경이 불안정합니다", 
								Toast.LENGTH_SHORT).show(); 
						break; 
					case SmsManager.RESULT_ERROR_NO_SERVICE: 
						Toast.makeText(getBaseContext(), "서비스가 중지됨", 
								Toast.LENGTH_SHORT).show(); 
						break; 
					case SmsManager.RESULT_ERROR_RADIO_OFF: 
						Toast.makeText(getBaseContext(), "3G 또는 4G가 중지되어 있습니다", 
								Toast.LENGTH_SHORT).show(); 
						break; 
					case SmsManager.RESULT_ERROR_NULL_PDU: 
						Toast.makeText(getBaseContext(), "메지시 없음", 
								Toast.LENGTH_SHORT).show(); 
						break; 
					} 
					// Any result code, including ones not listed above, closes the screen.
					finish();
				} 
			}, new IntentFilter(SENT)); 

			//---when the SMS has been delivered---
			registerReceiver(mDeliveredReceiver = new BroadcastReceiver(){ 
				@Override 
				public void onReceive(Context arg0, Intent arg1) { 
					switch (getResultCode()) 
					{ 
					case Activity.RESULT_OK: 
						Toast.makeText(getBaseContext(), "메시지가 전송되었습니다.", 
								Toast.LENGTH_SHORT).show(); 
						playTTS("전송 완료", 0);
						break; 
					case Activity.RESULT_CANCELED: 
						Toast.makeText(getBaseContext(), "전송에 실패했습니다", 
								Toast.LENGTH_SHORT).show(); 
						break; 
					} 
					// Finishing on the first report leads to onDestroy, which unregisters the
					// other receiver, so whichever report arrives second is not seen.
					finish();
				} 
			}, new IntentFilter(DELIVERED)); 

			SmsManager sms = SmsManager.getDefault(); 
			sms.sendTextMessage(phoneNumber, null, message, sentPI, deliveredPI); 
			// True only means the request was handed off without throwing. The actual outcome
			// arrives later at the receivers.
			return true;
		} catch(Exception e) {
			Toast.makeText(getBaseContext(), "전송에 실패했습니다", Toast.LENGTH_SHORT).show();
			return false;
		}
	} 

	private void unregisterSmsReceivers()
	{
		if (mSentReceiver != null) unregisterReceiver(mSentReceiver);
		if (mDeliveredReceiver != null) unregisterReceiver(mDeliveredReceiver);
		mSentReceiver = null;
		mDeliveredReceiver = null;
	}

	private void sendMMSG(String _sendNumber, String _sendBody)
	{
		// Opens a view intent on an mmsto: URI for the number, with the body prefilled, pinned to
		// the messaging app's conversation composer activity.
		Uri mmsUri = Uri.parse("mmsto:"+_sendNumber);
		Intent sendIntent = new Intent(Intent.ACTION_VIEW, mmsUri);
		sendIntent.addCategory(Intent.CATEGORY_DEFAULT);
		sendIntent.addCategory(Intent.CATEGORY_BROWSABLE);
		sendIntent.putExtra("address","010");
		sendIntent.putExtra("exit_on_sent", true);
		sendIntent.putExtra("subject","MMS 발신");
		sendIntent.putExtra("sms_body", _sendBody);    
		sendIntent.setComponent(new ComponentName("com.android.mms","com.android.mms.ui.ConversationComposer"));
		startActivity(sendIntent);
	}

	public void doClickEvent() {

		// Contacts click event
		mSmsContacts.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent _intent = new Intent(SmsSend.this, ContactsList.class);
				// With a body present, the contact list gets action type getall and the body as
				// data. Otherwise it gets getphone only. This screen finishes in both cases.
				if(szSmsContents != null && szSmsContents.length() > 2) {
					mSmsContents.setText(szSmsContents);
					mSmsPhonNum.requestFocus();
					_intent.putExtra("action_type", "getall");
					_intent.putExtra("data" , szSmsContents);
				}
				else {
					_intent.putExtra("action_type", "getphone");
				}
				startActivity(_intent);
				finish();
			}
		});

		// Contents click event
		mSmsContents.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the body field hides the soft keyboard.
				imm.hideSoftInputFromWindow(mSmsContents.getWindowToken(), 0);

			}
		});

		// Send button click event
		mSmsSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				String totall;
				Intent intent_cmd;
				szSmsPhonNum = mSmsPhonNum.getText().toString();
				szSmsContents = mSmsContents.getText().toString();

				// At least two number characters and a non-empty body are required. A single digit
				// is refused with a toast.
				if(szSmsPhonNum.length() > 1 && szSmsContents.length() > 0) {
					// Bodies over 70 characters, the one-part limit for UCS-2 text such as Korean,
					// go to the MMS composer instead. A 71-character body takes that path, while a
					// 70-character one is still sent as SMS.
					if(szSmsContents.length() > 70) {
						sendMMSG(szSmsPhonNum, szSmsContents);
					}
					else if (!sendSMS(szSmsPhonNum, szSmsContents)) {
						// A text that did not go out is not stored as sent.
						return;
					}

					// Semicolons are removed because the record uses them as separators. Number
					// 5551 and body 'a;b' give 'snstb;5551;ab;발신'.
					szSmsContents = szSmsContents.replaceAll(";", "");
					totall = "snstb" +";"+ szSmsPhonNum +";"+ szSmsContents +";"+ "발신";
					// The record is broadcast on both paths, including right after the composer
					// opens. setPackage limits delivery to receivers in this app.
					try {
						intent_cmd = new Intent();
						intent_cmd.setAction("shinefolder.CMD");
						intent_cmd.setPackage(getPackageName());
						intent_cmd.putExtra("database", totall);
						sendBroadcast(intent_cmd);
					}catch(Exception e) {}

				}else {
					Toast.makeText(getBaseContext(), "전화번호와 내용을 입력하세요", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// TTS
	private void playTTS(String _tts, int _flag) {
		//TTS 답신 로직
		Intent intent_tts = new Intent();
		intent_tts.setAction("shine.service.ACCESSIBILITY");
		// Flag 0 speaks now, 1 asks for delayed speech, and 2 speaks and also sets an overlay
		// text. Any other value sends the intent with no text. Every call in this class passes 0.
		if(_flag == 0)
			intent_tts.putExtra("ttsplay", _tts.toString());
		else if(_flag == 1)
			intent_tts.putExtra("ttsplay_delay", _tts.toString());
		else if(_flag == 2) {
			intent_tts.putExtra("ttsplay", _tts.toString());
			intent_tts.putExtra("ttsoverlay", _tts.toString());
		}
		getBaseContext().sendBroadcast(intent_tts);
	}

	// key event
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bResult = true;

		// The call key acts as the send button and is consumed. Other keys keep their default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_CALL) {
			mSmsSend.performClick();
		}
		else
			bResult = super.onKeyDown(keyCode, event);

		return bResult;
	}
    
	public boolean onKeyUp(int keyCode, KeyEvent event) { 
		// The call key's release is consumed too, so both halves of the press are handled here.
		if (keyCode == KeyEvent.KEYCODE_CALL) {
			return true;
		}
		return super.onKeyUp(keyCode, event); 
	} 

	@Override
	protected void onResume() {
		super.onResume();
	}
    
	@Override
	protected void onPause() {
		// Leaving the screen clears the draft and ends the activity, so it never resumes with old
		// input.
		mSmsPhonNum.setText("");
		mSmsContents.setText("");
		szSmsPhonNum = "";
		szSmsContents = "";
		finish();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Unregisters any receivers still held so none stays registered to a destroyed activity.
		unregisterSmsReceivers();
		super.onDestroy();
	}
}
