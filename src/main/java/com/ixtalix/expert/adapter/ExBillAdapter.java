/*
 * Feeds a list of monthly bills (MBill) to an ExpandableListView. Each group row shows the month,
 * that month's income and the amount already received, and its children are that bill's details.
 * Counts and items are read straight from the list passed in, so the caller must call
 * notifyDataSetChanged after changing it.
 */
package com.ixtalix.expert.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ixtalix.expert.R;
import com.ixtalix.expert.model.MBill;
import com.ixtalix.expert.model.MDetail;

import java.util.List;

/**
 * 账单：每月一组（月份、当月收益、已到账），组下是该月的 MDetail 明细。
 */
public class ExBillAdapter extends BaseExpandableListAdapter {
    /**
     * The caller's list is kept by reference, not copied.
     */
    private List<MBill> mList;

    public ExBillAdapter(List<MBill> list) {
        this.mList = list;
    }

    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each bill's details list must be non-null; its size is the child count.
        return mList.get(groupPosition).details.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mList.get(groupPosition).details.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, which is why hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The same child id repeats across groups; that is allowed because ids are not stable.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when none is recycled; a reused row has every field set again
            // below.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bill_group, parent, false);
        }
        MBill bill = mList.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.tv_month)).setText(bill.month);
        ((TextView) convertView.findViewById(R.id.tv_sum)).setText(bill.sum);
        ((TextView) convertView.findViewById(R.id.tv_already_sum)).setText(String.valueOf(bill.already_monthsum));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bill_child, parent, false);
        }
        // Uses getChild so the lookup is the same as the adapter's own.
        MDetail detail = (MDetail) getChild(groupPosition, childPosition);
        // 地址由市、县、乡、村拼成，空的部分跳过
        StringBuilder place = new StringBuilder();
        // The parts are joined with no separator: city "A", county null, town "B", village "C"
        // gives "ABC".
        for (String s : new String[]{detail.city_name, detail.county_name, detail.town_name, detail.village_name}) {
            if (s != null) place.append(s);
        }
        ((TextView) convertView.findViewById(R.id.tv_place)).setText(place);
        ((TextView) convertView.findViewById(R.id.tv_income)).setText(detail.income);
        ((TextView) convertView.findViewById(R.id.tv_income_time)).setText(detail.income_time);
        ((TextView) convertView.findViewById(R.id.tv_status)).setText(detail.status);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows receive click events.
        return true;
    }
}
