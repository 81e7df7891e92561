/*
 * Shows a title-less list of favourites, built from a fixed one-item list holding a "no data"
 * message, sorted with the locale's Collator and bound through a plain text-row ArrayAdapter.
 */
package welronor.shinefolder;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;

public class FavoriteList extends Activity {
	ArrayAdapter<String> favlist_Adapter;
	ArrayList<String> favlist_item;
	ListView mlvFavoiteList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.favoritelist);
		setVolumeControlStream (AudioManager.STREAM_MUSIC);

		mlvFavoiteList = (ListView) findViewById(R.id.favorite_list);

		favListUp();

		mlvFavoiteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}

	private void favListUp() {
		favlist_item = new ArrayList<String>();

		// With only this placeholder in the list, the sort below leaves it unchanged, so the
		// screen always shows the single message.
		favlist_item.add("데이터가 없습니다\n");

		favlist_Adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, favlist_item);
		// Collator compares by the device locale's rules rather than raw char codes, so Hangul and
		// Latin text sort as users expect.
		final Collator favlistSort = Collator.getInstance();
		favlist_Adapter.sort(new Comparator<String>() {
			@Override
			public int compare(String lhs, String rhs) {
				return favlistSort.compare(lhs, rhs);
			}
		});
		mlvFavoiteList.setAdapter(favlist_Adapter);
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onDestroy() {
		super.onDestroy();
	}
}
