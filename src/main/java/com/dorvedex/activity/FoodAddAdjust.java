/*
 * Lets the user pick a portion of a food passed in the intent extras, then hands that choice on.
 * initWedgets reads the "food", "fatherView" and "addTime" extras and fills the header. getButtons
 * then builds up to four unit buttons, and register listens for the finish action. Choosing a unit
 * calls buttonClick, which works out the calories per unit and puts a slider (flag 1) or a
 * plus/minus counter (flag 2) in the middle layout. Confirming writes the count, unit and text
 * into food and broadcasts the finish action. It then either returns RESULT_OK to a calling
 * activity or starts AddDietMany, and finishes. The knife views open AddDietForSplit with the
 * currently selected unit.
 */
package com.dorvedex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvedex.R;
import com.dorvedex.log.Log;
import com.dorvedex.model_date.FoodListModel;
import com.dorvedex.model_date.FoodUnitModel;
import com.dorvedex.remoteImage.RemoteImageView;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.utils.MetricsUtil;
import com.dorvedex.utils.Tools;
import com.dorvedex.view.AddAdjustGram;
import com.dorvedex.view.AddAdjustIndividual;
import com.dorvedex.view.TitleBarNew;

import java.util.List;
import java.util.Locale;

/** 选择分量的页面 */
public class FoodAddAdjust extends ActivityBase{
	
	private static final String TAG = FoodAddAdjust.class.getSimpleName();
	private TitleBarNew tibfoodadjust;//标题
	private TextView txtfoodname,txtfoodcalorie,txtknife;//控件
	private RemoteImageView imvfoodicon;//图标
	private ImageView imvknife;//刀
	private RelativeLayout reladdtypelayout;//RelativeLayout中间布局
	private LinearLayout lilbuttonlayout;//单位按钮
	
	/**
	 * Whole kilocalories per baseWeight, cut down from the model's float value; a NaN value
	 * becomes 0.
	 */
	private int calories = 0;//食物的大卡
	/**
	 * Not reset when another unit is chosen, so a second flag-2 unit starts its counter from the
	 * current count, not from 1.
	 */
	private double number = 1;//选择数量，例如1个。2个等
	/**
	 * Set by buttonClick and passed to AddDietForSplit; stays 0 until a non-null unit has been
	 * shown.
	 */
	private int unitId;//单位id
	/**
	 * Starts as food.unit, or "份" when that is null or the text "null", and is then replaced by
	 * the first unit's metric.
	 */
	private String unit = "";//单位名称
	private String imageUrl = "";//食物的图片地址 
	/**
	 * Divisor in buttonClick's calorie formula; values of zero or less are replaced with 100, so
	 * it never divides by zero.
	 */
	private int baseWeight = 100;//基准单位
	private List<FoodUnitModel> foodUnitList = null;//食物单位集合
	private FoodListModel food = null;//传递过来的食物数据
	
	/**
	 * Passed through unchanged to AddDietForSplit and AddDietMany. It keeps 1 only when there are
	 * no extras, because getInt returns 0 for a missing key.
	 */
	private int fatherView = 1;//getIntent()传递过来的页面
	private String addTime = "";//传递过来的添加时间
	/**
	 * Guards unRegister, so onDestroy does not unregister a receiver that was never registered,
	 * which Android rejects with an exception.
	 */
	private boolean registered = false;//广播是否已注册
	
	@Override
	protected void initListens() {
		txtknife.setOnClickListener(this);
		tibfoodadjust.setClickListenerToLeftButton(this);
		imvknife.setOnClickListener(this);
	}

	@Override
	protected void initWedgets() {
		tibfoodadjust = (TitleBarNew)findViewById(R.id.tibfoodadjust);
		txtfoodname = (TextView)findViewById(R.id.txtfoodname);
		txtfoodcalorie = (TextView)findViewById(R.id.txtfoodcalorie);
		imvfoodicon = (RemoteImageView)findViewById(R.id.imvfoodicon);
		imvknife = (ImageView)findViewById(R.id.imvknife);
		txtknife = (TextView)findViewById(R.id.txtknife);
		reladdtypelayout = (RelativeLayout)findViewById(R.id.reladdtypelayout);
		lilbuttonlayout = (LinearLayout)findViewById(R.id.lilbuttonlayout);
		
		tibfoodadjust.setTextToCenterTextView(R.string.food_param);
		tibfoodadjust.setVisibilityToRightButton(View.INVISIBLE);
		Bundle bundle = getIntent().getExtras();//获取传递过来的参数
		if(bundle != null){
			food = (FoodListModel)bundle.get("food");//得到传递过来的食物对象
			fatherView = bundle.getInt("fatherView");//得到传递过来的页面
			addTime = bundle.getString("addTime", "");//得到传递过来的添加时间
			
			if(food == null){
				Log.v(TAG, "food is null");
				
				// Returning here also skips getButtons and register, so the screen stays open with
				// no unit buttons. registered stays false, so onDestroy skips unregistering.
				return;
			}
			
			// Example: a baseWeight of 0 becomes 100, so 52 kcal is read as 52 kcal per 100.
			baseWeight = (food.baseWeight <= 0)?100:food.baseWeight;
			txtfoodname.setText(food.name);//设置食物的名称	
			unit = (food.unit !=null&&!"null".equals(food.unit))?food.unit:"份";//得到食物的默认单位
			if(food.imageUrl != null && food.imageUrl.length() > 0)
				imageUrl = food.baseUrl + food.imageUrl;	
			calories = (Float.isNaN(food.getBigCalories()))?0:(int)food.getBigCalories();//得到食物的大卡
			foodUnitList = food.foodUnit;//得到食物的单位集合
			
			// The first unit's metric wins over food.unit, so the knife text and the split screen
			// use it.
			if(foodUnitList != null && foodUnitList.size() > 0)
				unit = (foodUnitList.get(0).metric !=null&&!"null".equals(foodUnitList.get(0).metric))?foodUnitList.get(0).metric:"份";//得到食物的默认单位
			
			// The knife views are made visible only here; startSplitActivity is therefore
			// reachable only when food is non-null.
			if(food.disCut==1){
				imvknife.setVisibility(View.VISIBLE);
				txtknife.setVisibility(View.VISIBLE);
				txtknife.setText("不是整"+unit+"？来切切吧");
			}

			// An id of -1 means the picture comes from the decoded Base64 string, not from baseUrl
			// plus imageUrl.
			if(food.id == -1){//使用Base64图片
				String imageBase64 = food.imageBase64;
				
				if(imageBase64 != null){
					imvfoodicon.setImageBitmap(Tools.getBitmap(imageBase64));
				}else{
					imvfoodicon.setBackgroundResource(R.drawable.diet_default_img);
				}
 			}else{
				if(food.imageUrl != null && food.imageUrl.length() > 0)
					imvfoodicon.setImageUrl(food.baseUrl + food.imageUrl);
				else
					imvfoodicon.setBackgroundResource(R.drawable.diet_default_img);
			}
		}
		
		// getButtons runs buttonClick for the first unit, so the middle layout is filled before
		// the receiver is registered.
		getButtons();//获取按钮
		register();
	}

	private void register(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dorvedex.action.adddiet_split_adjust_finish");
		registerReceiver(receiver, intentFilter);
		registered = true;
	}
	
	/**
	 * Both confirm handlers send this same action, and any sender of it closes this screen.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {//接收广播
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String intentAction = intent.getAction();
			
			if("com.dorvedex.action.adddiet_split_adjust_finish".equals(intentAction)){
				finish();
			}
		}
	};
	
	@Override
	protected int getLayoutId() {
		return R.layout.food_add_adjust;
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.imvknife:
			startSplitActivity();
			break;		
		case R.id.txtknife:
			startSplitActivity();
			break;
		case R.id.btntitlebarleftlayout:
			finish();
			break;

		}
	}
	
	/**
	 * Sends the unit and unitId of the unit shown last, along with the passed-through page extras.
	 */
	private void startSplitActivity(){
		Intent intent = new Intent(getApplicationContext(), AddDietForSplit.class);
		intent.putExtra("food", food);
		intent.putExtra("imageUrl", imageUrl);//食物的图片地址 
		intent.putExtra("unit", unit);//默认单位
		intent.putExtra("fatherView", fatherView);
		intent.putExtra("addTime", addTime);
		intent.putExtra("unitId", unitId);
		startActivity(intent);
		
		overridePendingTransition(R.anim.alpha_scale_rotate, 0);
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		
		unRegister();
	}
	
	private void unRegister(){
		if(registered){
			unregisterReceiver(receiver);
			registered = false;
		}
	}
	
	/**
	 * id is the list index given to the button by setId. It is compared with the child position,
	 * and matching buttons get the selected colours.
	 */
	private void setButtonStyle(int id){//设置按钮样式
		for(int j=0; j<lilbuttonlayout.getChildCount(); j++){
			Button btn = (Button)lilbuttonlayout.getChildAt(j);

			if(j == id){//如果是选中的按钮
				btn.setBackgroundColor(getResources().getColor(R.color.white_new));
				btn.setTextColor(Color.rgb(66, 60, 60));//黑色
			}else{//没有选中的按钮
				btn.setBackgroundResource(R.drawable.transparent_background);
				btn.setTextColor(getResources().getColor(R.color.white_new));//白色
			}
		}
	}
	
	/**
	 * Rebuilds the unit row from foodUnitList. With no units it shows a toast and closes the
	 * screen.
	 */
	private void getButtons(){//获取按钮
		if(foodUnitList != null && foodUnitList.size() > 0){
			lilbuttonlayout.removeAllViews();//将里面的按钮全部移除
			Button btn;
			LinearLayout.LayoutParams params;
			final int SIZE = foodUnitList.size();
			
			// At most four buttons are built; e.g. six units give buttons for indexes 0 to 3.
			for (int i=0; i<((SIZE > 4)?4:SIZE); i++) {
				final FoodUnitModel foodUnit = foodUnitList.get(i);//在匿名类中使用，所以要加final
				
				// A null unit gets a toast and no button, so later buttons sit one child position
				// earlier than their id.
				if(foodUnit == null){
					Toast.makeText(this, "食物第" + i + "个单位为空", Toast.LENGTH_LONG).show();
					
					continue;
				}
							
				btn = new Button(this);
				params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.weight = 1;
				btn.setPadding(0, MetricsUtil.dip2px(this, 10), 0, MetricsUtil.dip2px(this, 10));
				
				// The list index serves as the view id; the click listener reads it back and
				// passes it to buttonClick.
				btn.setId(i);
				btn.setLines(1);
				btn.setText("按" + foodUnit.metric);
				btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
				
				// Only a non-null unit at index 0 is preselected and fills the middle layout;
				// otherwise it stays empty until a click.
				if(i==0){//默认选中按钮
					btn.setBackgroundColor(getResources().getColor(R.color.white_new));
					btn.setTextColor(Color.rgb(66, 60, 60));//黑色
					
					/**第1次给按钮赋值*/
					buttonClick(foodUnit, i);
				}else{
					// The 2-pixel left margin separates every button after the first.
					params.setMargins(2, 0, 0, 0);
					btn.setBackgroundResource(R.drawable.transparent_background);
					btn.setTextColor(getResources().getColor(R.color.white_new));//白色
				}
				
				btn.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View view) {
						buttonClick(foodUnit,view.getId());
					}
				});
				
				btn.setLayoutParams(params);
				lilbuttonlayout.addView(btn);
			}
		}else{
			Toast.makeText(this, "食物单位为空,请重新加载", Toast.LENGTH_LONG).show();
			finish();
		}
	}
	
	/**
	 * Restyles the row, then replaces the middle layout with a picker for this unit. A flag other
	 * than 1 or 2 leaves the previous picker and calorie text in place.
	 */
	private void buttonClick(final FoodUnitModel foodUnit,int id){//按钮单击后给控件赋值
		setButtonStyle(id);
		
		if(foodUnit == null){
			Log.v(TAG,"id=" + id + "的食物单位为空");
			
			return;
		}
		
		unitId = foodUnit.id;
		// The float cast avoids integer division: 52/100 in int would be 0. Example: 52f/100*150 =
		// 78.0, formatted to "78.0" and parsed back, so one decimal is kept. Locale.US keeps a dot
		// as the decimal mark so parseDouble accepts it.
		final double q_ca = Double.parseDouble(String.format(Locale.US, "%.1f", (float)calories/baseWeight*foodUnit.quality));
		Log.v(TAG, "calories=" + calories + ",baseWeight=" + baseWeight +
				",foodUnit.quality=" + foodUnit.quality + 
				",q_ca=" + q_ca + ",selected unitId="+unitId);

		if(foodUnit.flag == 1){//flag标识为1时，拖动到几克
			txtfoodcalorie.setText(q_ca + "大卡/" + foodUnit.metric);//设置食物的大卡
			final AddAdjustGram gram = new AddAdjustGram(getApplicationContext());//数量选择器																								
			gram.setTotalLenght(foodUnit.min,foodUnit.max,foodUnit.scale);//总长度
			// A base of 1 is set because q_ca is already the calories for one unit.
			gram.setBaseWeight(1);//基准
			gram.setUnit(foodUnit.metric);//单位							
			gram.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			Log.v(TAG, "min=" + foodUnit.min + ",max=" + foodUnit.max + ",scale=" + foodUnit.scale);
			gram.setTextToTotalCalorie("共" + q_ca + "大卡");//给控件赋值			
			gram.setCalories(q_ca);//按照基准值，食物单位的大卡
			
			gram.setClickToCountersign(new View.OnClickListener() {//点击确定按钮
				@Override
				public void onClick(View v) {
					if(food!=null){
						// The slider's weight becomes the selected count, and the saved text joins
						// weight, metric and the slider's calorie figure.
						food.selectedCount=gram.getWeight();
						food.unitId=foodUnit.id;
						food.selectedUnit=gram.getWeight()+ foodUnit.metric+ " "+ gram.getCalories()+"大卡";
						
						Log.v(TAG, "selectedCount=" + gram.getWeight() + ",selectedUnit="+ gram.getWeight() + foodUnit.metric
								+ " "+ gram.getCalories()+ "大卡,selectedUnitId="+ foodUnit.id);
						
						// Broadcast before leaving, so a registered receiver, this screen
						// included, finishes.
						Intent intent = new Intent("com.dorvedex.action.adddiet_split_adjust_finish");
						intent.putExtra("food", food);
						sendBroadcast(intent);
						
						Intent intentFood = new Intent(getApplicationContext(), AddDietMany.class);
						intentFood.putExtra("food", food);
						intentFood.putExtra("fatherView", fatherView);
						intentFood.putExtra("addTime", addTime);
						// Opened by AddDietMany to edit a listed food, whose receiver has put it in place.
						if (getCallingActivity() != null) setResult(RESULT_OK); else startActivity(intentFood);
						finish();
					}
				}
			});

			reladdtypelayout.removeAllViews();
			reladdtypelayout.addView(gram);
		}else if(foodUnit.flag == 2){//flag标识为2时，+1/-1个的方式
			txtfoodcalorie.setText(q_ca + "大卡/" + foodUnit.metric);//设置食物的大卡
			final AddAdjustIndividual individual = new AddAdjustIndividual(getApplicationContext());
			individual.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// MetricsUtil.valueCount takes the operator as a string; the same call recomputes the
			// total after each step.
			individual.setTextToTotalCalorie("共" + MetricsUtil.valueCount(q_ca,number, "*") + "大卡");//给单个显示的大卡赋值
			individual.setTextToAdjust(number + foodUnit.metric);//给单位赋值
			
			individual.setClickToAdd(new View.OnClickListener() {//点击增加了1份
				public void onClick(View v) {
					number = MetricsUtil.valueCount(number, 1, "+");
					individual.setTextToTotalCalorie("共" + MetricsUtil.valueCount(q_ca,number, "*") + "大卡");//给单个显示的大卡赋值
					individual.setTextToAdjust(number + foodUnit.metric);//给单位赋值
				}
			});
						
			individual.setClickToSubtract(new View.OnClickListener() {//点击减少了1份
				public void onClick(View v) {
					// The step down is applied only when valueCount gives at least 1, so the
					// counter stops at 1.
					if(MetricsUtil.valueCount(number, 1, "-") >= 1){
						number = MetricsUtil.valueCount(number, 1, "-");
						individual.setTextToTotalCalorie("共" + MetricsUtil.valueCount(q_ca,number, "*") + "大卡");//给单个显示的大卡赋值
						individual.setTextToAdjust(number + foodUnit.metric);//给单位赋值					
					}
				}
			});
			
			individual.setClickToCountersign(new View.OnClickListener() {//点击确定按钮
				public void onClick(View v) {
					if(food!=null){
						// The counter's number, not a slider weight, is stored as the selected
						// count for this unit.
						food.selectedCount=number;
						food.unitId=foodUnit.id;
						food.selectedUnit=number+foodUnit.metric+ " "+ MetricsUtil.valueCount(q_ca,number, "*") +"大卡";
						
						Log.v(TAG, "selectedCount=" + number+ ",selectedUnit="+ number+ foodUnit.metric
								+ " "+ MetricsUtil.valueCount(q_ca,number, "*") + "大卡,selectedUnitId="+ foodUnit.id);
						
						Intent intent = new Intent("com.dorvedex.action.adddiet_split_adjust_finish");
						intent.putExtra("food", food);
						sendBroadcast(intent);
						
						Intent intentFood = new Intent(getApplicationContext(), AddDietMany.class);
						intentFood.putExtra("food", food);
						intentFood.putExtra("fatherView", fatherView);
						intentFood.putExtra("addTime", addTime);
						// Opened by AddDietMany to edit a listed food, whose receiver has put it in place.
						if (getCallingActivity() != null) setResult(RESULT_OK); else startActivity(intentFood);
						finish();
					}
				}
			});
			
			// The middle layout holds only the latest picker; earlier pickers are removed with
			// their listeners.
			reladdtypelayout.removeAllViews();
			reladdtypelayout.addView(individual);
		}
	}
	
}
