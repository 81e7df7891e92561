/*
 * Binds MAItem rows to a layout with an icon and a text view. getItem returns the row's name,
 * while getPkg returns its Icon field, which holds either a package name or a menu number. getView
 * draws that field as the app's own icon, one of ten built-in drawables, or a grey square.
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

//Menu List Adapter
class MAListAdapter extends BaseAdapter {
	Context maincon;
	LayoutInflater Inflater;
	ArrayList<MAItem> arSrc;
	int layout;
	
	public MAListAdapter(Context context, int alayout, ArrayList<MAItem> aarSrc) {
		maincon = context;
		Inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		arSrc = aarSrc;
		layout = alayout;
	}
	
	public int getCount() {
		return arSrc.size();
	}
	
	/**
	 * Returns the display name, not the MAItem, so callers get the label shown in the row.
	 */
	public String getItem(int position) {
		return arSrc.get(position).Name;
	}
	
	public String getPkg(int position) {
		return arSrc.get(position).Icon;
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Reuses the recycled row when given, otherwise inflates the layout against the parent without
	 * attaching it.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		final int pos = position;
		
		if (convertView == null) {
			convertView = Inflater.inflate(layout, parent, false);
		}	
		
		TextView img = (TextView) convertView.findViewById(R.id.img);
		img.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		
		try{
			// A '.' after index 1 marks a package name: "com.android.chrome" has it at index 3, so
			// its launcher icon is loaded. The numbers "1" to "10" match no package and fall to
			// the menu drawables.
			if(arSrc.get(position).Icon.indexOf(".")>1){
				img.setBackgroundDrawable(maincon.getPackageManager().getApplicationIcon(arSrc.get(pos).Icon));
			}else if(arSrc.get(position).Icon.equals("1")){
				img.setBackgroundResource(R.drawable.tel);
			}else if(arSrc.get(position).Icon.equals("2")){
				img.setBackgroundResource(R.drawable.message);
			}else if(arSrc.get(position).Icon.equals("3")){
				img.setBackgroundResource(R.drawable.contacts);
			}else if(arSrc.get(position).Icon.equals("4")){
				img.setBackgroundResource(R.drawable.shortcut_list);
			}else if(arSrc.get(position).Icon.equals("5")){
				img.setBackgroundResource(R.drawable.all_apps);
			}else if(arSrc.get(position).Icon.equals("6")){
				img.setBackgroundResource(R.drawable.search);
			}else if(arSrc.get(position).Icon.equals("7")){
				img.setBackgroundResource(R.drawable.contents);
			}else if(arSrc.get(position).Icon.equals("8")){
				img.setBackgroundResource(R.drawable.value_apps);
			}else if(arSrc.get(position).Icon.equals("9")){
				img.setBackgroundResource(R.drawable.setting);
			}else if(arSrc.get(position).Icon.equals("10")){
				img.setBackgroundResource(R.drawable.help);
			}else{
				// Any other value, such as "11" or an empty string, gets plain grey.
				img.setBackgroundColor(Color.parseColor("#828282"));
			}
		}catch (Exception e) {
			// getApplicationIcon throws when the package is not installed, so missing apps also
			// show grey instead of breaking the row.
			img.setBackgroundColor(Color.parseColor("#828282"));
		}
		
		TextView txt = (TextView) convertView.findViewById(R.id.text);
		txt.setText(arSrc.get(position).Name);
	
		return convertView;
	}
}
