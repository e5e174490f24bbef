/*
 * Supplies one list row per loan product, filling each row's text views from an MLoanInfo and
 * forwarding taps on its button to the registered onItemClck with the item id and position. Rows
 * are recycled through a ViewHodler kept as the view's tag, so view lookups happen only when a row
 * is first inflated. Items are stored as Object, but getView casts each one to MLoanInfo.
 */
package com.ixtalix.expert.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtalix.expert.R;
import com.ixtalix.expert.model.MLoanInfo;

import java.util.List;

/**
 * 投融资信息的adapter
 */

public class LoanInfoAdapter extends BaseAdapter {


    Context context;

    List<Object> data;

    //点击事件监听器，专门用来处理借贷事件
    public interface onItemClck{
        void btnGoLoan(String id, int position);
    }

    public onItemClck onItemClck;

    public void setOnItemClck(LoanInfoAdapter.onItemClck onItemClck) {
        this.onItemClck = onItemClck;
    }

    int mType = 1;

    public LoanInfoAdapter(List<Object> data, Context context){
        this.context = context;
        this.data=data;
    }

    public LoanInfoAdapter(List<Object> data, Context context,int type){
        this.context = context;
        this.data=data;
        mType = type;
    }

    @Override
    public int getCount() {
        // data must be non-null; an empty list yields no rows.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it does not stay attached to an item if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHodler hodler;
        // Only a newly inflated row gets a holder; a recycled row already carries its holder as
        // the tag set here.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_loan_info,null);
            hodler = new ViewHodler(convertView);
            convertView.setTag(hodler);
        }else{
            hodler = (ViewHodler) convertView.getTag();
        }
        // Any element that is not an MLoanInfo makes this cast throw ClassCastException.
        final MLoanInfo mLoanInfo = (MLoanInfo) getItem(position);
        hodler.bankName.setText(mLoanInfo.bankname);//银行名称
        hodler.loanType.setText(mLoanInfo.name);//贷款类型
        // Four leading tabs indent each description block.
        hodler.loanInfo.setText("\t\t\t\t"+mLoanInfo.introduction);//产品介绍
        hodler.loanAsk.setText("\t\t\t\t"+mLoanInfo.demand);//贷款条件
        hodler.loanFunction.setText("\t\t\t\t"+mLoanInfo.flow_path);//办事流程
        // For job_level "A", credit_officer "B" and credit_phone "1" the text becomes four tabs,
        // "A", four tabs, then "B:1".
        hodler.loadContact.setText("\t\t\t\t"+mLoanInfo.job_level+"\t\t\t\t"+mLoanInfo.credit_officer+":"+mLoanInfo.credit_phone);//联系人

        // A new listener is attached on every bind, so a recycled row reports its current item and
        // position, not the ones it was inflated for.
        hodler.btnToLoan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onItemClck must be set through setOnItemClck before any button is tapped, or
                // this call throws NullPointerException.
                onItemClck.btnGoLoan(mLoanInfo.id,position);
            }
        });
        return  convertView;
    }

    public static class ViewHodler {
        @BindView(R.id.bankName)
        TextView bankName;
        @BindView(R.id.loanType)
        TextView loanType;
        @BindView(R.id.loanInfo)
        TextView loanInfo;
        @BindView(R.id.loanAsk)
        TextView loanAsk;
        @BindView(R.id.loanFunction)
        TextView loanFunction;
        @BindView(R.id.loadContact)
        TextView loadContact;
        @BindView(R.id.btnToLoan)
        Button btnToLoan;

        public ViewHodler(View view) {
            ButterKnife.bind(this,view);
        }
    }
}
