/*
 * Shows a call-log screen that opens as a five-row menu and switches to call-log lists read from
 * CallLog.Calls and filtered by type, where the chosen entry can be dialed, sent by SMS, forwarded
 * or deleted. TelLogListUp rebuilds three index-aligned lists (display text, row id, number)
 * through getCallLog and rebinds the ListView. The click, long-click and dialog handlers then read
 * those lists at iListItemPosition. The actionType field records whether a log view is open, so
 * Back returns to the menu instead of closing. The key handlers share keyTime and oldKeyCode to
 * detect long digit presses for hot-dial entries and a CALL press with an empty number field.
 */
package welronor.shinefolder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.telephony.PhoneNumberUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Telephone log list
 */
public class TelLogList extends Activity 
{
	public static final String LOG_TAG = "Shine";//NON-NLS
	public static final String MESSAGE_TYPE_NEW = "new";//NON-NLS
	public static final String MESSAGE_TYPE_INBOX = "1";//NON-NLS
    public static final String MESSAGE_TYPE_SENT = "2";//NON-NLS
    public static final String MESSAGE_TYPE_CONVERSATIONS = "3";//NON-NLS
  	
	/**
	 * Time of the first key-down of a digit still being held, or 0 when no digit is held; onKeyUp
	 * compares it against an 800 ms threshold and then resets it.
	 */
	long keyTime = 0;
	/**
	 * Set to KEYCODE_CALL by onKeyDown when CALL is pressed with an empty input field. It is
	 * cleared by a CALL press that dials and by every item long press.
	 */
	int oldKeyCode = 0;
	/**
	 * The view last built by TelLogListUp: 1 is the menu and 2 to 5 are the log filters. delDlg
	 * and single-row deletion reuse it to refresh the same view.
	 */
	int logType = 1;
	
    EditText mEvInput;
    TextView mTelContacts;
    ListView mlvLogList;
    ArrayAdapter<String> loglist_Adapter;
    
    /**
     * Filled together with loglist_item by getCallLog, so index n in each list describes the same
     * log row. In the menu view both lists are empty.
     */
    ArrayList<String> mListItemID;
    ArrayList<String> mListItemPhoneMum;
    ArrayList<String> loglist_item;
    
    /**
     * Position of the row last clicked or long-pressed; the option dialog reads the parallel lists
     * at this index when an option is chosen.
     */
    int iListItemPosition = 0;
    int prev_keyCode = 0;
    
    /**
     * "list" while a log view opened from the menu is showing, which Back uses to return to the
     * menu. Otherwise it is "default" or the raw action_type extra.
     */
    String actionType = "default";
    /**
     * Prefix copied from StartMenu at creation and prepended to typed numbers that do not start
     * with 0 or 1.
     */
    String firstPHNum = "";

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.telloglist);
        
        mTelContacts = (TextView)findViewById(R.id.tel_contacts);
        mEvInput = (EditText)findViewById(R.id.tel_input);        
        mlvLogList = (ListView)findViewById(R.id.log_list);        
        firstPHNum = StartMenu.firstPHNum;
    	mEvInput.setText("");
        mEvInput.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);//input type number    
        
        mlvLogList.setDrawSelectorOnTop(true);

        // Created before any TelLogListUp call, because that method clears both lists and would
        // fail on null.
        mListItemID = new ArrayList<String>();
        mListItemPhoneMum = new ArrayList<String>();
        
        //Action Type
        Intent _intent = getIntent();
        // getStringExtra returns null when the extra is absent, so a plain launch falls back to
        // "default".
        actionType = _intent.getStringExtra("action_type");
        if(actionType == null)
        {
        	actionType = "default";
        }
        
        // "runtel" opens the full log directly. actionType stays "runtel", so Back from that view
        // finishes the screen rather than returning to the menu.
        if(actionType.equals("runtel"))
        {//put a tel
        	TelLogListUp(5);
        }
        else if(actionType.equals("getphone"))
        {//get a phonenumber
        	// The dial_value extra prefills the input field, and actionType is reset so Back from
        	// this menu closes the screen.
        	actionType = "default";        	
            mEvInput.setText(_intent.getStringExtra("dial_value"));
            mEvInput.requestFocus();            
        	TelLogListUp(1);
        }
        else
        {
        	TelLogListUp(1);        	
        	//accessibility
        	Intent intentCMD = new Intent();
        	intentCMD.setAction("shine.service.ACCESSIBILITY");
        	intentCMD.putExtra("navg", "1;3;64;10");
			getBaseContext().sendBroadcast(intentCMD);	        	
        }        

        // Listeners are installed only after findViewById has set all three view fields.
        doClickEvent();
    }
    
    /**
     * Installs the item click, long-click and selection listeners on the list, the editor action
     * on the input field and the click on the contacts label.
     */
    public void doClickEvent()
    {
    	mlvLogList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
			@Override
			public void onItemClick(AdapterView<?> parent, View _view, int _position, long id) 
			{
                // Stored first because the option dialog acts on this row later, after this
                // handler has returned.
                iListItemPosition = _position;
                String _item = mlvLogList.getItemAtPosition(_position).toString();
                
                // Menu rows are matched by exact text, so these strings must stay identical to
                // those added by TelLogListUp. Menu rows 1 to 4 open log views 2 to 5 and set
                // actionType to "list".
                if(_item.equals("1. \uBD80\uC7AC\uC911"))
                {//isMissing
                	TelLogListUp(2);
                	actionType = "list";
                }
                else if(_item.equals("2. \uC218\uC2E0\uD568"))	
                {//isReceived
                	TelLogListUp(3);
                	actionType = "list";
                }
                else if(_item.equals("3. \uBC1C\uC2E0\uD568"))	
                {//isSent
                	TelLogListUp(4);
                	actionType = "list";
                }
                else if(_item.equals("4. \uC804\uCCB4\uD568"))
                {
                	TelLogListUp(5);
                	actionType = "list";
                }
                else if(_item.equals("5. \uD1B5\uD654 \uC124\uC815"))
                {
                	// Row 5 starts the phone app's call settings activity by explicit class name
                	// in a new task; actionType is left unchanged.
                	Intent intent_cmd = new Intent();
                	intent_cmd.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                	intent_cmd.setClassName("com.android.phone", "com.android.phone.callsettings.CallSettingsActivity");
                	startActivity(intent_cmd);
                }
                else
                {
                    // A row whose name was not cached holds three spaces: the two that getCallLog
                    // appends after the number plus the one before the type label. Only those rows
                    // get a sixth option, which opens ContactsSave.
                    if(_item.indexOf("   ") != -1)
                    {                         
                        subSettingDlg("\uC120\uD0DD\uD558\uC138\uC694", new String[] {"\uC804\uD654\uAC78\uAE30", "\uBB38\uC790 \uBCF4\uB0B4\uAE30", "\uC804\uD654\uBC88\uD638 \uC804\uB2EC", "\uC0AD\uC81C", "\uC804\uCCB4 \uC0AD\uC81C", "\uC5F0\uB77D\uCC98\uC5D0 \uCD94\uAC00"});
                    }
                    else
                    {
                        subSettingDlg("\uC120\uD0DD\uD558\uC138\uC694", new String[] {"\uC804\uD654\uAC78\uAE30", "\uBB38\uC790 \uBCF4\uB0B4\uAE30", "\uC804\uD654\uBC88\uD638 \uC804\uB2EC", "\uC0AD\uC81C", "\uC804\uCCB4 \uC0AD\uC81C"});
                    }
                }
			}
        });
    	
		mlvLogList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() 
		{            
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int _position, long id) 
            {
                iListItemPosition = _position;
                String _item = mlvLogList.getItemAtPosition(_position).toString();
                
                // Long-pressing a menu row does nothing. The handler still falls through, resets
                // oldKeyCode and consumes the press.
                if(_item.equals("1. \uBD80\uC7AC\uC911") || _item.equals("2. \uC218\uC2E0\uD568") || _item.equals("3. \uBC1C\uC2E0\uD568") 
                        || _item.equals("4. \uC804\uCCB4\uD568") || _item.equals("5. \uD1B5\uD654 \uC124\uC815"))
                {
                	
                }
                else
                {
                	// oldKeyCode is KEYCODE_CALL only after CALL was pressed with an empty number
                	// field. The long press then dials the entry directly without showing the
                	// options dialog.
                	if(oldKeyCode == KeyEvent.KEYCODE_CALL)
                    {
                        try
                        {
                            // The row position indexes mListItemPhoneMum directly. Any exception
                            // from building or starting the call is caught and reported through
                            // TTSPlay.
                            Intent intentCall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+mListItemPhoneMum.get(iListItemPosition)));
                            startActivity(intentCall);
                        }
                        catch(Exception e)
                        {
                            TTSPlay("전화를 걸 수 없습니다.", 1);
                        }                       
                    }
                    else
                    {
                        if(_item.indexOf("   ") != -1)
                        {                         
                            subSettingDlg("\uC120\uD0DD\uD558\uC138\uC694", new String[] {"\uC804\uD654\uAC78\uAE30", "\uBB38\uC790 \uBCF4\uB0B4\uAE30", "\uC804\uD654\uBC88\uD638 \uC804\uB2EC", "\uC0AD\uC81C", "\uC804\uCCB4 \uC0AD\uC81C", "\uC5F0\uB77D\uCC98\uC5D0 \uCD94\uAC00"});
                        }
                        else
                        {
                            subSettingDlg("\uC120\uD0DD\uD558\uC138\uC694", new String[] {"\uC804\uD654\uAC78\uAE30", "\uBB38\uC790 \uBCF4\uB0B4\uAE30", "\uC804\uD654\uBC88\uD638 \uC804\uB2EC", "\uC0AD\uC81C", "\uC804\uCCB4 \uC0AD\uC81C"});
                        }
                    }
                }
                
                // Cleared on every long press, so the dial-on-long-press state armed by an empty
                // CALL press lasts for one long press only.
                oldKeyCode = 0;
                // The long press is consumed, so releasing it does not also click the row.
                return true;
            }
		});
		
        mlvLogList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
        {
			@Override
			public void onItemSelected(AdapterView<?> parent, View _view, int _position, long id) 
			{
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{

			}
        });
    	
    	// Enter or Next on the keypad dials the typed number just as the CALL key does, with the
    	// same prefix rule. The action is consumed even when the field is empty, in which case
    	// nothing happens.
    	mEvInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
    	{
    		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
    		{
    			if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_NULL) 
    			{
    				if (v.getText().toString().length() > 0)
    				{
    			        String _firstPHNum = firstPHNum;
    			        String _endPHnum = mEvInput.getText().toString();
    			        // Example: with firstPHNum "02", typing "5551234" dials tel:025551234,
    			        // while "0315551234" is dialed as typed because it starts with 0.
    			        if(_endPHnum.startsWith("0") || _endPHnum.startsWith("1"))
    			        {//if 0,1
    			        	_firstPHNum = "";
    			        }
    					
		        		Intent intentCall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+_firstPHNum+_endPHnum));
		        		startActivity(intentCall);
    				}
    			}
    			
    			return true;
    		}
    	});
    	
    	mTelContacts.setOnClickListener(new View.OnClickListener()
    	{
    		public void onClick(View v)
    		{
          		// Opens ContactsList in "cmdphone" mode and closes this screen.
          		Intent _intent = new Intent(TelLogList.this, ContactsList.class);
          		_intent.putExtra("action_type", "cmdphone");
          		startActivity(_intent);		        		
          		finish();
    		}
    	});    	
    }
    
    /**
     * Rebuilds the visible list for view _logType. View 1 adds the five menu rows and shows the
     * input field and the contacts label. Views 2 to 5 hide both and load the call log through
     * getCallLog. A fresh item list and a new adapter are built on each call rather than changing
     * the old adapter in place.
     */
    private void TelLogListUp(int _logType)
    {
    	logType = _logType;
    	loglist_item = new ArrayList<String>();	    	
    	mListItemID.clear();
        mListItemPhoneMum.clear();
        
    	// Reset because a position taken from the previous list would not match the new rows.
    	iListItemPosition = 0;
    	if(_logType == 1)
    	{    		
    		mEvInput.setVisibility(View.VISIBLE);
    		mTelContacts.setVisibility(View.VISIBLE);    		
    		loglist_item.add("1. \uBD80\uC7AC\uC911");    		
    		loglist_item.add("2. \uC218\uC2E0\uD568");
    		loglist_item.add("3. \uBC1C\uC2E0\uD568");
    		loglist_item.add("4. \uC804\uCCB4\uD568");
    		loglist_item.add("5. \uD1B5\uD654 \uC124\uC815");
    	}
    	else if(_logType == 2)
    	{
    		mEvInput.setVisibility(View.GONE);
    		mTelContacts.setVisibility(View.GONE);
    		// Opening the missed, received or full view clears StartMenu.notCallCNT; the sent view
    		// (4) leaves it as it is.
    		StartMenu.notCallCNT = 0;
    		getCallLog(2);
    	}
    	else if(_logType == 3)
    	{    		
    		mEvInput.setVisibility(View.GONE);
    		mTelContacts.setVisibility(View.GONE);
    		StartMenu.notCallCNT = 0;
    		getCallLog(3);
    	}
    	else if(_logType == 4)
    	{
    		mEvInput.setVisibility(View.GONE);
    		mTelContacts.setVisibility(View.GONE);
    		getCallLog(4);
    	}
    	else
    	{
    		mEvInput.setVisibility(View.GONE);
    		mTelContacts.setVisibility(View.GONE);
    		StartMenu.notCallCNT = 0;
    		getCallLog(5);
    	}	    	
	    loglist_Adapter = new ArrayAdapter<String>(this, R.layout.tellogitem, R.id.text, loglist_item);
	    mlvLogList.setAdapter(loglist_Adapter);
    }

    /**
     * Deletes a single call-log row whose _ID equals the id stored in mListItemID for that row.
     */
    private void delCallLog(String _delid)
    {
        ContentResolver cr = getContentResolver();
        cr.delete(android.provider.CallLog.Calls.CONTENT_URI, "_id =" + _delid, null);
    }

    /**
     * Queries the call log newest first and appends matching rows to loglist_item, mListItemID and
     * mListItemPhoneMum. Each row's text is "name type", then a newline and the date. When no name
     * is cached, the formatted number followed by two spaces stands in for the name.
     */
    private void getCallLog(int _type)
    {
        ContentResolver cr = getContentResolver();
        Cursor cursor = cr.query(CallLog.Calls.CONTENT_URI, null, null, null, android.provider.CallLog.Calls.DATE + " DESC");
        int ididx = cursor.getColumnIndex(CallLog.Calls._ID);
        int nameidx = cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
        int dateidx = cursor.getColumnIndex(CallLog.Calls.DATE);
        int numidx = cursor.getColumnIndex(CallLog.Calls.NUMBER);
        int durationidx = cursor.getColumnIndex(CallLog.Calls.DURATION);
        int typeidx = cursor.getColumnIndex(CallLog.Calls.TYPE);

        String stype;
        SimpleDateFormat df = new SimpleDateFormat("MM/dd HH:mm");
        int count = 0;
        while(cursor.moveToNext() && cursor.getCount()>0)
        {
            StringBuilder result = new StringBuilder();
            String name = cursor.getString(nameidx);
            if (name == null) 
            {
                name = PhoneNumberUtils.formatNumber(cursor.getString(numidx));
                name = new StringBuilder(String.valueOf(name)).append("  ").toString();
            }
            result.append(name);

            // Incoming, outgoing and missed calls are labelled through the CallLog type constants.
            // Codes 13 and 14 have their own labels, and any other code gets a fixed label with
            // the numeric code appended.
            int type = cursor.getInt(typeidx);
            switch (type) 
            {
            case android.provider.CallLog.Calls.INCOMING_TYPE:
                stype = "\uC218\uC2E0";
                break;
            case android.provider.CallLog.Calls.OUTGOING_TYPE:
                stype = "\uBC1C\uC2E0";
                break;
            case android.provider.CallLog.Calls.MISSED_TYPE:
                stype = "\uBD80\uC7AC\uC911";
                break;                            
            case 13:
                stype = "\uBB38\uC790\uBC1B\uC74C";
                break;
            case 14:
                stype = "\uBB38\uC790\uBCF4\uB0C4";
                break;    
                
            default:
                stype = "\uAE30\uD0C0:" + type;
                break;
            }
            
            result.append(" " + stype);
            
            long date = cursor.getLong(dateidx);
            // Each row's date is formatted as year/month/day, an AM/PM marker and 12-hour time.
            SimpleDateFormat formatter = new SimpleDateFormat ("yyyy/MM/dd  a hh:mm");
            Date sdate = new Date(date);
            String strCurrentTime = formatter.format(sdate);
            result.append("\n" + strCurrentTime);

            // Rows are filtered by comparing the label string, not the type code. View 2 keeps
            // missed calls, 3 incoming, 4 outgoing, and view 5 keeps every row.
            if((_type == 2 && stype.equals("\uBD80\uC7AC\uC911")) || (_type == 3 && stype.equals("\uC218\uC2E0")) || (_type == 4 && stype.equals("\uBC1C\uC2E0")))
            {
                loglist_item.add(result.toString());
                mListItemID.add(cursor.getString(ididx));
                mListItemPhoneMum.add(cursor.getString(numidx));
            }
            else if(_type == 5)
            {
                loglist_item.add(result.toString());
                mListItemID.add(cursor.getString(ididx));
                mListItemPhoneMum.add(cursor.getString(numidx));
            }
            
            // count tracks cursor rows examined, not rows kept. The loop stops after the 61st row
            // (count 0 through 60), so a filtered view can show fewer entries even when older
            // matching rows exist.
            if(count++ == 60)
            {
                break;
            }
        }
        
        cursor.close();
    }

    /**
     * Sends the text to the accessibility service by broadcast: _flag 0 puts it under "ttsplay"
     * and 1 under "ttsplay_delay". Any other flag sends the broadcast with no text.
     */
    private void TTSPlay(String _tts, int _flag)
    {//run a TTS
        Intent intent_tts = new Intent();
        intent_tts.setAction("shine.service.ACCESSIBILITY");
        if(_flag == 0)
        {
            intent_tts.putExtra("ttsplay", _tts.toString());
        }
        else if(_flag == 1)
        {
            intent_tts.putExtra("ttsplay_delay", _tts.toString());            
        }
        getBaseContext().sendBroadcast(intent_tts);
    }

    /**
     * Asks for confirmation and returns true at once; the deletion runs later in the Yes callback.
     * For view 2 it deletes type 3 (MISSED_TYPE), for 3 type 1 (INCOMING_TYPE), for 4 type 2
     * (OUTGOING_TYPE), and for 5 every row. In the menu view nothing is deleted, but the menu is
     * rebuilt and the success message is still spoken.
     */
    private boolean delDlg(String _msg, int _flag)
    {//delete
        new AlertDialog.Builder(TelLogList.this).setMessage(_msg).setPositiveButton(getString(R.string.sys_yes),
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        try
                        {
                            ContentResolver cr = getContentResolver();
                            if(logType == 2)
                            {
                                cr.delete(android.provider.CallLog.Calls.CONTENT_URI, "type =3", null);
                            }
                            else if(logType == 3)
                            {
                                cr.delete(android.provider.CallLog.Calls.CONTENT_URI, "type =1", null);
                            }
                            else if(logType == 4)
                            {
                                cr.delete(android.provider.CallLog.Calls.CONTENT_URI, "type =2", null);
                            }
                            else if(logType == 5)
                            {
                                cr.delete(android.provider.CallLog.Calls.CONTENT_URI, null, null);
                            }
                            
                            // The view is rebuilt so the list re-reads the call log after
                            // deletion. If the delete throws, this is skipped and the failure
                            // message is spoken instead.
                            TelLogListUp(logType);
                            
                            TTSPlay("데이터를 전부 삭제했습니다.", 1);
                        }
                        catch (Exception e)
                        {
                            TTSPlay("삭제하지 못했습니다.", 1);
                        }
                    }
                }).setNegativeButton(getString(R.string.sys_no),
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton)
                        {

                        }
                    }).show();

        return true;
    }

    /**
     * Shows the option list for the row at iListItemPosition. Index 0 calls, 1 opens SmsSend with
     * the number, 2 opens SmsSend with name and number in the body, 3 deletes the row, 4 asks to
     * delete the whole view, and 5, present only for unnamed rows, adds a contact.
     */
    private void subSettingDlg(String _title, String[] _selString)
    {//sub-option
        new AlertDialog.Builder(TelLogList.this).setItems(_selString,
            new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    if(which == 0)
                    {
                        try
                        {
                            Intent intentCall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+mListItemPhoneMum.get(iListItemPosition)));
                            startActivity(intentCall);
                            // The list closes only once the call has started.
                            finish();
                        }
                        catch(Exception e)
                        {
                            TTSPlay("전화를 걸 수 없습니다.", 1);
                        }
                    }
                    else if(which == 1)
                    {
                        try
                        {
                            // The screen finishes after this block even if starting SmsSend threw.
                            Intent _intent = new Intent(TelLogList.this, SmsSend.class);
                            _intent.putExtra("phone_value", mListItemPhoneMum.get(iListItemPosition));  
                            startActivity(_intent);    
                        }
                        catch(Exception e)
                        {
                            
                        }                     
                        
                        finish();
                    }
                    else if(which == 2)
                    {
                        try
                        {
                            // The first line of the row text is "name type"; for an unnamed row it
                            // is "number   type", so the name becomes empty and the body holds
                            // only a newline and the number.
                            String _name = loglist_Adapter.getItem(iListItemPosition).split("\n")[0];
                            if(_name.indexOf("   ") != -1)
                            {
                                _name = "";
                            }            
                            
                            // The type labels are stripped so only the cached name remains in the
                            // message body: the call types, the two message types and "other:n".
                            _name = _name.replaceAll(" \uC218\uC2E0", "").replaceAll(" \uBD80\uC7AC\uC911", "").replaceAll(" \uBC1C\uC2E0", "")
                                    .replaceAll(" \uBB38\uC790\uBC1B\uC74C", "").replaceAll(" \uBB38\uC790\uBCF4\uB0C4", "").replaceAll(" \uAE30\uD0C0:-?\\d+$", "");
                            
                            Intent _intent = new Intent(TelLogList.this, SmsSend.class);
                            _intent.putExtra("body_value", _name + "\n" + mListItemPhoneMum.get(iListItemPosition));  
                            startActivity(_intent);   
                        }
                        catch(Exception e)
                        {
                            
                        }
                        
                        finish();
                    }
                    else if(which == 3)
                    {
                        // After deletion the same view is rebuilt, which also resets the selected
                        // position to 0.
                        String delid = mListItemID.get(iListItemPosition);
                        delCallLog(delid);
                        TelLogListUp(logType);
                        TTSPlay("삭제 됨", 1);
                    }
                    else if(which == 4)
                    {
                        delDlg("데이터를 전부 삭제하겠습니까?", 0);
                    }
                    else if(which == 5)
                    {//add a contact
                    	// Reachable only from the six-option dialog, that is, for rows without a
                    	// cached name.
                    	String editphone = mListItemPhoneMum.get(iListItemPosition);
                    	
                		Intent _intent = new Intent(TelLogList.this, ContactsSave.class);
                		_intent.putExtra("action_type", "new_phone");
                		_intent.putExtra("phone_value", editphone);	                		
                		startActivity(_intent);
                		
                		finish();
                    }

                }
            }).show();
    }    
  
	/**
	 * Records every key in prev_keyCode. A digit key-down only starts the hold timer and is passed
	 * to the default handling, while CALL is handled here and consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    prev_keyCode = keyCode;
	    if(keyCode == KeyEvent.KEYCODE_0 || keyCode == KeyEvent.KEYCODE_1 || keyCode == KeyEvent.KEYCODE_2 
	            || keyCode == KeyEvent.KEYCODE_3 || keyCode == KeyEvent.KEYCODE_4 || keyCode == KeyEvent.KEYCODE_5 
	            || keyCode == KeyEvent.KEYCODE_6 || keyCode == KeyEvent.KEYCODE_7 || keyCode == KeyEvent.KEYCODE_8 || keyCode == KeyEvent.KEYCODE_9)
	    {
	        // Only the first down event sets the time; repeat events leave it, so the hold is
	        // measured from the first press.
	        if(keyTime == 0) 
	        {//for a long press
	            keyTime = System.currentTimeMillis();
           }
	    }
	    else if(keyCode == KeyEvent.KEYCODE_CALL)
	    {       
	        // With text present, CALL dials using the prefix rule. With an empty field it arms
	        // oldKeyCode, so the next long press on a log row dials that entry.
	        if (mEvInput.getText().toString().length() > 0)
	        {
	            oldKeyCode = 0;
	            String _firstPHNum = firstPHNum;
	            String _endPHnum = mEvInput.getText().toString();
	            if(_endPHnum.startsWith("0") || _endPHnum.startsWith("1"))
	            {//if 0,1
	                _firstPHNum = "";
	            }
	            
	            Intent intentCall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+_firstPHNum+_endPHnum));
	            startActivity(intentCall);
	        }
	        else
	        {
	            oldKeyCode = KeyEvent.KEYCODE_CALL;
	        }
	        
	        return true;
	    }	
	
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * On digit release it looks up a hot-dial entry, either after a long hold or when no press
	 * time was recorded, and then resets keyTime for every key except CALL.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
	    if(keyCode == KeyEvent.KEYCODE_0 || keyCode == KeyEvent.KEYCODE_1 || keyCode == KeyEvent.KEYCODE_2 
                || keyCode == KeyEvent.KEYCODE_3 || keyCode == KeyEvent.KEYCODE_4 || keyCode == KeyEvent.KEYCODE_5 
                || keyCode == KeyEvent.KEYCODE_6 || keyCode == KeyEvent.KEYCODE_7 || keyCode == KeyEvent.KEYCODE_8 || keyCode == KeyEvent.KEYCODE_9)
        {	        
            // && binds tighter than ||, so this passes when a digit was held longer than 800 ms or
            // when keyTime is 0. A digit released within 800 ms skips the lookup.
            if(keyTime != 0 && System.currentTimeMillis()-keyTime > 800 || keyTime == 0)
            {//for a long press, 0.8 second
                String _inputKey = "";
                if(keyTime != 0)
                {
                    // KEYCODE_0 is 7, so keyCode-7 yields the digit. Example: holding 5
                    // (KEYCODE_5, value 12) with an empty field gives the key "5".
                    _inputKey = mEvInput.getText().toString()+(keyCode-7);
                }
                else if(keyTime == 0)
                {
                    _inputKey = mEvInput.getText().toString();
                }
                
                // hotDial is a ';'-separated list of "key,name,number" entries; the first entry
                // whose key equals _inputKey wins. Field 1 is spoken and field 2 is dialed.
                String[] _arrHot = StartMenu.hotDial.split(";");            
                for(final String _hot : _arrHot)
                {
                    if(_hot.startsWith(_inputKey+","))
                    {//if exist the number, run
                        final String[] _arrELM = _hot.split(",");
                        TTSPlay(_arrELM[1]+" 연결 중", 0);
            
                        //call after 2 seconds
                        new Handler().postDelayed(new Runnable() 
                        {
                            public void run()
                            {
                                Intent intentCall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+_arrELM[2]));
                                startActivity(intentCall);
                            }
                        }, 2000);
            
                        break;
                    }
                }
            }
        }
	    else if(keyCode == KeyEvent.KEYCODE_CALL)
	    {
	        return true;
	    }	    
		
	    // Every other release, including a short digit press, clears the hold timer.
	    keyTime = 0;
		return super.onKeyUp(keyCode, event);
	}
	
	
	/**
	 * From a log view opened via the menu, Back rebuilds the menu; from the menu or a "runtel"
	 * view it closes the screen.
	 */
	public void onBackPressed() 
	{
		if(actionType.equals("list"))
		{
			actionType = "default";
			TelLogListUp(1);
		}
    	else
    	{
    		finish();
    	}
	}
    	
	@Override
	protected void onResume()
	{	
		super.onResume();
		// Keeps the soft keyboard hidden on each resume. The hint mentions the prefix only when
		// firstPHNum is set.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);   
		
        if(!firstPHNum.equals(""))
        {
            mEvInput.setHint("전화번호를 입력하세요 지역번호 '"+firstPHNum+"' 로 설정되어 있습니다");
        }
	}

	/**
	 * Because the screen finishes on pause, leaving it for any reason, such as starting a call or
	 * another activity, closes it. The input field and actionType are reset first.
	 */
	@Override
	protected void onPause() 
	{
		super.onPause();
		
		actionType = "default";
		mEvInput.setText("");
		
		finish();
	}

	@Override
	protected void onDestroy() 
	{	
		mListItemID.clone();
		mListItemPhoneMum.clone();
						
		super.onDestroy();
    }	
}
