/*
 * A title bar view that reads its title, left and right text, colors, backgrounds, sizes and
 * margins from Topbar XML attributes and then builds its children in code: a left ImageButton, a
 * right ImageView, a centered title, right and left TextViews, and a progress layout along the
 * bottom. The left button reports to leftButtonOnClick; the right image and the right text both
 * report to rightButtonOnClick of one ButtonClickListener, and presses are ignored while none is
 * set. After construction only the title and the right text can be changed, plus direct access to
 * the right TextView.
 */
package com.pelvafen.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvafen.App;
import com.pelvafen.R;
import com.pelvafen.utils.DensityUtil;

/**
 * 自定义的titlebar
 *
 */
public class TopBar extends RelativeLayout {
    /** 标题 */
    private String mTitle;

    /** 标题文字大小 */
    private float mTitleSize;

    /** 标题文字颜色 */
    private int mTitleColor;

    private String mLeftText;

    private int mLeftTextColor;

    private Drawable mLeftBackground;
    /** 左边间隔 */
    private int mLeftLeftMargin;
    /** 上边间隔 */
    private int mLeftTopMargin;
    /** 下边间隔 */
    private int mLeftBottomMargin;

    private String mRightText;

    private int mRightTextColor;

    private Drawable mRightBackground;

    private float mRightTextSize;
    /** 背景的大小 */
    private int mRightBackgroundWidth;
    private int mRightBackgroundHeight;

    private LayoutParams mLeftParams;

    /**
     * Used for two children: addView replaces it with a new object for the right TextView, so the
     * right image keeps the first one.
     */
    private LayoutParams mRightParams;

    private LayoutParams mTitleParams;

    private TextView mTvTitle;

    private TextView mTvLeft;

    private ImageButton mLeftButton;

    private TextView mTvRight;

    private ImageView mRightButton;
    private ButtonClickListener clickListener;
    /**
     * 自定义按钮监听器
     *
     */
    public interface ButtonClickListener {
    	  public void leftButtonOnClick();
          public void rightButtonOnClick();
    }
    
	public void setClickListener(ButtonClickListener clickListener){
		this.clickListener = clickListener;
	}

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Topbar);
        mTitle = ta.getString(R.styleable.Topbar_titleText1);
        // getDimension returns pixels, while one-argument setTextSize reads scaled units, so the
        // value goes through px2dip before it is applied.
        mTitleSize = ta.getDimension(R.styleable.Topbar_titleTextSize1, DensityUtil.dip2px(18));
        mTitleSize = DensityUtil.px2dip(mTitleSize);
        mTitleColor = ta.getColor(R.styleable.Topbar_titleTextColor1, Color.BLACK);

        mRightText = ta.getString(R.styleable.Topbar_rightText);
        mRightTextColor = ta.getColor(R.styleable.Topbar_rightTextColor, Color.BLACK);
        mRightBackground = ta.getDrawable(R.styleable.Topbar_rightBackground);
        // Width and height default to 0, and a zero in either makes the right image wrap its
        // content.
        mRightBackgroundWidth = (int) ta.getDimension(R.styleable.Topbar_rightBackgroundWidth, 0);
        mRightBackgroundHeight = (int) ta.getDimension(R.styleable.Topbar_rightBackgroundHeight, 0);
        mRightTextSize = ta.getDimension(R.styleable.Topbar_rightTextSize, DensityUtil.dip2px(14));
        mRightTextSize = DensityUtil.px2dip(mRightTextSize);

        mLeftText = ta.getString(R.styleable.Topbar_leftText);
        mLeftTextColor = ta.getColor(R.styleable.Topbar_leftTextColor, Color.BLACK);
        mLeftBackground = ta.getDrawable(R.styleable.Topbar_leftBackground);
        mLeftLeftMargin = (int) ta.getDimension(R.styleable.Topbar_leftLeftMargin, 0);
        mLeftTopMargin = (int) ta.getDimension(R.styleable.Topbar_leftTopMargin, 0);
        mLeftBottomMargin = (int) ta.getDimension(R.styleable.Topbar_leftBottomMargin, 0);

        // Recycled only after every attribute is read; the TypedArray must not be used after this.
        ta.recycle();

        mLeftButton = new ImageButton(context);
        mRightButton = new ImageView(context);
        mTvTitle = new TextView(context);
        // 设置Button的背景
        mLeftButton.setBackgroundDrawable(mLeftBackground);
        mRightButton.setBackgroundDrawable(mRightBackground);

        //自定义左右侧的TextView
        mTvLeft = new TextView(context);
        mTvLeft.setText(mLeftText);
        mTvLeft.setTextColor(mLeftTextColor);
        mTvRight = new TextView(context);
        mTvRight.setTextColor(mRightTextColor);
        mTvRight.setText(mRightText);
        mTvRight.setTextSize(mRightTextSize);

        mTvTitle.setText(mTitle);
        mTvTitle.setTextColor(mTitleColor);
        mTvTitle.setTextSize(mTitleSize);
        mTvTitle.setGravity(Gravity.CENTER);
        // Children are added and listeners attached only after every field is set, since both read
        // them.
        addView();
        setClickLisener();
    }

    private void addView() {
        // 左边
        mLeftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
        mLeftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        mLeftParams.leftMargin = mLeftLeftMargin;
        mLeftParams.topMargin = mLeftTopMargin;
        mLeftParams.bottomMargin = mLeftBottomMargin;
        addView(mLeftButton, mLeftParams);

        // 右边
        if (mRightBackgroundHeight != 0 && mRightBackgroundWidth != 0) {
            mRightParams = new LayoutParams(mRightBackgroundWidth, mRightBackgroundHeight);
        } else {
            mRightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        mRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        mRightParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mRightParams.rightMargin = DensityUtil.dip2px(8);
        mRightButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mRightButton, mRightParams);

        // 标题
        mTitleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
        mTitleParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(mTvTitle, mTitleParams);

        //默认右侧TextView
        mRightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        mRightParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mRightParams.rightMargin = DensityUtil.dip2px(8);
        addView(mTvRight, mRightParams);
        // 左侧TextView
        addView(mTvLeft, new LayoutParams(mLeftParams));

        //增加进度条
        initProgressBar();
    }

    /**
	 * 初始化进度条
	 */
	private void initProgressBar() {
		// Added last with ALIGN_PARENT_BOTTOM and full width, so the progress layout lies along
		// the bottom edge above every other child.
		View progressView = LayoutInflater.from(App.getContext()).inflate(R.layout.title_progress_bar, null);
		RelativeLayout.LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		addView(progressView, lp);
	}

	

    /**
     * 设置文本内容
     *
     * @param text
     */
    public void setTitle(String text) {
        mTvTitle.setText(text);
    }

    /**
     * 获取右侧TextView
     */
    public TextView getRightTextView() {
        return mTvRight;
    }

    /**
     * 设置文本内容
     *
     * @param text
     */
    public void setRightText(String text) {
        mTvRight.setText(text);
    }


    /**
     * 给左右两个按钮设置点击事件
     */
    private void setClickLisener() {
        mLeftButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            	if(clickListener != null)
            		clickListener.leftButtonOnClick();
            }
        });

        mRightButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            	if(clickListener != null)
            		clickListener.rightButtonOnClick();
            }
        });

        // The right text and the right image share one callback, so a listener cannot tell them
        // apart.
        mTvRight.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            	if(clickListener != null)
            		clickListener.rightButtonOnClick();
            }
        });
        
    }

}
