/*
 * Shows the food categories as a grid of tiles so the user can pick one, and also offers a search
 * entry and a camera capture. On start it draws any category JSON cached in AccessTokenKeeper,
 * then starts a FoodTypeThread whose result comes back through handleMessage; that result is
 * cached and drawn again. Tapping a tile opens AddDietForType. The camera flow saves a photo to
 * PHOTO_DIR, sends it to a crop activity, and passes the cropped bitmap to AddDietForCamera. The
 * pending photo path and the selected-food list are kept in AccessTokenKeeper so they can be
 * restored if the activity is recreated. A refresh_data broadcast closes the screen when the
 * shared foodModelList is empty.
 */
package com.dorvedex.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorvedex.R;
import com.dorvedex.DorvedexApplication;
import com.dorvedex.api.response.FoodListResponse;
import com.dorvedex.api.response.FoodTypeResponse;
import com.dorvedex.log.Log;
import com.dorvedex.model_date.FoodTypeModel;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.struct.DorvedexThreadStatus;
import com.dorvedex.thread.FoodTypeThread;
import com.dorvedex.utils.AccessTokenKeeper;
import com.dorvedex.utils.MetricsUtil;
import com.dorvedex.utils.Tools;
import com.dorvedex.view.CircleImageView;
import com.dorvedex.view.LineWrapLayout;
import com.dorvedex.view.TitleBarNew;
import com.dorvedex.view.XListView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 选择食物类别界面
 * 
 */
public class AddDiet extends ActivityBase implements
		XListView.IXListViewListener {

	/**
	 * 定义标签
	 */
	private static final String TAG = AddDiet.class.getSimpleName();

	/**
	 * TitleBar
	 */
	private TitleBarNew tibadddiet;

	/**
	 * 搜索EditText
	 */
	private EditText edtsearchfoods;

	/**
	 * 列表
	 */
	private XListView livadddiet;

	/**
	 * 饮食类别布局
	 */
	private LineWrapLayout lwltypelayout;

	/**
	 * FoodTypeResponse
	 */
	private FoodTypeResponse foodTypeResponse;

	/**
	 * FoodTypeThread
	 */
	private FoodTypeThread foodTypeThread;

	/**
	 * Request code for the camera capture; onActivityResult hands its result to doCropPhoto.
	 */
	private static final int CAMERA_WITH_DATA = 0;

	/**
	 * Request code used for the crop step started in doCropPhoto, not for a gallery pick; its
	 * result carries the cropped bitmap.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 1;

	/**
	 * Set once when the class loads; getPicFromCapture creates it with mkdir, which makes only the
	 * last directory level.
	 */
	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + "/DCIM/Camera");

	/**
	 * File the camera writes into. It is set in getPicFromCapture, restored in
	 * onRestoreInstanceState, and cleared when the crop result arrives.
	 */
	private File mCurrentPhotoFile = null;

	/**
	 * 选中食物的缓存对象
	 */
	private String tempSelectedList = "";

	/**
	 * 传递用餐时间
	 */
	private String addTime = "";
	/**
	 * 食物类别查询类型标志
	 */
	private String dType = "1";

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Failure path: shows a network-failure toast and stops the list's refresh and load-more
		// indicators. Marking the thread END lets a later refresh start a new fetch.
		case -10001:
			if (pDialog != null) {
				pDialog.dismiss();
			}
			Toast.makeText(this, "网络连接失败,请检查网络后刷新！", Toast.LENGTH_LONG).show();
			if (livadddiet != null) {
				livadddiet.stopLoadMore();
				livadddiet.stopRefresh();
			}
			if (foodTypeThread != null) {
				foodTypeThread.setYunThreadStatusEnd();
			}
			break;
		case 10013:
			// Safe to cast because only foodTypeThread is created with the what code 10013.
			foodTypeResponse = (FoodTypeResponse) foodTypeThread
					.getResponse();
			if (foodTypeResponse.isSuccess()) {
				if (foodTypeResponse.data != null
						&& foodTypeResponse.data.size() > 0) {
					Log.v(TAG, "food type list page=" + foodTypeResponse.page
							+ ",food type list size="
							+ foodTypeResponse.data.size());
					// Caches the raw body so that readData can draw the categories on the next
					// launch before the network answers.
					AccessTokenKeeper.putFoodTypeKey(
							getApplicationContext(), foodTypeResponse.body);
					setModelToTypeLayout(this, foodTypeResponse.data, addTime,foodTypeResponse.baseUrl);
				} else {
					Toast.makeText(this, "食物类别列表数据为空！", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				Toast.makeText(this, foodTypeResponse.text, Toast.LENGTH_LONG)
						.show();
			}
			// Without END, initFoodTypeListThread would ignore every later refresh.
			foodTypeThread.setYunThreadStatusEnd();
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btntitlebarleftlayout:
			finish();
			break;
		// The search field works as a button: tapping it opens the search screen instead of
		// editing here. addTime is forwarded.
		case R.id.edtsearchfoods:
			Intent intent = new Intent(getApplicationContext(),
					AddDietForSearch.class);
			intent.putExtra("addTime", addTime);
			startActivity(intent);
			break;
		case R.id.btncamera:
			getPicFromCapture();
			break;
		default:
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.add_diet;
	}

	@Override
	protected void initWedgets() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			addTime = bundle.getString("addTime");
			dType = bundle.getString("dType");
		}
		// Copies the query type into a static field on DorvedexApplication.
		DorvedexApplication.dType = dType;
		tibadddiet = (TitleBarNew) findViewById(R.id.tibadddiet);
		edtsearchfoods = (EditText) findViewById(R.id.edtsearchfoods);

		tibadddiet.setVisibilityToRightButton(View.INVISIBLE);
		tibadddiet.setTextToCenterTextView(R.string.choose_food);

		lwltypelayout = (LineWrapLayout) findViewById(R.id.lwltypelayout);
		lwltypelayout.setMarginRight(20);
		lwltypelayout.setMarginTop(20);

		// The fetch starts before readData draws the cached list. When the network result arrives
		// later, it replaces the tiles, because setModelToTypeLayout clears the layout first.
		initFoodTypeListThread(dType);
		this.readData();
		// Paired with unRegister in onDestroy.
		this.register();
	}

	/**
	 * Parses the body stored at the 10013 branch back into a FoodTypeResponse with Gson and draws
	 * its categories with the cached baseUrl.
	 */
	private void readData() {
    	String jsonStr=AccessTokenKeeper.getFoodTypeKey(this);
    	
    	if(jsonStr!=null && jsonStr!=""){
	    
	    	Gson gson=new Gson();
	    	FoodTypeResponse data=gson.fromJson(jsonStr, FoodTypeResponse.class);
	    	
			setModelToTypeLayout(this, data.data, addTime,data.baseUrl);
		}
	}

	@Override
	protected void initListens() {
		tibadddiet.setClickListenerToLeftButton(this);
		edtsearchfoods.setOnClickListener(this);
		findViewById(R.id.btncamera).setOnClickListener(this);
	}

	/**
	 * 
	 * @param dType
	 */
	private void initFoodTypeListThread(String dType) {
		// At most one fetch runs at a time; calls made while a thread is still running do nothing.
		if (foodTypeThread == null
				|| foodTypeThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			// 10013 is the what code that reaches handleMessage; dType selects the category set.
			foodTypeThread = new FoodTypeThread(handler,
					10013, "", dType);
			foodTypeThread.start();
		}
	}

	@Override
	public void onRefresh() {
		initFoodTypeListThread(dType);
	}

	@Override
	public void onLoadMore() {
		// Load-more fetches nothing and only shows a "no more" toast.
		Tools.myToast(this, "没有更多");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every crop result, whether OK or cancelled, clears the saved photo path and selection,
		// so they are not restored later.
		if (requestCode == PHOTO_PICKED_WITH_DATA) {
			mCurrentPhotoFile = null;
			AccessTokenKeeper.clearTempPhotoUri(this.getApplicationContext());
			AccessTokenKeeper
					.clearTempSelectedList(this.getApplicationContext());
		}
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case CAMERA_WITH_DATA:
				// The camera wrote into mCurrentPhotoFile through EXTRA_OUTPUT, so the file is
				// read here rather than the result intent.
				doCropPhoto(mCurrentPhotoFile);
				break;
			case PHOTO_PICKED_WITH_DATA:
				// The crop intent asked for return-data, so the cropped bitmap arrives in the
				// "data" extra.
				Bitmap bitmap = data.getParcelableExtra("data");
				Intent i = new Intent(getApplicationContext(),
						AddDietForCamera.class);
				i.putExtra("foodbitmap", bitmap);
				// type 2 makes AddDietForCamera take its photo branch.
				i.putExtra("type", 2);
				i.putExtra("addTime", addTime);
				startActivity(i);
				break;
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.v(TAG, "AddDiet onSaveInstanceState");
		// State is saved only while a capture is pending, that is, after getPicFromCapture and
		// before the crop result.
		if (mCurrentPhotoFile != null) {
			Log.v(TAG, "onSaveInstanceState add for carame");
			AccessTokenKeeper.putTempPhotoUri(this.getApplicationContext(),
					mCurrentPhotoFile.getAbsolutePath());
			AccessTokenKeeper.putTempSelectedList(
					this.getApplicationContext(), tempSelectedList);
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Log.v(TAG, "AddDiet onRestoreInstanceState");
		String tempPhotoUri = AccessTokenKeeper.getTempPhotoUri(
				this.getApplicationContext()).trim();
		if (null != tempPhotoUri && !"".equals(tempPhotoUri)
				&& tempPhotoUri.length() > 0) {
			Log.v(TAG, "onRestoreInstanceState tempPhotoUri=" + tempPhotoUri);
			mCurrentPhotoFile = new File(tempPhotoUri);
		}
		String tempSelectedList = AccessTokenKeeper.getTempSelectedList(
				this.getApplicationContext()).trim();
		if (null != tempSelectedList && !"".equals(tempSelectedList)
				&& tempSelectedList.length() > 0) {
			// Wraps the stored text as the data field, so "[...]" becomes {"data":[...]}. Gson can
			// then parse it as a FoodListResponse and keep its list.
			tempSelectedList = "{\"data\":" + tempSelectedList + "}";
			Log.v(TAG, "onRestoreInstanceState tempSelectedList="
					+ tempSelectedList);
			Gson gson = new Gson();
			DorvedexApplication.foodModelList = gson.fromJson(tempSelectedList,
					FoodListResponse.class).data;
		}
	}

	private void getPicFromCapture() {
		String status = Environment.getExternalStorageState();
		// External storage must be mounted; otherwise only a "no SD card" toast is shown.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			if (!PHOTO_DIR.exists()) {
				PHOTO_DIR.mkdir();
			}
			// Snapshots the current selection as JSON so that onSaveInstanceState can store it
			// while the camera is open.
			if (DorvedexApplication.foodModelList.size() > 0) {
				tempSelectedList = Tools
						.ObjectsToJson(DorvedexApplication.foodModelList);
			}
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());
			Log.v(TAG, "Image path=" + mCurrentPhotoFile.getAbsolutePath());
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Asks the camera to write the full image to this file; onActivityResult then reads
			// the file, not the returned intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} else {
			Tools.myToast(this, "没有sd卡");
		}
	}

	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// Produces names such as IMG_ followed by an 8-digit date, an underscore, a 6-digit
		// 24-hour time, then ".jpg". Two captures in the same second get the same name.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	private void doCropPhoto(File f) {
		// A missing or null file ends the flow with a toast and no crop.
		if (null != f && f.exists()) {
			Log.v(TAG, "image isExists=" + f.exists() + ",is file=" + f.isFile()
					+ ",canRead=" + f.canRead() + ",canWrite=" + f.canWrite());
			try {
				// 启动gallery去剪辑这个照片
				final Intent intent = getCropImageIntent(Uri.fromFile(f));
				startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
			} catch (Exception e) {
				Tools.myToast(this, "Gallery剪辑图片失败");
			}
		} else {
			Tools.myToast(this, "照片文件为空或不存在");
		}
	}

	/**
	 * Constructs an intent for image cropping. 调用图片剪辑程序
	 */
	private static Intent getCropImageIntent(Uri photoUri) {
		// Asks for a 1:1 crop scaled to 80x80 pixels. return-data true asks for the bitmap back in
		// the result intent instead of a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 80);
		intent.putExtra("outputY", 80);
		intent.putExtra("return-data", true);
		return intent;
	}

	/**
	 * 注册广播
	 */
	private void register() {
		IntentFilter filter = new IntentFilter();
		// The action must match the one the senders broadcast.
		filter.addAction("com.dorvedex.action.refresh_data");
		registerReceiver(receiver, filter);
	}

	/**
	 * 解除广播
	 */
	private void unRegister() {
		// Paired with register() in initWedgets; unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		unregisterReceiver(receiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegister();
	}

	/**
	 * 收到刷新数据广播且没有选中的食物时关闭当前页面。
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.dorvedex.action.refresh_data".equals(action)) {
				// The screen stays open while any food is selected; it closes only when the shared
				// list is empty.
				if (DorvedexApplication.foodModelList.size() <= 0) {
					finish();
				}

			}
		}
	};

	public void setModelToTypeLayout(final Context context,
			List<FoodTypeModel> typeList, final String addTime,String baseUrl) {
		// Clearing first keeps tiles from doubling when the cache and the network result are both
		// drawn.
		lwltypelayout.removeAllViews();
		WindowManager manage = getWindowManager();
        int width =  manage.getDefaultDisplay().getWidth();
		for (int i = 0; i < typeList.size(); i++) {
			final FoodTypeModel foodtype = typeList.get(i);
			View view = LayoutInflater.from(context).inflate(
					R.layout.add_food_type_item, null);
			ItemView iv = new ItemView();
			iv.setItemlayout((LinearLayout)view.findViewById(R.id.itemlayout));
			iv.setReLayout((RelativeLayout) view.findViewById(R.id.relayout));
			iv.setType_icon((CircleImageView) view.findViewById(R.id.type_icon));
			iv.setType_name((TextView) view.findViewById(R.id.type_name));
			// Each tile is a third of the screen width minus 10dp wide, and a third plus 10dp
			// tall. If dip2px(10) gives 30, a width of 1080 gives 330 by 390 pixels.
			LinearLayout.LayoutParams paramofitemlayout = new LinearLayout.LayoutParams(width/3-MetricsUtil.dip2px(this, 10), width/3+MetricsUtil.dip2px(this, 10));
			iv.getItemlayout().setLayoutParams(paramofitemlayout); 
			
			// Uses the remote image only when the path is longer than one character and a baseUrl
			// exists; the URL is baseUrl plus the path. Otherwise the default drawable is shown.
			if(foodtype.image != null && foodtype.image.length() > 1 && baseUrl != null){
			   	iv.getType_icon().setImageUrl(baseUrl+foodtype.image);
			   	Log.v(TAG, "name="+foodtype.name+",imageUrl="+foodtype.image);
			}else{
				iv.getType_icon().setImageResource(R.drawable.diet_default_img);
			}
			iv.getType_name().setText(foodtype.name);

			// Packs the id and the name into one tag string, which the click handler splits apart.
			view.setTag(foodtype.typeId+"|"+foodtype.name);
			iv.getItemlayout().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.getTag() != null) {
						String tag = (String) v.getTag();
						// Splits at the first '|': "12|Fruit" gives typeId "12" and titlename
						// "Fruit". A '|' inside the name stays in the title.
						String typeId = tag.substring(0, tag.indexOf("|"));
						String titlename = tag.substring(tag.indexOf("|") + 1,tag.length());
						Log.v("diet_type", "typeId:" + typeId + ";titlename:"
								+ titlename);
						Intent i = new Intent(context, AddDietForType.class);
						i.putExtra("typeId", typeId);
						i.putExtra("dType", dType);
						i.putExtra("addTime", addTime);
						i.putExtra("titleName", titlename.trim());
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(i);
					}
				}
			});

			lwltypelayout.addView(view);
		}
	}
	/**
	 * Holds one tile's subviews while it is being filled in.
	 */
	class ItemView{
		private LinearLayout itemlayout;
		private RelativeLayout reLayout;
		private CircleImageView type_icon;
		private TextView type_name;
		public LinearLayout getItemlayout() {
			return itemlayout;
		}
		public void setOnClickListener(View.OnClickListener onClickListener) {
		}
		public void setItemlayout(LinearLayout itemlayout) {
			this.itemlayout = itemlayout;
		}
		public RelativeLayout getReLayout() {
			return reLayout;
		}
		public void setReLayout(RelativeLayout reLayout) {
			this.reLayout = reLayout;
		}
		public CircleImageView getType_icon() {
			return type_icon;
		}
		public void setType_icon(CircleImageView type_icon) {
			this.type_icon = type_icon;
		}
		public TextView getType_name() {
			return type_name;
		}
		public void setType_name(TextView type_name) {
			this.type_name = type_name;
		}
		
	}
}
