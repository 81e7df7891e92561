/*
 * A form screen that creates one contact in the device contacts provider, or edits the name,
 * phone, email, address and note rows of an existing one. onCreate reads the launch extras and, in
 * update mode, getEditContactsInfo fills the fields from the contact's data rows and records the
 * loaded name in baseName. Pressing the save view runs the handler set in doClickEvent, which
 * rereads every field and validates the name and phone, using seachName for duplicate names. It
 * then calls newContact to insert a new raw contact, or updateContact to edit or add rows on the
 * existing one. On success the screen closes. State passes from loading to saving through the id,
 * the original number in PRE_PhoneNum and baseName.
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
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.telephony.PhoneNumberUtils;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * The fields below are shared by onCreate, the anonymous listeners and the save handler, so each
 * instance of the screen works on a single contact.
 */
public class ContactsSave extends Activity {

	/**
	 * Passed as mainContext to getEditContactsInfo and updateContact, so the anonymous listeners
	 * can hand over the activity without qualifying it.
	 */
	Context context = this;
    Toast mToast = null;
    
    EditText mContactsName;
    EditText mContactsPhone;
    EditText mContactsEmail;
    EditText mContactsAdress;
    EditText mContactsNote;
    TextView mContactsSave;
    
	private InputMethodManager mImm;
	
    /**
     * The contact id from the launching intent. It is matched against Data.CONTACT_ID in every row
     * query of the load and update paths.
     */
    String szContactsId = "";
    /**
     * A snapshot of the phone number the screen was opened with. It stays fixed while
     * szContactsPhone is overwritten from the form, so updateContact can still find the raw
     * contact after the user edits the number.
     */
    String PRE_PhoneNum = "";
    /**
     * The name loaded in update mode. The save handler skips the duplicate-name query while the
     * name still equals it, so saving an unrenamed contact does not collide with itself. In the
     * new modes it stays empty, so every non-empty name is checked.
     */
    String baseName = "";
    
    /**
     * Form text copied in by the editor-action listeners. The save handler overwrites all of these
     * from the fields before it uses them.
     */
    String szContactsName = "";
    String szContactsPhone = "";
    String szContactsEmail = "";
    String szContactsAdress = "";
    String szContactsPhonetic = "";
    String szContactsNote = "";
	
    String actionType = "default";	// default, update, new, new_phone
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, which is why this call comes
        // first. The volume keys then control the music stream while this screen is shown.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.contactssave);

		mContactsName = (EditText) findViewById(R.id.contactssave_name);
		mContactsPhone = (EditText) findViewById(R.id.contactssave_phone);
		mContactsEmail = (EditText) findViewById(R.id.contactssave_email);
		mContactsAdress = (EditText) findViewById(R.id.contactssave_adress);
		mContactsNote = (EditText) findViewById(R.id.contactssave_note);
		mContactsSave = (TextView) findViewById(R.id.contactssave_save);
        
		mImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		mContactsName.setText("");
		mContactsPhone.setText("");
		mContactsEmail.setText("");
		mContactsAdress.setText("");
		mContactsNote.setText("");
		// A numeric input class, so the soft keyboard for the phone field offers digits.
		mContactsPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		Intent _intent = getIntent();
		// getStringExtra returns null when an extra is absent. The checks below replace null with
		// "default" or "", so later equals and length calls need no null tests. For example, a
		// launch with no extras gives actionType "default", a blank form, and a save that goes to
		// the new-contact branch.
		actionType = _intent.getStringExtra("action_type");
		szContactsId = _intent.getStringExtra("id_value");
		szContactsPhone = _intent.getStringExtra("phone_value");
			
		if(actionType == null)
			actionType = "default";
		if(szContactsId == null)
			szContactsId = "";
		if(szContactsPhone == null)
			szContactsPhone = "";

		PRE_PhoneNum = szContactsPhone;
		
		// The "new" and "default" modes leave the form blank, and "new_phone" only prefills the
		// phone field. The "update" mode loads the contact only when both the id and the number
		// are non-empty; otherwise the form stays blank, but a save still goes to the update
		// branch.
		if(actionType.equals("new")) {
		}else if(actionType.equals("new_phone")) {
			if(szContactsPhone.length() > 0)
				mContactsPhone.setText(szContactsPhone);
		}else if(actionType.equals("update")) {
			if(szContactsId.length() > 0 && PRE_PhoneNum.length() > 0) {
				// The boolean result is ignored here; the fields simply keep whatever the loader
				// set.
				getEditContactsInfo(context, szContactsId, szContactsPhone);
			}
		}
		
		// Each of the five fields hides the soft keyboard as soon as it gains focus, passing that
		// field's window token with no flags.
		mContactsName.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View view, boolean hasfocus)
			{
				if (hasfocus)
				{
					mImm.hideSoftInputFromWindow(mContactsName.getWindowToken(), 0);
				}
			}
		});
		
		mContactsPhone.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View view, boolean hasfocus)
			{
				if (hasfocus)
				{
					mImm.hideSoftInputFromWindow(mContactsPhone.getWindowToken(), 0);
				}
			}
		});
		
		mContactsEmail.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View view, boolean hasfocus)
			{
				if (hasfocus)
				{
					mImm.hideSoftInputFromWindow(mContactsEmail.getWindowToken(), 0);
				}
			}
		});
		
		mContactsAdress.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View view, boolean hasfocus)
			{
				if (hasfocus)
				{
					mImm.hideSoftInputFromWindow(mContactsAdress.getWindowToken(), 0);
				}
			}
		});
		
		mContactsNote.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View view, boolean hasfocus)
			{
				if (hasfocus)
				{
					mImm.hideSoftInputFromWindow(mContactsNote.getWindowToken(), 0);
				}
			}
		});
		
		// On the IME "next" action, or IME_NULL (sent for the Enter key), the text is copied into
		// its field and focus moves to the following field. Returning false lets the default
		// editor handling still run.
		mContactsName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        		if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_NULL) {
        			szContactsName = v.getText().toString();
        			// Focus advances only for a non-empty name, so pressing next on an empty name
        			// leaves focus in the name field.
        			if(szContactsName != "" && szContactsName.length() > 0)
        				mContactsPhone.requestFocus();
        		}
        		
        		return false;
            }
        });

		mContactsPhone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        		if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_NULL) {
        			szContactsPhone = v.getText().toString();
        			// As with the name, an empty phone keeps focus in the phone field.
        			if(szContactsPhone != "" && szContactsPhone.length() > 0)
        				mContactsEmail.requestFocus();
        		}

        		return false;
            }
        });

		mContactsEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            	if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_NULL) {
        			szContactsEmail = v.getText().toString();
        			// Email and address move focus on even when empty, since neither is required
        			// to save.
        			mContactsAdress.requestFocus();
        		}
        		
        		return false;
            }
        });

		mContactsAdress.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        		if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_NULL) {
                	szContactsAdress = v.getText().toString();
        			mContactsNote.requestFocus();
        		}
        		
        		return false;
            }
        });

		mContactsNote.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        		if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_NULL) {
        			// The note is the last field, so it only records its text and moves focus
        			// nowhere.
        			szContactsNote = v.getText().toString();
        		}
        		
        		return false;
            }
        });


		// Wires the save view. This must run after the findViewById calls, because the handler
		// reads every field.
		doClickEvent();
		
    }

	/**
	 * Shows a five-item list dialog. Only indices 0 and 1 have branches, and both close the
	 * activity. Picking any other item just dismisses the dialog.
	 */
	@SuppressWarnings("unused")
	private void subSettingDlg(String _title) {
        String[] _selString = {"전화걸기", "문자 보내기", "삭제", "그룹 지정", "단축키 지정"};
        new AlertDialog.Builder(this)
        	.setItems(_selString, new DialogInterface.OnClickListener() {
           		public void onClick(DialogInterface dialog, int which) {
           			if(which == 0) {
           				finish();
           			}else if(which == 1) {
           				finish();
           			}
           		}
        	}).show();
    }
   
    /**
     * Installs the save handler. Validation and the choice between insert and update happen at
     * click time, using actionType as onCreate left it.
     */
    public void doClickEvent() {
 	   	mContactsSave.setOnClickListener(new OnClickListener() {
	 		   public void onClick(View v) {
	 			   
					// All fields are reread here, so text typed without pressing next or Enter is
					// still saved.
					szContactsName = mContactsName.getText().toString();
					szContactsPhone = mContactsPhone.getText().toString();
					szContactsEmail = mContactsEmail.getText().toString();
					szContactsAdress = mContactsAdress.getText().toString();
					szContactsNote = mContactsNote.getText().toString();
 
					// The checks run in order: a missing name, or a phone shorter than two
					// characters, stops the save; then a duplicate name; then a name starting with
					// '0'. A phone of "5" is rejected and "55" passes. Only when every check
					// passes does actionType pick the write path.
					if(szContactsName.length() <= 0 || szContactsPhone.length() <= 1)
					{
						Toast.makeText(getBaseContext(), "이름과 전화번호를 입력하세요", Toast.LENGTH_SHORT).show();
					}
                    else if(!baseName.equals(szContactsName) && seachName(szContactsName))
                    {
                        Toast.makeText(getBaseContext(), "동일한 이름이 이미 있습니다 다른 이름으로 변경하세요.", Toast.LENGTH_SHORT).show();
                    }
                    else if(szContactsName.startsWith("0"))
                    {
                        Toast.makeText(getBaseContext(), "숫자 영으로 시작하는 이름은 등록할 수 없습니다.", Toast.LENGTH_SHORT).show();
                    }
					else if(actionType.equals("new") || actionType.equals("default")) {
						
						newContact();
						
					}else if(actionType.equals("new_phone")) {

						newContact();
						
					}else if(actionType.equals("update")) {

						// PRE_PhoneNum, the number as opened rather than the edited one, is what
						// lets updateContact find the raw contact. On a false result no toast is
						// shown and the screen stays open.
						if(updateContact(context, szContactsId, PRE_PhoneNum, szContactsName, szContactsPhone, szContactsEmail, szContactsAdress, szContactsNote)) {
							Toast.makeText(getBaseContext(), "데이터를 변경했습니다.", Toast.LENGTH_SHORT).show();
							finish();
						}
					}
				}
 	   	});
    }
	
    /**
     * Builds six insert operations: one raw contact with no account, then name, mobile phone, work
     * email, address and note data rows. Each data row takes its RAW_CONTACT_ID from the result of
     * operation index 0 by back reference, so the raw-contact insert must stay first in the list.
     * Rows are inserted even for empty fields.
     */
    public void newContact() {
    	ArrayList<ContentProviderOperation> list = new ArrayList<ContentProviderOperation>();
		
		try 
		{

			list.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
	                .withValue(RawContacts.ACCOUNT_TYPE, null)
	                .withValue(RawContacts.ACCOUNT_NAME, null)
					.build());
			
			list.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
				.withValueBackReference(StructuredName.RAW_CONTACT_ID, 0)
				.withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
				.withValue(StructuredName.DISPLAY_NAME, szContactsName)
				.build());
			
			list.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
					.withValueBackReference(Phone.RAW_CONTACT_ID, 0)
					.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
					.withValue(Phone.NUMBER, szContactsPhone)
					.withValue(Phone.TYPE, Phone.TYPE_MOBILE)
					.build());
			
			list.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
					.withValueBackReference(Email.RAW_CONTACT_ID, 0)
					.withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE)
					.withValue(Email.ADDRESS, szContactsEmail)
					.withValue(Email.TYPE, Email.TYPE_WORK)
					.build());
			
			list.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
					.withValueBackReference(StructuredPostal.RAW_CONTACT_ID, 0)
					.withValue(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE)
					.withValue(StructuredPostal.FORMATTED_ADDRESS, szContactsAdress)
					.withValue(Email.TYPE, Email.TYPE_HOME)
					.build());
			
			list.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
					.withValueBackReference(Note.RAW_CONTACT_ID, 0)
					.withValue(Data.MIMETYPE, Note.CONTENT_ITEM_TYPE)
					.withValue(Note.NOTE, szContactsNote)
					.build());
			
			// The operations are applied in list order as one batch. A failure is only printed,
			// and the screen stays open.
			getApplicationContext().getContentResolver().applyBatch(ContactsContract.AUTHORITY, list);
			list.clear();
			Toast.makeText(getBaseContext(), "새로운 연락처를 등록했습니다.", Toast.LENGTH_SHORT).show();
			finish();

		}catch(RemoteException e) {
			e.printStackTrace();
		}catch(OperationApplicationException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Looks for Phone data rows whose display name equals the given name as typed or with all
     * spaces removed. For example, "Hong Gil" matches a stored "Hong Gil" or "HongGil". Because it
     * queries the phone table, only contacts that have at least one phone row are found. A null
     * cursor counts as not found.
     */
    private boolean seachName(String _name)
    {
        String _nameA, _nameB;
        Uri people = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String disName = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;
        
        _nameA = _name;
        _nameB = _name.replaceAll(" ", "");
        
        Cursor cursor = getContentResolver().query(people, new String[]{disName}, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " IN (?, ?) ", new String[] {_nameA, _nameB}, null);

        boolean found = cursor != null && cursor.getCount() > 0;
        if (cursor != null)
            cursor.close();
        return found;
    }

    /**
     * Fills the form from the first row of each kind belonging to the contact id, and sets
     * baseName. It returns false only on the early empty-number test and true otherwise. Kinds the
     * contact lacks leave their field empty, except the phone field, which keeps the number passed
     * in.
     */
    public boolean getEditContactsInfo(Context mainContext, String _id, String _phone)
    {
    	String contactId = _id;
    	String contactName = "";
    	String contactPNum = _phone;
    	String contactEmail = "";
    	String contactNote = "";
    	String contactAdress = "";
    	String phoneNumber = "";
    	
    	if(contactPNum == "")
    		return false;
    	
    	String[] item = { 
    			ContactsContract.CommonDataKinds.Phone._ID, 
    			ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 
    			ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME 
    	};

    	phoneNumber = contactPNum;
    	// formatNumber gives a formatted variant of the number, and the IN clause matches either
    	// form. This lets a number stored with separators match one passed without them.
    	String phoneNumberFormatNumber = PhoneNumberUtils.formatNumber(phoneNumber);

    	String rawContactWhere = ContactsContract.CommonDataKinds.Phone.NUMBER + " IN (?, ?) ";

    	Cursor cursor = mainContext.getContentResolver().query(
    	        ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
    	        item, 
    	        rawContactWhere, 
    	        new String[] {phoneNumber, phoneNumberFormatNumber}, null);

    	// A Phone row may carry this number; with none, the form is still filled by the id.
    	if(cursor.moveToFirst())
    		cursor.getInt(cursor.getColumnIndex(Phone.RAW_CONTACT_ID));
    	cursor.close();
    	
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // Selects the rows of this one contact that have a given mimetype. params is rebuilt for
        // each kind before its query.
        String where = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
        String[] params;
        Cursor tmpCursor;
        
        params = new String[] {contactId, StructuredName.CONTENT_ITEM_TYPE};
        tmpCursor = mainContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, where, params, null);
        if(tmpCursor.getCount() > 0) {
        	tmpCursor.moveToFirst();
        	contactName = tmpCursor.getString(tmpCursor.getColumnIndex(StructuredName.DISPLAY_NAME));
        }
        tmpCursor.close();

        params = new String[] {contactId, Phone.CONTENT_ITEM_TYPE};
        tmpCursor = mainContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, where, params, null);
        if(tmpCursor.getCount() > 0) {
        	tmpCursor.moveToFirst();
        	// The contact's first phone row replaces the number passed in. If the contact has no
        	// phone row, the passed number stays.
        	contactPNum = tmpCursor.getString(tmpCursor.getColumnIndex(Phone.NUMBER));
        }
        tmpCursor.close();
        
        params = new String[] {contactId, Email.CONTENT_ITEM_TYPE};
        tmpCursor = mainContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, where, params, null);
        if(tmpCursor.getCount() > 0) {
        	tmpCursor.moveToFirst();
        	// Reads the address column of the first email row.
        	contactEmail = tmpCursor.getString(tmpCursor.getColumnIndex(Email.DATA));
        }
        tmpCursor.close();
        
        params = new String[] {contactId, Note.CONTENT_ITEM_TYPE};
        tmpCursor = mainContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, where, params, null);
        if(tmpCursor.getCount() > 0) {
        	tmpCursor.moveToFirst();
        	contactNote = tmpCursor.getString(tmpCursor.getColumnIndex(Note.NOTE));
        }
        tmpCursor.close();
        
        params = new String[] {contactId, StructuredPostal.CONTENT_ITEM_TYPE};
        tmpCursor = mainContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, where, params, null);
        if(tmpCursor.getCount() > 0) {
        	tmpCursor.moveToFirst();
        	contactAdress = tmpCursor.getString(tmpCursor.getColumnIndex(StructuredPostal.FORMATTED_ADDRESS));
        }
        tmpCursor.close();
        
        params = new String[] {contactId, Organization.CONTENT_ITEM_TYPE};
        tmpCursor = mainContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, where, params, null);
        tmpCursor.getCount();
        tmpCursor.close();
        
		// baseName is set before the fields, so the save handler compares against the stored name
		// even if the user later edits the name field. A contact without a name row gives an empty
		// baseName.
		baseName = contactName;
		mContactsName.setText(contactName);
		mContactsPhone.setText(contactPNum);
		mContactsEmail.setText(contactEmail);
		mContactsAdress.setText(contactAdress);
		mContactsNote.setText(contactNote);
        
        return true;
    }
    
    /**
     * Finds the contact's raw contact id, then queues one operation per non-empty value. The
     * operation updates the contact's existing row of that kind or, if there is none, inserts a
     * new row on that raw contact. All queued operations are applied as one batch, and the method
     * returns true only when the batch ran.
     */
    public boolean updateContact(Context mainContext, String _ContactsId, String _PRE_PhoneNum,
    		String _ContactsName, String _ContactsPhone, String _ContactsEmail, String _ContactsAdress, String _ContactsNote)
    {
    	String contactId = _ContactsId;
    	String contactName = _ContactsName;
    	String contactPNum = _ContactsPhone;
    	String contactEmail = _ContactsEmail;
    	String contactOrgData = "";
    	String contactOrgTitle = "";
    	String contactpoBox = "";
    	String contactStreet = _ContactsAdress;
    	String contactCity = "";
    	String contactRegion = "";
    	String contactPostCode = "";
    	String contactCountry = "";
    	String contactNote = _ContactsNote;
    	String phoneNumber = "";

    	if(_PRE_PhoneNum == "")
    		return false;
    	
    	String[] item = { 
    			ContactsContract.CommonDataKinds.Phone._ID, 
    			ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 
    			ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME 
    	};

    	// The lookup uses the original number and its formatted variant, as the loader does, so it
    	// still finds the row after the form's number has been edited.
    	phoneNumber = _PRE_PhoneNum;
    	String phoneNumberFormatNumber = PhoneNumberUtils.formatNumber(phoneNumber);

    	String rawContactWhere = ContactsContract.CommonDataKinds.Phone.NUMBER + " IN (?, ?) ";

    	Cursor cursor = mainContext.getContentResolver().query(
    	        ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
    	        item, 
    	        rawContactWhere, 
    	        new String[] {phoneNumber, phoneNumberFormatNumber}, null);

    	// When no phone row holds that number in either form any more, any data row of the
    	// contact gives its raw contact.
    	if(cursor.getCount() == 0) {
    		cursor.close();
    		cursor = mainContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI, item,
    				ContactsContract.Data.CONTACT_ID + " = ?", new String[] {contactId}, null);
    	}
    	// raw_contact_id is only needed for rows inserted below, which attach the missing kinds to
    	// this raw contact.
    	cursor.moveToFirst();
    	int raw_contact_id = cursor.getInt(cursor.getColumnIndex(Phone.RAW_CONTACT_ID));
    	cursor.close();

        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // The same contact-and-mimetype selection as in the loader. Each block below builds its
        // own params from it.
        String where = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
        String[] params;
        Cursor tmpCursor;
        ContentValues cValues;
        
        // Each block first queries the contact's rows of one kind and chooses between an update
        // and an insert according to whether any row exists.
        if(contactName != "")
        {
	        params = new String[] {contactId, StructuredName.CONTENT_ITEM_TYPE};
	        tmpCursor = mainContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
	                 null, where, params, null);
	        if(tmpCursor.getCount() > 0) {
	        	// The name is updated on every name row of the contact. For the phone, email, note
	        	// and address only the first row, the one the form showed, is updated, so a contact's
	        	// other numbers and addresses stay.
	        	ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
	                 .withSelection(where, params)
	                 .withValue(StructuredName.DISPLAY_NAME, contactName)
	              .build());
	        }
	        else
	        {
	            cValues = new ContentValues();
	            cValues.put(ContactsContract.Data.RAW_CONTACT_ID, raw_contact_id);
	            cValues.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
	            cValues.put(StructuredName.DISPLAY_NAME, contactName);

	            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValues(cValues).build());
	        }
	        tmpCursor.close();
	    }
        
        if(contactPNum != "")
        {
	        params = new String[] {contactId, Phone.CONTENT_ITEM_TYPE};
	        tmpCursor = mainContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
	                 null, where, params, null);
	        if(tmpCursor.getCount() > 0) {
	        	tmpCursor.moveToFirst();
	        	// The update targets the first phone row by its _ID, so that row's number is
	        	// replaced and any other phone rows stay as they are.
	        	ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
	                 .withSelection(ContactsContract.Data._ID + " = ?", new String[] {tmpCursor.getString(tmpCursor.getColumnIndex(ContactsContract.Data._ID))})
	                 .withValue(Phone.NUMBER, contactPNum)
	              .build());
	        }
	        else
	        {
	            cValues = new ContentValues();
	            cValues.put(ContactsContract.Data.RAW_CONTACT_ID, raw_contact_id);
	            cValues.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
	            cValues.put(Phone.NUMBER, contactPNum);

	            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValues(cValues).build());
	        }
	        tmpCursor.close();
        }
        

        if(contactEmail != "")
        {
	        params = new String[] {contactId, Email.CONTENT_ITEM_TYPE};
	        tmpCursor = mainContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
	                 null, where, params, null);
	        if(tmpCursor.getCount() > 0) {
	        	tmpCursor.moveToFirst();
	        	// As with the phone, only the first email row, selected by _ID, gets the new
	        	// address.
	        	ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
	                 .withSelection(ContactsContract.Data._ID + " = ?", new String[] {tmpCursor.getString(tmpCursor.getColumnIndex(ContactsContract.Data._ID))})
	                 .withValue(Email.ADDRESS, contactEmail)
	              .build());
	        }
	        else
	        {
	            cValues = new ContentValues();
	            cValues.put(ContactsContract.Data.RAW_CONTACT_ID, raw_contact_id);
	            cValues.put(ContactsContract.Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
	            cValues.put(Email.ADDRESS, contactEmail);
	            
	            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValues(cValues).build());
	        }
	        tmpCursor.close();
        }
        

        if(contactNote != "")
        {
	        params = new String[] {contactId, Note.CONTENT_ITEM_TYPE};
	        tmpCursor = mainContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
	                 null, where, params, null);
	        if(tmpCursor.getCount() > 0) {
	        	tmpCursor.moveToFirst();
	        	// Only the first note row is rewritten. An empty note queues nothing, so the
	        	// stored note is then left unchanged.
	        	ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
	                 .withSelection(ContactsContract.Data._ID + " = ?", new String[] {tmpCursor.getString(tmpCursor.getColumnIndex(ContactsContract.Data._ID))})
	                 .withValue(Note.NOTE, contactNote)
	              .build());
	        }
	        else
	        {
	            cValues = new ContentValues();
	            cValues.put(ContactsContract.Data.RAW_CONTACT_ID, raw_contact_id);
	            cValues.put(ContactsContract.Data.MIMETYPE, Note.CONTENT_ITEM_TYPE);
	            cValues.put(Note.NOTE, contactNote);

	            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValues(cValues).build());
	        }
	        tmpCursor.close();
        }
        

        // The address field is written to STREET. An update of the first postal row also sets the
        // PO box, city, region, postcode and country to the empty strings held above.
        if(contactpoBox != "" || contactStreet != "" || contactCity != "" || contactRegion != ""
        		|| contactPostCode != "" || contactCountry != "")
        {
	        params = new String[] {contactId, StructuredPostal.CONTENT_ITEM_TYPE};
	        tmpCursor = mainContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
	                 null, where, params, null);
	        if(tmpCursor.getCount() > 0) {
	        	tmpCursor.moveToFirst();
	        	ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
	                 .withSelection(ContactsContract.Data._ID + " = ?", new String[] {tmpCursor.getString(tmpCursor.getColumnIndex(ContactsContract.Data._ID))})
	                 .withValue(StructuredPostal.POBOX, contactpoBox)
	                 .withValue(StructuredPostal.STREET, contactStreet)
	                 .withValue(StructuredPostal.CITY, contactCity)
	                 .withValue(StructuredPostal.REGION, contactRegion)
	                 .withValue(StructuredPostal.POSTCODE, contactPostCode)
	                 .withValue(StructuredPostal.COUNTRY, contactCountry)
	              .build());
	        }
	        else
	        {
	            cValues = new ContentValues();
	            cValues.put(ContactsContract.Data.RAW_CONTACT_ID, raw_contact_id);
	            cValues.put(ContactsContract.Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE);
	            cValues.put(StructuredPostal.POBOX, contactpoBox);
	            cValues.put(StructuredPostal.STREET, contactStreet);
	            cValues.put(StructuredPostal.CITY, contactCity);
	            cValues.put(StructuredPostal.REGION, contactRegion);
	            cValues.put(StructuredPostal.POSTCODE, contactPostCode);
	            cValues.put(StructuredPostal.COUNTRY, contactCountry);
	            
	            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValues(cValues).build());
	        }
	        tmpCursor.close();
        }
        

        if(contactOrgData != "" || contactOrgTitle != "")
        {
	        params = new String[] {contactId, Organization.CONTENT_ITEM_TYPE};
	        tmpCursor = mainContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
	                 null, where, params, null);
	        if(tmpCursor.getCount() > 0) {
	        	ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
	                 .withSelection(where, params)
	                 .withValue(Organization.COMPANY, contactOrgData)
	                 .withValue(Organization.TITLE, contactOrgTitle)
	              .build());
	        }
	        else
	        {
	            cValues = new ContentValues();
	            cValues.put(ContactsContract.Data.RAW_CONTACT_ID, raw_contact_id);
	            cValues.put(ContactsContract.Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE);
	            cValues.put(Organization.COMPANY, contactOrgData);
	            cValues.put(Organization.TITLE, contactOrgTitle);

	            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValues(cValues).build());
	        }
	        tmpCursor.close();
        }
        


        // The batch is applied in list order. An empty list returns false without calling the
        // provider, so a save that queues nothing shows no toast and the screen stays open.
        try {
            if(ops.size() > 0){ 
                mainContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
                return true;
            }else{
                return false;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }

        return false;
    }
    
	@Override
	protected void onPause() {
		super.onPause();
		// The mode the screen was opened in and the input manager stay as onCreate set them, so
		// coming back to the screen saves the same way.
	}
	
	/**
	 * Nothing is reloaded on resume, so the form keeps whatever the user had typed.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// No resources are held here; each method closes the cursors it opens.
		super.onDestroy();
	}

}
