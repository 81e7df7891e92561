/*
 * Supplies list rows from an ArrayList of myAppItem, each showing the item's Name over a
 * background image chosen from its Icon field. The list is kept by reference, so changes the
 * caller makes to it are read on the next getView. getItem returns a position's Name and getPkg
 * its Icon string.
 */
package welronor.shinefolder;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

class myAppListAdapter extends BaseAdapter {
	Context myincon;
	LayoutInflater Inflater;
	ArrayList<myAppItem> arSrc;
	int layout;
	public myAppListAdapter(Context context, int alayout,
			ArrayList<myAppItem> aarSrc) {
		myincon = context;
		Inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		arSrc = aarSrc;
		layout = alayout;

	}

	public int getCount() {
		return arSrc.size();
	}

	public String getItem(int position) {
		return arSrc.get(position).Name;
	}
	
	public String getPkg(int position) {
		return arSrc.get(position).Icon;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// Reuses a recycled row when the list passes one, inflating the layout only for new rows.
		if (convertView == null)
			convertView = Inflater.inflate(layout, parent, false);
		TextView img = (TextView) convertView.findViewById(R.id.my_img);
		img.setGravity(Gravity.CENTER);
		
		try{
			// An Icon longer than 8 characters is looked up as an installed package's icon, and
			// shorter ones get the folder drawable. A package that is not installed makes
			// getApplicationIcon throw, and that or a null Icon falls through to the gray
			// background.
			if(arSrc.get(position).Icon.length()>8){
				img.setBackgroundDrawable(myincon.getPackageManager().getApplicationIcon(arSrc.get(position).Icon));
			}else{
				img.setBackgroundResource(R.drawable.folder);
			}
		}catch(Exception e){	
			img.setBackgroundColor(Color.parseColor("#828282"));
		}
				
		TextView txt = (TextView) convertView.findViewById(R.id.my_text);
		txt.setText(arSrc.get(position).Name);
		
		return convertView;
	}
};
