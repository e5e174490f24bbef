/*
 * Gives a wheel its items from an object array kept as given: an MSimple shows its name and any
 * other item its String.valueOf text, so a null item reads "null".
 */
package com.ixtalix.expert.common;

import android.content.Context;

import com.pelvafen.ui.wheelview.WheelViewAdapter;
import com.ixtalix.expert.model.MSimple;

/**
 * 滚轮的条目：MSimple 显示 name，其它（String）显示自身。文字由 WheelView 绘制，context 不需要保留。
 */
public class ListWheelAdapter implements WheelViewAdapter {
    private Object[] items;

    public ListWheelAdapter(Context context, Object[] items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public CharSequence getItemText(int index) {
        Object item = items[index];
        return item instanceof MSimple ? ((MSimple) item).name : String.valueOf(item);
    }
}
