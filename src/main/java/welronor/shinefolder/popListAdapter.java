/*
 * Builds list rows from popItem entries, choosing each row's background by the item's Sub value
 * and, for fixed menus, by its position. One adapter serves four kinds of list, "content", "app",
 * "site" and "search", and the Name is shown as the row text. getItem returns the Name and getPkg
 * the Icon string of a position, and the list is read by reference on each call.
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

class popListAdapter extends BaseAdapter {
	Context popincon;
	LayoutInflater Inflater;
	ArrayList<popItem> arSrc;
	int layout;
	
	public popListAdapter(Context context, int alayout,
			ArrayList<popItem> aarSrc) {
		popincon = context;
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

		if (convertView == null)
			convertView = Inflater.inflate(layout, parent, false);
		TextView img = (TextView) convertView.findViewById(R.id.pop_img);
		img.setGravity(Gravity.CENTER);
		
		try{
			// Content and search images depend only on the row index, so they match their entries
			// only when those entries sit in a fixed order. A content row past index 2 or a search
			// row past index 5 gets no background set here, so a recycled view keeps its earlier
			// one.
			if(arSrc.get(position).Sub.equals("content")){
				if(position==0){
					img.setBackgroundResource(R.drawable.webcontent);
				}else if(position==1){
					img.setBackgroundResource(R.drawable.store);
				}else if(position==2){
					img.setBackgroundResource(R.drawable.access);
				}
			}else if(arSrc.get(position).Sub.equals("app")){
				// As in myAppListAdapter, an Icon longer than 8 characters is treated as a package
				// name. Shorter ones get plain gray here instead of a folder image.
				if(arSrc.get(position).Icon.length()>8){
					img.setBackgroundDrawable(popincon.getPackageManager().getApplicationIcon(arSrc.get(position).Icon));
				}else{
					img.setBackgroundColor(Color.parseColor("#828282"));
				}
			}else if(arSrc.get(position).Sub.equals("site")){
				img.setBackgroundResource(R.drawable.favoriteitem);
			}else if(arSrc.get(position).Sub.equals("search")){
				if(position==0){
					img.setBackgroundResource(R.drawable.search_voice_web);
				}else if(position==1){
					img.setBackgroundResource(R.drawable.search_voice_youtube);
				}else if(position==2){
					img.setBackgroundResource(R.drawable.search_voice_shopping);
				}else if(position==3){
					img.setBackgroundResource(R.drawable.search_letter_web);
				}else if(position==4){
					img.setBackgroundResource(R.drawable.search_letter_youtube);
				}else if(position==5){
					img.setBackgroundResource(R.drawable.search_letter_shopping);
				}
			}
		}catch(Exception e){	
			// Reached when the package is not installed or when Sub or Icon is null. A Sub that
			// matches none of the four values throws nothing and sets no background at all.
			img.setBackgroundColor(Color.parseColor("#828282"));
		}
				
		TextView txt = (TextView) convertView.findViewById(R.id.pop_text);
		txt.setText(arSrc.get(position).Name);
		
		return convertView;
	}
};
