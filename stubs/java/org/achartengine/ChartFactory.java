// Stand-in for achartengine's ChartFactory: makes the chart views.
package org.achartengine;

import android.content.Context;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * achartengine throws IllegalArgumentException when the dataset or renderer is null or their
 * series counts differ; this makes no check.
 */
public class ChartFactory {

	public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		return new GraphicalView(context, dataset, null, renderer);
	}

	public static GraphicalView getPieChartView(Context context, CategorySeries series, DefaultRenderer renderer) {
		return new GraphicalView(context, null, series, renderer);
	}
}
