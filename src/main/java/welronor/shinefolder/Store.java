/*
 * Builds the recommended-apps list from a semicolon-separated package string and a parallel icon
 * array, both indexed by the same position. Each row's label comes from the package manager. A tap
 * either launches the package or, when it has no launch intent, opens its market details page.
 */
package welronor.shinefolder;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Recommended apps (menu 8): each row shows the app's icon and label; a tap launches the app, or
 * opens its store page when it is not installed.
 */
public class Store extends Activity {
	/**
	 * Package order must match storeIcon entry for entry; the loop reads storeIcon[i] for each
	 * package, so a package added here without an icon goes past the end of the array.
	 */
	String storeApp = "welronor.shinebook;welronor.shineeditor;welronor.shinefilemgr;welronor.shinefocus;welronor.shinegesture;welronor.shinerecord;welronor.shinetools";
	int[] storeIcon = {R.drawable.shinebook, R.drawable.shineeditor, R.drawable.shinefilemgr, R.drawable.shinefocus,
			R.drawable.shinegesture, R.drawable.shinerecord, R.drawable.shinetools};
	ListView store_list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.storelist);

		// Final so the click listener can index the same array by row position.
		final String[] _storeAppArr = storeApp.split(";");
		ArrayList<HashMap<String, Object>> arItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < _storeAppArr.length; i++) {
			HashMap<String, Object> mi = new HashMap<String, Object>();
			String _name;
			try {
				// Shows the app label. An uninstalled package falls back to its package name.
				_name = getPackageManager().getApplicationLabel(
						getPackageManager().getApplicationInfo(_storeAppArr[i], PackageManager.GET_UNINSTALLED_PACKAGES)).toString();
			} catch (PackageManager.NameNotFoundException e) {
				_name = _storeAppArr[i];
			}
			// SimpleAdapter binds the int under img as an image resource for R.id.img and the
			// string under text to R.id.text.
			mi.put("img", storeIcon[i]);
			mi.put("text", _name);
			arItem.add(mi);
		}

		store_list = (ListView) findViewById(R.id.store_list);
		store_list.setAdapter(new SimpleAdapter(this, arItem, R.layout.storeicon,
				new String[] {"img", "text"}, new int[] {R.id.img, R.id.text}));
		store_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intentCMD = getPackageManager().getLaunchIntentForPackage(_storeAppArr[position]);
				// getLaunchIntentForPackage returns null for a package that is not installed or
				// has no launcher activity, so the market link is the fallback.
				if (intentCMD == null) {
					intentCMD = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + _storeAppArr[position]));
					intentCMD.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				startActivity(intentCMD);
			}
		});
	}
}
