/*
 * A two-segment horizontal toggle made of two equally weighted TextViews, whose text, normal and
 * pressed backgrounds and colors come from TwiceChoiceItem XML attributes. Tapping a side gives it
 * the pressed look, gives the other side the normal look and reports that side to
 * OnItemButtonClickListener. The left side starts selected inside the constructor, before any
 * listener can be set, so that first selection is not reported. Only the attribute constructor
 * builds the children; the other two leave the layout empty.
 */
package com.pelvafen.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvafen.R;
import com.pelvafen.utils.DensityUtil;

public class TwiceChoiceItem extends LinearLayout{
	private String mLeftTextString;
	private String mRightTextString;
	private Drawable mLeftBackgroudNormal;
	private Drawable mLeftBackgroudPress;
	private Drawable mRightBackgroudNormal;
	private Drawable mRightBackgroudPress;
	private int mLeftTextColorNormal;
	private int mLeftTextColorPress;
	private int mRightTextColorNormal;
	private int mRightTextColorPress;
	private OnItemButtonClickListener buttonClickListener;
	TextView tvLeft;
	TextView  tvRight;
	public interface OnItemButtonClickListener{
		public void leftButtonClick();
		public void rightButtonClick();
	}
	public void setButtonClickListener(OnItemButtonClickListener buttonClickListener) {
		this.buttonClickListener = buttonClickListener;
	}
	
	/**
	 * LinearLayout measures the children first, then the item's own size is overridden by the two
	 * helpers below.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int height = measureHeight(heightMeasureSpec);
		int width = measureWidth(widthMeasureSpec);

		setMeasuredDimension(width, height);
	}

	private int measureHeight(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		// Only an EXACTLY spec is taken as given; any other mode gets this default, ignoring
		// AT_MOST limits and content: wrap_content yields dip2px(40), while height="56dp" yields
		// 56dp in pixels.
		int result = DensityUtil.dip2px(40);

		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		}
		return result;
	}

	private int measureWidth(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int result = DensityUtil.dip2px(200);

		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		}

		return result;
	}
	
	public TwiceChoiceItem(Context context) {
		super(context);
	}
	
	public TwiceChoiceItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.TwiceChoiceItem);
		mLeftTextString = ta.getString(R.styleable.TwiceChoiceItem_tci_leftTextString);
		mRightTextString= ta.getString(R.styleable.TwiceChoiceItem_tci_rightTextString);
		mLeftBackgroudNormal = ta.getDrawable(R.styleable.TwiceChoiceItem_tci_leftBackgroudNormal);
		mLeftBackgroudPress = ta.getDrawable(R.styleable.TwiceChoiceItem_tci_leftBackgroudPress);
		mRightBackgroudNormal = ta.getDrawable(R.styleable.TwiceChoiceItem_tci_rightBackgroudNormal);
		mRightBackgroudPress = ta.getDrawable(R.styleable.TwiceChoiceItem_tci_rightBackgroudPress);
		// Missing colors fall back to the white and titleblue resources; missing drawables stay
		// null, which clears that side's background when applied.
		mLeftTextColorNormal = ta.getColor(R.styleable.TwiceChoiceItem_tci_leftTextColorNormal, getResources().getColor(R.color.white));
		mLeftTextColorPress  = ta.getColor(R.styleable.TwiceChoiceItem_tci_leftTextColorPress, getResources().getColor(R.color.titleblue));
		mRightTextColorNormal= ta.getColor(R.styleable.TwiceChoiceItem_tci_rightTextColorNormal, getResources().getColor(R.color.white));
		mRightTextColorPress= ta.getColor(R.styleable.TwiceChoiceItem_tci_rightTextColorPress, getResources().getColor(R.color.titleblue));
		ta.recycle();
		
		tvLeft = new TextView(context);
		tvLeft.setText(mLeftTextString);
		tvLeft.setGravity(Gravity.CENTER);
		 
		tvRight = new TextView(context);
		tvRight.setGravity(Gravity.CENTER);
		tvRight.setText(mRightTextString);
		
		tvLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				leftTextViewClick();
			}
		});
		tvRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rightTextViewClick();
			}
		});
		// Applies the left-selected look at start; buttonClickListener is still null here, so
		// nothing is reported.
		leftTextViewClick();
		// Weight 1 on each side splits the width equally; margins are raw pixels: the left side
		// gets 3 left, 3 top and 9 bottom, the right side 3 top, 9 right and 9 bottom, with none
		// between them.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
		        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT,1f);
		params.setMargins(3, 3, 0, 9);
		LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(
		        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT,1f);
		rightParams.setMargins(0, 3, 9, 9);
		addView(tvLeft,params);
		addView(tvRight,rightParams);
		setBackgroundResource(R.drawable.corner);
	}
	public TwiceChoiceItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	/**
	 * Called from taps and from the constructor; tapping the side already selected applies the
	 * same look again and still reports to the listener.
	 */
	private void leftTextViewClick(){
		tvLeft.setBackgroundDrawable(mLeftBackgroudPress);
		tvLeft.setTextColor(mLeftTextColorPress);
		tvRight.setBackgroundDrawable(mRightBackgroudNormal);
		tvRight.setTextColor(mRightTextColorNormal);
		if(buttonClickListener != null){
			buttonClickListener.leftButtonClick();
		}
	}
	
	private void rightTextViewClick(){
		tvLeft.setBackgroundDrawable(mLeftBackgroudNormal);
		tvLeft.setTextColor(mLeftTextColorNormal);
		tvRight.setBackgroundDrawable(mRightBackgroudPress);
		tvRight.setTextColor(mRightTextColorPress);
		if(buttonClickListener != null){
			buttonClickListener.rightButtonClick();
		}
	}
	
}
