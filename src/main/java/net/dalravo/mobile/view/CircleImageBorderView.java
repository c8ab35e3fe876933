/*
 * Draws the image clipped to the largest circle centred in the view, then strokes a white ring 2
 * dp wide around its edge.
 */
package net.dalravo.mobile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像, 带一圈白色边框
 */
public class CircleImageBorderView extends ImageView {
	private final Path clip = new Path();
	private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleImageBorderView(Context context) {
		this(context, null);
	}

	public CircleImageBorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		border.setStyle(Paint.Style.STROKE);
		border.setColor(Color.WHITE);
		border.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius comes from the shorter side, so a non-square view gets a circle rather than
		// an oval.
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		clip.reset();
		clip.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
		// Save and restore limit the clip to the image, so the canvas is unclipped again when the
		// ring is drawn.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
		// The ring is inset by half its stroke so the whole stroke stays inside the circle.
		// Example: an 80 px radius with a 4 px stroke is drawn at 78, covering 76 to 80.
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - border.getStrokeWidth() / 2, border);
	}
}
