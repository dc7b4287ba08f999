// Stand-in for achartengine's XYMultipleSeriesRenderer: the axis ranges of a line chart.
package org.achartengine.renderer;

import android.graphics.Paint;

public class XYMultipleSeriesRenderer extends DefaultRenderer {

	/**
	 * A limit that is never set stays 0 here, while achartengine fits an unset limit to the data
	 * when it draws.
	 */
	private double xMin, xMax, yMin, yMax;

	public void setXAxisMin(double min) {
		xMin = min;
	}

	public void setXAxisMax(double max) {
		xMax = max;
	}

	public void setYAxisMin(double min) {
		yMin = min;
	}

	public void setYAxisMax(double max) {
		yMax = max;
	}

	public double getXAxisMin() {
		return xMin;
	}

	public double getXAxisMax() {
		return xMax;
	}

	public double getYAxisMin() {
		return yMin;
	}

	public double getYAxisMax() {
		return yMax;
	}

	// The plain chart has no labels, grid, margins, points, zoom or pan: these settings are taken and not used.
	public void setXLabels(int count) {
	}

	public void setYLabels(int count) {
	}

	public void setXLabelsAlign(Paint.Align align) {
	}

	public void setYLabelsAlign(Paint.Align align) {
	}

	public void setXLabelsColor(int color) {
	}

	public void setYLabelsColor(int scale, int color) {
	}

	public void addTextLabel(double x, String text) {
	}

	public void setShowGridX(boolean show) {
	}

	public void setGridColor(int color) {
	}

	public void setMarginsColor(int color) {
	}

	public void setPointSize(float size) {
	}

	public void setZoomEnabled(boolean x, boolean y) {
	}

	public void setPanEnabled(boolean x, boolean y) {
	}

	public void setPanLimits(double[] limits) {
	}
}
