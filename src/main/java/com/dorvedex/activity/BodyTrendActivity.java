/*
 * Shows a member's weight and body-fat trend for one week or one calendar month, with a change
 * summary and a two-line chart for each. Prev/next arrows move a week or month offset, and
 * setWeekDay or setMonthView turns that offset into a date range and requests trend data through
 * DataSdk. Each request carries a bodyTrendListener tagged 1 for week or 2 for month, whose
 * success callback sends the JSON to setWeekChart or setMonthChart. Those read the range fields
 * set when the request was made, so a range setter must run before its chart method. The two title
 * tabs switch between the week and month panels.
 */
package com.dorvedex.activity;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cyrevo.sdk.data.DataSdk;
import com.cyrevo.sdk.data.NetRequestListener;
import com.dorvedex.R;
import com.dorvedex.log.Log;
import com.dorvedex.model_date.ChartModel;
import com.dorvedex.model_date.ScaleMemberModel;
import com.dorvedex.model_date.SdkMemberTrendModel;
import com.dorvedex.model_date.SdkMemberTrendModel.TrendModel;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.utils.AccessTokenKeeper;
import com.dorvedex.utils.AchartEngineTool;
import com.dorvedex.utils.DateUtil;
import com.dorvedex.utils.Tools;
import com.dorvedex.view.TitleBarNew;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.achartengine.chart.PointStyle;

/**
 * 身体趋势
 */
public class BodyTrendActivity extends ActivityBase{

    public static String TAG = "BodyTrendActivity";
    
    /**
     * Each period (week, month) has its own panel, range label, chart container, reading count and
     * two change texts, so the two halves of the screen are filled independently.
     */
    private LinearLayout week_layout;
    private LinearLayout achartView;
    private LinearLayout month_layout;
    private LinearLayout month_achart_view;
    private View templayout;
    private ImageView bodyTrendNext;
    private ImageView bodyTrendLast;
    private ImageView month_trend_last;
    private ImageView month_trend_next;
    private TitleBarNew bodyTrendTitle;
    private TextView week_text;
    private TextView month_text;
    private TextView weekText;
    private TextView monthText;
    private TextView week_weight_up;
    private TextView week_weight_text;
    private TextView week_fat_up;
    private TextView week_fat_text;
    private TextView week_count;
    private TextView month_weight_up;
    private TextView month_weight_text;
    private TextView month_fat_up;
    private TextView month_fat_text;
    private TextView month_count;
    private Date weekStartDate;    //本周开始的日期
    /**
     * Set together with weekStartDate by setWeekDay and read by setWeekChart only when the
     * response arrives, so the chart always uses the most recently requested week range.
     */
    private Date weekEndDate;
    private Date monthStartDate;    //本月开始的日期
    private Date monthEndDate;
    
    /**
     * Offset from the current period: 0 is this week or month, -1 the previous one. The next
     * arrows only raise it while it is below 0, so it never points into the future.
     */
    private int currentWeek = 0;       //current week
    private int currentMonth = 0;    //current month
    
    /**
     * Shows one decimal place with at least one integer digit, e.g. 1.53 becomes "1.5" and 0
     * becomes "0.0".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("##0.0");   //小数格式
    private ScaleMemberModel scaleMemberModel;
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View v) {
        // The arrows change the offset, and each change triggers a new network request through
        // setWeekDay or setMonthView.
        switch (v.getId()) {
        case R.id.week_trend_last:
            currentWeek--;
            setWeekDay();
            break;
        case R.id.week_trend_next:
            // At offset 0 the tap does nothing, so no request is made for a week after the current
            // one.
            if (currentWeek < 0) {
                currentWeek++;
                setWeekDay();
            }
            break;
        case R.id.month_trend_last:
            currentMonth--;
            setMonthView();
            break;
        case R.id.month_trend_next:
            if (currentMonth < 0) {
                currentMonth++;
                setMonthView();
            }
            break;
        case R.id.btntitlebarleftlayout:
            finish();
            break;
        case R.id.weekText:
            templayout.setBackgroundResource(R.drawable.week_year_bg);
            weekText.setTextColor(getResources().getColor(R.color.black));
            monthText.setTextColor(getResources().getColor(R.color.white));
            month_layout.setVisibility(View.GONE);
            week_layout.setVisibility(View.VISIBLE);
            break;
        // Unlike the week tab, which only swaps visibility and keeps its last chart, choosing the
        // month tab refetches the month data on every tap.
        case R.id.monthText:
            templayout.setBackgroundResource(R.drawable.year_week_bg);
            weekText.setTextColor(getResources().getColor(R.color.white));
            monthText.setTextColor(getResources().getColor(R.color.black));
            week_layout.setVisibility(View.GONE);
            month_layout.setVisibility(View.VISIBLE);
            setMonthView();
            break;
        }
    }

    /**
     * Routes a trend response to the week or month chart: 1 selects the week chart and any other
     * value the month chart.
     */
    public class bodyTrendListener implements NetRequestListener {
        private int weekOrMonth;

        public bodyTrendListener(int weekOrMonth) {
            this.weekOrMonth = weekOrMonth;
        }

        @Override
        public void onError(int arg0, String arg1) {

        }

        @Override
        public void onNetSuccess(String result) {
            Log.v("DataSdk.getTendencyChart()", result);
            
            if (weekOrMonth == 1) {
                setWeekChart(result);
            } else {
                setMonthChart(result);
            }
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.body_trend;
    }

    @Override
    protected void initWedgets() {
        // Must be loaded before setWeekDay below, since every request reads the account and member
        // ids from it.
        scaleMemberModel = AccessTokenKeeper.getScaleMemberInfo(this);
        
        week_layout = (LinearLayout) findViewById(R.id.week_layout);
        month_layout = (LinearLayout) findViewById(R.id.month_layout);

        bodyTrendNext = (ImageView) findViewById(R.id.week_trend_next);
        bodyTrendLast = (ImageView) findViewById(R.id.week_trend_last);
        month_trend_last = (ImageView) findViewById(R.id.month_trend_last);
        month_trend_next = (ImageView) findViewById(R.id.month_trend_next);
        bodyTrendTitle = (TitleBarNew) findViewById(R.id.bodyTrendTitle);
        week_text = (TextView) findViewById(R.id.week_text);
        month_text = (TextView) findViewById(R.id.month_text);
        week_weight_up = (TextView) findViewById(R.id.week_weight_up);
        week_weight_text = (TextView) findViewById(R.id.week_weight_text);
        week_fat_up = (TextView) findViewById(R.id.week_fat_up);
        week_fat_text = (TextView) findViewById(R.id.week_fat_text);
        week_count = (TextView) findViewById(R.id.week_count);
        month_weight_up = (TextView) findViewById(R.id.month_weight_up);
        month_weight_text = (TextView) findViewById(R.id.month_weight_text);
        month_fat_up = (TextView) findViewById(R.id.month_fat_up);
        month_fat_text = (TextView) findViewById(R.id.month_fat_text);
        month_count = (TextView) findViewById(R.id.month_count);
        achartView = (LinearLayout) findViewById(R.id.achartView);
        month_achart_view = (LinearLayout) findViewById(R.id.month_achart_view);

        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The week/month tab pair is inflated separately and placed in the centre of the title
        // bar, so its views are found on templayout rather than on the activity.
        templayout = li.inflate(R.layout.week_moth_title, null);
        weekText = (TextView) templayout.findViewById(R.id.weekText);
        monthText = (TextView) templayout.findViewById(R.id.monthText);
        bodyTrendTitle.addChildViewToCenterLayout(templayout);
        bodyTrendTitle.setVisibilityToRightButton(View.INVISIBLE);
        
        // The screen opens on the week panel, so only the current week's data is fetched at
        // start-up.
        setWeekDay();

    }

    @Override
    protected void initListens() {
        bodyTrendNext.setOnClickListener(this);
        bodyTrendLast.setOnClickListener(this);
        weekText.setOnClickListener(this);
        monthText.setOnClickListener(this);
        month_trend_last.setOnClickListener(this);
        month_trend_next.setOnClickListener(this);
        bodyTrendTitle.setClickListenerToLeftButton(this);
    }

    public void setWeekDay() {
        
        // cal[0] and cal[1] are used as the first and last day of the week at offset currentWeek.
        Calendar[] cal = DateUtil.getWeekInfoCalendar(currentWeek, false);
        SimpleDateFormat df = new SimpleDateFormat("MM月dd日");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        
        weekStartDate = cal[0].getTime();
        weekEndDate = cal[1].getTime();
        
        String startString = df.format(weekStartDate);
        String endString = df.format(weekEndDate);
        week_text.setText(startString + "—" + endString);
        
        // The label uses "MM月dd日" while the request sends both ends as yyyy-MM-dd strings.
        DataSdk.getTendencyChart(scaleMemberModel.getAccountId(), scaleMemberModel.getMemberId(), 
                format.format(weekStartDate), format.format(weekEndDate), new bodyTrendListener(1));
    }

    
    public void setMonthView() {
    
        // date[0] and date[1] are used as the first and last day of the month at offset
        // currentMonth; the label shows only the year and month of the start date.
        Date[] date = DateUtil.getMonthOfFirstAndLast(currentMonth);
        
        SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        
        monthStartDate = date[0];
        monthEndDate = date[1];
        
        String month = df.format(monthStartDate);
        month_text.setText(month);
        DataSdk.getTendencyChart(scaleMemberModel.getAccountId(), scaleMemberModel.getMemberId(),
                format.format(monthStartDate), format.format(monthEndDate), new bodyTrendListener(2));
    }

    private void setWeekChart(String result) {
        int count = 0;
        double upWeight = 0;
        double upFat = 0;
        // Stay all zeros (a flat line) when the response has no usable result or list.
        double[] pointYTizhong = new double[7];
        double[] pointYZhifang = new double[7];
        double pointX[] = { 1, 2, 3, 4, 5, 6, 7 };

        int maxY = 0;
        int minY = 0;
        pointYZhifang[0] = 0;
        pointYZhifang[1] = 0;
        pointYZhifang[2] = 0;
        pointYZhifang[3] = 0;
        pointYZhifang[4] = 0;
        pointYZhifang[5] = 0;
        pointYZhifang[6] = 0;

        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
        // The whole response is parsed as a generic map first, so only its "result" entry is
        // turned into the model.
        Map<String, Object> map = gson.fromJson(result, Map.class);
        if (map != null && map.get("result") != null) {
            // Re-serialising the "result" entry and parsing it again converts Gson's generic map
            // into a typed SdkMemberTrendModel, using the yyyy-MM-dd date format set on the
            // builder.
            SdkMemberTrendModel model = gson.fromJson(gson.toJson(map.get("result")), SdkMemberTrendModel.class);
            if (model != null) {
                count = model.getCount();
                List<TrendModel> list = model.getTendencyList();
                if (list != null) {
                    // Both series are built over the same week range so their values line up point
                    // for point.
                    ChartModel weekChartFat = new ChartModel(weekStartDate, weekEndDate);
                    ChartModel weekChartWeight = new ChartModel(weekStartDate, weekEndDate);

                    for (int i = 0; i < list.size(); i++) {

                        weekChartFat.put(list.get(i).getDate(), list.get(i).getFat());
                        weekChartWeight.put(list.get(i).getDate(), list.get(i).getWeight());

                    }

                    // These replace the seven-element defaults, so the plotted arrays come from
                    // ChartModel and not from the initial allocation.
                    pointYTizhong = weekChartWeight.getValues();
                    pointYZhifang = weekChartFat.getValues();
                    if (list.size() > 1) {
                        // Change is last entry minus first, e.g. first 70.0 kg and last 68.5 kg
                        // give -1.5, shown as "本周减重" and "1.5kg". With zero or one entry it stays
                        // 0.
                        upWeight = list.get(list.size() - 1).getWeight() - list.get(0).getWeight();
                        if (list.get(list.size() - 1).getFat() != 0 && list.get(0).getFat() != 0) {
                            // Percentage change relative to the first fat value, e.g. 20 then 19
                            // gives (19-20)*100/20 = -5, shown as "5.0%". A zero at either end
                            // gives 0, which also prevents dividing by zero.
                            upFat = (list.get(list.size() - 1).getFat() - list.get(0).getFat()) * 100 / list.get(0).getFat();
                        } else {
                            upFat = 0;
                        }
                    }

                }
            }
        }

        // The sign only picks the loss or gain wording; the number is shown as an absolute value,
        // so zero change reads as a gain of "0.0".
        week_count.setText(count + "次");
        week_weight_text.setText(upWeight < 0 ? "本周减重" : "本周增重");
        week_weight_up.setText(decimalFormat.format(Math.abs(upWeight)) + "kg");
        week_fat_text.setText(upFat < 0 ? "本周减脂" : "本周增脂");
        week_fat_up.setText(decimalFormat.format(Math.abs(upFat)) + "%");
        
        double max_ti_zhong = Tools.maxArray(pointYTizhong);
        double max_zhi_fang = Tools.maxArray(pointYZhifang);
        // The larger of the two series' maxima, truncated, plus 30 headroom, e.g. weight peak 68.5
        // and fat peak 22 give maxY 98.
        if (max_ti_zhong > max_zhi_fang) {
            maxY = (int)max_ti_zhong + 30;
        } else {
            maxY = (int)max_zhi_fang + 30;
        }
        
        //此处的最大值和最小值需要重新改
        AchartEngineTool chart = new AchartEngineTool(7, 7, 1, 1, maxY, minY);
        chart.addLine("weight", 7, pointX, pointYTizhong, 0xFF00FF00, 5.0f, PointStyle.CIRCLE, true);
        chart.addLine("fat", 7, pointX, pointYZhifang, 0xFF0000FF, 5.0f, PointStyle.CIRCLE, true);
        View mChartView = chart.generateLineChartView(this);
        // Clearing first keeps repeated navigation from stacking several charts in the container.
        achartView.removeAllViews();
        achartView.addView(mChartView, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void setMonthChart(String result) {
        int count = 0;
        double upWeight = 0;
        double upFat = 0;
        // 31-element defaults cover the longest month when no data arrives.
        double[] pointYTizhong = new double[31];
        double[] pointYZhifang = new double[31];


        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
        Map<String, Object> map = gson.fromJson(result, Map.class);
        if (map != null && map.get("result") != null) {
            SdkMemberTrendModel model = gson.fromJson(gson.toJson(map.get("result")), SdkMemberTrendModel.class);
            if (model != null) {
                count = model.getCount();
                List<TrendModel> list = model.getTendencyList();
                if (list != null) {
                    ChartModel monthChartFat = new ChartModel(monthStartDate, monthEndDate);
                    ChartModel monthChartWeight = new ChartModel(monthStartDate, monthEndDate);

                    for (int i = 0; i < list.size(); i++) {

                        monthChartFat.put(list.get(i).getDate(), list.get(i).getFat());
                        monthChartWeight.put(list.get(i).getDate(), list.get(i).getWeight());

                    }

                    // From here the arrays may be shorter than 31, e.g. for a 30-day month, which
                    // drives the x-range below.
                    pointYTizhong = monthChartWeight.getValues();
                    pointYZhifang = monthChartFat.getValues();
                    if (list.size() > 1) {
                        upWeight = list.get(list.size() - 1).getWeight() - list.get(0).getWeight();
                        if (list.get(list.size() - 1).getFat() != 0 && list.get(0).getFat() != 0) {
                            upFat = (list.get(list.size() - 1).getFat() - list.get(0).getFat()) * 100 / list.get(0).getFat();
                        } else {
                            upFat = 0;
                        }
                    }

                }
            }
        }

        month_count.setText(count + "次");
        month_weight_text.setText(upWeight < 0 ? "本月减重" : "本月增重");
        month_weight_up.setText(decimalFormat.format(Math.abs(upWeight)) + "kg");
        month_fat_text.setText(upFat < 0 ? "本月减脂" : "本月增脂");
        month_fat_up.setText(decimalFormat.format(Math.abs(upFat)) + "%");
        
        
        double[] pointX = new double[31];
        
        // The number of points plotted is taken from the weight series length, which also sets the
        // chart's x extent and end label.
        int monthLastday =  pointYTizhong.length;
        
        double max_ti_zhong = Tools.maxArray(pointYTizhong);
        double max_zhi_fang = Tools.maxArray(pointYZhifang);
        int maxY, minY = 0;
        if (max_ti_zhong > max_zhi_fang) {
            maxY = (int)max_ti_zhong + 30;
        } else {
            maxY = (int)max_zhi_fang + 30;
        }
        
        pointX[0] = 1;
        pointX[1] = 2;
        pointX[2] = 3;
        pointX[3] = 4;
        pointX[4] = 5;
        pointX[5] = 6;
        pointX[6] = 7;
        pointX[7] = 8;
        pointX[8] = 9;
        pointX[9] = 10;
        pointX[10] = 11;
        pointX[11] = 12;
        pointX[12] = 13;
        pointX[13] = 14;
        pointX[14] = 15;
        pointX[15] = 16;
        pointX[16] = 17;
        pointX[17] = 18;
        pointX[18] = 19;
        pointX[19] = 20;
        pointX[20] = 21;
        pointX[21] = 22;
        pointX[22] = 23;
        pointX[23] = 24;
        pointX[24] = 25;
        pointX[25] = 26;
        pointX[26] = 27;
        pointX[27] = 28;
        pointX[28] = 29;
        pointX[29] = 30;
        pointX[30] = 31;

        AchartEngineTool chart = new AchartEngineTool(7, monthLastday, 1, 1, maxY, minY);
        // Truncating the 1..31 x values to the weight series length pairs each day number with one
        // value, e.g. 30 values use x 1..30; the fat line reuses the weight length for its x
        // values.
        chart.addLine("体重", monthLastday, Arrays.copyOf(pointX, pointYTizhong.length), pointYTizhong, 0xFF00FF00, 5.0f, PointStyle.CIRCLE, true);
        chart.addLine("脂肪", monthLastday, Arrays.copyOf(pointX, pointYTizhong.length), pointYZhifang, 0xFF0000FF, 5.0f, PointStyle.CIRCLE, true);
        // Sets the last x label to the number of plotted points, e.g. 28 for a 28-point series.
        chart.setXEndLabel(monthLastday);
        View mChartView = chart.generateLineChartView(this);
        month_achart_view.removeAllViews();
        month_achart_view.addView(mChartView, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
