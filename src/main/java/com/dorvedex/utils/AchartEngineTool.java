/*
 * Builds a line chart view with the AChartEngine library. The constructor fixes axis ranges, label
 * counts and look on one shared multi-series renderer. Each addLine call stores a series and its
 * matching per-line renderer in two parallel lists, kept in the same order. generateLineChartView
 * then moves both lists into the dataset and renderer and asks ChartFactory for the view, so lines
 * must be added before it is called.
 */
package com.dorvedex.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 
 * 曲线图
 *
 */
public class AchartEngineTool {
	/**
	 * Series and per-line renderers are paired by index; addLine appends to xyrendererList only
	 * after a series was stored, so the two lists stay the same length.
	 */
	private List<XYSeries> seriesList =	new ArrayList<XYSeries>();
	private List<XYSeriesRenderer> xyrendererList =	new ArrayList<XYSeriesRenderer>();
	private View linechartView =	null;
	private XYMultipleSeriesRenderer renderer =	new XYMultipleSeriesRenderer();
	private XYMultipleSeriesDataset dataset =	new XYMultipleSeriesDataset();

	/**
	 * Axis arguments come as count, max, min for X and then for Y, e.g. (7, 31, 1, 5, 100, 0)
	 * gives 7 X labels over 1..31 and 5 Y labels over 0..100.
	 */
	public AchartEngineTool(int countX,int maxX,int minX,int countY,int maxY,int minY){
		setLineChartStyle(countX,maxX,minX,countY,maxY,minY);
	}

	/**
	 * Returns false and stores nothing unless pointCount equals both array lengths; with
	 * pointCount 3, a 3-long pointX and a 2-long pointY nothing is added.
	 */
	private boolean addXYSeries(String lineTitle,int pointCount,double[]pointX,double[]pointY){
		XYSeries series =	new XYSeries(lineTitle);
		if(pointCount==pointX.length && pointCount==pointY.length && pointX.length==pointY.length){
			for (int i =	0; i < pointCount; i++) 
			{
				series.add(pointX[i], pointY[i]);
			}
			return seriesList.add(series);
		}
		return false;
	}

	private void addXYSeriesRenderer(int lineColor,float lineWidth,PointStyle pointStyle,boolean isFillPoints){
		XYSeriesRenderer xyrenderer =	new XYSeriesRenderer(); 
		xyrenderer.setColor(lineColor);
		xyrenderer.setLineWidth(lineWidth);
		xyrenderer.setPointStyle(pointStyle);
		xyrenderer.setFillPoints(isFillPoints);
		xyrendererList.add(xyrenderer);
	}

	public View generateLineChartView(Context ctx){
		// The sizes match whenever lines were added only through addLine; otherwise null is
		// returned and no view is built.
		if(seriesList.size()==xyrendererList.size()){
			for (XYSeries series : seriesList) 
			{
				dataset.addSeries(series);
			}
			for (XYSeriesRenderer xyrenderer : xyrendererList) 
			{
				renderer.addSeriesRenderer(xyrenderer);
			}
			// The view reads the dataset and renderer filled just above.
			linechartView =	ChartFactory.getLineChartView(ctx, dataset, renderer);
			return linechartView;
		}
		return null;
	}

	/**
	 * Returns whether the line was stored; its style renderer is created only in that case.
	 */
	public boolean addLine(String lineTitle,int pointCount,double[]pointX,double[]pointY,int lineColor,float lineWidth,PointStyle pointStyle,boolean isFillPoints)
	{
		boolean flag =	addXYSeries(lineTitle, pointCount, pointX, pointY);
		if(flag){
			addXYSeriesRenderer(lineColor, lineWidth, pointStyle, isFillPoints);
		}
		return flag;

	}
	private void setLineChartStyle(int countX,int maxX,int minX,int countY,int maxY,int minY)
	{
		renderer.setAxisTitleTextSize(30);//轴标题字体大小	
		renderer.setLabelsTextSize(20);
		renderer.setLegendTextSize(32);//图例文字大小
		renderer.setPanEnabled(false, false);       //设置不能拖动 
		renderer.setBackgroundColor(Color.TRANSPARENT);
		renderer.setMarginsColor(16054521);
		renderer.setApplyBackgroundColor(true);
		renderer.setXLabels(countX);
		renderer.setYLabels(countY);
		renderer.setXLabelsAlign(Paint.Align.CENTER);//X坐标轴居中	
		renderer.setYLabelsAlign(Paint.Align.RIGHT);//Y坐标轴靠右边
		renderer.setZoomButtonsVisible(false); //不显示缩放按钮
		renderer.setZoomEnabled(false, false);//禁止缩放


		renderer.setShowLegend(false);
		renderer.setFitLegend(false);
		renderer.setPointSize(10);
		// This later call replaces the 20 set above, so labels are drawn at 35.
		renderer.setLabelsTextSize(35);
		renderer.setShowGrid(true);//显示网格，竖线
		renderer.setShowGridX(false);//不显示横线
		renderer.setGridColor(Color.BLACK);//网格线设为黑色
		renderer.setAxesColor(Color.BLACK);
		renderer.setYAxisMax(maxY);//定义好y轴最大值
		renderer.setYAxisMin(minY);//y轴最小值

		renderer.setXAxisMax(maxX);// 设置x轴的最大值
		renderer.setXAxisMin(minX);// 设置x轴的最小值

		renderer.setXLabelsColor(Color.BLACK);
		// Y labels on scale 0 are drawn transparent, so only the grid marks Y values.
		renderer.setYLabelsColor(0, Color.TRANSPARENT);
		// Pan limits start at 0 on both axes whatever minX and minY are.
		renderer.setPanLimits(new double[] { 0, maxX, 0, maxY });
	}
	//设置月份的实际天数
	public void setXEndLabel(int monthLastday){
		
		// Day 1 is always labelled; a second label is added only for 28 or 29, and any other value
		// leaves "1" as the only text label.
		renderer.addTextLabel(1,"1");
		switch (monthLastday) {
		case 28:
			renderer.addTextLabel(28,"28");
			break;
		case 29:
			renderer.addTextLabel(29,"29");
			break;
		}
	}
}
