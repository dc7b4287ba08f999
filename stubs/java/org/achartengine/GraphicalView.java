// Stand-in for achartengine's GraphicalView: draws a line chart as plain polylines, or a pie as plain slices.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GraphicalView extends View {

	/** the lines, or null for a pie */
	private final XYMultipleSeriesDataset dataset;
	/** the slices, or null for lines */
	private final CategorySeries category;
	private final DefaultRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	GraphicalView(Context context, XYMultipleSeriesDataset dataset, CategorySeries category, DefaultRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.category = category;
		this.renderer = renderer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (category != null) {
			drawPie(canvas);
		} else {
			drawLines(canvas);
		}
	}

	// Series i is a polyline in the colour and width of renderer i, scaled to the axis ranges.
	private void drawLines(Canvas canvas) {
		XYMultipleSeriesRenderer r = (XYMultipleSeriesRenderer) renderer;
		// The lines are scaled to the whole view with no margins, whereas achartengine insets the
		// plot inside margins where it draws its labels.
		double sx = getWidth() / (r.getXAxisMax() - r.getXAxisMin());
		double sy = getHeight() / (r.getYAxisMax() - r.getYAxisMin());
		paint.setStyle(Paint.Style.STROKE);
		for (int i = 0; i < dataset.getSeriesCount(); i++) {
			XYSeries series = dataset.getSeriesAt(i);
			XYSeriesRenderer sr = (XYSeriesRenderer) r.getSeriesRendererAt(i);
			Path path = new Path();
			for (int j = 0; j < series.getItemCount(); j++) {
				float x = (float) ((series.getX(j) - r.getXAxisMin()) * sx);
				float y = (float) (getHeight() - (series.getY(j) - r.getYAxisMin()) * sy);
				if (j == 0) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
			}
			paint.setColor(sr.getColor());
			paint.setStrokeWidth(sr.getLineWidth());
			canvas.drawPath(path, paint);
		}
	}

	// Slice i, in the colour of renderer i, follows the last one clockwise from the start angle.
	private void drawPie(Canvas canvas) {
		double total = 0;
		for (int i = 0; i < category.getItemCount(); i++) {
			total += category.getValue(i);
		}
		if (total <= 0) {
			return;
		}
		// The pie fills the shorter side of the view, whereas achartengine draws it smaller to
		// leave room for labels and the legend.
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
		float angle = renderer.getStartAngle();
		paint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < category.getItemCount(); i++) {
			float sweep = (float) (360 * category.getValue(i) / total);
			paint.setColor(renderer.getSeriesRendererAt(i).getColor());
			canvas.drawArc(oval, angle, sweep, true, paint);
			angle += sweep;
		}
	}
}
