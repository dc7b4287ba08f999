/*
 * Date and time helpers built on SimpleDateFormat and Calendar. They read the current clock in
 * fixed patterns, convert between "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss", "HH:mm" strings,
 * millisecond values and Chinese display text, and compute week and month bounds. Every formatter
 * is created inside the method that uses it, so calls share no mutable state. The sport, sleep and
 * health week methods drop model records into seven day-of-week slots ordered Monday to Sunday.
 * Parse failures are either thrown as ParseException or printed and replaced by a default such as
 * "", 0, false or the current time, depending on the method.
 */
package com.dorvedex.utils;

import android.annotation.SuppressLint;

import com.dorvedex.log.Log;
import com.dorvedex.model_date.SleepListModel;
import com.dorvedex.model_date.SportListModel;
import com.dorvedex.model_date.SyncDataModel;
import com.dorvedex.model_date.WeekHealthModel;
import com.dorvedex.weibo.sina.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * 文件：DateUtil.java
 * 描述：时间相关的工具类
 */
@SuppressLint("SimpleDateFormat")
public class DateUtil {

	/**
	 * The leading space lets these be appended to a "yyyy-MM-dd" string to form the "yyyy-MM-dd
	 * HH:mm:ss" shape that the parsing methods in this class expect.
	 */
	public final static String BEGIN_TIME=" 00:00:00";
	public final static String END_TIME=" 23:59:59";
	
	/*
	 * 获取当前天数
	 */
	public static int getDay(){
		SimpleDateFormat s = new SimpleDateFormat("dd",Locale.CHINA);
		// parseInt drops the zero padding of the two-digit field, so "07" becomes 7; the same
		// holds for the month, minute and hour getters.
		return  Integer.parseInt(s.format(new Date()));
	}
	/*
	 * 获取当前月份
	 */
	public static int getMonth(){
		SimpleDateFormat s = new SimpleDateFormat("MM",Locale.CHINA);
		return  Integer.parseInt(s.format(new Date()));
	}
	/*
	 *获取 当前分钟
	 */
	public static int getMinute(){
		SimpleDateFormat s = new SimpleDateFormat("mm",Locale.CHINA);
		   return  Integer.parseInt(s.format(new Date()));
	}
	/*
	 * 获取当前小时
	 */
	public static int getHour(){
		SimpleDateFormat s = new SimpleDateFormat("HH",Locale.CHINA);
		return Integer.parseInt(s.format(new Date()));
	}
	/*
	 *  获取当前年份
	 */
	public static String getYear(){
	   	SimpleDateFormat s = new SimpleDateFormat("yyyy",Locale.CHINA);
	   	return s.format(new Date());
	   }
	/*
	 *  获取当前年份 int
	 */
	public static int getIntYear(){
	   	SimpleDateFormat s = new SimpleDateFormat("yyyy",Locale.CHINA);
	   	return Integer.parseInt(s.format(new Date()));
	   }

	/**
	 * 获取当前时间（yyyy-MM-dd HH:mm:ss）
	 */
	public static String getNowDate() {
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
		Calendar c = Calendar.getInstance(Locale.CHINA);
		return s.format(c.getTime());
	}

	/**
	 * 获取当前时间 (yyyy-MM-dd)
	 */
	public static String getNowDate2() {
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
		Calendar c = Calendar.getInstance(Locale.CHINA);
		return s.format(c.getTime());
	}
	
	/**
	 * 日期转换为中国日期格式（MM月dd日）
	 */
	public static String dateToDateStr(String date) {
		String text="";
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
		SimpleDateFormat s2 = new SimpleDateFormat("MM月dd日",Locale.CHINA);
		try {
			// A string that does not start with a parsable date leaves text empty, so callers get
			// "" rather than an exception; "…-03-05" gives "03月05日".
			text = s2.format(s.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return text;
	}

	/**
	 * Returns the current week as {first day, last day} in yyyy-MM-dd. The true branch takes days
	 * 1 and 7 of the week as defined by the locale's own first day of week; the false branch
	 * builds a Monday-to-Sunday week.
	 */
	public static String[] getWeekInfo(boolean isNatureWeek){
		String []week = new String[2];
		SimpleDateFormat s1 = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
		if(isNatureWeek){
			Calendar c_first = Calendar.getInstance(Locale.CHINA);
			c_first.set(Calendar.DAY_OF_WEEK, 1);
			week[0] = s1.format(c_first.getTime());
			c_first.set(Calendar.DAY_OF_WEEK, 7);
			week[1] = s1.format(c_first.getTime());
		}else{
			Calendar c_first = Calendar.getInstance(Locale.CHINA);			
			// The first day must be switched to Monday before setting DAY_OF_WEEK to Monday, so
			// that on a Sunday the result is the Monday six days earlier rather than the following
			// day.
			c_first.setFirstDayOfWeek(Calendar.MONDAY);
			c_first.set(Calendar.DAY_OF_WEEK, 2);
			week[0] = s1.format(c_first.getTime());
			Calendar c_end = Calendar.getInstance(Locale.CHINA);
			c_end.add(Calendar.DATE, 6);
			// The closing Sunday is taken from a calendar moved six days ahead, because
			// set(DAY_OF_WEEK, 1) stays inside the calendar's own week. If that week starts on
			// Sunday, setting Sunday on today would go back, not forward.
			c_end.set(Calendar.DAY_OF_WEEK, 1);
			week[1] = s1.format(c_end.getTime());
		}
		String s,e;
		if(isNatureWeek){
			s="日:";
		}else{
			s="一:";
		}
		e = isNatureWeek?"六:":"日:";
		Log.v(DateUtil.class.getSimpleName(), "当前日期所在周,周"+s+""+week[0]);
		Log.v(DateUtil.class.getSimpleName(), "当前日期所在周,周"+e+""+week[1]);
		return week;
	}
	
	/**
	 * Same bounds as the one-argument version, shifted by index weeks: both calendars are first
	 * moved index*7 days, so 0 is this week, -1 the week before and 2 two weeks ahead.
	 */
	public static String[] getWeekInfo(int index,boolean isNatureWeek){
		String []week = new String[2];
		SimpleDateFormat s1 = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
		if(isNatureWeek){
			Calendar c_first = Calendar.getInstance(Locale.CHINA);
			c_first.add(Calendar.DATE, index*7);
			c_first.set(Calendar.DAY_OF_WEEK, 1);
			week[0] = s1.format(c_first.getTime());
			c_first.set(Calendar.DAY_OF_WEEK, 7);
			week[1] = s1.format(c_first.getTime());
		}else{
			Calendar c_first = Calendar.getInstance(Locale.CHINA);
			c_first.add(Calendar.DATE, index*7);	
			c_first.setFirstDayOfWeek(Calendar.MONDAY);
			c_first.set(Calendar.DAY_OF_WEEK, 2);
			week[0] = s1.format(c_first.getTime());
			Calendar c_end = Calendar.getInstance(Locale.CHINA);
			// The end calendar is moved six days past the shifted date before Sunday is set, for
			// the same reason as in the one-argument version.
			c_end.add(Calendar.DATE, index*7+6);
			c_end.set(Calendar.DAY_OF_WEEK, 1);
			week[1] = s1.format(c_end.getTime());
		}
		String s,e;
		if(isNatureWeek){
			s="日:";
		}else{
			s="一:";
		}
		e = isNatureWeek?"六:":"日:";
		Log.v(DateUtil.class.getSimpleName(), "当前日期"+index+"周,周"+s+""+week[0]);
		Log.v(DateUtil.class.getSimpleName(), "当前日期"+index+"周,周"+e+""+week[1]);
		return week;
	}
	
	/**
	 * Returns the week bounds as Calendar objects instead of strings; they keep the current time
	 * of day, not midnight or end of day, so callers comparing against them must allow for that.
	 */
	public static Calendar[] getWeekInfoCalendar(int index,boolean isNatureWeek){
		Calendar[] week = new Calendar[2];
		if(isNatureWeek){
			Calendar c_first = Calendar.getInstance(Locale.CHINA);
			c_first.add(Calendar.DATE, index*7);
			c_first.set(Calendar.DAY_OF_WEEK, 1);
			// copy so the week start is not moved by the next set
			week[0]= (Calendar) c_first.clone();
			c_first.set(Calendar.DAY_OF_WEEK, 7);
			week[1]=c_first;
		}else{
			Calendar c_first = Calendar.getInstance(Locale.CHINA);
			c_first.add(Calendar.DATE, index*7);	
			c_first.setFirstDayOfWeek(Calendar.MONDAY);
			c_first.set(Calendar.DAY_OF_WEEK, 2);
			// Here the start calendar is returned itself; no clone is needed because the end comes
			// from a separate instance.
			week[0] = c_first;
			Calendar c_end = Calendar.getInstance(Locale.CHINA);
			c_end.add(Calendar.DATE, index*7+6);
			c_end.set(Calendar.DAY_OF_WEEK, 1);
			week[1] =c_end;
		}
		return week;
	}
	
	/**
	 * Returns the first and last day of the month flag months away from now, e.g. -1 for the
	 * previous month. The month is moved before DATE is set to 1, and DATE is set to 1 before
	 * getActualMaximum, so the maximum belongs to the target month. Both Dates keep the current
	 * time of day.
	 */
	public static Date[] getMonthOfFirstAndLast(int flag){
		Date[] month = new Date[2];
		Calendar currentDate=new GregorianCalendar();
		currentDate.add(Calendar.MONTH, flag);
		currentDate.set(Calendar.DATE,1);
		month[0] = currentDate.getTime();
		currentDate.set(Calendar.DATE,currentDate.getActualMaximum(Calendar.DATE));
		month[1] = currentDate.getTime();
		return month;
	}
	
	 /**
	  * Shifts a yyyy-MM-dd date by i days, rolling over month and year ends: "…-12-31" with i = 1
	  * gives the first of January of the next year. A bad string throws ParseException to the
	  * caller.
	  */
	 public static String getDate(int i, String str) throws ParseException{
		 SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
		 Date d = s.parse(str);
	        Calendar cal = Calendar.getInstance();
	        cal.setTime(d);
	        cal.add(Calendar.DATE, i);

	        // The output formatter uses the default locale, unlike the parser above.
	        return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
	    }
	 
	 /**
	  * Today plus i days (negative for the past) as yyyy-MM-dd.
	  */
	 public static String getDateString(int i) {
	     Calendar calendar = Calendar.getInstance(Locale.CHINA);
	     calendar.add(Calendar.DATE, i);

	     return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
	 }
	 
	 public static String getDateString() {
	     return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	 }
	 
	 public static String getDate() {
	     return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	 }
	 
	 /**
	  * Adds a duration written as "HH小时mm分钟" to a full timestamp. Only the hours and minutes of
	  * the parsed duration are used: "01小时30分钟" gives (3600 + 1800) * 1000 = 5,400,000 ms. Both
	  * parses throw ParseException on bad input.
	  */
	 public static String getEndTimeByTimeLength(String beginTime,String timeLength) throws ParseException{
		 SimpleDateFormat s1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
		 SimpleDateFormat s2 = new SimpleDateFormat("HH小时mm分钟",Locale.CHINA);

		 Date d1 = s1.parse(beginTime);
		 Date d2 = s2.parse(timeLength);
		 long length = (d2.getHours()*3600+d2.getMinutes()*60)*1000;
		 long endTime = d1.getTime() + length;
		 
		 return s1.format(endTime);
	 }
	 
	 /**
	  * Returns 0 for null, empty or unparsable text, so 0 cannot be told apart from a failed
	  * parse.
	  */
	 public static long time2Millisecond(String time) {
		 SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
		 if (time != null && time.length() > 0) {
			 try {
				Date d1 = s.parse(time);
				 return d1.getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}	
		}
		 return 0;
	}
	 
	 public static long getNowMillisecond() {
		 return new Date().getTime();
	 }
	 
	 /**
	  * Inverse of time2Millisecond for the same pattern.
	  */
	 public static String millisecond2Time(long millisecond) {
		 SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
		 return s.format(new Date(millisecond));
	 }
	 
	 public static String getMonthDayString() {
	     return new SimpleDateFormat("MM月dd日 HH时mm分").format(new Date());
	 }
	 
	 public static String getMonthDayString2() {
	     return new SimpleDateFormat("MM月dd日").format(new Date());
	 }
	
	 /**
	  * Renders minutes for display: 0 or less gives "0小时", 45 gives "45分钟", 120 gives "2小时", 135
	  * gives "2时15分". The last else-if is always true when reached.
	  */
	 public static String minuteToTimeString(int minute){
		 String time = "";
		 if(minute<=0){
			 time = "0小时";
		 }else if(minute<60){
			 time = minute+"分钟";
		 }else if(minute>=60){
			 if(minute%60==0){
				 time = minute/60+"小时";
			 }else{
				 time = minute/60+"时";
				 time += minute%60+"分";
			 }
		 }
		 return time;
	 }
	 /**
	  * Same branching as the method above, but a mixed value spells out both units: 135 gives
	  * "2小时15分钟".
	  */
	 public static String minuteToTimeString2(int minute){
		 String time = "";
		 if(minute<=0){
			 time = "0小时";
		 }else if(minute<60){
			 time = minute+"分钟";
		 }else if(minute>=60){
			 if(minute%60==0){
				 time = minute/60+"小时";
			 }else{
				 time = minute/60+"小时";
				 time += minute%60+"分钟";
			 }
		 }
		 return time;
	 }
	 
	 /**
	  * The float is truncated toward zero before formatting, so 59.9 becomes 59 and gives "59''".
	  * A single quote marks hours and a double quote minutes: 135 gives "2'15''".
	  */
	 public static String minuteToTimeString(float m){
		 String time = "";
		 int minute = (int)m;
		 if(minute<=0){
			 time = "0'";
		 }else if(minute<60){
			 time = minute+"''";
		 }else if(minute>=60){
			 if(minute%60==0){
				 time = minute/60+"'";
			 }else{
				 time = minute/60+"'";
				 time += minute%60+"''";
			 }
		 }
		 return time;
	 }
	 
	 /**
	  * Returns the minutes left until endTime when the current clock time lies between startTime
	  * and endTime inclusive, otherwise 0. With "08:00" to "10:00" at 09:15, 600 - 555 = 45. A
	  * range where start is later than end never matches, so it yields 0.
	  */
	 public static int matchingRadioTime(String startTime,String endTime){
		 SimpleDateFormat s = new SimpleDateFormat("HH:mm",Locale.CHINA);
		 Date start, end;
		 int startMinutes,endMinutes;
		try {
			start = s.parse(startTime);
			end = s.parse(endTime);
			startMinutes = start.getHours()*60+start.getMinutes();
			endMinutes= end.getHours()*60+end.getMinutes();
			// Formatting now to HH:mm and parsing it back drops the seconds and the date, so now
			// is measured the same way as the two bounds.
			Date now = s.parse(s.format(new Date()));
			int nowMinutes = now.getHours()*60+now.getMinutes();
			if(nowMinutes>=startMinutes && nowMinutes<=endMinutes){
				return endMinutes-nowMinutes;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		 
		 return 0;
	 }
	 
	 public static String date2Time(String date){
		 SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
		 SimpleDateFormat s1 = new SimpleDateFormat("HH:mm",Locale.CHINA);
		try {
			// On a parse failure the input string is returned unchanged; "… 12:34:56" becomes
			// "12:34".
			date = s1.format(s.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		 return date;
	 }
	 
	 /**
	  * Adds minutes to a full timestamp but returns only HH:mm, so the date part is lost: 23:50:00
	  * plus 20 gives "00:10".
	  */
	 public static String addMinuteByParam(String date, int minute) throws ParseException{
		 SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
		 SimpleDateFormat s1 = new SimpleDateFormat("HH:mm",Locale.CHINA);

		 long time = s.parse(date).getTime();
		 int mMinute = minute*60*1000;

		 return s1.format(new Date(time+mMinute));
	 }
	
	 /**
	  * Returns null when the list is null or empty; otherwise seven slots from Monday (0) to
	  * Sunday (6). Only records with typeId 1 and a non-empty beginTime are placed, and a later
	  * record on the same weekday overwrites an earlier one.
	  */
	 public static SportListModel[] matchingSportWeekListDate(List<SportListModel> dataList) throws ParseException{
		 SimpleDateFormat s1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
		 Calendar cal=Calendar.getInstance();
		 
		 SportListModel[] sportListModels = null; 
		 if(dataList!=null && dataList.size()>0){
			 int size = dataList.size();
			 sportListModels = new SportListModel[7];
			 
			 for(int i=0;i<size;i++){
				 if(dataList.get(i).beginTime!=null && dataList.get(i).beginTime.length()>0){
					 if (dataList.get(i).typeId==1) {
							Date d = s1.parse(dataList.get(i).beginTime);	
						    cal.setTime(d);
						    // DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday), so Sunday goes to slot
						    // 6 and Monday to Friday map to 2-2 = 0 through 6-2 = 4; Wednesday (4)
						    // lands in slot 2.
						    if(cal.get(Calendar.DAY_OF_WEEK)==1){
						    	sportListModels[6] = dataList.get(i);
						    }else{
						    	sportListModels[cal.get(Calendar.DAY_OF_WEEK)-2] = dataList.get(i);
						    }
					}
				 }
			 }
		 }
		 return sportListModels;
	 }
	
	 /**
	  * Same slotting as the sport version, keyed on time, and only for records whose dataBlock is
	  * non-null.
	  */
	 public static SleepListModel[] matchingSleepWeekListDate(List<SleepListModel> dataList) throws ParseException{
		 SimpleDateFormat s1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
		 Calendar cal=Calendar.getInstance();
		 
		 SleepListModel[] sleepListModels = null; 
		 if(dataList!=null && dataList.size()>0){
			 int size = dataList.size();
			 sleepListModels = new SleepListModel[7];
			 
			 for(int i=0;i<size;i++){
				 if(dataList.get(i).time!=null && dataList.get(i).time.length()>0 && dataList.get(i).dataBlock!=null){
						Date d = s1.parse(dataList.get(i).time);	
					    cal.setTime(d);
					    if(cal.get(Calendar.DAY_OF_WEEK)==1){
					    	sleepListModels[6] = dataList.get(i);
					    }else{
					    	sleepListModels[cal.get(Calendar.DAY_OF_WEEK)-2] = dataList.get(i);
					    }
				 }
			 }
		 }
		 return sleepListModels;
	 }
	 
	 /**
	  * Builds seven daily health scores ordered Monday to Sunday. Each record's score is str[1]
	  * from Tools.healthIndex. Records on the same day are added together and capped at 100, and
	  * empty days are 0. The passed list is modified: merged same-day records are removed from it.
	  */
	 public static List<Float> matchingWeekListDate(List<WeekHealthModel> data) throws ParseException{
		 List<Float> list = new ArrayList<Float>();
		 float[] weekList = new float[7];
		 SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
		 Calendar cal=Calendar.getInstance();
		 
		 for(int i=0;i<data.size();i++){
			 if(data.get(i).time!=null && data.get(i).time.length()>0){
					Date d = s.parse(data.get(i).time);	
				    cal.setTime(d);
				    String[] str = Tools.healthIndex(data.get(i).planSteps, data.get(i).steps, data.get(i).planSleep,
							 data.get(i).sleep, data.get(i).planDiet, data.get(i).dietCal, false,0) ;
					float health = new Float(str[1]);
					// weekList is indexed from Sunday (0) to Saturday (6) here; the rotation at
					// the end turns it into Monday-first.
					weekList[cal.get(Calendar.DAY_OF_WEEK)-1] = health;
					
					// merge later entries of the same day into this one
					for(int j=i+1;j<data.size();j++){
						if(data.get(j).time!=null && data.get(j).time.length()>0){
							if(isEqualDay(data.get(j).time, data.get(i).time)){
								String[] str1 = Tools.healthIndex(data.get(j).planSteps, data.get(j).steps, data.get(j).planSleep,
										 data.get(j).sleep, data.get(j).planDiet, data.get(j).dietCal, false,2) ;
								health = new Float(str1[1]);
								weekList[cal.get(Calendar.DAY_OF_WEEK)-1] += health;
								// After removing record j, j is stepped back so the record that
								// slid into position j is still checked.
								data.remove(j);
								j--;
							}
						}
					}
			 }
		 }
		
		 for(int i=0;i<weekList.length;i++){
			 if(weekList[i]==0){
				 list.add((float) 0);
				 Log.d("list","list["+i+"]"+list.get(i));
			 }else{
				 // Sums of several records can exceed 100, so each day is clamped: 70 + 45 becomes
				 // 100.
				 if(weekList[i]>100){
					 list.add((float) 100);
				 }else{
					 list.add(weekList[i]);
				 }
				 Log.d("list","list["+i+"]"+list.get(i));
			 }
		 }
		 
		 // Moving Sunday's value from the front to the back turns the Sunday-first array into
		 // Monday-to-Sunday order.
		 list.add(list.get(0));
		 list.remove(0);
		 return list;
	 }
	 
	 /**
	  * Compares two "HH:mm:ss" times; equal times give false, and a parse failure gives false, so
	  * false alone cannot tell "not before" from bad input.
	  */
	 public static boolean isTimebefore(String time1,String time2){
		 SimpleDateFormat s = new SimpleDateFormat("HH:mm:ss",Locale.CHINA);
		 try {
			return s.parse(time1).before(s.parse(time2));
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
	 }
	 
	 public static boolean isTimebeforeNew(String time1,String time2){
		 SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
		 try {
			return s.parse(time1).before(s.parse(time2));
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
	 }
	 
	 public static boolean isDatebefore(String time1,String time2){
		 SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
		 try {
			return s.parse(time1).before(s.parse(time2));
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
	 }
	 
	 /**
	  * Compares only the calendar day. parse reads the leading yyyy-MM-dd and ignores trailing
	  * text, so "…-05 08:00:00" and "…-05 23:00:00" are equal, and reformatting removes padding
	  * differences such as "3" versus "03".
	  */
	 public static boolean isEqualDay(String date1,String date2) throws ParseException{
		 SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
		 SimpleDateFormat s1 = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
		 String tempDate1 = s1.format(s.parse(date1));
		 String tempDate2 = s1.format(s.parse(date2));
		 return tempDate1.equals(tempDate2);
	 }
	 
	 /**
	  * Builds count test records for today, spaced 5 minutes apart from midnight. Values are 1 to
	  * 39, with 0 replaced by 1. Every record carries mark except the last, which gets 1 when mark
	  * is 0 and 0 otherwise; count 3 with mark 0 gives marks 0, 0, 1.
	  */
	 public static List<SyncDataModel> getTestSyncData(int count, int mark) {
		 Random r = new Random();
		 List<SyncDataModel> list = new ArrayList<SyncDataModel>();
		 
		 for (int i = 0; i < count; i++) {
			SyncDataModel s = new SyncDataModel();
			s.time = addTestTime(getDateString(), i*5);
			int next = r.nextInt(40);
			if (next == 0) {
				next = 1;
			}
			s.value = next;
			if (i == count-1) {
				if (mark == 0) {
					s.mark = 1;
				} else {
					s.mark = 0;
				}
			} else {
				s.mark = mark;
			}
			
			list.add(s);
		}
		 
		 return list;
	 }
	 
	 private static String addTestTime(String date2String, int minute) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		String result = "";
		try {
			long date2Long = sdf.parse(date2String).getTime();
			// minute*1000*60 is computed as an int before it is added to the long midnight value;
			// minute 10 adds 600,000 ms.
			result = sdf2.format(minute*1000*60 + date2Long);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return result;
	 }
	 
	 /**
	  * Age is counted in whole 365-day spans from the birthday to now, so leap days are not
	  * counted. Blank, unparsable, future or under-one-year birthdays all give "0".
	  */
	 public static String getAgeByBirthday(String birthday) {
		 if (StringUtils.isBlank(birthday)) {
			return "0";
		}
		 String age = "0";
		 try {
			Calendar cal = Calendar.getInstance();
			cal.setTime(new Date());
			long timeNow = cal.getTimeInMillis();
			SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
			Date mBirthDay = s.parse(birthday);
			cal.setTime(mBirthDay);
			long timeBirth = cal.getTimeInMillis();
			int ag = (int) ((timeNow-timeBirth)/1000/60/60/24/365);
			if (ag>0) {
				age = ag+"";
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		 return age;
	 }
	 
	 /**
	  * Short month.day form without padding: "…-03-05" gives "3.5"; "" on a parse failure.
	  */
	 public static String getMMDDDateStr(String date) {
			String text="";
			SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
			SimpleDateFormat s2 = new SimpleDateFormat("M.d",Locale.CHINA);
			try {
				text = s2.format(s.parse(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return text;
	 }
	 
	 public static String getMMDDDateStr(Date date){
			SimpleDateFormat s2 = new SimpleDateFormat("M.d",Locale.CHINA);
			return s2.format(date);
	 }
	 
	 public static String getDayofWeek(String datestr){
		 String text="";
		 SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
		 Date date;
		try {
			date = s.parse(datestr);
			Calendar calendar=Calendar.getInstance();
			calendar.setTime(date);
			int d=calendar.get(Calendar.DAY_OF_WEEK);
	        // DAY_OF_WEEK 1 is Sunday, so the cases run Sunday to Saturday; text stays "" if
	        // parsing fails.
	        switch (d) {
	        case 1:
	        	text="周日";
	            break;
	        case 2:
	        	text="周一";
	            break;
	        case 3:
	        	text="周二";
	            break;
	        case 4:
	        	text="周三";
	            break;
	        case 5:
	        	text="周四";
	            break;
	        case 6:
	        	text="周五";
	            break;
	        case 7:
	        	text="周六";
	            break;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		 return text;
	 }
	 
	 public static String getDayofWeek(Date date){
		 String text="";
		
		 Calendar calendar=Calendar.getInstance();
			calendar.setTime(date);
			int d=calendar.get(Calendar.DAY_OF_WEEK);
	       switch (d) {
	      case 1:
	      	text="周日";
	          break;
	      case 2:
	      	text="周一";
	          break;
	      case 3:
	      	text="周二";
	          break;
	      case 4:
	      	text="周三";
	          break;
	      case 5:
	      	text="周四";
	          break;
	      case 6:
	      	text="周五";
	          break;
	      case 7:
	      	text="周六";
	          break;
			} 
		 return text;
	 }
	 
	 /**
	  * Reformats a yyyy-MM-dd string with the caller's pattern. Returns "" if either argument is
	  * blank or the date does not parse; an invalid pattern makes the SimpleDateFormat constructor
	  * throw IllegalArgumentException, which is not caught here.
	  */
	 public static String getformatDateStr(String format,String datestr){
		 String text="";
		 if(! StringUtils.isBlank(format)&&! StringUtils.isBlank(datestr)){
				SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
				SimpleDateFormat s2 = new SimpleDateFormat(format,Locale.CHINA);
				try {
					text = s2.format(s.parse(datestr));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		 return text;
	 }
	 
	public static java.util.Date string2date(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date mDate = null;
		try {
			mDate = sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			// A parse failure returns the current time instead of null, so callers always get a
			// Date but cannot tell the fallback from a real value.
			mDate = new Date();
		}
		return mDate;
	}
}
