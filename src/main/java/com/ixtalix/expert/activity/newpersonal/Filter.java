/*
 * Shows a single-column wheel picker in a popup at the bottom of the screen and reports the chosen
 * entry. Each init method inflates wheel_single, shows the popup anchored to the given view, fills
 * the wheel and wires btn_over. Tapping btn_over dismisses the popup and reports the item at the
 * wheel's current index. initSimple reports through the listener field, which is read only at tap
 * time, so setListener may be called after initSimple. initSimpleString uses the listener passed
 * to it instead.
 */
package com.ixtalix.expert.activity.newpersonal;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.pelvafen.ui.BasePopupWindow;
import com.pelvafen.ui.wheelview.WheelView;
import com.ixtalix.expert.R;
import com.ixtalix.expert.common.ListWheelAdapter;
import com.ixtalix.expert.model.MSimple;

import java.util.List;

public class Filter {
    private Activity mContext;
    /**
     * Used only by initSimple; it stays null until setListener is called, and then the pick is
     * dropped without error.
     */
    private onResultBackListener listener;

    public void setListener(onResultBackListener listener) {
        this.listener = listener;
    }

    public Filter(Activity context) {
        this.mContext = context;
    }

    public void initSimple(View view, final List<MSimple> list) {
        // A null list shows no popup, so no callback ever fires; an empty list still opens the
        // popup.
        if (list == null) return;
        View vSimple = LayoutInflater.from(mContext).inflate(R.layout.wheel_single, null);
        final WheelView wlvValue = (WheelView) vSimple.findViewById(R.id.value);
        final BasePopupWindow window = new BasePopupWindow(mContext, vSimple, R.style.AnimBottom, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, R.id.pop_view);
        window.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        wlvValue.setViewAdapter(new ListWheelAdapter(mContext, list.toArray()));
        ImageView btn_over = (ImageView) vSimple.findViewById(R.id.btn_over);
        btn_over.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                window.dismiss();
                // Wheel indexes match list indexes because the adapter was built from
                // list.toArray() in the same order, so index 2 on the wheel reports list.get(2).
                int currentItem = wlvValue.getCurrentItem();
                Object obj = list.get(currentItem);
                if (listener != null)
                    listener.onSimpleBack(obj);
            }
        });
    }

    /**
     * The listener parameter hides the field, so setListener has no effect on this method.
     */
    public void initSimpleString(View view, final String[] strs, final onResultBackListener listener) {
        if (strs == null) return;
        View vSimple = LayoutInflater.from(mContext).inflate(R.layout.wheel_single, null);
        final WheelView wlvValue = (WheelView) vSimple.findViewById(R.id.value);
        final BasePopupWindow window = new BasePopupWindow(mContext, vSimple, R.style.AnimBottom, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, R.id.pop_view);
        window.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        wlvValue.setViewAdapter(new ListWheelAdapter(mContext, strs));
        ImageView btn_over = (ImageView) vSimple.findViewById(R.id.btn_over);
        btn_over.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                window.dismiss();
                int currentItem = wlvValue.getCurrentItem();
                // The chosen index maps straight into strs, which is the same array the adapter
                // displays.
                String str = strs[currentItem];
                if (listener != null)
                    listener.onSimpleBack(str);
            }
        });
    }

    /**
     * onSimpleBack receives an MSimple element from initSimple, or a String from initSimpleString.
     */
    public interface onResultBackListener {
        void onSimpleBack(Object value);
    }
}
