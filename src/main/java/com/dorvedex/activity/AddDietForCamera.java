/*
 * Lets the user confirm a food found by a scan (type 1) or photographed with the camera (type 2)
 * before adding it. For type 1, it looks up the food by foodId on an InquiryFoodThread and fills
 * the name and calories from the first result, or shows a failure title; OK then sends that model
 * to FoodAddAdjust. For type 2, it shows the cropped bitmap, encodes it as Base64, and lets the
 * user type a name and calories; OK builds a new FoodListModel for AddDietMany. Unless the lookup
 * failed, leaving asks for confirmation in a dialog.
 */
package com.dorvedex.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvedex.R;
import com.dorvedex.api.response.InquiryFoodResponse;
import com.dorvedex.model_date.FoodListModel;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.struct.DorvedexThreadStatus;
import com.dorvedex.thread.InquiryFoodThread;
import com.dorvedex.utils.DateUtil;
import com.dorvedex.utils.Tools;
import com.dorvedex.view.TitleBar;

/**
 * 拍照或扫码后确认食物的界面
 * 
 */
public class AddDietForCamera extends ActivityBase{
	private TitleBar tibadddietcamera;
	private Button btnok;
	/**
	 * txtcalorie is read as a float when type 2 builds its model.
	 */
	private EditText txtname,txtcalorie;
	private ImageView imvfoodpic;
	/**
	 * These are looked up only in the type 1 branch of initWedgets; handleMessage uses them, and
	 * it runs only after a type 1 lookup.
	 */
	private LinearLayout cal_linearlayout,name_linearlayout;
	
	/**
	 * Read from the extras for type 1 and sent to the lookup as its code.
	 */
	private String foodId;
	private InquiryFoodResponse inquiryFoodResponse;
	private InquiryFoodThread inquiryFoodThread;
	/**
	 * 当前图片的Base64字符串编码
	 */
	private String foodImageBase64 = null;
	/**
	 * 定义Dialog
	 */
	private Dialog dialog=null;
	/**
	 * 1=Scan返回,2=Camera返回
	 */
	private int type=0;
	
	/**
	 * Wraps the photo; shown in type 2 when a bitmap arrives, hidden in type 1.
	 */
	private LinearLayout linearlayout;
	
	/**
	 * The first match from the lookup. In type 1, OK does nothing while it is null.
	 */
	private FoodListModel findFood = null;
	/**
	 * Set after any failed lookup; back and the left title button then close at once instead of
	 * asking.
	 */
	private boolean isScanFail = false;
	/**
	 * 当前用餐时间
	 */
	private String addTime = ""; 
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what){
		  // On network failure, hides the name and calorie rows and the OK button, shows the
		  // failure title, and frees the thread.
		  case -10001:
			   if(pDialog!=null){
			    	  pDialog.dismiss();
			    }
			   
				   cal_linearlayout.setVisibility(android.view.View.GONE);
				   name_linearlayout.setVisibility(android.view.View.GONE);
				   tibadddietcamera.setTextToCenterTextView(R.string.scan_result_fail);
				   btnok.setVisibility(android.view.View.GONE);
			   
			   if(inquiryFoodThread!=null){
				   inquiryFoodThread.setYunThreadStatusEnd();
			   }
			   isScanFail = true;
			   break;
		  case 10032:
			   if(pDialog != null){
				   pDialog.dismiss();
			   }
		       // Only inquiryFoodThread is created with what 10032 (see initWedgets), so this cast
		       // holds.
		       inquiryFoodResponse=(InquiryFoodResponse)inquiryFoodThread.getResponse();
		       if(inquiryFoodResponse.isSuccess()){
				   if(inquiryFoodResponse.data != null && inquiryFoodResponse.data.size() > 0){
						   cal_linearlayout.setVisibility(android.view.View.VISIBLE);
						   name_linearlayout.setVisibility(android.view.View.VISIBLE);
						   tibadddietcamera.setTextToCenterTextView(R.string.scan_result_title);
						   btnok.setVisibility(android.view.View.VISIBLE);
						   txtname.setText(inquiryFoodResponse.data.get(0).name);
						   txtcalorie.setText(""+inquiryFoodResponse.data.get(0).getBigCalories());
						   // Only the first match is used; the response's baseUrl is copied onto
						   // the model passed to FoodAddAdjust.
						   findFood=inquiryFoodResponse.data.get(0);
						   findFood.baseUrl = inquiryFoodResponse.baseUrl;
				   } else {
					   Toast.makeText(this, "食物列表数据为空！", Toast.LENGTH_LONG)
								.show();
					   name_linearlayout.setVisibility(android.view.View.GONE);
					   cal_linearlayout.setVisibility(android.view.View.GONE);
					   tibadddietcamera.setTextToCenterTextView(R.string.scan_result_fail);
					   btnok.setVisibility(android.view.View.GONE);
					   isScanFail = true;
				   }
		       } else {
		    	   Toast.makeText(this, inquiryFoodResponse.text, Toast.LENGTH_LONG)
							.show();
		    	   cal_linearlayout.setVisibility(android.view.View.GONE);
				   name_linearlayout.setVisibility(android.view.View.GONE);
				   tibadddietcamera.setTextToCenterTextView(R.string.scan_result_fail);
				   btnok.setVisibility(android.view.View.GONE);
				   isScanFail = true;
		       }
			   // Marks the thread END so that initFindFoodThread could start another lookup.
			   inquiryFoodThread.setYunThreadStatusEnd();
			   break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		switch (id) {
		case R.id.btntitlebarleft:
			// The confirmation dialog appears only while the lookup has not failed.
			if (!isScanFail) {
				showDialog();
			} else {
				finish();
			}
			break;
		case R.id.btnok:
			// Scan path: forwards the looked-up model unchanged.
			if(type==1){
				if (findFood == null) {
					break;
				}
	            Intent i = new Intent(getApplicationContext(), FoodAddAdjust.class);
	    	  	i.putExtra("addTime", addTime);
	    	  	i.putExtra("food", findFood);
				i.putExtra("fatherView", 1);
	    	  	startActivity(i);
			}else if(type==2){
            	Intent i = new Intent(getApplicationContext(), AddDietMany.class);
    	  	    i.putExtra("addTime", addTime);
    	  	    FoodListModel food = new FoodListModel();
    	  	    food.id = -1;
    	  	    float calories = 0;
    	  	    String calstemp = txtcalorie.getText().toString().trim();
    	  	    // An empty calorie field leaves 0. Text that is not a number shows a toast, and
    	  	    // break skips finish(), so the screen stays open for correction.
    	  	    if (calstemp != null && !"".equals(calstemp)) {
    	  	    	try {
    	  	    		calories = Float.parseFloat(calstemp);
    	  	    	} catch (NumberFormatException e) {
    	  	    		Toast.makeText(this, "请输入正确的热量！", Toast.LENGTH_LONG)
    	  	    				.show();
    	  	    		break;
    	  	    	}
    	  	    }
    	  	    // The field holds kcal, as the scan path fills it; the model keeps kcal x1000.
    	  	    food.setCalories(calories * 1000);
    	  	    // Example: an input of "250" stores 250000 as calories and sets selectedUnit to
    	  	    // "250.0大卡", because the float concatenates as 250.0.
    	  	    food.name = txtname.getText().toString().trim();
    	  	    food.imageBase64 = foodImageBase64;
    	  	    food.selectedUnit = calories+"大卡";
    	  	    i.putExtra("food", food);
				i.putExtra("fatherView", 1);
        	  startActivity(i);	
			} 
			// Reached after either branch starts its screen, and also for any other type, which
			// just closes. A type 1 with no match broke out earlier and stays open.
			finish();
			break;
		case R.id.btn_delete_cancel:
			if(dialog!=null){
				dialog.dismiss();
			}
			 break;
		// The dialog's confirm button leaves without submitting.
		case R.id.btn_delete_sure:
			finish();
			break;
		}
	}
	
	private void showDialog() {
		// The dialog is shown before its window and content are set. setCancelable(false) means
		// only its two buttons can dismiss it.
		dialog = new Dialog(this);
		dialog.show();  
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));  
		dialog.setCancelable(false);
		
		dialog.setContentView(R.layout.dialog_exit);
		  
		Button btn_delete_cancel = (Button) dialog.findViewById(R.id.btn_delete_cancel);  
		  Button btn_delete_sure = (Button) dialog.findViewById(R.id.btn_delete_sure);  
		  TextView text = (TextView) dialog.findViewById(R.id.text);
		  text.setText("您拍摄的食物没有提交，确定退出？");
		  btn_delete_sure.setOnClickListener(this);  
		  btn_delete_cancel.setOnClickListener(this);  
	}
	
	/**
	 * Behaves the same as the left title button.
	 */
	@Override
	public void onBackPressed() {
		if (!isScanFail) {
			showDialog();
		} else {
			finish();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.add_diet_for_camera;
	}

	@Override
	protected void initWedgets() {
		tibadddietcamera = (TitleBar) findViewById(R.id.tibadddietcamera);
		tibadddietcamera.setVisibilityToRightButton(View.INVISIBLE);
		
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
		    // getInt returns 0 when "type" is missing; type 0 takes neither branch below.
		    type=bundle.getInt("type");
		    addTime = bundle.getString("addTime");
		}
		
		imvfoodpic=(ImageView)findViewById(R.id.imvfoodpic);
		btnok=(Button)findViewById(R.id.btnok);
		txtname=(EditText)findViewById(R.id.txtname);
		txtcalorie=(EditText)findViewById(R.id.txtcalorie);
		linearlayout=(LinearLayout)findViewById(R.id.linearlayout);
		
		if(type==2){
			 tibadddietcamera.setTextToCenterTextView(R.string.camera_title);
			 if(bundle != null){
				  Bitmap foodImage=(Bitmap)bundle.get("foodbitmap");
				  if(foodImage != null){
					   if (linearlayout.getVisibility() == android.view.View.GONE) {
						   linearlayout.setVisibility(android.view.View.VISIBLE);
					   }
					   imvfoodpic.setImageBitmap(foodImage); 
					   // The Base64 text becomes food.imageBase64 when OK is pressed.
					   foodImageBase64 = Tools.getBitmapStrBase64(foodImage);
				  }
			}  
		} else if (type==1){
			cal_linearlayout=(LinearLayout)findViewById(R.id.cal_linearlayout);
			name_linearlayout=(LinearLayout)findViewById(R.id.name_linearlayout);
			linearlayout=(LinearLayout)findViewById(R.id.linearlayout);
			
			cal_linearlayout.setVisibility(android.view.View.GONE);
			name_linearlayout.setVisibility(android.view.View.GONE);
			linearlayout.setVisibility(android.view.View.GONE);
			   
			tibadddietcamera.setTextToCenterTextView("");
			btnok.setVisibility(android.view.View.GONE);
			
			foodId=bundle.getString("foodId");
			
			imvfoodpic.setVisibility(android.view.View.GONE);
			
			// Page 1, what code 10032, empty key, foodId as the code, and no progress dialog. The
			// result arrives in handleMessage.
			initFindFoodThread(1,10032,"",foodId,false);
			
			isScanFail = false;
		}
	}

	@Override
	protected void initListens() {
		tibadddietcamera.setClickListenerToLeftButton(this);
		btnok.setOnClickListener(this);
	}
	
	private void initFindFoodThread(int page, int what, String key, String code,boolean isShowProgress){
		 if (inquiryFoodThread == null
					|| inquiryFoodThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			  // Passes the current date from DateUtil with the query. A call made while a lookup
			  // is still running is ignored.
			  inquiryFoodThread = new InquiryFoodThread(handler, what, key, code, page, DateUtil.getNowDate());
			  inquiryFoodThread.start();
			  if(isShowProgress){
			      super.showProgress(R.string.progress_dialog_message, R.string.progress_dialog_message,false);
			  }
		 }
	}

}
