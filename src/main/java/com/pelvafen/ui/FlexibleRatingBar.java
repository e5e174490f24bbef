/*
 * RatingBar subclass that adds no behaviour and offers only the constructor that layout inflation
 * uses.
 */
package com.pelvafen.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * 评分条（星级）：getRating、setRating、setIsIndicator沿用RatingBar
 */
public class FlexibleRatingBar extends RatingBar {

	public FlexibleRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
