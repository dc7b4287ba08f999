/*
 * Backs a list of food search results, binding one FoodListModel per row in getView. Callers fill
 * or swap the list through addData and removeData, and each of these ends with
 * notifyDataSetChanged. While binding, a row writes baseUrl and a preformatted selectedUnit string
 * back into its model, so those fields are filled only for foods that have been displayed. The
 * click handler reads fatherView and addTime when the row is tapped, so setting them after rows
 * are bound still affects later taps.
 */
package com.dorvedex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvedex.R;
import com.dorvedex.DorvedexApplication;
import com.dorvedex.activity.FoodAddAdjust;
import com.dorvedex.adapterbase.AdapterBase;
import com.dorvedex.log.Log;
import com.dorvedex.model_date.FoodListModel;
import com.dorvedex.view.CircleImageView;

import java.util.List;

/**
 * Adapter for food search rows. Tapping a row opens FoodAddAdjust with the food, fatherView and
 * addTime, unless a food with the same positive id is already in DorvedexApplication.foodModelList.
 */
public class AddDietListAdapter extends AdapterBase {

	private static final String TAG = AddDietListAdapter.class.getSimpleName();
	private Context context;
	private List<FoodListModel> foodList = null;
	private String baseUrl = null;
	/**
	 * Defaults to 1 when setFatherView is never called, and is forwarded unchanged as the
	 * "fatherView" extra.
	 */
	private int fatherView = 1;
	private String addTime = "";

	public AddDietListAdapter(Context context, List<FoodListModel> foodList) {
		this.context = context;
		this.foodList = foodList;
	}

	public void setFatherView(int fatherView) {
		this.fatherView = fatherView;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	/**
	 * When the adapter has no list yet, it adopts the argument itself rather than a copy, so later
	 * appends also change the caller's list.
	 */
	public void addData(List<FoodListModel> foodList) {
		if (this.foodList == null) {
			this.foodList = foodList;
		} else {
			this.foodList.addAll(foodList);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * With isClear true, the rows are replaced in place and the same list object is kept. While no
	 * list exists yet, isClear has no effect because the given list is adopted directly.
	 */
	public void addData(List<FoodListModel> foodList,boolean isClear) {
		if (this.foodList == null) {
			this.foodList = foodList;
		} else {
			if (isClear) {
				this.foodList.clear();
			}
			this.foodList.addAll(foodList);
		}
		notifyDataSetChanged();
	}
	

	public void removeAllData() {
		if (foodList != null) {
			foodList.clear();
			foodList.addAll(foodList);
			notifyDataSetChanged();
		}
	}

	public void removeAllData2() {
		if (foodList != null) {
			foodList.clear();
			notifyDataSetChanged();
		}
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/**
	 * Replaces the current rows with the given ones, either by clear then addAll on the existing
	 * list or by adopting the argument when there is none.
	 */
	public void removeData(List<FoodListModel> foodList) {
		if (this.foodList == null) {
			this.foodList = foodList;
		} else {
			this.foodList.clear();
			this.foodList.addAll(foodList);
		}
		notifyDataSetChanged();
	}

	public List<FoodListModel> getFoodList() {
		return foodList;
	}

	@Override
	public int getCount() {
		return foodList == null ? 0 : foodList.size();
	}

	@Override
	public Object getItem(int position) {
		return foodList == null ? null : foodList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemView itemView = null;
		// Rows are recycled. A freshly inflated row caches its child views in an ItemView tag, and
		// a recycled row reuses that tag instead of searching its views again.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.add_diet_list_item, null);
			itemView = new ItemView();
			itemView.setLiladddiet((LinearLayout) convertView
					.findViewById(R.id.liladddiet));
			itemView.setImvfoodicon((CircleImageView) convertView
					.findViewById(R.id.imvfoodicon));
			itemView.setTxtfoodname((TextView) convertView
					.findViewById(R.id.txtfoodname));
			itemView.setTxtfoodparam((TextView) convertView
					.findViewById(R.id.txtfoodparam));
			convertView.setTag(itemView);
		} else {
			itemView = (ItemView) convertView.getTag();
		}
		FoodListModel foodListModel = foodList.get(position);

		String imageUrl = foodListModel.imageUrl;
		// A missing baseUrl, or an image path of one character or less, falls back to the bundled
		// default image. For example, imageUrl "a.png" with baseUrl set loads baseUrl + "a.png".
		if (imageUrl != null && imageUrl.length() > 1 && baseUrl != null
				) {
			itemView.getImvfoodicon().setImageUrl(baseUrl + imageUrl);
			foodListModel.baseUrl = baseUrl;
			Log.v(TAG, "name=" + foodListModel.name + ",imageUrl="
					+ imageUrl);
		} else {
			itemView.getImvfoodicon().setImageResource(
					R.drawable.diet_default_img);
		}
		itemView.getTxtfoodname().setText(foodListModel.name);
		// A NaN calorie value shows as "0". Any other float is printed through string
		// concatenation, so 52.0f gives "52.0".
		String calories = Float.isNaN(foodListModel.getBigCalories()) ? "0"
				: foodListModel.getBigCalories() + "";
		String unit = "";
		// Both a null unit and the literal text "null" fall back to 份 (portion), giving a label
		// such as "52.0大卡/份", meaning kilocalories per portion.
		if (foodListModel.unit != null && !"null".equals(foodListModel.unit)) {
			unit = foodListModel.unit;
		} else {
			unit = "份";
		}
		itemView.getTxtfoodparam().setText(calories + "大卡/" + unit);
		// Example: unit "份" and calories "52.0" give "1份 52.0大卡".
		foodListModel.selectedUnit = 1 + unit + " " + calories +"大卡";

		// The listener is rebuilt on every bind, so a recycled row always acts on the food now at
		// its position.
		itemView.getLiladddiet().setOnClickListener(
				getLiladddietClickListener(foodListModel));
		return convertView;
	}

	@SuppressWarnings("deprecation")
	private View.OnClickListener getLiladddietClickListener(
			final FoodListModel food) {

		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The global list is checked at tap time, so foods added after this row was bound
				// are still caught. A duplicate shows a long toast saying the food has already
				// been added, and no screen opens.
				if(!isMultiple(DorvedexApplication.foodModelList, food))
				{
					Intent i = new Intent(context,FoodAddAdjust.class);
					i.putExtra("food", food);
					i.putExtra("fatherView", fatherView);
					i.putExtra("addTime", addTime);
					context.startActivity(i);
				}else {
					Toast.makeText(context, "该食物已经添加", Toast.LENGTH_LONG).show();
				}
			}
		};
	}

	/**
	 * 判断该食物是否已经添加
	 */
	private boolean isMultiple(List<FoodListModel> list , FoodListModel model)
	{
		// Only a positive id can match, so a food with id 0 or below is never treated as a
		// duplicate. A null or empty list, or a null model, gives false. Example: list ids [3, 7]
		// with model id 7 gives true, while model id 0 gives false.
		boolean result = false;
		if(list != null && list.size()>0 && model != null)
		{
			for(int i=0; i<list.size(); i++)
			{
				if(list.get(i).id == model.id && model.id>0)
				{
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Holds a row's four child views so getView can skip findViewById on recycled rows.
	 */
	class ItemView {
		private LinearLayout liladddiet;
		private CircleImageView imvfoodicon;
		private TextView txtfoodname;
		private TextView txtfoodparam;

		public LinearLayout getLiladddiet() {
			return liladddiet;
		}

		public void setLiladddiet(LinearLayout liladddiet) {
			this.liladddiet = liladddiet;
		}

		public CircleImageView getImvfoodicon() {
			return imvfoodicon;
		}

		public void setImvfoodicon(CircleImageView imvfoodicon) {
			this.imvfoodicon = imvfoodicon;
		}

		public TextView getTxtfoodname() {
			return txtfoodname;
		}

		public void setTxtfoodname(TextView txtfoodname) {
			this.txtfoodname = txtfoodname;
		}

		public TextView getTxtfoodparam() {
			return txtfoodparam;
		}

		public void setTxtfoodparam(TextView txtfoodparam) {
			this.txtfoodparam = txtfoodparam;
		}
	}
}
