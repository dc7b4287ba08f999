/*
 * Builds the header of a friend's activity-detail list by inflating one layout and keeping
 * references to its child views. Callers fill it through text and click-listener setters, a row of
 * praise avatars, and a minute bar chart. setType stores the activity type. It then swaps the
 * contents of the message container for a freshly built sleep, sport or food detail view. The
 * stored type also decides how setMinutesBarChartView feeds the chart, so setType must run first.
 * setUrl must run before setBitmapListToPraise, because each avatar address is built from that
 * prefix. Tapping an avatar or the food image starts another activity.
 */
package com.dorvedex.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorvedex.R;
import com.dorvedex.activity.FriendDynamic;
import com.dorvedex.activity.ZoomViewActivity;
import com.dorvedex.api.response.DynamicDetailResponse;
import com.dorvedex.api.response.FindBlockListResponse;
import com.dorvedex.log.Log;
import com.dorvedex.model_date.DynamicDetailPraiseModel;
import com.dorvedex.remoteImage.RemoteImageView;
import com.dorvedex.utils.DateUtil;
import com.dorvedex.utils.Tools;

import java.text.ParseException;
import java.util.List;

/**
 *
 *	主类功能描述	好友运动详情ListView--Header
 */
public class FriendDetailListHeadView extends LinearLayout
{
    //内容Layout
    private LinearLayout message;
    private LinearLayout praise_linearlayout;
    //用户图像
    private CircleImageView imgicon;
    //运动图像
    private ImageView imgpeople;
    //心形
    private ImageView imvpraiselabel;
    //用户名
    private TextView txtusername;
    //运动描述
    private TextView txtdynamicinfo;
    //开始时间-结束时间
    private TextView txttime;
    //点赞数
    private TextView txtpraise;
    //评论数
    private TextView txtcomment;
    private LinearLayout linearlayout;

    //中间层（LineWrapLayout），放点赞用户图像
    private LineWrapLayout lwlpraiselayout;

    /**
     * 食物的view
     */
    private LinearLayout food_linearlayout;

    /**
     * 分钟柱状图的自定义控件
     */
    private MinuteBarChartViewNew bcvbarchart;

    //中间的layout
    private RelativeLayout mid_relativelayout;

    /**
     * 食物图片
     */
    private RemoteImageView food_image_view;

    /**
     * Shows a walk, run, swim or sleep picture for entries without a full breakdown. It is hidden
     * again whenever the detailed typeId 1 branch runs.
     */
    private RemoteImageView sport_image_view;

    /**
     * 上下文
     */
    private Context context;

    /**
     * Prefix joined to each praiser's avatar path in setBitmapListToPraise. It is read at the time
     * of that call, so changing it later does not touch avatars already added.
     */
    private String url;

    //动态类型（1.睡眠，2.运动，3.饮食）
    private int type;

    /**
     * Both constructors go through init, so instances inflated from XML and instances built in
     * code end up with the same child views.
     */
    public FriendDetailListHeadView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }
    public FriendDetailListHeadView(Context context)
    {
        super(context);
        init(context);
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    /**
     * Inflates with attachToRoot set to true, so the layout's views become children of this
     * LinearLayout before the lookups run. Each cast assumes the layout declares that id with that
     * widget type; otherwise a ClassCastException is thrown. Both remote image views start GONE
     * until setType decides which one fits the entry.
     */
    private void init(Context context)
    {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.friend_dynamic_detail_list_head_view, this, true);
        message = (LinearLayout)this.findViewById(R.id.message);
        praise_linearlayout = (LinearLayout)this.findViewById(R.id.praise_linearlayout);
        imgicon = (CircleImageView)this.findViewById(R.id.imgicon);
        imgpeople = (ImageView)this.findViewById(R.id.imgpeople);
        imvpraiselabel = (ImageView)this.findViewById(R.id.imvpraiselabel);
        txtusername = (TextView)this.findViewById(R.id.txtusername);
        txtdynamicinfo = (TextView)this.findViewById(R.id.txtdynamicinfo);
        txttime = (TextView)this.findViewById(R.id.txttime);
        txtpraise = (TextView)this.findViewById(R.id.txtpraise);
        txtcomment = (TextView)this.findViewById(R.id.txtcomment);
        linearlayout = (LinearLayout)this.findViewById(R.id.linearlayout);
        lwlpraiselayout = (LineWrapLayout)this.findViewById(R.id.lwlpraiselayout);
        food_linearlayout = (LinearLayout)findViewById(R.id.food_linearlayout);
        bcvbarchart = (MinuteBarChartViewNew)findViewById(R.id.bcvbarchart);
        mid_relativelayout = (RelativeLayout)findViewById(R.id.mid_relativelayout);
        food_image_view = (RemoteImageView)findViewById(R.id.food_image_view);
        food_image_view.setVisibility(View.GONE);
        sport_image_view = (RemoteImageView)findViewById(R.id.sport_image_view);
        sport_image_view.setVisibility(View.GONE);
        // Turns on the drawing cache so getDrawingCache returns the bitmap currently drawn. It
        // encodes that bitmap as Base64 and passes it to ZoomViewActivity under the "bitmap"
        // extra.
        food_image_view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                Intent i = new Intent();
                Bundle b = new Bundle();
                i.setClass(context, ZoomViewActivity.class);
                food_image_view.setDrawingCacheEnabled(true);
                String iamgeView = Tools.getBitmapStrBase64(food_image_view.getDrawingCache());
                b.putString("bitmap", iamgeView);
                i.putExtras(b);
                // Starting an activity from a Context that may not be an Activity requires
                // FLAG_ACTIVITY_NEW_TASK; without it Android throws at startActivity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        });
    }
    /**
     * 往点赞的View中添加头像View
     *
     * @param praiseList
     */
    public void setBitmapListToPraise(final List<DynamicDetailPraiseModel> praiseList)
    {
        // Clearing first lets this method be called again without duplicating avatars. A null or
        // empty list therefore leaves the row empty rather than unchanged.
        lwlpraiselayout.removeAllViews();
        //如果为null直接返回
        if(praiseList != null && praiseList.size() > 0)
        {
            for(int i = 0; i < praiseList.size(); i++)
            {
                View view = LayoutInflater.from(context).inflate(R.layout.diet_friend_icon, null);

                LinearLayout.LayoutParams lp =  new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                RemoteImageView iv = (RemoteImageView)view.findViewById(R.id.icon);
                view.setLayoutParams(lp);
                // Each avatar's view id equals its list position, so ids run 0 to size minus 1.
                iv.setId(i);
                // Picks a placeholder by sex before the remote load starts. The value 1 gives the
                // man icon and 2 the women icon; any other value, such as 0, also falls back to
                // the man icon.
                if (praiseList.get(i).sex == 1) {
                    iv.setImageResource(R.drawable.man_icon);
                } else if (praiseList.get(i).sex == 2) {
                    iv.setImageResource(R.drawable.women_icon);
                } else {
                    iv.setImageResource(R.drawable.man_icon);
                }
                // The address is a plain string join, so a url of "base/" and an avatar of "a.png"
                // give "base/a.png". No separator is added.
                iv.setImageUrl(url + praiseList.get(i).avatar);
                lwlpraiselayout.addView(view);
                // The anonymous listener can only capture a final local, so the loop index is
                // copied. Each avatar then opens FriendDynamic with the userId of its own list
                // entry.
                final int index = i;

                iv.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent();
                        Bundle b = new Bundle();
                        i.setClass(FriendDetailListHeadView.this.context,FriendDynamic.class);
                        b.putString("userId", praiseList.get(index).userId);
                        i.putExtras(b);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        FriendDetailListHeadView.this.context.startActivity(i);
                    }
                });
            }
        }
    }


    /**
     * These setters only forward the listener to one widget. The behaviour of the icon, picture,
     * praise, comment and heart taps comes from the caller.
     */
    public void setClickToImageIcon(OnClickListener listener)
    {
        imgicon.setOnClickListener(listener);
    }
    public void setClickToImagePeople(OnClickListener listener)
    {
        imgpeople.setOnClickListener(listener);
    }
    public void setClickToPraise(OnClickListener listener)
    {
        txtpraise.setOnClickListener(listener);
    }
    public void setClickToComment(OnClickListener listener)
    {
        txtcomment.setOnClickListener(listener);
    }
    public void setClickToImagePraiseLabel(OnClickListener listener)
    {
        imvpraiselabel.setOnClickListener(listener);
    }
    /**
     * Each text field has two overloads: one takes a literal string and the other a string
     * resource id resolved by TextView.
     */
    public void setTextToUserName(String text)
    {
        txtusername.setText(text);
    }
    public void setTextToUserName(int resid)
    {
        txtusername.setText(resid);
    }
    public void setTextToDynamicInfo(String text)
    {
        txtdynamicinfo.setText(text);
    }
    public void setTextToDynamicInfo(int resid)
    {
        txtdynamicinfo.setText(resid);
    }
    public void setTextToTime(String text)
    {
        txttime.setText(text);
    }
    public void setTextToTime(int resid)
    {
        txttime.setText(resid);
    }
    public void setTextToPraise(String text)
    {
        txtpraise.setText(text);
    }
    public void setTextToPraise(int resid)
    {
        txtpraise.setText(resid);
    }
    public void setTextToComment(String text)
    {
        txtcomment.setText(text);
    }
    public void setTextToComment(int resid)
    {
        txtcomment.setText(resid);
    }
    public void setSrcToIcon(int resid)
    {
        imgicon.setImageResource(resid);
    }

    /**
     * Both remote images are cleared first, so a reused header does not keep the previous entry's
     * pictures. Type 1 builds the sleep view, 2 the sport view and 3 the food view. Any other
     * value only clears the images and stores the type. IP and foodUrl are read only for type 3.
     */
    public void setType(int type,String IP,String foodUrl,DynamicDetailResponse dynamicDetailResponse,boolean isAnum)
    {
        sport_image_view.setImageBitmap(null);
        food_image_view.setImageBitmap(null);
        this.type = type;
        switch (type)
        {
            case 1:
                imgpeople.setBackgroundResource(R.drawable.shuimian_pen);
                sport_image_view.setVisibility(View.VISIBLE);
                food_image_view.setVisibility(View.GONE);
                bcvbarchart.setVisibility(View.VISIBLE);
                txtdynamicinfo.setVisibility(View.GONE);
                addSleep(dynamicDetailResponse);
                break;
            case 2:
                imgpeople.setBackgroundResource(R.drawable.move_icon_ner);
                sport_image_view.setVisibility(View.VISIBLE);
                food_image_view.setVisibility(View.GONE);
                bcvbarchart.setVisibility(View.VISIBLE);
                txtdynamicinfo.setVisibility(View.GONE);
                addSport(dynamicDetailResponse);
                break;
            case 3:
                imgpeople.setBackgroundResource(R.drawable.catering_icon_ner);
                sport_image_view.setVisibility(View.GONE);
                food_image_view.setVisibility(View.VISIBLE);
                bcvbarchart.setVisibility(View.GONE);
                txtdynamicinfo.setVisibility(View.VISIBLE);
                // The food picture loads only when foodUrl is longer than three characters. For
                // example, "a.jpg" loads IP plus "a.jpg", while null or "abc" hides the middle
                // layout instead.
                if(foodUrl != null && foodUrl.length() >3)
                    food_image_view.setImageUrl(IP+foodUrl);
                else
                    mid_relativelayout.setVisibility(View.GONE);
                addFoodView(dynamicDetailResponse);
                break;
            default:
                break;
        }
    }

    /**
     *
     *	往食物view中添加子view
     * @param dynamicDetailResponse
     */
    private void addFoodView(DynamicDetailResponse dynamicDetailResponse)
    {
        // Builds a new DetailFoodView on every call. Each nutrient is turned into text with the +
        // "" conversion, and the title is the entry's remark followed by a fixed suffix meaning
        // calories taken in.
        DetailFoodView dfv = new DetailFoodView(context);
        dfv.setTextFoodCalTitle(dynamicDetailResponse.data.remark + "摄入的卡路里");
        dfv.setTextFoodCarbohydrate(dynamicDetailResponse.data.carbohydrate + "");
        dfv.setTextFoodCholesterol(dynamicDetailResponse.data.cholesterol + "");
        dfv.setTextFoodFibre(dynamicDetailResponse.data.fibre + "");
        dfv.setTextFoodMfa(dynamicDetailResponse.data.mfa + "");
        dfv.setTextFoodProtein(dynamicDetailResponse.data.protein + "");
        dfv.setTextFoodSfa(dynamicDetailResponse.data.sfa + "");
        dfv.setTextFoodSodium(dynamicDetailResponse.data.sodium + "");
        dfv.setTextFoodSugar(dynamicDetailResponse.data.sugar + "");
        dfv.setTextFoodCal(dynamicDetailResponse.data.getCalories() + "");
        // Removing old children first keeps exactly one detail view inside message, whichever type
        // was shown before.
        message.removeAllViews();
        message.addView(dfv);
    }

    /**
     *
     *	往运动View中添加view
     */
    private void addSport(DynamicDetailResponse dynamicDetailResponse)
    {
        // typeId 1 fills the full step breakdown and hides both pictures. Any other typeId hides
        // the detail view and shows the sport picture instead.
        DetailSportView dsv = new DetailSportView(context);
        if(dynamicDetailResponse.data.typeId == 1)
        {
            dsv.setTime(DateUtil.date2Time(dynamicDetailResponse.data.beginTime),DateUtil.date2Time(dynamicDetailResponse.data.endTime));
            dsv.setTextSportCalMove(dynamicDetailResponse.data.getBorn()+"");
            dsv.setTextSportDis(dynamicDetailResponse.data.getDistance());
            dsv.setTextSportMove(dynamicDetailResponse.data.amount);
            dsv.setTextSportName(dynamicDetailResponse.data.remark+"已运动");
            // Only the second element of the array returned by Tools.healthIndex is used; it
            // becomes the tag text. The call passes planned steps against the step amount, with
            // the sleep arguments set to zero.
            String healthIndex[] = Tools.healthIndex(dynamicDetailResponse.data.planSteps, dynamicDetailResponse.data.amount, 0, 0, 0, 0, true,0);
            dsv.setTextSportTage(healthIndex[1]);
            dsv.setTextSportCalMove(dynamicDetailResponse.data.getBorn()+"");
            dsv.setTextSportTime(dynamicDetailResponse.data.stOnline);
            dsv.setTextSportRestCal(dynamicDetailResponse.data.getbaseBorn());
            dsv.setTextSportRestTime(dynamicDetailResponse.data.free);
            dsv.setTextSportMoveCal(dynamicDetailResponse.data.getActivityBorn());
            dsv.setTextSportMoveTime(dynamicDetailResponse.data.maxStOnline);
            food_image_view.setVisibility(View.GONE);
            sport_image_view.setVisibility(View.GONE);

        }
        else
        {
            // The detail view stays in message but is GONE, so only sport_image_view is seen. Only
            // typeId 2, 3 and 4 set a title, icon and calorie text. Any other value leaves the
            // picture without a new resource.
            dsv.setVisibility(View.GONE);
            food_image_view.setVisibility(View.GONE);
            sport_image_view.setVisibility(View.VISIBLE);
            dsv.setTextSportRun(dynamicDetailResponse.data.stOnline);
            switch (dynamicDetailResponse.data.typeId)
            {
                case 2:
                    dsv.setTextSportRunTitle(dynamicDetailResponse.data.remark+" 走了");
                    sport_image_view.setImageResource(R.drawable.sport_walk_white_da);
                    dsv.setTextSportCal(dynamicDetailResponse.data.getBorn()+"");
                    break;
                case 3:
                    dsv.setTextSportRunTitle(dynamicDetailResponse.data.remark+" 跑了");
                    sport_image_view.setImageResource(R.drawable.sport_run_white_da);
                    dsv.setTextSportCal(dynamicDetailResponse.data.getBorn()+"");
                    break;
                case 4:
                    dsv.setTextSportRunTitle(dynamicDetailResponse.data.remark+" 游了");
                    sport_image_view.setImageResource(R.drawable.sport_swim_white_da);
                    dsv.setTextSportCal(dynamicDetailResponse.data.getBorn()+"");
                    break;
            }
        }
        // The same replace step as in addFoodView, run for both branches above.
        message.removeAllViews();
        message.addView(dsv);
    }

    /**
     *
     *	往睡眠View中添加子View
     */
    private void addSleep(DynamicDetailResponse dynamicDetailResponse)
    {
        // The total sleep is deep plus shallow; for example, 120 deep and 240 shallow give 360. It
        // is used for the title time and, in the typeId 1 branch, compared against planSleep
        // through Tools.healthIndex.
        DetailSleepView dsv = new DetailSleepView(context);
        int superTotal  = dynamicDetailResponse.data.deepSleep+dynamicDetailResponse.data.shallowSleep;
        if(dynamicDetailResponse.data.typeId == 1)
        {
            dsv.setTextDepSleep(dynamicDetailResponse.data.deepSleep);
            dsv.setTextLightSleep(dynamicDetailResponse.data.shallowSleep);
            dsv.setTextSleep(dynamicDetailResponse.data.gosleep);
            dsv.setTextWeekSleep(dynamicDetailResponse.data.awake);
            dsv.setTime(DateUtil.date2Time(dynamicDetailResponse.data.beginTime),DateUtil.date2Time(dynamicDetailResponse.data.endTime));

            String planSleeps[] =  Tools.healthIndex(0, 0, dynamicDetailResponse.data.planSleep, superTotal, 0, 0, true,0) ;
            dsv.setTextTimeTage(planSleeps[1]);
            food_image_view.setVisibility(View.GONE);
            sport_image_view.setVisibility(View.GONE);
        }
        else
        {
            // For typeId values other than 1, the detail view is hidden and a generic sleep
            // picture is shown. The title and total below are still set on the hidden view.
            dsv.setVisibility(View.GONE);
            food_image_view.setVisibility(View.GONE);
            sport_image_view.setVisibility(View.VISIBLE);
            sport_image_view.setImageResource(R.drawable.shuimian);
        }
        // The title and total are set after both branches, so every typeId fills them.
        dsv.setTextNameTitle(dynamicDetailResponse.data.remark+" 已睡了");
        dsv.setTextTitleTime(superTotal);
        message.removeAllViews();
        message.addView(dsv);
    }
    /**
     *
     * @param dataBlock
     * 				分钟数据的json数据
     * @param shallowSleep
     *
     * @param deepSleep
     */
    public void setMinutesBarChartView(String dataBlock,int shallowSleep,int deepSleep)
    {
        // A null or empty dataBlock makes the chart INVISIBLE, which keeps its space in the
        // layout. Otherwise Gson parses the JSON; a malformed string throws JsonSyntaxException,
        // which this method does not catch. The type stored by setType chooses the mode: 2 passes
        // mode 1, and 1 passes mode 2 with the shallow and deep counts. Any other type shows the
        // chart without passing new data.
        if(dataBlock != null && dataBlock.length() > 0)
        {
            Log.d("FriendDetailListHeadView", "FriendDetailListHeadView="+dataBlock);
            Gson gson = new Gson();
            FindBlockListResponse findBlockListResponse = gson.fromJson(dataBlock, FindBlockListResponse.class);
            bcvbarchart.setVisibility(View.VISIBLE);
            try {
                if(type == 2)
                {
                    bcvbarchart.setDataParam(findBlockListResponse.block,true,1);
                }
                else if(type == 1)
                {
                    bcvbarchart.setDataParam(findBlockListResponse.block,true,2,shallowSleep,deepSleep);
                }

            } catch (ParseException e) {
                // Only ParseException from setDataParam is caught. It is printed, and the chart
                // stays visible with whatever data it already held.
                e.printStackTrace();
            }
        }
        else
        {
            bcvbarchart.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 通过地址设置头像
     *
     * @param iconUrl
     * @param context
     */
    public void setResourceUrl(String iconUrl, Context context) {
        // Hands the address to the circle image view's own remote loading.
        imgicon.setImageUrl(iconUrl);
    }

    /**
     * 设置头像
     *
     * @param bmp
     */
    public void setResourceToIcon(Bitmap bmp) {
        // Sets the bitmap directly, replacing any image set earlier by resource id or address.
        imgicon.setImageBitmap(bmp);
    }


}
