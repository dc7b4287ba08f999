/*
 * Shows a two-tab health report screen: the signed-in member's own indicators and advice, and a
 * family ranking report. initWedgets reads the stored member info, binds the views and calls
 * getProposalData, which starts two DataSdk requests whose JSON replies fill the indicator list
 * and the diet and sport figures. The family report is requested only on the first tap of its tab
 * and is drawn by setFamilyReport. The flags isProposalReport, isfamilyReport and isfamilyRequest,
 * together with familyReportModel, decide which one of proposal_layout, fimaly_layout and
 * data_abnormal_layout is visible.
 */
package com.dorvedex.activity;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyrevo.sdk.data.DataSdk;
import com.cyrevo.sdk.data.NetRequestListener;
import com.norbezo.tool.HorizontalListViewBuilder;
import com.dorvedex.R;
import com.dorvedex.model_date.FitnessProposalModel;
import com.dorvedex.model_date.ScaleFamilyReportModel;
import com.dorvedex.model_date.ScaleMemberModel;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.swipelist.widget.SwipeListView;
import com.dorvedex.utils.AccessTokenKeeper;
import com.dorvedex.view.CircleImageView;
import com.dorvedex.view.MyScrollView;
import com.dorvedex.view.TitleBarNew;

import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 健康报告
 * 
 */
public class HealthReportActivity extends ActivityBase {
	/**
	 * Tag used for every Log call in this activity.
	 */
	private static final String TAG = "HealthReportActivity";
	private TitleBarNew health_report_title;
	private TextView myHealthReport, familyHealthReport;// 我的报告、家庭报告
	private LinearLayout proposal_layout;// 身体根据提醒布局
	private LinearLayout blow_triangle;// 下边的三角
	private Button diet_item, sport_item;// 饮食、运动
	private TextView life_item, experience_item;// 生活习惯、体检建议
	private LinearLayout sport_proposal_layout, diet_proposal_layout;// 位列身体提议布局
	/**
	 * Layout params of blow_triangle. They are assigned only in the Runnable posted from
	 * initWedgets, so setProposal depends on that Runnable having run before it changes
	 * leftMargin.
	 */
	private LinearLayout.LayoutParams params;
	private TextView grain,fruit,vegetable,fish,milchigs,grease,sport_proposal_text;//饮食建议

	private TextView family_avg;// 平均分
	private TextView silver_medal_score, silver_medal_name;// 二级勋章分数
	private CircleImageView silver_medal_icon;
	private TextView gold_medal_score, gold_medal_name;// 一级勋章分数
	private CircleImageView gold_medal_icon;
	private TextView bronze_medal_score, bronze_medal_name;// 三级勋章分数
	private CircleImageView bronze_medal_icon;
	private TextView shape_health_report1, shape_health_report2,
			shape_health_report3, shape_health_report4, shape_health_report5;// 形体报告

	private TextView anomaly_member_name1, anomaly_member_name2,
			anomaly_member_name3;// 异常人名称
	private TextView anomaly_member_button1, anomaly_member_button2,
			anomaly_member_button3;// 异常项
	private CircleImageView anomaly_member_icon1, anomaly_member_icon2,
			anomaly_member_icon3;// 异常人头像
	private Button anomaly_member_term1, anomaly_member_term2,
			anomaly_member_term3;// 异常条数
	private MyScrollView fimaly_layout;// 家庭报告

	private LinearLayout examination_proposal_layout, life_proposal_layout;

	private LinearLayout data_abnormal_layout;// 数据异常页面布局

	private ScaleMemberModel scaleMemberModel;// 用户信息
	private ScaleFamilyReportModel familyReportModel;// 家庭报告类

	private LayoutInflater mLayoutInflater;
	/**
	 * Tab switcher inflated into the centre of the title bar. Its background alternates between
	 * week_year_bg (personal tab) and year_week_bg (family tab) to mark the selected tab.
	 */
	private View tempView;
	private RelativeLayout listLayout;
	private SwipeListView listView;
	/**
	 * Reusable buffer for getLocationOnScreen: index 0 receives x and index 1 receives y.
	 */
	int[] location = new int[2];
	private int proposal = 1;// 身体提议
	/**
	 * Set to true on the first tap of the family tab, before the reply arrives, so later taps
	 * never send a second request.
	 */
	private boolean isfamilyReport = false;// 是否已请求家庭报告
	/**
	 * True only after a family report with at least two members has been drawn. The family tab
	 * then simply shows fimaly_layout.
	 */
	private boolean isfamilyRequest = false;
	/**
	 * Set when the personal report reply is handled. It is cleared again when parsing throws or
	 * when the reply has no result.
	 */
	private boolean isProposalReport = false;// 是否有我的报告

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false leaves the message unconsumed.
		return false;
	}

	@Override
	public void onClick(View v) {
		// The tab cases switch highlight and visibility, the four advice cases move the triangle
		// and show one advice panel, and the three count buttons load that family member's
		// personal report.
		switch (v.getId()) {
		case R.id.weekText:// 我的报告
			tempView.setBackgroundResource(R.drawable.week_year_bg);
			myHealthReport.setTextColor(getResources().getColor(R.color.black));
			familyHealthReport.setTextColor(getResources().getColor(
					R.color.white));
			// Before any successful reply, or after a failed parse, the personal tab shows the
			// abnormal page instead of the report.
			if(isProposalReport){
				proposal_layout.setVisibility(View.VISIBLE);
				fimaly_layout.setVisibility(View.GONE);
				data_abnormal_layout.setVisibility(View.GONE);
			}else{
				dealAbnormalData(R.string.abnormal_description);
			}
			break;
		case R.id.btntitlebarleftlayout:
			finish();
			break;
		case R.id.monthText:// 家庭报告
			tempView.setBackgroundResource(R.drawable.year_week_bg);
			familyHealthReport.setTextColor(getResources().getColor(
					R.color.black));
			myHealthReport.setTextColor(getResources()
					.getColor(R.color.white));
			proposal_layout.setVisibility(View.GONE);
			// Requests the family report at most once. Every later tap reuses whatever
			// familyReportModel holds.
			if (isfamilyReport) {
				if (isfamilyRequest) {
					data_abnormal_layout.setVisibility(View.GONE);
					fimaly_layout.setVisibility(View.VISIBLE);
					return;
				}
				// This point is reached when the request is pending, failed, or returned fewer
				// than two members. A missing or short model resets the abnormal page text. In
				// every case the abnormal page is shown instead of fimaly_layout.
				if (familyReportModel != null
						&& familyReportModel.getMemberList() != null
						&& familyReportModel.getMemberList().size() >= 2) {

				} else {
					dealAbnormalData(R.string.abnormal_family_desc);
				}
				data_abnormal_layout.setVisibility(View.VISIBLE);
				fimaly_layout.setVisibility(View.GONE);
			} else {
				// Set before the request goes out. A reply that arrives while the user is still on
				// this tab swaps the view on its own. A failed request is not sent again by later
				// taps.
				isfamilyReport = true;
				DataSdk.getFamilyReport(scaleMemberModel.getAccountId(),
						new NetRequestListener() {

							@Override
							public void onNetSuccess(String json) {
								Log.i(TAG, String.format("json:%s", json));
								Gson gson = new Gson();
								// Parses the whole reply as a generic map, then serialises only
								// its "result" entry and parses that again into the typed model.
								Map<String, Object> map = gson.fromJson(json,
										Map.class);
								familyReportModel = gson.fromJson(
										gson.toJson(map.get("result")),
										ScaleFamilyReportModel.class);
								// Needs at least two members, because setFamilyReport always reads
								// the last two entries for gold and silver.
								if (familyReportModel != null
										&& familyReportModel.getMemberList() != null
										&& familyReportModel.getMemberList()
												.size() >= 2) {
									data_abnormal_layout.setVisibility(View.GONE);
									fimaly_layout
											.setVisibility(View.VISIBLE);
									setFamilyReport(familyReportModel);
									isfamilyRequest = true;
								} else {
									dealAbnormalData(R.string.abnormal_family_desc);
								}
								
							}

							@Override
							public void onError(int code, String msg) {
								// On error only a log line is written; the layouts stay as they
								// were.
								Log.i(TAG, String.format("msg:%s", msg));
							}
						});
			}
			break;
		case R.id.diet_item:// 饮食建议
			// The triangle is moved and the button highlighted before the matching panel is shown;
			// the other three panels are hidden.
			setProposal(diet_item);
			sport_proposal_layout.setVisibility(View.GONE);
			examination_proposal_layout.setVisibility(View.GONE);
			life_proposal_layout.setVisibility(View.GONE);
			diet_proposal_layout.setVisibility(View.VISIBLE);
			break;
		case R.id.sport_item:// 运动建议
			setProposal(sport_item);
			diet_proposal_layout.setVisibility(View.GONE);
			examination_proposal_layout.setVisibility(View.GONE);
			life_proposal_layout.setVisibility(View.GONE);
			sport_proposal_layout.setVisibility(View.VISIBLE);
			break;
		case R.id.life_item:// 生活建议
			setProposal(life_item);
			examination_proposal_layout.setVisibility(View.GONE);
			sport_proposal_layout.setVisibility(View.GONE);
			diet_proposal_layout.setVisibility(View.GONE);
			life_proposal_layout.setVisibility(View.VISIBLE);
			break;
		case R.id.experience_item:// 体检建议
			setProposal(experience_item);
			sport_proposal_layout.setVisibility(View.GONE);
			diet_proposal_layout.setVisibility(View.GONE);
			life_proposal_layout.setVisibility(View.GONE);
			examination_proposal_layout.setVisibility(View.VISIBLE);
			break;
		// Takes the memberId of the first abnormal entry and reloads the personal tab for that
		// member. This replaces the indicator list and the diet figures shown for the signed-in
		// member.
		case R.id.anomaly_member_term1:
			// The size check keeps index 0 in range; with no abnormal entries the tap does
			// nothing.
			if (familyReportModel != null
					&& familyReportModel.getAbnormalList().size() > 0) {
				String memberId = familyReportModel.getAbnormalList().get(0)
						.get("memberId");
				getProposalData(memberId);
				tempView.setBackgroundResource(R.drawable.week_year_bg);
				myHealthReport.setTextColor(getResources().getColor(
						R.color.black));
				familyHealthReport.setTextColor(getResources().getColor(
						R.color.white));
				proposal_layout.setVisibility(View.VISIBLE);
				fimaly_layout.setVisibility(View.GONE);
			}

			break;
		case R.id.anomaly_member_term2:
			// Same as the first slot, but it needs at least two abnormal entries and reads index
			// 1.
			if (familyReportModel != null
					&& familyReportModel.getAbnormalList().size() > 1) {
				String memberId = familyReportModel.getAbnormalList().get(1)
						.get("memberId");
				getProposalData(memberId);
				tempView.setBackgroundResource(R.drawable.week_year_bg);
				myHealthReport.setTextColor(getResources().getColor(
						R.color.black));
				familyHealthReport.setTextColor(getResources().getColor(
						R.color.white));
				proposal_layout.setVisibility(View.VISIBLE);
				fimaly_layout.setVisibility(View.GONE);
			}
			break;
		case R.id.anomaly_member_term3:
			// Same again, for index 2; it needs at least three abnormal entries.
			if (familyReportModel != null
					&& familyReportModel.getAbnormalList().size() > 2) {
				String memberId = familyReportModel.getAbnormalList().get(2)
						.get("memberId");
				getProposalData(memberId);
				tempView.setBackgroundResource(R.drawable.week_year_bg);
				myHealthReport.setTextColor(getResources().getColor(
						R.color.black));
				familyHealthReport.setTextColor(getResources().getColor(
						R.color.white));
				proposal_layout.setVisibility(View.VISIBLE);
				fimaly_layout.setVisibility(View.GONE);
			}
			break;
		}
	}

	public void setProposal(TextView v) {
		// Uses screen coordinates, so the margin assumes the triangle's parent starts at the left
		// edge of the screen.
		v.getLocationOnScreen(location);
		// The centre of v, moved 30 px to the left. Example: v at screen x 200 with width 120
		// gives 200 + 60 - 30 = 230.
		params.leftMargin = location[0] + v.getWidth() / 2 - 30;// 三角对准所选项的中心
		blow_triangle.setLayoutParams(params);
		// All four advice buttons are reset to the normal style first, so exactly one stays
		// highlighted after the last two lines.
		diet_item.setBackgroundResource(R.drawable.circle_nor);
		diet_item.setTextColor(getResources().getColor(R.color.text_color));
		sport_item.setBackgroundResource(R.drawable.circle_nor);
		sport_item.setTextColor(getResources().getColor(R.color.text_color));
		life_item.setBackgroundResource(R.drawable.circle_nor);
		life_item.setTextColor(getResources().getColor(R.color.text_color));
		experience_item.setBackgroundResource(R.drawable.circle_nor);
		experience_item.setTextColor(getResources().getColor(R.color.text_color));
		v.setBackgroundResource(R.drawable.circle_per);
		v.setTextColor(getResources().getColor(R.color.white));
	}

	/**
	 * 显示家庭报告数据
	 */
	public void setFamilyReport(ScaleFamilyReportModel familyReportModel) {
		// The average is shown exactly as the model returns it, turned into text by string
		// concatenation.
		family_avg.setText(familyReportModel.getAvg() + "");
		List<Map<String, String>> memberList = familyReportModel
				.getMemberList();
		// The last entry goes to gold and the one before it to silver. With three or more entries,
		// the third from last goes to bronze. With members [A, B, C, D], gold is D, silver is C
		// and bronze is B.
		Map<String, String> goldMap = memberList.get(memberList.size()-1);
		Map<String, String> silverMap = memberList.get(memberList.size()-2);
		
		if(goldMap!=null){
			// The count is parsed as a double and formatted with no decimals using half-up
			// rounding. For example, "87.5" becomes "88" and "87.4" becomes "87".
			gold_medal_score.setText(String.format("%.0f", Double.parseDouble(goldMap.get("count"))));//四舍五入取整
			gold_medal_icon.setImageUrl(goldMap.get("faceUrl"));
			gold_medal_name.setText(goldMap.get("nickName"));
		}
		if(silverMap!=null){
			silver_medal_score.setText(String.format("%.0f", Double.parseDouble(silverMap.get("count"))));
			silver_medal_icon.setImageUrl(silverMap.get("faceUrl"));
			silver_medal_name.setText(silverMap.get("nickName"));
		}
		// With exactly two members, the bronze views keep whatever they showed before.
		if(memberList!=null&&memberList.size()>=3){
			Map<String, String> bronzeMap = memberList.get(memberList.size()-3);
			if(bronzeMap!=null){
				bronze_medal_score.setText(String.format("%.0f", Double.parseDouble(bronzeMap.get("count"))));
				bronze_medal_icon.setImageUrl(bronzeMap.get("faceUrl"));
				bronze_medal_name.setText(bronzeMap.get("nickName"));
			}
		}
		
		// The first five gene entries fill the five shape labels by position. A key not listed
		// below leaves its slot unchanged. A list with fewer than five entries fills no slot at
		// all.
		List<Entry<String, Integer>> geneList = familyReportModel.getGeneList();// 形体报告
		if (geneList != null && geneList.size() >= 5) {
			for (int i = 0; i < 5; i++) {
				Entry<String,Integer> tempMap = geneList.get(i);
				if(tempMap.getKey()!=null){
					if (tempMap.getKey().equals("sport")) {//运动
						setShapeValue("运动", i);
					}else if(tempMap.getKey().equals("nutrition")){//营养
						setShapeValue("营养", i);
					}else if(tempMap.getKey().equals("risk")){//疾病
						setShapeValue("疾病风险", i);
					}else if(tempMap.getKey().equals("obesity")){//肥胖
						setShapeValue("肥胖", i);
					}else if(tempMap.getKey().equals("age")){//年龄
						setShapeValue("年龄", i);
					}
				}
			}
		}
		
		List<Map<String, String>> abnormalList = familyReportModel
				.getAbnormalList();// 异常人数据
		// Slot 1 is filled when there is at least one abnormal entry, and slot 2 when there are
		// at least two.
		if (abnormalList != null && abnormalList.size() >= 1) {
			Map<String, String> abnormal1 = abnormalList.get(0);
			Map<String, String> abnormal2 = abnormalList.size() >= 2 ? abnormalList.get(1) : null;
			if(abnormal1!=null){
				// Nicknames longer than three characters are cut to three and followed by "..." so
				// they fit the slot. The count is rounded like the medal scores and suffixed with
				// "项", so "2.0" becomes "2项".
				anomaly_member_name1.setText(abnormal1.get("nickName").length()>3?abnormal1.get("nickName").substring(0, 3)+"...":abnormal1.get("nickName"));
				anomaly_member_icon1.setImageUrl(abnormal1.get("faceUrl"));
				anomaly_member_term1.setText(String.format("%.0f", Double.parseDouble(abnormal1.get("count")))+"项");
			}
			if(abnormal2!=null){
				anomaly_member_name2.setText(abnormal2.get("nickName").length()>3?abnormal2.get("nickName").substring(0, 3)+"...":abnormal2.get("nickName"));
				anomaly_member_icon2.setImageUrl(abnormal2.get("faceUrl"));
				anomaly_member_term2.setText(String.format("%.0f", Double.parseDouble(abnormal2.get("count")))+"项");
			}
		}
		// The third slot is checked on its own and needs at least three abnormal entries. Slots
		// with no entry keep their earlier content.
		if (abnormalList != null && abnormalList.size() >= 3) {
			Map<String, String> abnormal3 = abnormalList.get(2);
			if(abnormal3!=null){
				anomaly_member_name3.setText(abnormal3.get("nickName").length()>3?abnormal3.get("nickName").substring(0, 3)+"...":abnormal3.get("nickName"));
				anomaly_member_icon3.setImageUrl(abnormal3.get("faceUrl"));
				anomaly_member_term3.setText(String.format("%.0f", Double.parseDouble(abnormal3.get("count")))+"项");
			}
		}

	}

	/**
	 * 设置雷达图值
	 * 
	 * @param content
	 * @param i
	 */
	public void setShapeValue(String content, int i) {
		// Indices 0 to 4 map to the five shape labels in order; any other index is ignored.
		if (i == 0) {
			shape_health_report1.setText(content);
		} else if (i == 1) {
			shape_health_report2.setText(content);
		} else if (i == 2) {
			shape_health_report3.setText(content);
		} else if (i == 3) {
			shape_health_report4.setText(content);
		} else if (i == 4) {
			shape_health_report5.setText(content);
		}

	}

	@Override
	protected int getLayoutId() {
		return R.layout.health_report;
	}

	@Override
	protected void initWedgets() {
		// Member info must be read first, because the request at the end of this method uses its
		// account id and member id.
		scaleMemberModel = AccessTokenKeeper.getScaleMemberInfo(this);// 首先取会员信息
		health_report_title = (TitleBarNew) findViewById(R.id.health_report_title);

		// Inflated without a parent and then attached to the centre of the title bar; the two tab
		// labels are looked up inside it.
		tempView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.week_moth_title, null);
		health_report_title.addChildViewToCenterLayout(tempView);
		
		health_report_title.setVisibilityToRightButton(View.INVISIBLE);
		myHealthReport = (TextView) tempView.findViewById(R.id.weekText);
		myHealthReport.setText("我的报告");
		familyHealthReport = (TextView) tempView.findViewById(R.id.monthText);
		familyHealthReport.setText("家庭报告");

		proposal_layout = (LinearLayout) findViewById(R.id.proposal_layout);
		fimaly_layout = (MyScrollView) findViewById(R.id.fimaly_layout);
		blow_triangle = (LinearLayout) findViewById(R.id.blow_triangle);
		diet_item = (Button) findViewById(R.id.diet_item);
		sport_item = (Button) findViewById(R.id.sport_item);
		life_item = (TextView) findViewById(R.id.life_item);
		experience_item = (TextView) findViewById(R.id.experience_item);
		sport_proposal_layout = (LinearLayout) findViewById(R.id.sport_proposal_layout);
		diet_proposal_layout = (LinearLayout) findViewById(R.id.diet_proposal_layout);
		examination_proposal_layout = (LinearLayout) findViewById(R.id.examination_proposal_layout);
		life_proposal_layout = (LinearLayout) findViewById(R.id.life_proposal_layout);

		grain = (TextView) findViewById(R.id.grain);
		fruit = (TextView) findViewById(R.id.fruit);
		vegetable = (TextView) findViewById(R.id.vegetable);
		fish = (TextView) findViewById(R.id.fish);
		milchigs = (TextView) findViewById(R.id.milchigs);
		grease = (TextView) findViewById(R.id.grease);
		sport_proposal_text = (TextView) findViewById(R.id.sport_proposal_text);
		
		family_avg = (TextView) findViewById(R.id.family_avg);
		silver_medal_score = (TextView) findViewById(R.id.silver_medal_score);
		silver_medal_icon = (CircleImageView) findViewById(R.id.silver_medal_icon);
		silver_medal_name = (TextView) findViewById(R.id.silver_medal_name);
		gold_medal_score = (TextView) findViewById(R.id.gold_medal_score);
		gold_medal_icon = (CircleImageView) findViewById(R.id.gold_medal_icon);
		gold_medal_name = (TextView) findViewById(R.id.gold_medal_name);
		bronze_medal_score = (TextView) findViewById(R.id.bronze_medal_score);
		bronze_medal_icon = (CircleImageView) findViewById(R.id.bronze_medal_icon);
		bronze_medal_name = (TextView) findViewById(R.id.bronze_medal_name);
		shape_health_report1 = (TextView) findViewById(R.id.shape_health_report1);
		shape_health_report2 = (TextView) findViewById(R.id.shape_health_report2);
		shape_health_report3 = (TextView) findViewById(R.id.shape_health_report3);
		shape_health_report4 = (TextView) findViewById(R.id.shape_health_report4);
		shape_health_report5 = (TextView) findViewById(R.id.shape_health_report5);

		anomaly_member_name1 = (TextView) findViewById(R.id.anomaly_member_name1);// 异常人名称
		anomaly_member_icon1 = (CircleImageView) findViewById(R.id.anomaly_member_icon1);// 异常人头像
		anomaly_member_term1 = (Button) findViewById(R.id.anomaly_member_term1);// 异常项条数
		anomaly_member_button1 = (TextView) findViewById(R.id.anomaly_member_button1);// 异常项

		anomaly_member_name2 = (TextView) findViewById(R.id.anomaly_member_name2);
		anomaly_member_icon2 = (CircleImageView) findViewById(R.id.anomaly_member_icon2);
		anomaly_member_term2 = (Button) findViewById(R.id.anomaly_member_term2);
		anomaly_member_button2 = (TextView) findViewById(R.id.anomaly_member_button2);

		anomaly_member_name3 = (TextView) findViewById(R.id.anomaly_member_name3);
		anomaly_member_icon3 = (CircleImageView) findViewById(R.id.anomaly_member_icon3);
		anomaly_member_term3 = (Button) findViewById(R.id.anomaly_member_term3);
		anomaly_member_button3 = (TextView) findViewById(R.id.anomaly_member_button3);

		data_abnormal_layout = (LinearLayout) findViewById(R.id.data_abnormal_layout);// 数据异常布局

		listLayout = (RelativeLayout) findViewById(R.id.layout_listview);

		// Posted so that it runs after layout, when getX and getWidth return real values. Example:
		// getX 40 and width 100 give leftMargin 90. Unlike setProposal, no 30 px shift is applied
		// here.
		diet_item.post(new Runnable() {

			@Override
			public void run() {
				Log.v(TAG, "左边距离" + (diet_item.getX() + diet_item.getWidth() / 2));
				params = (LinearLayout.LayoutParams) blow_triangle
						.getLayoutParams();
				params.leftMargin = (int) diet_item.getX()
						+ diet_item.getWidth() / 2;
				blow_triangle.setLayoutParams(params);
			}
		});
		// Initial load for the signed-in member. The count buttons later call the same method with
		// another member's id.
		getProposalData(scaleMemberModel.getMemberId());
	}

	/**
	 * 获取指定成员的报告及建议数据
	 */
	public void getProposalData(String memberId) {
		// Sends two independent requests whose replies may arrive in either order. The report
		// reply fills the indicator list and the proposal reply fills the diet and sport texts. An
		// error from either one replaces the content with the network-error page.
		DataSdk.getFitnessReport(scaleMemberModel.getAccountId(), memberId,
				new NetRequestListener() {

					@Override
					public void onNetSuccess(String json) {
						Log.i(TAG, String.format("json:%s", json));
						try {
							// Set before parsing so that setProposalUI can clear it again when the
							// reply has no result.
							isProposalReport = true;
							setProposalUI(json);
						} catch (Exception e) {
							// Any exception thrown while building the list marks the personal
							// report as unavailable for the personal tab.
							isProposalReport = false;
							e.printStackTrace();
						}
					}

					@Override
					public void onError(int code, String msg) {
						Log.i(TAG, String.format("msg:%s", msg));
						dealAbnormalData(R.string.abnormal_net);
					}
				});

		DataSdk.getFitnessProposal(scaleMemberModel.getAccountId(), memberId,
				new NetRequestListener() {

					@Override
					public void onNetSuccess(String json) {
						Log.i(TAG, String.format("json:%s", json));
						try{
							// Exceptions are dropped, for example the null model produced when the
							// reply has no result. The diet and sport texts then keep their
							// previous values.
							setFitnessProposalUI(json);
						}catch(Exception e){
							
						}
					}

					@Override
					public void onError(int code, String msg) {
						Log.i(TAG, String.format("msg:%s", msg));
						dealAbnormalData(R.string.abnormal_net);
					}
				});

	}

	@Override
	protected void initListens() {
		// Every click is routed to onClick, which tells the sources apart by view id.
		health_report_title.setClickListenerToLeftButton(this);
		myHealthReport.setOnClickListener(this);
		familyHealthReport.setOnClickListener(this);
		diet_item.setOnClickListener(this);
		sport_item.setOnClickListener(this);
		life_item.setOnClickListener(this);
		experience_item.setOnClickListener(this);
		anomaly_member_term3.setOnClickListener(this);
		anomaly_member_term2.setOnClickListener(this);
		anomaly_member_term1.setOnClickListener(this);
	}

	/**
	 * 数据异常页面
	 * 
	 * @param ressourceID
	 */
	public void dealAbnormalData(int ressourceID) {
		// Hides both content layouts and shows only the abnormal page.
		proposal_layout.setVisibility(View.GONE);
		fimaly_layout.setVisibility(View.GONE);
		data_abnormal_layout.setVisibility(View.VISIBLE);
		// A fresh page is inflated on every call. removeAllViews ensures that repeated calls do
		// not stack pages on top of each other.
		View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.data_abnormal_page, null);
		data_abnormal_layout.removeAllViews();
		data_abnormal_layout.addView(view);
		ImageView abnormalImage = (ImageView) view
				.findViewById(R.id.abnormal_image);
		TextView abnormal_text = (TextView) view.findViewById(R.id.abnormal_text);
		// The argument is a string resource id, not literal text.
		abnormal_text.setText(ressourceID);

	}


	@SuppressWarnings({ "unchecked", "unused" })
	public void setProposalUI(String json) {
		// The builder collects one item per abnormal indicator; the finished list replaces the
		// contents of listLayout.
		HorizontalListViewBuilder listViewBuilder = new HorizontalListViewBuilder(
				this);
		Gson gson = new Gson();
		// Gson parses an untyped map, so numbers come back as Double. Because of that, the level
		// is formatted without decimals and then parsed as an int: 1.0 becomes "1" and then 1, and
		// -2.0 becomes -2.
		Map<String, Object> map = gson.fromJson(json, Map.class);
		Map<String, Object> resultMap = (Map<String, Object>) map.get("result");
		if (map.get("result") != null) {
			for(String key : resultMap.keySet()) {
				// Each key is handled in its own try. A missing "value" or an entry of an
				// unexpected type drops only that key; the other keys are still listed.
				try{
					Map<String, Object> tempMap = (Map<String, Object>) resultMap.get(key);
					if(tempMap!=null){
						int level = Integer.parseInt(String.format("%.0f", tempMap.get("level")));
						/**
						 * 1，偏高；2，过高；-1，偏低；-2，过低；0，正常；
						 */
						if (level == 1) {
							setListContent(key, level, "偏高", tempMap.get("value").toString(), listViewBuilder);
						} else if (level == 2) {
							setListContent(key, level, "过高", tempMap.get("value").toString(), listViewBuilder);
						} else if (level == -1) {
							setListContent(key, level, "偏低", tempMap.get("value").toString(), listViewBuilder);
						} else if (level == -2) {
							setListContent(key, level, "过低", tempMap.get("value").toString(), listViewBuilder);
						} else if (level == 0) {

						} else {
							setListContent(key, level, "", tempMap.get("value").toString(), listViewBuilder);
						}
					}
					
				}catch(Exception e){}
			}
			// When no abnormal items were added, a single placeholder row reports that no clear
			// abnormality was found.
			if (listViewBuilder.buildListIsEmpty()) {
				listViewBuilder.addItemAndContent("无", "", "　　身体指标未现明显异常！");
			}
			View listview = listViewBuilder.buildHorizontalListView();
			listLayout.removeAllViews();
			listLayout.addView(listview);
		} else {
			// A reply with no result counts as having no personal report, so the
			// abnormal-description page is shown.
			isProposalReport = false;
			dealAbnormalData(R.string.abnormal_description);
		}
	}

	/**
	 * 饮食及运动建议
	 * @param json
	 */
	public void setFitnessProposalUI(String json) {
		Gson gson = new Gson();
		// Same two-step parse as the family report: the "result" entry is serialised again and
		// read as the typed model.
		Map<String, Object> map = gson.fromJson(json, Map.class);
		FitnessProposalModel model = gson.fromJson(gson.toJson(map.get("result")), FitnessProposalModel.class);
		// Each food range is written as min, "-", max, then "g". Grease has a single value and
		// sport advice is plain text.
		grain.setText(new StringBuilder().append(model.getMinGrain()).append("-").append(model.getMaxGrain()).append("g").toString());
		fruit.setText(new StringBuilder().append(model.getMinFruit()).append("-").append(model.getMaxFruit()).append("g").toString());
		vegetable.setText(new StringBuilder().append(model.getMinVegetable()).append("-").append(model.getMaxVegetable()).append("g").toString());
		fish.setText(new StringBuilder().append(model.getMinFish()).append("-").append(model.getMaxFish()).append("g").toString());
		milchigs.setText(new StringBuilder().append(model.getMinMilchigs()).append("-").append(model.getMaxMilchigs()).append("g").toString());
		grease.setText(new StringBuilder().append(model.getGrease()).append("g").toString());
		sport_proposal_text.setText(new StringBuilder().append(model.getMovement()).toString());
	}
	
	
	public void setListContent(String key, int level, String brief,
			String content, HorizontalListViewBuilder listViewBuilder) {
		// A null or empty value adds no row, whatever the key is.
		if (content == null || "".equals(content) ) {
			return;
		}
		// Each known key adds one row with its label. An unknown key adds nothing. Most keys use
		// the caller's brief text, but the later ones replace it based on the level.
		if (key != null && key.equals("weight")) {
			listViewBuilder.addItemAndContent("体重", brief, content);
		}
		if (key != null && key.equals("fat")) {
			listViewBuilder.addItemAndContent("脂肪", brief, content);
		}
		if (key != null && key.equals("bmi")) {
			listViewBuilder.addItemAndContent("BMI", brief, content);
		}
		if (key != null && key.equals("inFat")) {
			listViewBuilder.addItemAndContent("内脂", brief, content);
		}
		if (key != null && key.equals("muscle")) {
			listViewBuilder.addItemAndContent("肌肉", brief, content);
		}
		if (key != null && key.equals("bone")) {
			listViewBuilder.addItemAndContent("骨量", brief, content);
		}
		if (key != null && key.equals("protein")) {
			listViewBuilder.addItemAndContent("蛋白", brief, content);
		}
		if (key != null && key.equals("inorganic")) {
			listViewBuilder.addItemAndContent("无机盐", brief, content);
		}
		if (key != null && key.equals("water")) {
			listViewBuilder.addItemAndContent("体水", brief, content);
		}
		if (key != null && key.equals("metabolic")) {
			// setProposalUI never passes level 0, so every level except -1 (that is 1, 2 and -2)
			// is shown as met.
			brief = level==-1?"未达标":"达标";
			listViewBuilder.addItemAndContent("代谢", brief, content);
		}
		if (key != null && key.equals("age")) {
			// -1 is shown as poor and 1 as excellent. The remaining levels reaching this point, 2
			// and -2, are shown as good.
			brief = (level==-1)?"差":((level==1)?"优":"良");
			listViewBuilder.addItemAndContent("年龄", brief, content);
		}
		if (key != null && key.equals("obesity")) {
			listViewBuilder.addItemAndContent("肥胖", brief, content);
		}
		
		if (key != null && key.equals("nutrition")) {
			/**
			 * 1，不足；2，较少；3，正常；4，较好；5,过剩；6,超量;
			 */
			switch (level) {
			case 1:
				brief = "不足";
				break;
			case 2:
				brief = "较少";
				break;
			case 3:
				brief = "正常";
				break;
			case 4:
				brief = "较好";
				break;
			case 5:
				brief = "过剩";
				break;
			case 6:
				brief = "超量";
				break;
			default:
				brief = "正常";
				break;
			}
			listViewBuilder.addItemAndContent("营养", brief, content);
		}
		if (key != null && key.equals("intestinal")) {//肠道
			/**
			 * 0，适中；-1，弱；1，强；2，超强；
			 */
			brief =  (level==-1)?"弱":((level==0)?"适中":((level==1)?"强":"超强"));
			listViewBuilder.addItemAndContent("肠道", brief, content);
		}
		if (key != null && key.equals("sport")) {
			/**
			 * 0，适中；1，较多；2，过量；-1，缺乏
			 */
			switch (level) {
			case -1:
				brief = "缺乏";
				break;
			case 0:
				brief = "适中";
				break;
			case 1:
				brief = "较多";
				break;
			case 2:
				brief = "过量";
				break;
			default:
				break;
			}
			listViewBuilder.addItemAndContent("运动", brief, content);
		}

	}

}
