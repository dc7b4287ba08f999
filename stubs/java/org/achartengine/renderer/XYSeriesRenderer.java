// Stand-in for achartengine's XYSeriesRenderer: colour and width of one line.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends SimpleSeriesRenderer {

	private float lineWidth = 1;

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	// The plain chart draws no point marks: these settings are taken and not used.
	public void setPointStyle(PointStyle style) {
	}

	public void setFillPoints(boolean fill) {
	}
}
