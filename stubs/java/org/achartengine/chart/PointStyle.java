// Stand-in for achartengine's PointStyle: the point marks of a line chart (the plain chart draws no marks).
package org.achartengine.chart;

public enum PointStyle {
	/**
	 * Only CIRCLE exists here, while achartengine also has X, TRIANGLE, SQUARE, DIAMOND and POINT.
	 */
	CIRCLE
}
