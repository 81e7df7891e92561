/*
 * Shows one of three quick-manual lists and lets the user pick a mode or open a video page.
 * onCreate finds the views, attaches the click handlers through doClickEvent, then simulates a tap
 * on the mode view chosen by the "scriptmode" extra. Each mode handler hides the three mode views,
 * records the mode in ScriptMode, and gives the list a freshly built item list. The video handler
 * reads ScriptMode and the device country to build its address. The call key opens TelLogList, and
 * the activity finishes whenever it is paused.
 */
package welronor.shinefolder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

public class QickManual extends Activity {
	ListView QickList;
	QickListAdapter QickAdapter = null;
	TextView mQickManual1;
	TextView mQickManual2;	
	TextView mQickManual9;	
	TextView mQickVideo;	
	/**
	 * Rebuilt from scratch on every mode tap, so the list never mixes items of two modes.
	 */
	ArrayList<QickItem> arItem;
	/**
	 * Current mode, 1, 2 or 9, starting at 1; the video handler sends it as the usertype
	 * parameter, so it always matches the list last loaded.
	 */
	int ScriptMode = 1;
	/**
	 * Set only when the video view is tapped, to the locale's country code, which is empty when
	 * the locale has no country.
	 */
	String szCountry;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	requestWindowFeature( Window.FEATURE_NO_TITLE ) ;

    	setContentView(R.layout.qicklist);
    	QickList = (ListView)findViewById(R.id.qick_list) ;
    	mQickManual1 = (TextView)findViewById(R.id.qick_manual1);
    	mQickManual2 = (TextView)findViewById(R.id.qick_manual2);
    	mQickManual9 = (TextView)findViewById(R.id.qick_manual9);
    	mQickVideo = (TextView)findViewById(R.id.qick_video);
    	// Listeners must be attached before the performClick calls below, or those calls would do
    	// nothing and the list would stay empty.
    	doClickEvent();
    	try {
    		// getStringExtra returns null when the extra is absent, so the equals call throws
    		// NullPointerException and control reaches the catch block; any other value, such as
    		// "3", falls to mode 1 with the mode views hidden.
    		String szScriptMode = getIntent().getStringExtra("scriptmode");
    		if(szScriptMode.equals("1")) 
    			mQickManual1.performClick();
    		else if(szScriptMode.equals("2"))  
    			mQickManual2.performClick();
    		else if(szScriptMode.equals("9"))  
    			mQickManual9.performClick();
    		else
    			mQickManual1.performClick();
    	} catch(Exception ee) {
    		// No script mode given: show the manual list and let the user pick a mode
    		mQickManual1.performClick();
    		// The click above hid the mode views; showing them again is what lets a user without a
    		// preset mode switch lists.
    		mQickManual1.setVisibility(android.view.View.VISIBLE);
    		mQickManual2.setVisibility(android.view.View.VISIBLE);
    		mQickManual9.setVisibility(android.view.View.VISIBLE);
    		// Orange marks mode 1 as selected, matching the list just loaded; the highlight is
    		// never updated, because any later mode tap hides these views again.
    		mQickManual1.setBackgroundColor(Color.parseColor("#e46c0a"));
    		mQickManual2.setBackgroundColor(Color.parseColor("#828282"));
    		mQickManual9.setBackgroundColor(Color.parseColor("#828282"));
    	}
	}
	
	public void doClickEvent()
	{
		mQickManual1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the catch path in onCreate shows these views, so outside it the user cannot
				// change mode on this screen.
				mQickManual1.setVisibility(android.view.View.GONE);
				mQickManual2.setVisibility(android.view.View.GONE);
				mQickManual9.setVisibility(android.view.View.GONE);
				ScriptMode = 1;

				// Twelve entries in a fixed order, each pairing a subject string with its text
				// string, all given the mode-1 orange as the first constructor argument.
				arItem = new ArrayList<QickItem>(); 
				QickItem mi = new QickItem("#e46c0a",getString(R.string.qic_1subject1),getString(R.string.qic_1text1));
				arItem.add(mi); 
				QickItem mi1 = new QickItem("#e46c0a",getString(R.string.qic_1subject2),getString(R.string.qic_1text2));
				arItem.add(mi1); 
				QickItem mi2 = new QickItem("#e46c0a",getString(R.string.qic_1subject3),getString(R.string.qic_1text3));
				arItem.add(mi2); 
				QickItem mi3 = new QickItem("#e46c0a",getString(R.string.qic_1subject4),getString(R.string.qic_1text4));
				arItem.add(mi3); 
				QickItem mi4 = new QickItem("#e46c0a",getString(R.string.qic_1subject5),getString(R.string.qic_1text5));
				arItem.add(mi4); 
				QickItem mi5 = new QickItem("#e46c0a",getString(R.string.qic_1subject6),getString(R.string.qic_1text6));
				arItem.add(mi5); 
				QickItem mi6 = new QickItem("#e46c0a",getString(R.string.qic_1subject7),getString(R.string.qic_1text7));
				arItem.add(mi6); 
				QickItem mi7 = new QickItem("#e46c0a",getString(R.string.qic_1subject8),getString(R.string.qic_1text8));
				arItem.add(mi7); 
				QickItem mi8 = new QickItem("#e46c0a",getString(R.string.qic_1subject9),getString(R.string.qic_1text9));
				arItem.add(mi8); 
				QickItem mi9 = new QickItem("#e46c0a",getString(R.string.qic_1subject10),getString(R.string.qic_1text10));
				arItem.add(mi9); 
				QickItem mi10 = new QickItem("#e46c0a",getString(R.string.qic_1subject11),getString(R.string.qic_1text11));
				arItem.add(mi10); 
				QickItem mi11 = new QickItem("#e46c0a",getString(R.string.qic_1subject12),getString(R.string.qic_1text12));
				arItem.add(mi11); 

				// A new adapter replaces the old one instead of updating it, so the list shows
				// only the new items; invalidate requests a redraw.
				QickAdapter = new QickListAdapter(QickManual.this, R.layout.qickicon, arItem);
				QickList.setAdapter(QickAdapter);
				QickList.invalidate();
			}
		});

		mQickManual2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mQickManual1.setVisibility(android.view.View.GONE);
				mQickManual2.setVisibility(android.view.View.GONE);
				mQickManual9.setVisibility(android.view.View.GONE);
				ScriptMode = 2;

				// Mode 2 has ten entries, each given the same yellow color.
				arItem = new ArrayList<QickItem>(); 
				QickItem mi = new QickItem("#ffc000",getString(R.string.qic_2subject1),getString(R.string.qic_2text1));
				arItem.add(mi); 
				QickItem mi1 = new QickItem("#ffc000",getString(R.string.qic_2subject2),getString(R.string.qic_2text2));
				arItem.add(mi1); 
				QickItem mi2 = new QickItem("#ffc000",getString(R.string.qic_2subject3),getString(R.string.qic_2text3));
				arItem.add(mi2); 
				QickItem mi3 = new QickItem("#ffc000",getString(R.string.qic_2subject4),getString(R.string.qic_2text4));
				arItem.add(mi3); 
				QickItem mi4 = new QickItem("#ffc000",getString(R.string.qic_2subject5),getString(R.string.qic_2text5));
				arItem.add(mi4); 
				QickItem mi5 = new QickItem("#ffc000",getString(R.string.qic_2subject6),getString(R.string.qic_2text6));
				arItem.add(mi5); 
				QickItem mi6 = new QickItem("#ffc000",getString(R.string.qic_2subject7),getString(R.string.qic_2text7));
				arItem.add(mi6); 
				QickItem mi7 = new QickItem("#ffc000",getString(R.string.qic_2subject8),getString(R.string.qic_2text8));
				arItem.add(mi7); 
				QickItem mi8 = new QickItem("#ffc000",getString(R.string.qic_2subject9),getString(R.string.qic_2text9));
				arItem.add(mi8); 
				QickItem mi9 = new QickItem("#ffc000",getString(R.string.qic_2subject10),getString(R.string.qic_2text10));
				arItem.add(mi9); 

				QickAdapter = new QickListAdapter(QickManual.this, R.layout.qickicon, arItem);
				QickList.setAdapter(QickAdapter);
				QickList.invalidate();
			}
		});

		mQickManual9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mQickManual1.setVisibility(android.view.View.GONE);
				mQickManual2.setVisibility(android.view.View.GONE);
				mQickManual9.setVisibility(android.view.View.GONE);
				ScriptMode = 9;

				// Mode 9 also has ten entries, in teal; the modes are 1, 2 and 9, not a continuous
				// range.
				arItem = new ArrayList<QickItem>(); 
				QickItem mi = new QickItem("#31859c",getString(R.string.qic_9subject1),getString(R.string.qic_9text1));
				arItem.add(mi); 
				QickItem mi1 = new QickItem("#31859c",getString(R.string.qic_9subject2),getString(R.string.qic_9text2));
				arItem.add(mi1); 
				QickItem mi2 = new QickItem("#31859c",getString(R.string.qic_9subject3),getString(R.string.qic_9text3));
				arItem.add(mi2); 
				QickItem mi3 = new QickItem("#31859c",getString(R.string.qic_9subject4),getString(R.string.qic_9text4));
				arItem.add(mi3); 
				QickItem mi4 = new QickItem("#31859c",getString(R.string.qic_9subject5),getString(R.string.qic_9text5));
				arItem.add(mi4); 
				QickItem mi5 = new QickItem("#31859c",getString(R.string.qic_9subject6),getString(R.string.qic_9text6));
				arItem.add(mi5); 
				QickItem mi6 = new QickItem("#31859c",getString(R.string.qic_9subject7),getString(R.string.qic_9text7));
				arItem.add(mi6); 
				QickItem mi7 = new QickItem("#31859c",getString(R.string.qic_9subject8),getString(R.string.qic_9text8));
				arItem.add(mi7); 
				QickItem mi8 = new QickItem("#31859c",getString(R.string.qic_9subject9),getString(R.string.qic_9text9));
				arItem.add(mi8); 
				QickItem mi9 = new QickItem("#31859c",getString(R.string.qic_9subject10),getString(R.string.qic_9text10));
				arItem.add(mi9); 

				QickAdapter = new QickListAdapter(QickManual.this, R.layout.qickicon, arItem);
				QickList.setAdapter(QickAdapter);
				QickList.invalidate();
			}
		});

		mQickVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    // The country is read from the current configuration at tap time; with a US locale
			    // in mode 1 the address ends in country=US&usertype=1.
			    Locale sysloc = QickManual.this.getResources().getConfiguration().locale;
			    szCountry = sysloc.getCountry();

				String _url = "http://www.guidehost.example/hddp/guidevideo.php?country="+szCountry+"&usertype="+ScriptMode;

				// Any failure to parse or launch, such as no app handling the view intent, is
				// swallowed and the tap does nothing visible.
				try {
					Intent intent_cmd = new Intent(Intent.ACTION_VIEW, Uri.parse(_url));          				     		
					startActivity(intent_cmd); 
				}
				catch(Exception e){
				}
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the key-down keeps the system from acting on the press; the action happens on
		// key-up.
		if (keyCode == KeyEvent.KEYCODE_CALL) {
			return true;
	    }
	    
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The call key opens the call log
		if (keyCode == KeyEvent.KEYCODE_CALL) {
			// The extra tells TelLogList what action to take; starting it pauses this screen, and
			// onPause then finishes it.
			Intent _intent = new Intent(QickManual.this,TelLogList.class);
			_intent.putExtra("action_type", "gettel");
		    startActivity(_intent);
		    
			return true;
	    }
		
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Finishing on every pause means leaving for the video page, the call log or the home
		// screen closes this screen, and coming back requires a fresh launch that rebuilds the
		// list.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
		
}
