/*
 * Lays out one meal's foods as tiles in a grid, below a label icon, a time text and a calorie
 * total. setDataToContentLayout rebuilds the grid from a list of diet records and sums their
 * calories. It shows at most seven food tiles, and beyond that folds the rest behind an expand
 * tile; the expand and collapse tiles then switch between the full list and a short one. An add
 * tile follows the food tiles and opens the AddDiet screen, passing the part of the meal time
 * before the first dash. The button tiles are cached in fields and rebuilt on each data load.
 */
package com.dorvedex.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvedex.R;
import com.dorvedex.activity.AddDiet;
import com.dorvedex.model_date.DietListDataModel;
import com.dorvedex.model_date.DietListDetailModel;

import java.util.ArrayList;
import java.util.List;

public class TodayDietIntake extends RelativeLayout
{
	private static final String NAMESPACE = "com.dorvedex.view.todayDietIntake";
	
	private Context context;

	private ImageView imvlabel;

	private TextView txttime;

	private TextView txtintake;

	private GridLayout grlcontentlayout;

	/**
	 * btnAdd, btnDown and btnUp are created on demand by their show methods and reused until
	 * setDataToContentLayout clears them.
	 */
	private TodayDietFoodInfo btnAdd = null;

	private TodayDietFoodInfo btnDown = null;

	private TodayDietFoodInfo btnUp = null;

	/**
	 * Start time sent to AddDiet as the "addTime" extra; it is empty when the source time text has
	 * no dash after its first character.
	 */
	private String addTime = "";

	public TodayDietIntake(Context context, int labelResources, int timeResources, int addTimeResid)
	{
		super(context);
		init(context, labelResources, timeResources, addTimeResid);
	}

	public TodayDietIntake(Context context, AttributeSet attrs)
	{
		super(context,attrs);
		// Missing attributes fall back to resource id 0.
		int labelResources = attrs.getAttributeResourceValue(NAMESPACE, "labelResources", 0);
		int timeResources = attrs.getAttributeResourceValue(NAMESPACE, "timeResources", 0);
		int addTimeResid = attrs.getAttributeResourceValue(NAMESPACE, "addTimeResources", 0);
		init(context, labelResources, timeResources, addTimeResid);
	}

	private void init(Context context, int labelResources, int timeResid, int addTimeResid)
	{
		// Taken from the resource string before the layout is inflated; for example a string
		// "07:00-09:00" gives "07:00".
		addTime = timesTotime(context.getResources().getString(addTimeResid));

		this.context = context;

		LayoutInflater.from(context).inflate(R.layout.today_diet_intake_view, this, true);

		txttime = (TextView) findViewById(R.id.txttime);

		txtintake = (TextView) findViewById(R.id.txtintake);

		grlcontentlayout = (GridLayout) findViewById(R.id.grlcontentlayout);

		imvlabel = (ImageView) findViewById(R.id.imvlabel);

		imvlabel.setBackgroundResource(labelResources);

		txttime.setText(context.getResources().getString(timeResid));

		showAddButton();
	}

	/**
	 * Clears all tiles and resets the total text to zero, in the same format that
	 * setDataToContentLayout writes. With false the grid is left empty.
	 */
	public void reset(boolean isShowAddButton)
	{
		txtintake.setText("共 0.0 大卡");
		grlcontentlayout.removeAllViews();
		if (isShowAddButton)
		{
			showAddButton();
		}
	}

	/**
	 * Returns the summed calories of the non-empty records; each record adds its getCalories value
	 * once, and each non-null detail becomes one tile. Tiles 1 to 7 are added to the grid. At tile
	 * 8 the seventh is removed and the expand tile takes its place, and later tiles are only kept
	 * in foodInfoList. For example, ten foods show six food tiles, the expand tile and the add
	 * tile.
	 */
	public float setDataToContentLayout(String baseUrl, List<DietListDataModel> list, String time, int space)
	{
		// Runs even when time is null or blank, which clears addTime, while the time text below
		// changes only for non-blank input.
		addTime = timesTotime(time);

		if (time != null && !"".equals(time.trim()))
		{
			txttime.setText(time.trim());
		}

		// Dropping the cached tiles makes the show methods build new ones whose listeners capture
		// this call's foodInfoList.
		btnAdd = null;
		btnDown = null;
		btnUp = null;

		float totalCalories = 0;

		final List<TodayDietFoodInfo> foodInfoList = new ArrayList<TodayDietFoodInfo>();

		int foodCount = 1;
		grlcontentlayout.removeAllViews();
		// With a null or empty list the grid holds only the add tile, the total text keeps its
		// previous value, and 0 is returned.
		if (list != null && list.size() > 0)
		{
			// A view set to GONE is shown again once there is data; an empty list does not hide
			// it.
			if (getVisibility() == View.GONE)
			{
				setVisibility(View.VISIBLE);
			}
			final int MODELS_COUNT = list.size();
			for (int j = 0; j < MODELS_COUNT; j++)
			{
				DietListDataModel dietData = list.get(j);
				if (dietData != null && dietData.detail.size() > 0)
				{
					totalCalories = totalCalories + dietData.getCalories();
					final int DETAIL_COUNT = dietData.detail.size();
					for (int i = 0; i < DETAIL_COUNT; i++)
					{
						final DietListDetailModel dietModel = dietData.detail.get(i);
						if (dietModel != null)
						{
							final TodayDietFoodInfo info = new TodayDietFoodInfo(context);
							GridLayout.LayoutParams params = new GridLayout.LayoutParams();
							params.rightMargin = space;
							info.setLayoutParams(params);
							info.setTextToFoodName(dietModel.name);
							if (baseUrl != null && !"".equals(baseUrl.trim()) && dietModel.imageUrl != null && !"".equals(dietModel.imageUrl.trim()))
							{
								info.setImageToFoodIcon(baseUrl + dietModel.imageUrl);
							}
							info.setClickToFoodInfoLayout(new View.OnClickListener()
							{

								@Override
								public void onClick(View v)
								{
									Toast.makeText(context, dietModel.name, Toast.LENGTH_LONG).show();
								}
							});
							foodInfoList.add(info);
							// Show at most seven items; the eighth replaces the seventh with an expand button
							if (foodCount <= 8)
							{
								if (foodCount <= 7)
								{
									grlcontentlayout.addView(info);
								}
								else
								{
									// Index 6 is the seventh food tile, the one added when
									// foodCount was 7.
									grlcontentlayout.removeViewAt(6);
									showDownButton(foodInfoList);
								}
							}
							foodCount = foodCount + 1;
						}
					}
				}
			}
			// Writes one decimal place; for example a total of 470.5f appears as 470.5 between the
			// fixed prefix and suffix.
			txtintake.setText("共 " + String.format("%.1f", totalCalories) + " 大卡");
		}

		showAddButton();

		return totalCalories;
	}

	/**
	 * Returns the text before the first dash. The result is empty when times is null or empty, has
	 * no dash, or starts with one (indexOf returns -1 or 0).
	 */
	private String timesTotime(String times)
	{
		String tempTime = "";
		if (times != null && !"".equals(times))
		{
			if (times.indexOf("-") > 0)
			{
				tempTime = times.substring(0, times.indexOf("-"));
			}
		}
		return tempTime;
	}

	/**
	 * Appends the expand tile after whatever is in the grid now. Its click shows every stored
	 * tile, then the collapse tile, then the add tile.
	 */
	private void showDownButton(final List<TodayDietFoodInfo> foodInfoList)
	{
		if (btnDown == null)
		{
			btnDown = new TodayDietFoodInfo(context);
			btnDown.setImageToFoodIcon(R.drawable.btndietdown);
			btnDown.setTextToFoodName("全部");
			btnDown.setClickToFoodIcon(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					grlcontentlayout.removeAllViews();
					for (int i = 0; i < foodInfoList.size(); i++)
					{
						grlcontentlayout.addView(foodInfoList.get(i));
					}
					showUpButton(foodInfoList);
					showAddButton();
				}
			});
		}
		grlcontentlayout.addView(btnDown);
	}

	private void showUpButton(final List<TodayDietFoodInfo> foodInfoList)
	{
		if (btnUp == null)
		{
			btnUp = new TodayDietFoodInfo(context);
			btnUp.setImageToFoodIcon(R.drawable.btndietup);
			btnUp.setTextToFoodName("收起");
			btnUp.setClickToFoodIcon(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					grlcontentlayout.removeAllViews();
					// Collapsing shows only the first six foods, followed by the expand tile. This
					// needs at least six entries in foodInfoList, which holds because the expand
					// tile only appears once an eighth food exists.
					for (int i = 0; i < 6; i++)
					{
						grlcontentlayout.addView(foodInfoList.get(i));
					}
					showDownButton(foodInfoList);
					showAddButton();
				}
			});
		}
		grlcontentlayout.addView(btnUp);
	}

	/**
	 * The listener reads the addTime field at click time, so the value sent is whatever the latest
	 * init or setDataToContentLayout stored.
	 */
	private void showAddButton()
	{
		if (btnAdd == null)
		{
			btnAdd = new TodayDietFoodInfo(context);
			btnAdd.setImageToFoodIcon(R.drawable.btndietadd);
			btnAdd.setTextToFoodName("添加");
			btnAdd.setClickToFoodIcon(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					Intent intent = new Intent(context, AddDiet.class);
					intent.putExtra("addTime", addTime);
					context.startActivity(intent);
				}
			});
		}
		grlcontentlayout.addView(btnAdd);
	}

	public void setTextToIntake(String text)
	{
		txtintake.setText(text);
	}

	public void setTextToIntake(int resid)
	{
		txtintake.setText(resid);
	}
}
