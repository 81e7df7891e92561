/*
 * Lists every launcher activity on the device, sorted by display label, and reuses
 * AllAppList.AppAdapter for the rows. A tap adds that row's package through AllAppList.addFavApp,
 * sets StartMenu.saveFlag to 1, announces the addition by broadcast and finishes.
 */
package welronor.shinefolder;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.Collections;
import java.util.List;

/**
 * Picks an app for the home favourites row ("앱 추가", StartMenu.appFlag 10): the launcher apps
 * sorted by label; a tap adds the package and closes the picker.
 */
public class selapplist extends Activity {
	ListView appLV;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selapplist);
		// Volume keys on this screen adjust the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		final PackageManager pm = getPackageManager();
		final List<ResolveInfo> pkgAppsList = pm.queryIntentActivities(mainIntent, 0);
		// Sorting in place keeps list positions and adapter positions the same, so pos in the
		// click handler indexes pkgAppsList directly.
		Collections.sort(pkgAppsList, new ResolveInfo.DisplayNameComparator(pm));

		appLV = (ListView) findViewById(R.id.tvapplist);
		appLV.setAdapter(new AllAppList.AppAdapter(this, R.layout.selappitem, pkgAppsList));

		appLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
				ResolveInfo rslv = pkgAppsList.get(pos);
				String app_title = rslv.loadLabel(pm).toString();
				AllAppList.addFavApp(rslv.activityInfo.packageName);
				StartMenu.saveFlag = 1;
				TTSDelay(app_title + " 를 바탕화면에 추가 했습니다.");
				finish();
			}
		});
	}

	private void TTSDelay(String _ttsvalue) {
		Intent intent_tts = new Intent();
		// The text is not spoken here; it is broadcast with action shine.service.ACCESSIBILITY
		// under ttsplay_delay for a receiver to speak.
		intent_tts.setAction("shine.service.ACCESSIBILITY");
		intent_tts.putExtra("ttsplay_delay", _ttsvalue);
		sendBroadcast(intent_tts);
	}
}
