/*
 * Draws a 24-hour weather dial: a filled disc in a day or night color, up to 24 pictures on an
 * inner ring and up to 24 labels on an outer ring. When flagged as today it also draws a short
 * hand for the current time. Callers set the lists and flags, and onDraw draws everything afresh
 * from those fields with the one shared Paint.
 */
package com.dormedex.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * A round 24-hour dial. Picture and label i stand at hour i, midnight at the top; today's dial
 * also has a hand at the current time.
 */
public class MeteoClock extends View {

	private static final int HOURS = 24;

	private ArrayList<Drawable> pictures;
	private ArrayList<String> labels;
	private boolean night;
	private boolean today;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MeteoClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Either list may be null, which draws an empty dial. */
	public void setArrays(ArrayList<Drawable> pictures, ArrayList<String> labels) {
		// Only stores the references; the new lists appear at the next onDraw.
		this.pictures = pictures;
		this.labels = labels;
	}

	public void setDay() {
		night = false;
	}

	public void setNight() {
		night = true;
	}

	public void setToday() {
		today = true;
	}

	public void setTomorrow() {
		today = false;
	}

	public void clear() {
		pictures = null;
		labels = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The radius is 95% of the smaller half-side; for example a 200×300 view gives cx 100, cy
		// 150 and r 95.
		float r = Math.min(cx, cy) * 0.95f;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(night ? 0xFF1A2350 : 0xFFFFF3C4);
		canvas.drawCircle(cx, cy, r, paint);
		paint.setColor(night ? Color.WHITE : Color.BLACK);
		paint.setTextSize(r / 12);
		paint.setTextAlign(Paint.Align.CENTER);
		// Half the side of each picture's square box: r 95 gives 7, so each picture is 14 px
		// square.
		int icon = (int) (r / 12);
		for (int hour = 0; hour < HOURS; hour++) {
			// Hour 0 gives sin 0 and cos 1, so y = cy - 0.6r puts it at the top. Hour 6 gives sin
			// 1 and cos 0, which is the right side. Angles run clockwise because y is subtracted.
			double angle = 2 * Math.PI * hour / HOURS;
			float sin = (float) Math.sin(angle);
			float cos = (float) Math.cos(angle);
			// With a short list the remaining hours stay empty; entries past index 23 are never
			// drawn.
			if (pictures != null && hour < pictures.size()) {
				int x = (int) (cx + sin * r * 0.6f);
				int y = (int) (cy - cos * r * 0.6f);
				Drawable picture = pictures.get(hour);
				picture.setBounds(x - icon, y - icon, x + icon, y + icon);
				picture.draw(canvas);
			}
			if (labels != null && hour < labels.size()) {
				// Labels sit at 0.83r, outside the pictures at 0.6r; adding r/30 moves the
				// baseline down a little.
				canvas.drawText(labels.get(hour), cx + sin * r * 0.83f, cy - cos * r * 0.83f + r / 30, paint);
			}
		}
		if (today) {
			Calendar now = Calendar.getInstance();
			// Adds the minutes as a fraction of an hour: 18:30 gives 18.5/24 of a turn, about 4.84
			// rad, which points left and slightly up. The hand reaches 0.45r.
			double angle = 2 * Math.PI * (now.get(Calendar.HOUR_OF_DAY) + now.get(Calendar.MINUTE) / 60.0) / HOURS;
			paint.setColor(0xFFD32F2F);
			paint.setStrokeWidth(r / 40);
			canvas.drawLine(cx, cy, cx + (float) Math.sin(angle) * r * 0.45f, cy - (float) Math.cos(angle) * r * 0.45f, paint);
		}
	}
}
