/*
 * Keeps one value per day in a TreeMap keyed by yyyy-MM-dd text, so getValues lists them in date
 * order. The constructor sets each day of the range to 0, and put overwrites a day.
 */
package com.dorvedex.model_date;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

/**
 * 日期范围内的图表数据,方便缺省日期值的显示
 *
 */
public class ChartModel {

	private Map<String, Double> map=new TreeMap<String, Double>();
	
	private SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");;
	
	@SuppressWarnings("unused")
	private ChartModel(){};
	
	/**
	 * @param minimumDate 区间范围内的首日期
	 * @param maxmumDate  区间范围内的尾日期
	 */
	public ChartModel(Date minimumDate, Date maxmumDate) {
		// Fills nothing when the minimum isn't strictly before the maximum; Jan 1 to Jan 3 gives
		// three zero entries.
		if(minimumDate.before(maxmumDate)){
			Calendar calendar=Calendar.getInstance();
			do {
				map.put(format.format(minimumDate), 0d);
				calendar.setTime(minimumDate);
				calendar.add(Calendar.DATE, 1);
				minimumDate=calendar.getTime();
			} while (!(minimumDate.after(maxmumDate)));
		}
	}

	public void put(Date key, Double data){
		map.put(format.format(key), data);
	}
	
	public double[] getValues(){
		double[] array= new double[map.size()];
		
		int i = 0;
		for(String key:map.keySet()){
			array[i]=map.get(key);
			i++;
		}
		
		return array;
	}
}
