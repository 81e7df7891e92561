/*
 * Saves text shared into the app with ACTION_SEND as a named favourite. onCreate keeps the shared
 * text in impotValue and opens a one-line naming dialog, and the field's editor action passes the
 * typed name to regFavorite, which writes impotValue to WELRONOR/Favorites/<name>.url on external
 * storage. Results are reported only through playTTS broadcasts, and the activity finishes once
 * the dialog closes by any route.
 */
package welronor.shinefolder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class ValueInput extends Activity {
	
	private AlertDialog mInputDialog;

	String impotValue = "http://www.sample-site.example";

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.valueinput);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        
    	try{
    		Intent _intent = getIntent();
	    
    		// Any intent other than ACTION_SEND closes the activity at once. A null action throws
    		// here and is caught below, which also finishes.
    		if(_intent.getAction().equals(Intent.ACTION_SEND)){
			    impotValue = _intent.getStringExtra(Intent.EXTRA_TEXT);  
		    	showchfindDialog(getString(R.string.input_site_name));
		    }else{
		    	finish();
    		}
		}catch(Exception e){
	    	finish();
		}
    }
    
    private void showchfindDialog(String _msg){
	AlertDialog.Builder inputDlgBuilder = new AlertDialog.Builder(this); 

	final EditText inputText = new EditText(this); 
	inputText.setHint(_msg);
	inputText.setBackgroundColor(0xe02c2e35);
	inputText.setTextColor(0xffffffff);
	inputText.setTextSize(18);
	inputText.setSingleLine();
	inputText.setLines(1);

    inputText.setOnEditorActionListener(new TextView.OnEditorActionListener() { 
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) { 
            	String vv = v.getText().toString(); 	
				// Only an empty name is refused, so a single character passes. In every branch the
				// keyboard is hidden and the activity finishes, so a failed save is not offered
				// again.
				if(vv.toString().length()<1){
					playTTS(getString(R.string.least_two_char));
				}else if(!regFavorite(vv.toString())){
					playTTS("사이트를 저장하지 못했습니다");
				}
				InputMethodManager mimm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
	            mimm.hideSoftInputFromWindow(inputText.getWindowToken(), 0); 
				
				// Dismissing fires the dismiss listener set below, which calls finish as well.
				mInputDialog.dismiss();
				finish();
           	              	
		        return true;
            } 
		});
		
		inputDlgBuilder.setView(inputText); 
		mInputDialog = inputDlgBuilder.create();
		mInputDialog.show();
		// Because this listener is set, closing the dialog any other way, such as with the back
		// key, also ends the activity instead of leaving it open with no dialog.
		mInputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
		
			public void onCancel(DialogInterface diaog) {
				mInputDialog.dismiss();
				finish(); 
		                
		    }
		   
		    public void onDismiss(DialogInterface dialog) {
		    	mInputDialog.dismiss();
		    	finish();
		    }
		});
    }

    private void showDialog(String _str){
		new AlertDialog.Builder(this)
		.setMessage(_str.toString())
		.setPositiveButton(getString(R.string.sys_cnfm), null)
		.show();
		       
		return;
	}  

	/**
	 * Returns false on any failure; the caller speaks it.
	 */
	private boolean regFavorite(String _name){
		String MAPath;
		
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			MAPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/";
		}else{
			MAPath = "unmounted";
		}
		
		try{
			// Every punctuation character becomes a space, so the name cannot add folders or a
			// second extension: "my/site.kr" becomes "my site kr" and is saved as "my site
			// kr.url".
			String match = "\\p{Punct}";
			String s = _name.replaceAll(match, " ");

			File MADir = new File(MAPath+"/WELRONOR/Favorites/");
			if(!MADir.isDirectory()){
				// The mkdirs result is not checked. If the folder still does not exist, the
				// FileWriter below throws IOException and the method returns false.
				MADir.mkdirs();
			}
			
			File  MAFile= new File(MAPath+"/WELRONOR/Favorites/"+s+".url");	
			
			BufferedWriter MAFileOut = null;
			try{							
				// A name that already exists gets the text appended on a line of its own, so the
				// newest address is the last one in the file.
				if(!MAFile.exists()){
				    MAFileOut = new BufferedWriter(new FileWriter(MAPath+"/WELRONOR/Favorites/"+s+".url"));
				    MAFileOut.write(impotValue);
				    MAFileOut.close();
				}else{
				    MAFileOut = new BufferedWriter(new FileWriter(MAPath+"/WELRONOR/Favorites/"+s+".url",true));
				    MAFileOut.newLine();
				    MAFileOut.write(impotValue);
				    MAFileOut.close();
				}

	           	playTTS(getString(R.string.added_site));
				
				return true;
				
			} catch(IOException e){
				return false;			
			} finally {
				// A write that fails still closes the file.
				if(MAFileOut != null) try { MAFileOut.close(); } catch(IOException e) {}
			}
		}catch(Exception e){
			// Catches failures other than IOException, such as the NullPointerException from
			// writing impotValue when the intent carried no EXTRA_TEXT.
			return false;			
		}
	}

	/**
	 * Reports a message by broadcasting it under the action shine.service.ACCESSIBILITY, with the
	 * text in the ttsplay_delay extra. Nothing is shown in this activity, and the broadcast does
	 * nothing unless some receiver listens for that action.
	 */
	private void playTTS(String _tts){
		Intent intent_tts = new Intent();

		intent_tts.setAction("shine.service.ACCESSIBILITY");
		
		intent_tts.putExtra("ttsplay_delay",_tts.toString()); 		
		
		this.getBaseContext().sendBroadcast(intent_tts);			
		return;
	}
	
	public void onDestroy() {
        super.onDestroy();
    }
	
}
