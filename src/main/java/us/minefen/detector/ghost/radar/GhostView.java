/*
 * Draws a row of white circles on black, one per unit of the mode set from outside; each setMode
 * call triggers a redraw with the new count.
 */
package us.minefen.detector.ghost.radar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class GhostView extends View {

	private final Paint paint = new Paint();
	/**
	 * Circle count; zero or a negative value draws nothing, because the loop starts at 1.
	 */
	private int mode = 0;

	public GhostView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
		setBackgroundColor(Color.BLACK);
	}

	public void setMode(int mode) {
		this.mode = mode;
		// Without invalidate the new count would show only on the next unrelated redraw.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// n ghosts in mode n: white circles across the middle of the screen.
		float radius = Math.min(getWidth(), getHeight()) / 8f;
		for (int i = 1; i <= mode; i++) {
			// Circles sit at equal gaps, x = width·i/(mode+1); for 480×800 and mode 2 that is x =
			// 160 and 320 at y = 400, radius min(480,800)/8 = 60.
			canvas.drawCircle(getWidth() * i / (mode + 1f), getHeight() / 2f, radius, paint);
		}
	}
}
