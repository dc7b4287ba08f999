/*
 * Shows DietListDetailModel entries as rows with a name, an image and nutrient values formatted to
 * two decimals. addData appends or replaces entries and removeData swaps the contents, and each
 * ends with notifyDataSetChanged. A long press reads the entry id back out of a TextView in the
 * pressed row and hands it to the OnLongClickListener registered through setOnLongClickListener,
 * which must be set before any row is long-pressed. The Context must be an Activity, because
 * getView casts it to read the screen width.
 */
package com.dorvedex.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvedex.R;
import com.dorvedex.adapterbase.AdapterBase;
import com.dorvedex.log.Log;
import com.dorvedex.model_date.DietListDetailModel;
import com.dorvedex.remoteImage.RemoteImageView;

import java.util.List;

public class AddFoodListAdapter extends AdapterBase {
	
	private static final String TAG = AddFoodListAdapter.class.getSimpleName();
	private Context context;
	private List<DietListDetailModel> foodList = null;
	private String baseUrl = null;
	private Dialog dialog;
	/**
	 * Receives the id text of a long-pressed row, and stays null until setOnLongClickListener is
	 * called.
	 */
	private OnLongClickListener onLongClickListener = null;

	public AddFoodListAdapter(Context context,List<DietListDetailModel> foodList){
		this.context = context;
		this.foodList = foodList;
	}
	
	/**
	 * Adopts the argument directly when no list exists, and otherwise appends to the existing
	 * list.
	 */
	public void addData(List<DietListDetailModel> foodList){
		if(this.foodList == null){
			this.foodList = foodList;
		}else{
			this.foodList.addAll(foodList);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * When isClear is true, the current list is emptied before appending, so the row count becomes
	 * the size of the new list. The flag is ignored while no list exists yet.
	 */
	public void addData(List<DietListDetailModel> foodList,boolean isClear){
		if(this.foodList == null){
			this.foodList = foodList;
		}else{
			if(isClear){
				this.foodList.clear();
			}
			this.foodList.addAll(foodList);
		}
		notifyDataSetChanged();
	}

	public void removeAllData(){
		if(foodList != null){
			foodList.clear();
			foodList.addAll(foodList);
			notifyDataSetChanged();
		}
	}

	public void removeAllData2(){
		if(foodList != null){
			foodList.clear();
			notifyDataSetChanged();
		}
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/**
	 * Replaces the rows with the given list, keeping the existing list object when there is one.
	 */
	public void removeData(List<DietListDetailModel> foodList){
		if(this.foodList == null){
			this.foodList = foodList;
		}else{
			this.foodList.clear();
			this.foodList.addAll(foodList);
		}
		notifyDataSetChanged();
	}
	
	public List<DietListDetailModel> getFoodList() {
		return foodList;
	}	
	
	@Override
	public int getCount() {
		return foodList == null? 0:foodList.size();
	}

	@Override
	public Object getItem(int position) {
		return foodList == null? null:foodList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemView itemView = null;
		// The screen width is read on every call, even for recycled rows, although it is used only
		// when a row is first inflated.
		WindowManager wm = ((Activity) context).getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.add_food_list_item, null);
			itemView = new ItemView();
			itemView.setLiladddiet((LinearLayout) convertView.findViewById(R.id.liladddiet));
			itemView.setImvfoodicon((RemoteImageView) convertView.findViewById(R.id.imvfoodicon));
			itemView.setTxtfoodname((TextView) convertView.findViewById(R.id.txtfoodname));
			itemView.setCaloric_val((TextView) convertView.findViewById(R.id.caloric_val));
			itemView.setProtein_val((TextView) convertView.findViewById(R.id.protein_val));
			itemView.setFat_val((TextView) convertView.findViewById(R.id.fat_val));
			itemView.setFiber_val((TextView) convertView.findViewById(R.id.fiber_val));
			itemView.setId((TextView) convertView.findViewById(R.id.id));
			LinearLayout layout1 = (LinearLayout) convertView.findViewById(R.id.detaillayout);
			// The detail area is sized from the screen width. On a 1080-pixel-wide screen it is
			// 810 pixels wide and 290 pixels tall (1080/4 + 20). Recycled rows keep these params.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width*3/4, width*1/4+20);
			layout1.setLayoutParams(lp);
			
			
			convertView.setTag(itemView);
		}else{
			itemView = (ItemView) convertView.getTag();
		}
		DietListDetailModel detailModel = foodList.get(position);
			
		String imageUrl = detailModel.imageUrl;
		// An image path longer than one character, together with a non-null baseUrl, loads the
		// remote image. Otherwise the default drawable is shown.
		if(imageUrl!= null && imageUrl.length() > 1 && baseUrl !=null){
			itemView.getImvfoodicon().setImageUrl(baseUrl+imageUrl);
			Log.v(TAG, "name="+detailModel.name+",imageUrl="+imageUrl);
		}else{
			itemView.getImvfoodicon().setImageResource(R.drawable.diet_default_img);
		}
		itemView.getTxtfoodname().setText(detailModel.name);
		// Values are shown with two decimals, so 52.5 calories shows "52.50 大卡" (kilocalories) and
		// 3.0 protein shows "3.00 克" (grams). The fat line displays the sfa field.
		itemView.getCaloric_val().setText(String.format("%.2f", detailModel.getCalories())+" 大卡");
		itemView.getProtein_val().setText(String.format("%.2f", detailModel.protein)+" 克");
		itemView.getFat_val().setText(String.format("%.2f", detailModel.sfa)+" 克");
		itemView.getFiber_val().setText(String.format("%.2f", detailModel.fibre)+" 克");
		
		// The id is written into the row's id TextView so the long-click handler can read it back
		// from the view tree instead of relying on the position.
		itemView.getId().setText(detailModel.id+"");
		
		// A fresh long-click listener is attached on every bind. It looks up the id TextView
		// inside the pressed row, so it reports whichever entry is bound there now. Returning
		// false leaves the long press unconsumed by this view.
		convertView.setOnLongClickListener(new View.OnLongClickListener(){
			@Override
			public boolean onLongClick(View v) {
				String id = ((TextView) v.findViewById(R.id.id)).getText().toString();
				onLongClickListener.onLongClick(id);
				return false;
			}
		});
		return convertView;
	}
	
	public void setOnLongClickListener(OnLongClickListener onLongClickListener){
		this.onLongClickListener = onLongClickListener;
	}

	/**
	 * Called on a long press with the entry id as text, for example "42".
	 */
	public interface OnLongClickListener{
		public void onLongClick(String id);
	}
	
	/**
	 * Caches a row's child views. getView sizes the detail layout directly and does not store it
	 * here.
	 */
	public class ItemView{
		  private LinearLayout liladddiet;
		  private RemoteImageView imvfoodicon;
		  private TextView txtfoodname;
		  private TextView caloric_val;
		  private TextView protein_val;
		  private TextView fat_val;
		  private TextView fiber_val;
		  private LinearLayout detaillayout;
		  private TextView id;
		 public LinearLayout getLiladddiet() {
			 return liladddiet;
		 }
		 public void setLiladddiet(LinearLayout liladddiet) {
			 this.liladddiet = liladddiet;
		 }
		 public RemoteImageView getImvfoodicon() {
			 return imvfoodicon;
		 }
		 public void setImvfoodicon(RemoteImageView imvfoodicon) {
			 this.imvfoodicon = imvfoodicon;
		 }
		 public TextView getTxtfoodname() {
			 return txtfoodname;
		 }
		 public void setTxtfoodname(TextView txtfoodname) {
			 this.txtfoodname = txtfoodname;
		 }
		 public TextView getCaloric_val() {
			 return caloric_val;
		 }
		 public void setCaloric_val(TextView caloric_val) {
			 this.caloric_val = caloric_val;
		 }
		 public TextView getProtein_val() {
			 return protein_val;
		 }
		 public void setProtein_val(TextView protein_val) {
			 this.protein_val = protein_val;
		 }
		 public TextView getFat_val() {
			 return fat_val;
		 }
		 public void setFat_val(TextView fat_val) {
			 this.fat_val = fat_val;
		 }
		 public TextView getFiber_val() {
			 return fiber_val;
		 }
		 public void setFiber_val(TextView fiber_val) {
			 this.fiber_val = fiber_val;
		 }
		public LinearLayout getDetaillayout() {
			return detaillayout;
		}
		public void setDetaillayout(LinearLayout detaillayout) {
			this.detaillayout = detaillayout;
		}
		public TextView getId() {
			return id;
		}
		public void setId(TextView id) {
			this.id = id;
		}
	}

}
