/*
 * Feeds a ListView from a list of QickItem entries: each row view is inflated from the given
 * layout only when no recycled view is passed in, then its img view is painted with the item's
 * Icon colour and its two text views get Name and Sub. getItem returns only the name, and the row
 * id is the position.
 */
package welronor.shinefolder;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

// Help List Adapter
class QickListAdapter extends BaseAdapter {
	LayoutInflater Inflater;
	ArrayList<QickItem> arSrc;
	int layout;

	public QickListAdapter(Context context, int alayout, ArrayList<QickItem> aarSrc) {
		Inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		arSrc = aarSrc;
		layout = alayout;
	}

	public int getCount() {
		return arSrc.size();
	}

	public String getItem(int position) {
		return arSrc.get(position).Name;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = Inflater.inflate(layout, parent, false);
		}

		// Icon holds the mode's colour, e.g. "#e46c0a".
		TextView img = (TextView) convertView.findViewById(R.id.img);
		// Color.parseColor throws IllegalArgumentException on a string it cannot parse, so every
		// Icon must be a valid colour string.
		img.setBackgroundColor(Color.parseColor(arSrc.get(position).Icon));

		TextView txt = (TextView) convertView.findViewById(R.id.text);
		txt.setText(arSrc.get(position).Name);
		TextView subtxt = (TextView) convertView.findViewById(R.id.subtext);
		subtxt.setText(arSrc.get(position).Sub);

		return convertView;
	}
}
