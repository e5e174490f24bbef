/*
 * Dialog for choosing a consultation type and entering a name, with the choice reported back
 * through IOnClickListner. It opens in the technical layout, and the radio group switches between
 * the technical name row and the sick-name row plus the severity checkbox. On submit it reads the
 * checked radio button, the matching name field and the checkbox, and passes them to the listener.
 * The caller must set the listener with setClickListner before the button is pressed.
 */
package com.ixtalix.expert.activity.questions;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelvafen.ui.TopBar;
import com.ixtalix.expert.R;

/**
 * 输入框dialog
 */
public class DialogInputConsultType extends DialogFragment {

    /**
     * Type codes passed to IOnClickListner.click.
     */
    public static final int TECH = 1;
    public static final int SICK = 2;
    private TextView mTvType;
    private TextView mTvTechName;
    private CheckBox mCbHeavy;
    private Button mBtnSubmit;
    private View mView;
    private IOnClickListner clickListner;
    private LinearLayout mLlSickName;
    private LinearLayout mLlTechName;
    private TextView mTvSickName;

    public void setClickListner(IOnClickListner clickListner) {
        this.clickListner = clickListner;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_fragment);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Drops the dialog window's own title, so the layout's TopBar is the only header.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
        mView = inflater.inflate(R.layout.dialog_input, container, false);
        title();
        initView();
        return mView;
    }

    /**
     * 标题
     */
    private void title() {
        ((TopBar) mView.findViewById(R.id.titlebar)).setClickListener(new TopBar.ButtonClickListener() {
            @Override
            public void rightButtonOnClick() {

            }

            @Override
            public void leftButtonOnClick() {
                dismiss();
            }
        });
    }

    private void initView() {
        mLlSickName = (LinearLayout) mView.findViewById(R.id.ll_sickName);
        mLlTechName = (LinearLayout) mView.findViewById(R.id.ll_techName);
        mTvType = (TextView) mView.findViewById(R.id.tv_type);
        mTvSickName = (TextView) mView.findViewById(R.id.tv_sickName);
        mTvTechName = (TextView) mView.findViewById(R.id.tv_techName);
        mCbHeavy = (CheckBox) mView.findViewById(R.id.cb_heavy);
        mBtnSubmit = (Button) mView.findViewById(R.id.btn_submit);

        // Starts in the technical state, matching the rb_tech branch below.
        mLlSickName.setVisibility(View.GONE);
        mCbHeavy.setVisibility(View.GONE);
        mLlTechName.setVisibility(View.VISIBLE);
        final RadioGroup radioGroup = (RadioGroup) mView.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Only the two known buttons change the rows; any other id leaves the visibility
                // as it is.
                switch (checkedId) {
                    case R.id.rb_sick:
                        mLlSickName.setVisibility(View.VISIBLE);
                        mLlTechName.setVisibility(View.GONE);
                        mCbHeavy.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_tech:
                        mLlSickName.setVisibility(View.GONE);
                        mCbHeavy.setVisibility(View.GONE);
                        mLlTechName.setVisibility(View.VISIBLE);
                        break;
                }
            }

        });

        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int type;
                int heavy;
                String name;
                // Anything other than rb_tech counts as SICK, including no selection at all, where
                // getCheckedRadioButtonId returns -1.
                if (radioGroup.getCheckedRadioButtonId() == R.id.rb_tech) {
                    type = TECH;
                } else {
                    type = SICK;
                }
                // The label text in mTvType is sent unchanged for both types.
                String typeName = mTvType.getText().toString();
                if (type == TECH) {
                    name = mTvTechName.getText().toString().trim();
                } else {
                    name = mTvSickName.getText().toString().trim();
                }
                // heavy is 1 only for SICK with the box checked. The box is only hidden in the
                // tech state, so a tick left from the sick state is ignored once tech is chosen.
                if (type == SICK && mCbHeavy.isChecked()) {
                    heavy = 1;
                } else {
                    heavy = 0;
                }
                // The dialog stays open after reporting; it closes only through the listener or
                // the left title button.
                clickListner.click(type, typeName, name, heavy);
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Receives type (TECH or SICK), the type label text, the trimmed name, and heavy as 0 or 1.
     */
    public interface IOnClickListner {
        void click(int type, String typeName, String name, int heavy);
    }
}
