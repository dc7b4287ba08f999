/*
 * Shows one member's body report on two tabs: a score page with numbered lists of items that pass
 * and fail, and a detail page that marks rate levels, body types, nutrition, absorption, disease
 * risk and sport type. initWedgets binds the views, loads the member through AccessTokenKeeper and
 * asks DataSdk for a report. The shared listener then fills both tabs, or on any error swaps in
 * the error page through dealAbnormalData. isRequestNormal, fatLevel and corporeity carry results
 * from that callback to later tab clicks and to handleMessage. A dialog edits waist and hip and
 * saves them on an AddScaleMemberThread, whose result returns as message 10066 and re-highlights
 * the body type; a fling detector and two header images switch between two body-type layouts.
 */
package com.dorvedex.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrevo.sdk.data.DataSdk;
import com.cyrevo.sdk.data.NetRequestListener;
import com.dorvedex.R;
import com.dorvedex.api.response.AddScaleMemberResponse;
import com.dorvedex.model_date.DetailEvaluationData;
import com.dorvedex.model_date.ScaleMemberModel;
import com.dorvedex.model_date.SdkMemberReportModel;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.struct.DorvedexThreadStatus;
import com.dorvedex.thread.AddScaleMemberThread;
import com.dorvedex.utils.AccessTokenKeeper;
import com.dorvedex.utils.ScaleStandardUtil;
import com.dorvedex.utils.Tools;
import com.dorvedex.view.CircleImageView;
import com.dorvedex.view.MyScrollView;
import com.dorvedex.view.TitleBarNew;
import com.dorvedex.weibo.sina.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Overrides the ActivityBase hooks getLayoutId, initWedgets, initListens, handleMessage and
 * onClick. initListens and the click handlers use views that initWedgets assigns, so initWedgets
 * must run before any of them.
 */
public class BodyScoreActivity extends ActivityBase{
	private static final String TAG = "BodyScoreActivity";
	
	/*
	 * 得分详情的标题部分
	 */
	private TitleBarNew body_score_title;
	/**
	 * Only one of proposal_layout and score_detail_layout is made visible by a tab click;
	 * dealAbnormalData hides both.
	 */
	private MyScrollView proposal_layout;// 综合建议的主布局
	private MyScrollView score_detail_layout; // 得分详情的主布局
	private TextView proposal_score; //综合得分的标签
	private TextView score_detail; // 得分详情的标签
	/**
	 * Inflated without a parent and placed in the title bar's center; it holds both tab labels,
	 * and its background is swapped to show which tab is active.
	 */
	private View tempView;// 标题布局
	/*
	 * 综合建议的组件变量
	 */
	private CircleImageView proposal_member_icon;// 综合建议的人形的图像
	private TextView bodyscoreTextDatestr;	// 体测得分的日期
	private TextView bodyscoreScoreValue; // 体测得分的分数显示
	private TextView bodyscore_listitem_weidabiao_titleText;// 未达标
	private TextView bodyscore_listitem_dabiao_titleText;// 达标
	private LinearLayout body_score_standard;
	private LinearLayout body_score_no_standard;
	/**
	 * Container that dealAbnormalData empties and refills with a freshly inflated error page.
	 */
	private LinearLayout data_abnormal_layout;// 得分详情数据异常  综合建议
	
	/*
	 * 得分详情的组件变量
	 */
	/* 身体状况部分 */
	private TextView shentiTizhongValue;
	private TextView shentiTizhongRate;
	private TextView shentiJirouValue;
	private TextView shentiJirouRate;
	private TextView shentiZhifangValue;
	private TextView shentiZhifangRate;
	private TextView shentiGugeValue;
	private TextView shentiGugeRate;
	private TextView shentiShuifenQitaValue;
	private TextView shentiShuifenQitaRate;
	/* 胖体质部分 */
	private TextView detail_fat_line;
	private CircleImageView fat_member_icon;// 腰臀比的人形的图像
	/**
	 * Replaced each time waistToHipDialog runs; handleMessage and the dialog's buttons cancel
	 * whichever dialog was created last.
	 */
	private AlertDialog alertDialog;
	private ImageView tizhiLineTopLeft; // 体质左侧icon
	private ImageView tizhiLineTopRight; //体质右侧icon
	private TextView tizhiBtnYaotunbi; // 编辑腰臀比 按钮
	private View tizhiLayoutFirst; // 九种体质布局
	private View tizhiLayoutSecond;// 另一种体质布局
	private View tizhiLayoutTouch;// 触腰臀比编辑按钮
	/* 保存腰臀比 */
	private AddScaleMemberThread addScaleMemberThread;
	/**
	 * Loaded once in initWedgets. It supplies the account and member ids for the report request
	 * and the face image, the save button writes the new waist and hip into it before handing it
	 * to the thread, and handleMessage reads sex, waist and hip back from it.
	 */
	private ScaleMemberModel scaleMemberInfo;
	/**
	 * Copied from the report and read when the detail tab opens; it stays 0 until a report
	 * succeeds, which puts the icon at the line's left edge.
	 */
	private int fatLevel = 0;
	/**
	 * Body-type value from the report, combined in handleMessage with a newly saved waist-to-hip
	 * value to pick the figure to highlight.
	 */
	private int corporeity = 0;// 体质响应的分值
	private TextView tizhiXupangIcon;
	private TextView tizhiXupangValue;
	private TextView tizhiPianpangIcon;
	private TextView tizhiPianpangValue;
	private TextView tizhiFeipangIcon;
	private TextView tizhiFeipangValue;
	private TextView tizhiFengmanIcon;
	private TextView tizhiFengmanValue;
	private TextView tizhiJieshiIcon;
	private TextView tizhiJieshiValue;
	private TextView tizhiLiliangIcon;
	private TextView tizhiLiliangValue;
	private TextView tizhiGuganIcon;
	private TextView tizhiGuganValue;
	private TextView tizhiMiaotiaoIcon;
	private TextView tizhiMiaotiaoValue;
	private TextView tizhiJirouIcon;
	private TextView tizhiJirouValue;
	private TextView detail_tizhi_xuerenIcon;
	private TextView detail_tizhi_xuerenValue;
	private TextView detail_tizhi_tudouIcon;
	private TextView detail_tizhi_tudouValue;
	private TextView detail_tizhi_fanqieIcon;
	private TextView detail_tizhi_fanqieValue;
	private TextView detail_tizhi_banzhuanIcon;
	private TextView detail_tizhi_banzhuanValue;
	private TextView detail_tizhi_sijidouIcon;
	private TextView detail_tizhi_sijidouValue;
	private TextView detail_tizhi_liziIcon;
	private TextView detail_tizhi_liziValue;
	private TextView detail_tizhi_huangguaIcon;
	private TextView detail_tizhi_huangguaValue;
	private TextView detail_tizhi_xiaolajiaoIcon;
	private TextView detail_tizhi_xiaolajiaoValue;
	private TextView detail_tizhi_zhuganIcon;
	private TextView detail_tizhi_zhuganValue;
	/* 营养状况的 */
	private CircleImageView yingyangBuzuHeadshow;
	private TextView yingyangBuzuLine;
	private CircleImageView yingyangJiaoshaoHeadshow;
	private TextView yingyangJiaoshaoLine;
	private CircleImageView yingyangZhengchangHeadshow;
	private TextView yingyangZhengchangLine;
	private CircleImageView yingyangJiaohaoHeadshow;
	private TextView yingyangJiaohaoLine;
	private CircleImageView yingyangGuoshengHeadshow;
	private TextView yingyangGuoshengLine;
	private CircleImageView yingyangChaoliangHeadshow;
	private TextView yingyangChaoliangLine;
	/* 肠道吸收率 */
	private ImageView changdaoLineColor;
	/* 疾病风险指数 */
	private CircleImageView jibingHeadshow;
	private View jibingLayout;
	/* 运动类型 */
	private CircleImageView yundongQuefaHeadshow;
	private CircleImageView yundongShizhongHeadshow;
	private CircleImageView yundongJiaoduoHeadshow;
	private CircleImageView yundongGuoliangHeadshow;
	/* 成员头像地址 */
	private String userIcon;
	/* 手势 */
	private View detail_tizhi_flaying;
	/**
	 * True while tizhiLayoutFirst is the layout shown. Every switch toggles it, and the guards on
	 * it make a second swipe or tap in the same direction do nothing.
	 */
	private boolean slipFlag = true;
	
	/**
	 * Buffer that getLocationInWindow writes into in setFatIconPosition.
	 */
	private int location[] = new int[2];
	/*
	 * 接口请求成功失败标识
	 */
	private boolean isRequestNormal = false;
	/**
	 * Serves both report requests in initWedgets. On success it parses the report and fills both
	 * tabs in one pass. Any exception in that pass, from parsing or from a view call, moves the
	 * screen into the error state just as onError does. isRequestNormal becomes true only as the
	 * pass's last statement, so a partly filled screen still counts as a failure.
	 */
	private NetRequestListener listenner = new NetRequestListener() {
		
		@Override
		public void onNetSuccess(String response) {
			Log.i(TAG,response);
			try {
				// The constructor parses the raw response; if it throws, the outer catch shows the
				// error page.
				SdkMemberReportModel memberReport = new SdkMemberReportModel(response);
				// 设置得分
				bodyscoreScoreValue.setText(memberReport.getScore());
				// 设置标准列表
				List<String> standardArray = memberReport.getStandardList();
				List<String> noStandardArray = memberReport.getNoStandardList();
				// Header counts come from the list sizes, so an empty list shows 0 and adds no
				// rows below.
				bodyscore_listitem_weidabiao_titleText.setText(noStandardArray.size()+"项"+"未达标");
				bodyscore_listitem_dabiao_titleText.setText(standardArray.size()+"项"+"达标");
				
				LayoutInflater mLaInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// One inflated row per item. Each list is numbered from 1 on its own, so three
				// failing and two passing items give badges 1, 2, 3 and 1, 2.
				for (int i = 0; i < noStandardArray.size(); i++) {
					View view = mLaInflater.inflate(R.layout.body_score_list,null);
					TextView order = (TextView)view.findViewById(R.id.bodyscore_listitem_num);
					TextView orderTextValue = (TextView)view.findViewById(R.id.bodyscore_listitem_text);
					order.setText(new StringBuilder().append(i+1).toString());
					orderTextValue.setText(noStandardArray.get(i));
					
					body_score_no_standard.addView(view);
				}
				
				for (int i = 0; i < standardArray.size(); i++) {
					View view = mLaInflater.inflate(R.layout.body_score_list,null);
					TextView order = (TextView)view.findViewById(R.id.bodyscore_listitem_num);
					TextView orderTextValue = (TextView)view.findViewById(R.id.bodyscore_listitem_text);
					order.setText(new StringBuilder().append(i+1).toString());
					// Passing rows differ from failing rows only by this badge background.
					order.setBackgroundResource(R.drawable.body_score_right_item);
					orderTextValue.setText(standardArray.get(i));
					
					body_score_standard.addView(view);
				}
				
				String date = memberReport.getDate();
				// The date is optional; null or empty leaves the date view's existing text.
				if(date != null && !"".equals(date)){
					SimpleDateFormat srcFormat = new SimpleDateFormat("yyyy-MM-dd");
					try {
						// Input is expected as yyyy-MM-dd. A ParseException is caught right here,
						// so a bad date only skips the date text and does not fail the whole
						// report.
						Date srcDate = srcFormat.parse(date);
						SimpleDateFormat destFormat = new SimpleDateFormat("yyyy年MM月dd日");
						bodyscoreTextDatestr.setText(destFormat.format(srcDate));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				// 得分详情必要数据准备
				DetailEvaluationData dataModel = new DetailEvaluationData(memberReport);
				// DetailEvaluationData derives every detail value from the report. Weight, muscle
				// and bone rates go to their own helpers because their labels differ from the
				// generic five-level setRate used for fat and water.
				shentiTizhongValue.setText(dataModel.getWeightValue());
				setTizhongRate(shentiTizhongRate, dataModel.getWeightRate());
				shentiJirouValue.setText(dataModel.getMuscleWeightValue());
				setJiRouRate(shentiJirouRate, dataModel.getMuscleWeightRate());
				shentiZhifangValue.setText(dataModel.getFatWeightValue());
				setRate(shentiZhifangRate, dataModel.getFatWeightRate());
				shentiGugeValue.setText(dataModel.getBoneValue());
				setGuGeRate(shentiGugeRate, dataModel.getBoneRate());
				shentiShuifenQitaValue.setText(dataModel.getWaterWeightValue());
				setRate(shentiShuifenQitaRate, dataModel.getWaterWeightRate());
				// 肥胖等级
				fatLevel = dataModel.getObesityValue();
				// 体质数据
				corporeity = dataModel.getCorporeityValue();
				// 体质特征
				setTizhitezheng(dataModel.getCorporeityValue());
				// 体型评估
				setTiXingPingGu(dataModel.getPhysiqueEvaluationValue());
				// 营养状况
				setYingyangzhuangkuang(dataModel.getNutritionValue());
				// 肠道吸收率
				setChangdaoxishouli(dataModel.getIntestinalAbsorptionValue());
				// 疾病风险指数
				setJibingfengxianxishu(dataModel.getDiseaseRiskValue());
				// 运动类型
				setYundongleixing(dataModel.getSportTypeValue());
				// Reached only when every step above succeeded; tab clicks read this flag to
				// decide between showing a tab and showing the error page.
				isRequestNormal = true;
			} catch (Exception e) {
				e.printStackTrace();
				isRequestNormal = false;
				// Parsing and filling failed part way, so whatever was already filled is hidden
				// behind the error page.
				dealAbnormalData();
			}
		}
		
		@Override
		public void onError(int errorCode, String errorMessage) {
			Log.i(TAG,errorMessage);
			isRequestNormal = false;
			dealAbnormalData();
		}
	};
	
	/*
	 * 滑动监听器，左右滑动切换体质布局
	 */
	private GestureDetector gestureDetector;
	/**
	 * Only the horizontal distance between the down and up events matters; velocities and vertical
	 * movement are ignored. A fling from x=300 to x=100 gives -200, which switches from the first
	 * layout to the second when slipFlag is true.
	 */
	private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener(){
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			// A positive distance is a rightward fling, and it acts only while the second layout
			// is shown (slipFlag false).
			if (e2.getX()-e1.getX()>0 && !slipFlag){// 向右滑动
				Log.v("fiay", slipFlag+ "向右滑动 start:"+e1.getX()+" end:"+e2.getX());
				// Toggling here keeps slipFlag in step with which layout is visible; the tap
				// handlers in onClick toggle it the same way.
				slipFlag = slipFlag?false:true;
				tizhiLineTopLeft.setBackgroundResource(R.drawable.horizontal_pen);
				tizhiLineTopRight.setBackgroundResource(R.drawable.horizontal_nor);
				tizhiLayoutSecond.setVisibility(View.GONE);
				tizhiLayoutFirst.setVisibility(View.VISIBLE);
				// The incoming layout gets an enter animation and the outgoing one an exit
				// animation, in the direction of the fling.
				tizhiLayoutFirst.setAnimation(AnimationUtils.loadAnimation(BodyScoreActivity.this, R.anim.push_left_in2));
				tizhiLayoutSecond.setAnimation(AnimationUtils.loadAnimation(BodyScoreActivity.this, R.anim.push_right_out));
			}else if(e2.getX()-e1.getX()<0 && slipFlag){
				Log.v("fiay", slipFlag+ "向左滑动 start:"+e1.getX()+" end:"+e2.getX());
				slipFlag = slipFlag?false:true;
				tizhiLineTopLeft.setBackgroundResource(R.drawable.horizontal_nor);
				tizhiLineTopRight.setBackgroundResource(R.drawable.horizontal_pen);
				tizhiLayoutSecond.setVisibility(View.VISIBLE);
				tizhiLayoutFirst.setVisibility(View.GONE);
				tizhiLayoutFirst.setAnimation(AnimationUtils.loadAnimation(BodyScoreActivity.this, R.anim.push_left_out));
				tizhiLayoutSecond.setAnimation(AnimationUtils.loadAnimation(BodyScoreActivity.this, R.anim.push_right_in2));
			}
			// Returns true whether or not a switch happened, so every fling counts as handled.
			return true;
		};
	};
	
	

	/**
	 * Handles only 10066, the code this activity passes to AddScaleMemberThread. Any other message
	 * falls through, and false is returned in every case.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what){
		case 10066:
			// The thread posts this message after its request, so its stored response is read
			// here.
			AddScaleMemberResponse response = (AddScaleMemberResponse)addScaleMemberThread.getResponse();
			if(response.isSuccess()){
				Tools.myToast(BodyScoreActivity.this, "保存成功");
				// 计算腰臀比
				int waistToHip = ScaleStandardUtil.getWaistToHip(scaleMemberInfo.getSex(), scaleMemberInfo.getWaist(), scaleMemberInfo.getHip());
				// The stored corporeity and the waist-to-hip value just computed from the saved
				// sex, waist and hip pick the figure, and setTiXingPingGu clears the old highlight
				// before marking the new one.
				int physiqueNum = ScaleStandardUtil.getFigure(corporeity, waistToHip);
				setTiXingPingGu(physiqueNum);
				// The dialog closes only on success; on failure it stays open with the entered
				// values so the user can save again.
				alertDialog.cancel();
			}else{
				Tools.myToast(BodyScoreActivity.this, "保存失败");
			}
			// The thread is marked END in both outcomes, which is the state the save button checks
			// before it will start another thread.
			addScaleMemberThread.setYunThreadStatusEnd();
			break;
		}
		return false;
	}

	/**
	 * Dispatches clicks from the title's back button, the two tab labels, the two header images
	 * and the waist-to-hip touch area, all registered in initListens.
	 */
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		// The two header-image cases repeat the fling branches: the left image returns to the
		// first layout, the right image moves to the second, each only when that move is possible.
		case R.id.detail_tizhi_lineTopLeft:
			Tools.myToast(BodyScoreActivity.this, "左边");
			if (!slipFlag){// 向右滑动
				slipFlag = slipFlag?false:true;
				tizhiLineTopLeft.setBackgroundResource(R.drawable.horizontal_pen);
				tizhiLineTopRight.setBackgroundResource(R.drawable.horizontal_nor);
				tizhiLayoutSecond.setVisibility(View.GONE);
				tizhiLayoutFirst.setVisibility(View.VISIBLE);
				tizhiLayoutFirst.setAnimation(AnimationUtils.loadAnimation(BodyScoreActivity.this, R.anim.push_left_in2));
				tizhiLayoutSecond.setAnimation(AnimationUtils.loadAnimation(BodyScoreActivity.this, R.anim.push_right_out));
			}
			break;
		case R.id.detail_tizhi_lineTopRight:
			Tools.myToast(BodyScoreActivity.this, "右边");
			if (slipFlag){// 向左滑动
				slipFlag = slipFlag?false:true;
				tizhiLineTopLeft.setBackgroundResource(R.drawable.horizontal_nor);
				tizhiLineTopRight.setBackgroundResource(R.drawable.horizontal_pen);
				tizhiLayoutSecond.setVisibility(View.VISIBLE);
				tizhiLayoutFirst.setVisibility(View.GONE);
				tizhiLayoutFirst.setAnimation(AnimationUtils.loadAnimation(BodyScoreActivity.this, R.anim.push_left_out));
				tizhiLayoutSecond.setAnimation(AnimationUtils.loadAnimation(BodyScoreActivity.this, R.anim.push_right_in2));
			}
			break;
			
		// Opens a new waist-to-hip dialog on every tap.
		case R.id.detail_tizhi_layoutTouch:
			waistToHipDialog();
			break;
		case R.id.btntitlebarleftlayout:
			this.finish();
			break;
		// weekText is the label stored in proposal_score and monthText the one in score_detail;
		// each case swaps the header background and the two text colors.
		case R.id.weekText:
			tempView.setBackgroundResource(R.drawable.week_year_bg);
			proposal_score.setTextColor(getResources().getColor(R.color.black));
			score_detail.setTextColor(getResources().getColor(R.color.white));
			// Before a successful report, or after a failed one, tapping a tab shows the error
			// page again instead of an empty or half-filled tab.
			if (isRequestNormal){
				proposal_layout.setVisibility(View.VISIBLE);
				score_detail_layout.setVisibility(View.GONE);
			}else{
				dealAbnormalData();
			}
			break;
		case R.id.monthText:
			tempView.setBackgroundResource(R.drawable.year_week_bg);
			score_detail.setTextColor(getResources().getColor(R.color.black));
			proposal_score.setTextColor(getResources().getColor(R.color.white));
			if (isRequestNormal){
				proposal_layout.setVisibility(View.GONE);
				score_detail_layout.setVisibility(View.VISIBLE);
				// Posted to the fat line's queue so its width is read after the just-shown detail
				// layout has had a chance to be laid out; read now, getWidth can still be 0 and
				// every level would map to a 0 margin.
				detail_fat_line.post(new Runnable() {
					
					@Override
					public void run() {
						setFatIconPosition(fatLevel);
					}
				});
			}else{
				dealAbnormalData();
			}
			break;
		}
	}

	/**
	 * Layout that ActivityBase inflates for this screen.
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.body_score;
	}
	
	/**
	 * Hides both tab layouts and shows the error container. removeAllViews runs before addView, so
	 * repeated calls, one for each failing tab tap, still leave exactly one error page.
	 */
	public void dealAbnormalData(){
		proposal_layout.setVisibility(View.GONE);
		score_detail_layout.setVisibility(View.GONE);
		data_abnormal_layout.setVisibility(View.VISIBLE);
		View view =	((LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.data_abnormal_page, null);
		data_abnormal_layout.removeAllViews();
		data_abnormal_layout.addView(view);
		ImageView abnormal_image = (ImageView)view.findViewById(R.id.abnormal_image);
		TextView abnormal_text = (TextView)view.findViewById(R.id.abnormal_text);
		abnormal_text.setText(R.string.abnormal_description);
	}
	
	@Override
	protected void initWedgets() {
		Intent intent = getIntent();
		
		// Loaded before everything else because the face image and the ids for the report request
		// further down are read from it.
		scaleMemberInfo = AccessTokenKeeper.getScaleMemberInfo(BodyScoreActivity.this);
		bodyscoreTextDatestr = (TextView)findViewById(R.id.bodyscoreTextDatestr);
		data_abnormal_layout = (LinearLayout)findViewById(R.id.data_abnormal_layout); 
		body_score_standard = (LinearLayout)findViewById(R.id.body_score_standard);
		body_score_no_standard = (LinearLayout)findViewById(R.id.body_score_no_standard);
		proposal_layout = (MyScrollView)findViewById(R.id.proposal_layout);
		score_detail_layout = (MyScrollView)findViewById(R.id.score_detail_layout);
		
		body_score_title = (TitleBarNew)findViewById(R.id.body_score_title);
		// The tab labels live in this inflated view, so they are found through tempView rather
		// than the activity's own findViewById.
		tempView =	((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.week_moth_title, null);
		body_score_title.addChildViewToCenterLayout(tempView);
		body_score_title.setVisibilityToRightButton(View.INVISIBLE);
		proposal_score = (TextView)tempView.findViewById(R.id.weekText);
		proposal_score.setText("身体得分");
		score_detail = (TextView)tempView.findViewById(R.id.monthText);
		score_detail.setText("详细评估");
		/**
		 * 得分详情所需的变量
		 */
		// 综合建议的人像图片
		proposal_member_icon = (CircleImageView)findViewById(R.id.proposal_member_icon);
		// 得分详情的人像图片
		fat_member_icon = (CircleImageView)findViewById(R.id.fat_member_icon);

		detail_fat_line = (TextView)findViewById(R.id.detail_fat_line);
		shentiTizhongValue = (TextView)findViewById(R.id.bodydetailTextTizhongValue);
		shentiTizhongRate = (TextView)findViewById(R.id.bodydetailTextTizhongRate);
		shentiJirouValue = (TextView)findViewById(R.id.bodydetailTextJirouValue);
		shentiJirouRate = (TextView)findViewById(R.id.bodydetailTextJirouRate);
		shentiZhifangValue = (TextView)findViewById(R.id.bodydetailTextZhifangValue);
		shentiZhifangRate = (TextView)findViewById(R.id.bodydetailTextZhifangRate);
		shentiGugeValue = (TextView)findViewById(R.id.bodydetailTextGugeValue);
		shentiGugeRate = (TextView)findViewById(R.id.bodydetailTextGugeRate);
		shentiShuifenQitaValue = (TextView)findViewById(R.id.bodydetailTextShuifenQitaValue);
		shentiShuifenQitaRate = (TextView)findViewById(R.id.bodydetailTextShuifenQitaRate);
		
		tizhiLineTopLeft = (ImageView)findViewById(R.id.detail_tizhi_lineTopLeft);
		tizhiLineTopRight = (ImageView)findViewById(R.id.detail_tizhi_lineTopRight);
		tizhiBtnYaotunbi = (TextView)findViewById(R.id.detail_tizhi_yaotunbi);
		tizhiLayoutFirst = findViewById(R.id.detail_tizhi_layoutFirst);
		detail_tizhi_flaying = findViewById(R.id.detail_tizhi_flaying);
		tizhiLayoutSecond = findViewById(R.id.detail_tizhi_layoutSecond);
		tizhiLayoutTouch = findViewById(R.id.detail_tizhi_layoutTouch);
		tizhiXupangIcon = (TextView)findViewById(R.id.detail_tizhi_xupangIcon);
		tizhiXupangValue = (TextView)findViewById(R.id.detail_tizhi_xupangValue);
		tizhiPianpangIcon = (TextView)findViewById(R.id.detail_tizhi_pianpangIcon);
		tizhiPianpangValue = (TextView)findViewById(R.id.detail_tizhi_pianpangValue);
		tizhiFeipangIcon = (TextView)findViewById(R.id.detail_tizhi_feipangIcon);
		tizhiFeipangValue = (TextView)findViewById(R.id.detail_tizhi_feipangValue);
		tizhiFengmanIcon = (TextView)findViewById(R.id.detail_tizhi_fengmanIcon);
		tizhiFengmanValue = (TextView)findViewById(R.id.detail_tizhi_fengmanValue);
		tizhiJieshiIcon = (TextView)findViewById(R.id.detail_tizhi_jieshiIcon);
		tizhiJieshiValue = (TextView)findViewById(R.id.detail_tizhi_jieshiValue);
		tizhiLiliangIcon = (TextView)findViewById(R.id.detail_tizhi_liliangIcon);
		tizhiLiliangValue = (TextView)findViewById(R.id.detail_tizhi_liliangValue);
		tizhiGuganIcon = (TextView)findViewById(R.id.detail_tizhi_guganIcon);
		tizhiGuganValue = (TextView)findViewById(R.id.detail_tizhi_guganValue);
		tizhiMiaotiaoIcon = (TextView)findViewById(R.id.detail_tizhi_miaotiaoIcon);
		tizhiMiaotiaoValue = (TextView)findViewById(R.id.detail_tizhi_miaotiaoValue);
		tizhiJirouIcon = (TextView)findViewById(R.id.detail_tizhi_jirouIcon);
		tizhiJirouValue = (TextView)findViewById(R.id.detail_tizhi_jirouValue);
		detail_tizhi_xuerenIcon = (TextView)findViewById(R.id.detail_tizhi_xuerenIcon);
		detail_tizhi_xuerenValue = (TextView)findViewById(R.id.detail_tizhi_xuerenValue);
		detail_tizhi_tudouIcon = (TextView)findViewById(R.id.detail_tizhi_tudouIcon);
		detail_tizhi_tudouValue = (TextView)findViewById(R.id.detail_tizhi_tudouValue);
		detail_tizhi_fanqieIcon = (TextView)findViewById(R.id.detail_tizhi_fanqieIcon);
		detail_tizhi_fanqieValue = (TextView)findViewById(R.id.detail_tizhi_fanqieValue);
		detail_tizhi_banzhuanIcon = (TextView)findViewById(R.id.detail_tizhi_banzhuanIcon);
		detail_tizhi_banzhuanValue = (TextView)findViewById(R.id.detail_tizhi_banzhuanValue);
		detail_tizhi_sijidouIcon = (TextView)findViewById(R.id.detail_tizhi_sijidouIcon);
		detail_tizhi_sijidouValue = (TextView)findViewById(R.id.detail_tizhi_sijidouValue);
		detail_tizhi_liziIcon = (TextView)findViewById(R.id.detail_tizhi_liziIcon);
		detail_tizhi_liziValue = (TextView)findViewById(R.id.detail_tizhi_liziValue);
		detail_tizhi_huangguaIcon = (TextView)findViewById(R.id.detail_tizhi_huangguaIcon);
		detail_tizhi_huangguaValue = (TextView)findViewById(R.id.detail_tizhi_huangguaValue);
		detail_tizhi_xiaolajiaoIcon = (TextView)findViewById(R.id.detail_tizhi_xiaolajiaoIcon);
		detail_tizhi_xiaolajiaoValue = (TextView)findViewById(R.id.detail_tizhi_xiaolajiaoValue);
		detail_tizhi_zhuganIcon = (TextView)findViewById(R.id.detail_tizhi_zhuganIcon);
		detail_tizhi_zhuganValue = (TextView)findViewById(R.id.detail_tizhi_zhuganValue);
		
		// 营养状况的 
		yingyangBuzuHeadshow = (CircleImageView)findViewById(R.id.detail_yingyang_buzuHeadshow);
		yingyangBuzuLine = (TextView)findViewById(R.id.detail_yingyang_buzuLine);
		yingyangJiaoshaoHeadshow = (CircleImageView)findViewById(R.id.detail_yingyang_jiaoshaoHeadshow);
		yingyangJiaoshaoLine = (TextView)findViewById(R.id.detail_yingyang_jiaoshaoLine);
		yingyangZhengchangHeadshow = (CircleImageView)findViewById(R.id.detail_yingyang_zhengchangHeadshow);
		yingyangZhengchangLine = (TextView)findViewById(R.id.detail_yingyang_zhengchangLine);
		yingyangJiaohaoHeadshow = (CircleImageView)findViewById(R.id.detail_yingyang_jiaohaoHeadshow);
		yingyangJiaohaoLine = (TextView)findViewById(R.id.detail_yingyang_jiaohaoLine);
		yingyangGuoshengHeadshow = (CircleImageView)findViewById(R.id.detail_yingyang_guoshengHeadshow);
		yingyangGuoshengLine = (TextView)findViewById(R.id.detail_yingyang_guoshengLine);
		yingyangChaoliangHeadshow = (CircleImageView)findViewById(R.id.detail_yingyang_chaoliangHeadshow);
		yingyangChaoliangLine = (TextView)findViewById(R.id.detail_yingyang_chaoliangLine);
		
		// 肠道吸收率
		changdaoLineColor = (ImageView)findViewById(R.id.detail_changdao_lineColor);
		
		// 疾病风险指数
		jibingHeadshow = (CircleImageView)findViewById(R.id.detail_jibing_headshow);
		jibingLayout = findViewById(R.id.detail_jibing_background);
		
		// 运动类型
		yundongQuefaHeadshow = (CircleImageView)findViewById(R.id.detail_yundong_quefaHeadshow);
		yundongShizhongHeadshow = (CircleImageView)findViewById(R.id.detail_yundong_shizhongHeadshow);
		yundongJiaoduoHeadshow = (CircleImageView)findViewById(R.id.detail_yundong_jiaoduoHeadshow);
		yundongGuoliangHeadshow = (CircleImageView)findViewById(R.id.detail_yundong_guoliangHeadshow);
		
		/***************************************************************************************************
		 * 综合建议所需的变量
		 **************************************************************************************************/
		// 综合评分
		bodyscoreScoreValue = (TextView)findViewById(R.id.bodyscoreScoreValue);
		// 建议列表的人像图片
		proposal_member_icon = (CircleImageView)findViewById(R.id.proposal_member_icon);
		// The same face image goes on both tab icons. userIcon keeps it for the helpers that later
		// put it on the nutrition, disease and sport headshows, and it is set here before the
		// report request below is made.
		proposal_member_icon.setImageUrl(scaleMemberInfo.getFacelogo());
		fat_member_icon.setImageUrl(scaleMemberInfo.getFacelogo());
		userIcon = scaleMemberInfo.getFacelogo();
		bodyscore_listitem_weidabiao_titleText = (TextView)findViewById(R.id.bodyscore_listitem_weidabiao_titleText);
		bodyscore_listitem_dabiao_titleText = (TextView)findViewById(R.id.bodyscore_listitem_dabiao_titleText);
		
		// A non-blank recordId extra asks for that specific report; otherwise the member's report
		// is requested without one. Both requests report back through the same listener.
		if(intent != null && !StringUtils.isBlank(intent.getStringExtra("recordId"))){
			DataSdk.getMemberReportByReportId(scaleMemberInfo.getAccountId(),scaleMemberInfo.getMemberId(),intent.getStringExtra("recordId"),listenner);
		}else{
			DataSdk.getMemberReport(scaleMemberInfo.getAccountId(), scaleMemberInfo.getMemberId(), listenner);
		}
		/*
		 * 手势监听添加 
		 */
		detail_tizhi_flaying.setLongClickable(true);
		// Together with the long-clickable flag, bringing the fling area in front of its siblings
		// lets it receive touches over the two body-type layouts.
		detail_tizhi_flaying.bringToFront();
		// 手势识别器
		gestureDetector = new GestureDetector(this,onGestureListener);
		// Every touch is forwarded to the detector, and its return value decides whether the touch
		// counts as consumed.
		detail_tizhi_flaying.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
	}

	/**
	 * Sends every click to onClick. It uses the fields initWedgets assigns, so it must run after
	 * initWedgets.
	 */
	@Override
	protected void initListens() {
		body_score_title.setClickListenerToLeftButton(this);
		proposal_score.setOnClickListener(this);
		score_detail.setOnClickListener(this);
		tizhiLineTopLeft.setOnClickListener(this);		
		tizhiLineTopRight.setOnClickListener(this);
		tizhiLayoutTouch.setOnClickListener(this);
	}
	/**
	 * 
	 * @Title: waistToHipDialog
	 * @Description: 对话框编辑腰臀比
	 */
	public void waistToHipDialog(){
		// Builds a new dialog on every call. show comes before setContentView so the custom layout
		// replaces the content the dialog installs when it is first created; the inputs and
		// buttons below can only be found after that.
		alertDialog = new AlertDialog.Builder(BodyScoreActivity.this).create();
		alertDialog.show();
		alertDialog.setContentView(R.layout.bodyscore_yaotunbi_dialog);
		// Clearing these window flags lets the EditTexts take focus and bring up the soft
		// keyboard, and the soft input mode asks for the keyboard to appear when the dialog opens.
		alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		final EditText yaotunbiYaoweiValue = (EditText)alertDialog.findViewById(R.id.yaotunbi_yaoweiValue);
		final EditText yaotunbiTunweiValue = (EditText)alertDialog.findViewById(R.id.yaotunbi_tunweiValue);
		Button yaotunbiBtnSave = (Button)alertDialog.findViewById(R.id.yaotunbi_save);// 保存
		Button yaotunbiBtnCancel = (Button)alertDialog.findViewById(R.id.yaotunbi_cancel);// 取消
		View yaotunbiBtnClose = alertDialog.findViewById(R.id.yaotunbi_close);// 退出
		
		// Save reads both fields, checks them, writes them into scaleMemberInfo and starts the
		// save thread; the result comes back in handleMessage.
		yaotunbiBtnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				String strYaowei = yaotunbiYaoweiValue.getText().toString();
				String strTunwei = yaotunbiTunweiValue.getText().toString();
				// Empty fields are rejected here. Any other text goes to Float.parseFloat, and
				// text it cannot parse is rejected as well.
				if(strYaowei.equals("") || strTunwei.equals("")){
					Tools.myToast(BodyScoreActivity.this, "请输入您的真实数据");
				}else{
					float waist, hip;
					// Both values are parsed before the model is touched, so rejected input leaves
					// scaleMemberInfo unchanged.
					try {
						waist = Float.parseFloat(strYaowei);
						hip = Float.parseFloat(strTunwei);
					} catch (NumberFormatException e) {
						Tools.myToast(BodyScoreActivity.this, "请输入您的真实数据");
						return;
					}
					scaleMemberInfo.setFacelogo("");
					// handleMessage later reads waist and hip back from these same fields to
					// compute the waist-to-hip value.
					scaleMemberInfo.setWaist(waist);
					scaleMemberInfo.setHip(hip);
					
					// At most one save runs at a time. A tap while the current thread has not
					// reached END does nothing and shows no message.
					if(addScaleMemberThread == null || addScaleMemberThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END){
						/**
						 * 结果通过 handleMessage 回调
						 */
						addScaleMemberThread = new AddScaleMemberThread(handler, 10066, scaleMemberInfo);
						addScaleMemberThread.start();
					}
				}
			}
		});
		
		// Cancel and close only dismiss the dialog; nothing is saved and scaleMemberInfo keeps its
		// previous waist and hip.
		yaotunbiBtnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				alertDialog.cancel();
			}
		});
		
		yaotunbiBtnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				alertDialog.cancel();
			}
		});
	}
	
	/**
	 * Rate levels from -2 to 2 with 0 as the middle, shared by the four rate helpers below.
	 */
	private static final int RATE_GUODI = -2;
	private static final int RATE_PIANDI = -1;
	private static final int RATE_BIAOZHUN = 0;
	private static final int RATE_PIANGAO = 1;
	private static final int RATE_GUOGAO = 2;
	
	/**
	 * 
	 * @Title: setTizhongRate
	 * @Description: 设置体重的相关等级
	 */
	private void setTizhongRate(TextView view,int type){
		// Maps -2 to 2 onto a label and the level_2, level_1, level0, level1 or level2 background.
		// A value outside that range matches no case and leaves the view as it was.
		switch(type){
		case RATE_GUODI:
			view.setText("较轻");
			view.setBackgroundResource(R.drawable.level_2);
			break;
		case RATE_PIANDI:
			view.setText("不足");
			view.setBackgroundResource(R.drawable.level_1);
			break;
		case RATE_BIAOZHUN:
			view.setText("标准");
			view.setBackgroundResource(R.drawable.level0);
			break;
		case RATE_PIANGAO:
			view.setText("较重");
			view.setBackgroundResource(R.drawable.level1);
			break;
		case RATE_GUOGAO:
			view.setText("超重");
			view.setBackgroundResource(R.drawable.level2);
			break;
		}
	}
	
	/**
	 * 
	 * @Title: setJiRouRate
	 * @Description: 设置肌肉的级别
	 */
	private void setJiRouRate(TextView view,int type){
		// The lower two levels and 0 look like setRate, but the upper two get their own labels and
		// the level0_1 and level0 backgrounds instead of level1 and level2. Out-of-range values
		// change nothing.
		switch(type){
		case RATE_GUODI:
			view.setText("过低");
			view.setBackgroundResource(R.drawable.level_2);
			break;
		case RATE_PIANDI:
			view.setText("偏低");
			view.setBackgroundResource(R.drawable.level_1);
			break;
		case RATE_BIAOZHUN:
			view.setText("标准");
			view.setBackgroundResource(R.drawable.level0);
			break;
		case RATE_PIANGAO:
			view.setText("良");
			view.setBackgroundResource(R.drawable.level0_1);
			break;
		case RATE_GUOGAO:
			view.setText("优");
			view.setBackgroundResource(R.drawable.level0);
			break;
		}
	}
	/**
	 * 
	 * @Title: setGuGeRate
	 * @Description: 设置骨骼的级别
	 */
	private void setGuGeRate(TextView view , int type){
		// Only -1 and 0 are matched exactly; every other value, -2 and out-of-range values
		// included, falls into the last branch, so -2 shows the same label and background as 2.
		if(type == RATE_PIANDI){
			view.setText("偏低");
			view.setBackgroundResource(R.drawable.level_1);
		}else if(type == RATE_BIAOZHUN){
			view.setText("标准");
			view.setBackgroundResource(R.drawable.level0);
		}else{
			view.setText("优");
			view.setBackgroundResource(R.drawable.level0);
		}
	}
	/**
	 * 
	 * @Title: setRate
	 * @Description: 设置除了肌肉/骨骼之外的等级
	 */
	private void setRate(TextView view , int type){
		// Used for fat weight and water weight. Out-of-range values match no case and leave the
		// view unchanged.
		switch(type){
		case RATE_GUODI:
			view.setText("过低");
			view.setBackgroundResource(R.drawable.level_2);
			break;
		case RATE_PIANDI:
			view.setText("偏低");
			view.setBackgroundResource(R.drawable.level_1);
			break;
		case RATE_BIAOZHUN:
			view.setText("标准");
			view.setBackgroundResource(R.drawable.level0);
			break;
		case RATE_PIANGAO:
			view.setText("偏高");
			view.setBackgroundResource(R.drawable.level1);
			break;
		case RATE_GUOGAO:
			view.setText("过高");
			view.setBackgroundResource(R.drawable.level2);
			break;
		}
	}
	
	/**
	 * Sets the icon's left margin to fatLevel tenths of the line's width, keeping its other
	 * margins. With a 600 px line and level 7, 7*600 = 4200 and 4200/10 = 420 px; multiplying
	 * before dividing keeps the integer result exact to the pixel. Level -1 gives -60, left of the
	 * line's start.
	 */
	public void setFatIconPosition(int fatLevel){
		detail_fat_line.getLocationInWindow(location);// 获得这个控件的绝对坐标
		int lineWidth = detail_fat_line.getWidth();
		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(fat_member_icon.getLayoutParams());
		margin.setMargins(fatLevel*lineWidth/10, margin.topMargin,margin.rightMargin,margin.bottomMargin);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
		fat_member_icon.setLayoutParams(layoutParams);
	}
	
	/**
	 * Nine body-type codes from -1 to 7, each matching one icon and value pair in setTizhitezheng.
	 */
	private static final int FAT_LEVEL_FEIPANG = 7;
	private static final int FAT_LEVEL_PIANPANG = 6;
	private static final int FAT_LEVEL_XUPANG = 5;
	private static final int FAT_LEVEL_LILIANG = 4;
	private static final int FAT_LEVEL_JIESHI = 3;
	private static final int FAT_LEVEL_FENGMAN = 2;
	private static final int FAT_LEVEL_JIROU = 1;
	private static final int FAT_LEVEL_MIAOTIAO = 0;
	private static final int FAT_LEVEL_GUGAN = -1;
	
	/**
	 * Packed color ints: TizhiFontColor marks the selected entry, TizhiNormalFontColor resets
	 * entries in setTiXingPingGu, and YingyangLineColor fills the selected nutrition line.
	 */
	private static final int TizhiFontColor = -14499740;
	private static final int TizhiNormalFontColor = -13421773;
	private static final int YingyangLineColor = -13373291;
	
	/**
	 * 
	 * @Title: setTizhitezheng
	 * @Description: 设置体质特征
	 */
	private void setTizhitezheng(int type){
		// Highlights only the pair matching the code and never resets the others; it runs once per
		// successful report. A code outside -1 to 7 highlights nothing.
		switch(type){
		case FAT_LEVEL_FEIPANG:
			tizhiFeipangIcon.setBackgroundResource(R.drawable.detail_feipang_pen);
			tizhiFeipangValue.setTextColor(TizhiFontColor);
			break;
		case FAT_LEVEL_PIANPANG:
			tizhiPianpangIcon.setBackgroundResource(R.drawable.detail_pianpang_pen);
			tizhiPianpangValue.setTextColor(TizhiFontColor);
			break;
		case FAT_LEVEL_XUPANG:
			tizhiXupangIcon.setBackgroundResource(R.drawable.detail_xupang_pen);
			tizhiXupangValue.setTextColor(TizhiFontColor);
			break;
			
		case FAT_LEVEL_LILIANG:
			tizhiLiliangIcon.setBackgroundResource(R.drawable.detail_liliang_pen);
			tizhiLiliangValue.setTextColor(TizhiFontColor);
			break;
		case FAT_LEVEL_JIESHI:
			tizhiJieshiIcon.setBackgroundResource(R.drawable.detail_jieshi_pen);
			tizhiJieshiValue.setTextColor(TizhiFontColor);
			break;
		case FAT_LEVEL_FENGMAN:
			tizhiFengmanIcon.setBackgroundResource(R.drawable.detail_fengman_pen);
			tizhiFengmanValue.setTextColor(TizhiFontColor);
			break;
		case FAT_LEVEL_JIROU:
			tizhiJirouIcon.setBackgroundResource(R.drawable.detail_jirou_pen);
			tizhiJirouValue.setTextColor(TizhiFontColor);
			break;
		case FAT_LEVEL_MIAOTIAO:
			tizhiMiaotiaoIcon.setBackgroundResource(R.drawable.detail_miaotiao_pen);
			tizhiMiaotiaoValue.setTextColor(TizhiFontColor);
			break;
		case FAT_LEVEL_GUGAN:
			tizhiGuganIcon.setBackgroundResource(R.drawable.detail_gugan_pen);
			tizhiGuganValue.setTextColor(TizhiFontColor);
			break;
		}
	}
	
	/**
	 * Nutrition codes 1 to 6; any other value leaves every nutrition entry unmarked.
	 */
	private static final int NUTRITION_BUZU = 1;
	private static final int NUTRITION_JIAOSHAO = 2;
	private static final int NUTRITION_ZHENGCHANG = 3;
	private static final int NUTRITION_JIAOHAO = 4;
	private static final int NUTRITION_GUOSHENG = 5;
	private static final int NUTRITION_CHAOLIANG = 6;
	/**
	 * 
	 * @Title: setTiXingPingGu
	 * @Description: 体型评估
	 */
	private void setTiXingPingGu(int type){
		// Every entry is reset first because this runs twice, once from the report and again after
		// a waist and hip save; without the reset the old and new figures would both stay
		// highlighted.
		detail_tizhi_zhuganIcon.setBackgroundResource(R.drawable.tizhi_zhugan_nor);
		detail_tizhi_zhuganValue.setTextColor(TizhiNormalFontColor);
		detail_tizhi_xiaolajiaoIcon.setBackgroundResource(R.drawable.tizhi_xiaolajiao_nor);
		detail_tizhi_xiaolajiaoValue.setTextColor(TizhiNormalFontColor);
		detail_tizhi_huangguaIcon.setBackgroundResource(R.drawable.tizhi_huanggua_nor);
		detail_tizhi_huangguaValue.setTextColor(TizhiNormalFontColor);
		detail_tizhi_liziIcon.setBackgroundResource(R.drawable.tizhi_lizi_nor);
		detail_tizhi_liziValue.setTextColor(TizhiNormalFontColor);
		detail_tizhi_sijidouIcon.setBackgroundResource(R.drawable.tizhi_sijidou_nor);
		detail_tizhi_sijidouValue.setTextColor(TizhiNormalFontColor);
		detail_tizhi_banzhuanIcon.setBackgroundResource(R.drawable.tizhi_banzhuan_nor);
		detail_tizhi_banzhuanValue.setTextColor(TizhiNormalFontColor);
		detail_tizhi_fanqieIcon.setBackgroundResource(R.drawable.tizhi_fanqie_nor);
		detail_tizhi_fanqieValue.setTextColor(TizhiNormalFontColor);
		detail_tizhi_tudouIcon.setBackgroundResource(R.drawable.tizhi_tudou_nor);
		detail_tizhi_tudouValue.setTextColor(TizhiNormalFontColor);
		detail_tizhi_xuerenIcon.setBackgroundResource(R.drawable.tizhi_xueren_nor);
		detail_tizhi_xuerenValue.setTextColor(TizhiNormalFontColor);
		
		
		// Codes -1 to 7 each select one entry; any other code leaves all nine in the normal state
		// set above.
		switch(type){
		case -1:
			detail_tizhi_zhuganIcon.setBackgroundResource(R.drawable.tizhi_zhugan_per);
			detail_tizhi_zhuganValue.setTextColor(TizhiFontColor);
			break;
		case 0:
			detail_tizhi_xiaolajiaoIcon.setBackgroundResource(R.drawable.tizhi_xiaolajiao_per);
			detail_tizhi_xiaolajiaoValue.setTextColor(TizhiFontColor);
			break;
		case 1:
			detail_tizhi_huangguaIcon.setBackgroundResource(R.drawable.tizhi_huanggua_per);
			detail_tizhi_huangguaValue.setTextColor(TizhiFontColor);
			break;
		case 2:
			detail_tizhi_liziIcon.setBackgroundResource(R.drawable.tizhi_lizi_per);
			detail_tizhi_liziValue.setTextColor(TizhiFontColor);
			break;
		case 3:
			detail_tizhi_sijidouIcon.setBackgroundResource(R.drawable.tizhi_sijidou_per);
			detail_tizhi_sijidouValue.setTextColor(TizhiFontColor);
			break;
		case 4:
			detail_tizhi_banzhuanIcon.setBackgroundResource(R.drawable.tizhi_banzhuan_per);
			detail_tizhi_banzhuanValue.setTextColor(TizhiFontColor);
			break;
		case 5:
			detail_tizhi_fanqieIcon.setBackgroundResource(R.drawable.tizhi_fanqie_per);
			detail_tizhi_fanqieValue.setTextColor(TizhiFontColor);
			break;
		case 6:
			detail_tizhi_tudouIcon.setBackgroundResource(R.drawable.tizhi_tudou_per);
			detail_tizhi_tudouValue.setTextColor(TizhiFontColor);
			break;
		case 7:
			detail_tizhi_xuerenIcon.setBackgroundResource(R.drawable.tizhi_xueren_per);
			detail_tizhi_xuerenValue.setTextColor(TizhiFontColor);
			break;
		}
	}
	
	/**
	 * 
	 * @Title: setYingyangzhuangkuang
	 * @Description: 设置营养状况
	 */
	private void setYingyangzhuangkuang(int type){
		// Puts the member's image on the headshow matching the code and colors its line; other
		// headshows are not touched.
		switch(type){
		case NUTRITION_BUZU:
			yingyangBuzuHeadshow.setImageUrl(userIcon);
			yingyangBuzuLine.setBackgroundColor(YingyangLineColor);
			break;
		case NUTRITION_JIAOSHAO:
			yingyangJiaoshaoHeadshow.setImageUrl(userIcon);
			yingyangJiaoshaoLine.setBackgroundColor(YingyangLineColor);
			break;
		case NUTRITION_ZHENGCHANG:
			yingyangZhengchangHeadshow.setImageUrl(userIcon);
			yingyangZhengchangLine.setBackgroundColor(YingyangLineColor);
			break;
		case NUTRITION_JIAOHAO:
			yingyangJiaohaoHeadshow.setImageUrl(userIcon);
			yingyangJiaohaoLine.setBackgroundColor(YingyangLineColor);
			break;
		case NUTRITION_GUOSHENG:
			yingyangGuoshengHeadshow.setImageUrl(userIcon);
			yingyangGuoshengLine.setBackgroundColor(YingyangLineColor);
			break;
		case NUTRITION_CHAOLIANG:
			yingyangChaoliangHeadshow.setImageUrl(userIcon);
			yingyangChaoliangLine.setBackgroundColor(YingyangLineColor);
			break;
		}
	}
	
	/**
	 * 
	 * @Title: setChangdaoxishouli
	 * @Description: 肠道吸收率
	 */
	private void setChangdaoxishouli(int changdaoValue){
		// The value is clamped to 1 through 16, so 0 becomes 1 and 20 becomes 16.
		if(changdaoValue < 1){
			changdaoValue = 1;
		}
		if(changdaoValue > 16){
			changdaoValue = 16;
		}
		ClipDrawable drawable = (ClipDrawable) changdaoLineColor.getDrawable(); 
		// ClipDrawable levels run from 0 to 10000, and 16 steps of 625 reach exactly 10000. The
		// step is added to the current level, so from 0 a value of 8 sets 5000 and reveals half
		// the bar.
		drawable.setLevel(drawable.getLevel() + changdaoValue * 625);
	}
	
	/**
	 * 
	 * @Title: setYundongleixing
	 * @Description: 运动类型
	 */
	private void setYundongleixing(int yundongValue){
		// Codes -1 to 2 put the member's image on one of four headshows; other codes place it
		// nowhere.
		switch(yundongValue){
		case -1:
			yundongQuefaHeadshow.setImageUrl(userIcon);
			break;
		case 0:
			yundongShizhongHeadshow.setImageUrl(userIcon);
			break;
		case 1:
			yundongJiaoduoHeadshow.setImageUrl(userIcon);
			break;
		case 2:
			yundongGuoliangHeadshow.setImageUrl(userIcon);
			break;
		}
	}
	
	/**
	 * 
	 * @Title: setJibingfengxianxishu
	 * @Description: 疾病风险指数
	 */
	private void setJibingfengxianxishu(int jibingValue){
		// Places the member's headshow along a bent path inside jibingLayout: from a start point
		// at value 0, to a middle point at 15, to an end point at 24. Values are clamped to 0
		// through 24, and each branch below sets the left and top margins for one range.
		jibingHeadshow.setImageUrl(userIcon);
		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(jibingHeadshow.getLayoutParams());
		// Measuring with UNSPECIFIED gives the layout's natural size even when it has not been
		// laid out yet, since this runs from the report callback.
		int width = View.MeasureSpec.makeMeasureSpec(
				0, View.MeasureSpec.UNSPECIFIED);
		int height = View.MeasureSpec.makeMeasureSpec(
				0, View.MeasureSpec.UNSPECIFIED);
		jibingLayout.measure(width, height);
		int jibingmeasuredWidth = jibingLayout.getMeasuredWidth();
		int jibingmeasuredHeight = jibingLayout.getMeasuredHeight();
		
		// 按屏幕密度确定起点、中点、终点的位置
		int bodymidstar = Tools.dip2px(BodyScoreActivity.this, 1);
		// The anchors depend on the pixel value Tools.dip2px returns for 1. Only 3 and 2 have
		// anchor sets; any other result leaves every anchor and step at 0, so the icon sits at the
		// bottom-left for every value.
		int x,y,m,n,a,b;
		
		if(bodymidstar == 3){
			x = Tools.dip2px(BodyScoreActivity.this, 10);
			y = Tools.dip2px(BodyScoreActivity.this, 30);
			m = jibingmeasuredWidth/2 - Tools.dip2px(BodyScoreActivity.this, 20);
			n = jibingmeasuredHeight/2 - Tools.dip2px(BodyScoreActivity.this, 10);
			a = jibingmeasuredWidth - Tools.dip2px(BodyScoreActivity.this, 45);
			b = jibingmeasuredHeight - Tools.dip2px(BodyScoreActivity.this, 45);
		}else if(bodymidstar == 2){
			x = Tools.dip2px(BodyScoreActivity.this, 10);
			y = Tools.dip2px(BodyScoreActivity.this, 30);
			m = jibingmeasuredWidth/2 - Tools.dip2px(BodyScoreActivity.this, 35);
			n = jibingmeasuredHeight/2 - Tools.dip2px(BodyScoreActivity.this, 5);
			a = jibingmeasuredWidth - Tools.dip2px(BodyScoreActivity.this, 85);
			b = jibingmeasuredHeight - Tools.dip2px(BodyScoreActivity.this, 45);
		}else{
			x = 0;y=0;m=0;n=0;a=0;b=0;
		}
		// 起点到中点按 14 段、中点到终点按 8 段计算每一级的位移
		int perWidth = (m - x)/14;
		// Steps are integer-truncated: with x=30 and m=330, (330-30)/14 = 21, so value 10 puts the
		// left margin at 21*10+30 = 240.
		int perHeight = (n - y)/14;
		int perWidth1 = (a - m)/8;
		int perHeight1 = (b - n)/8;
		
		// Exactly one branch applies to any value. The top margin is the layout height minus the
		// icon's height minus an offset, so y, n and b count upward from the layout's bottom.
		if(jibingValue <= 0){
			jibingValue = 0;
			margin.setMargins(x, jibingmeasuredHeight-margin.height-y,margin.rightMargin,margin.bottomMargin);
		}
		if(jibingValue == 15){
			margin.setMargins(m, jibingmeasuredHeight-margin.height-n,margin.rightMargin,margin.bottomMargin);
		}
		// Values from 24 up are clamped to the end point; this branch and the one for 16 to 23 add
		// 20 px to the top margin.
		if(jibingValue >= 24){
			jibingValue = 24;
			margin.setMargins(a, jibingmeasuredHeight-margin.height-b+20,margin.rightMargin,margin.bottomMargin);
		}
		
		// Values 1 to 14 step from the start point by perWidth and perHeight per unit.
		if(jibingValue >0 && jibingValue < 15){	
			int left = perWidth*jibingValue;
			int top = perHeight*jibingValue;
			margin.setMargins(left+x, jibingmeasuredHeight-margin.height-(top+y),margin.rightMargin,margin.bottomMargin);
		}
		// Values 16 to 23 step from the middle point by the second pair of steps, counting from
		// 15.
		if(jibingValue > 15 && jibingValue < 24){
			int left = perWidth1*(jibingValue-15);
			int top = perHeight1*(jibingValue-15);
			margin.setMargins(left+m, jibingmeasuredHeight-margin.height-(top+n)+20,margin.rightMargin,margin.bottomMargin);
		}
		// The computed margins are wrapped in new RelativeLayout params and set on the headshow.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
		jibingHeadshow.setLayoutParams(layoutParams);
	}
}
