/*
 * ImageView that, while oval mode is on, clips its drawing to an ellipse filling its full bounds
 * before the normal draw runs.
 */
package com.pelvafen.ui.roundedImageView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * setOval(true)后按视图大小裁成椭圆（正方形时为圆形）显示
 */
public class RoundedImageView extends ImageView {
	private boolean mOval;
	private Path mPath = new Path();

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOval(boolean oval) {
		mOval = oval;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mOval) {
			mPath.reset();
			// The path is rebuilt on each draw, so it follows size changes. It covers the whole
			// view, padding included.
			mPath.addOval(0, 0, getWidth(), getHeight(), Path.Direction.CW);
			canvas.clipPath(mPath);
		}
		super.onDraw(canvas);
	}
}
