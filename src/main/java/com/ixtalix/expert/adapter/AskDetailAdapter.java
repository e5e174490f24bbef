/*
 * Shows a consultation thread of MAsk messages as chat rows. Each row holds both a question block
 * and an answer block, and only one of them is made visible. A user_type of 2 renders as a
 * question, with a detected phone number made tappable; 1 renders as an answer. Any other value
 * leaves a recycled row showing its previous content. Attached pictures appear in a nested grid
 * backed by AskDetailPicGrideViewAdapter. Taps on a picture or a phone number go to optional
 * listeners set through setClickListener and setIphoneCallListener, and each is checked for null
 * before use.
 */
package com.ixtalix.expert.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvafen.App;
import com.pelvafen.ui.NoScrollGridView;
import com.ixtalix.expert.R;
import com.ixtalix.expert.model.MAsk;
import com.ixtalix.expert.model.MPicture;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AskDetailAdapter extends BaseAdapter {
	/**
	 * The list is held by reference, and getCount reads its size on each call.
	 */
	private List<MAsk> mList;
	private LayoutInflater mInflater;

	public void setClickListener(GrideViewOnItemClick clickListener) {
		this.clickListener = clickListener;
	}

	public void setIphoneCallListener(IphoneCall iphoneCallListener) {
		this.iphoneCallListener = iphoneCallListener;
	}

	private GrideViewOnItemClick clickListener;
	private IphoneCall iphoneCallListener;

	public interface ScoreListener{
		public void onChoice(int choice);
		public void onScore(String score);
	}
	
	public AskDetailAdapter( List<MAsk> mList) {
		this.mList = mList;
		mInflater = LayoutInflater.from(App.getContext());
	}

	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		View view;
		if (convertView == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.list_item_ask_detail, null);

			holder.llQuestion = (RelativeLayout) view.findViewById(R.id.ll_question);
			holder.llAnswer = (RelativeLayout) view.findViewById(R.id.ll_answer);
			holder.tvQuestion = (TextView) view.findViewById(R.id.tv_question);
			holder.tvAnswer = (TextView) view.findViewById(R.id.tv_answer);
			holder.questionGrideView = (NoScrollGridView) view.findViewById(R.id.question_gride_view);
			holder.answerGrideView = (NoScrollGridView) view.findViewById(R.id.answer_gride_view);
			holder.tvQuestionDate = (TextView) view.findViewById(R.id.question_date);
			holder.tvAnswerDate = (TextView) view.findViewById(R.id.answer_date);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		final MAsk consult = (MAsk) getItem(position);
		// Only user_type 2 and 1 are handled. Other values fall through with no view updated.
		if (consult.user_type == 2) {
			dealQuestion(holder, consult);
		} else if (consult.user_type == 1) {
			dealAnswer(holder, consult);
		}

		return view;
	}

	private void dealAnswer(ViewHolder holder, final MAsk consult) {
		
		holder.llAnswer.setVisibility(View.VISIBLE);
		holder.llQuestion.setVisibility(View.GONE);

		holder.tvAnswer.setText(consult.content);
		
		holder.tvQuestion.setVisibility(View.GONE);
		holder.tvAnswer.setVisibility(View.VISIBLE);
		
		holder.llAnswer.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		holder.tvAnswer.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		holder.tvAnswerDate.setText(consult.message_time);
		
		// 处理图片
		if (consult.attsList != null && !consult.attsList.isEmpty()) {
			holder.answerGrideView.setVisibility(View.VISIBLE);
			// A fresh grid adapter is created on every bind, so the grid always shows this
			// message's attachments even in a recycled row.
			AskDetailPicGrideViewAdapter adapter = new AskDetailPicGrideViewAdapter(consult.attsList);
			holder.answerGrideView.setAdapter(adapter);
			// The listener is reattached on every bind so that its closure captures the current
			// consult rather than a recycled row's earlier one.
			holder.answerGrideView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

					if (clickListener != null) {
						// Forwards the whole attachment list, the message's video field and the
						// tapped index, so the receiver can page through all the pictures.
						clickListener.onItemClick(consult.attsList, consult.video, position);
					}

				}
			});
		} else {
			// Null and empty attachment lists both hide the grid.
			holder.answerGrideView.setVisibility(View.GONE);
		}
	}

	private void dealQuestion(ViewHolder holder, final MAsk consult) {
		holder.llAnswer.setVisibility(View.GONE);
		holder.llQuestion.setVisibility(View.VISIBLE);
		holder.tvQuestion.setVisibility(View.VISIBLE);
		holder.tvAnswer.setVisibility(View.GONE);
		setTvQuestion(holder.tvQuestion, consult.content);
		holder.tvQuestionDate.setText(consult.message_time);
		// 处理图片
		if (consult.attsList != null && !consult.attsList.isEmpty()) {
			holder.questionGrideView.setVisibility(View.VISIBLE);
			AskDetailPicGrideViewAdapter adapter = new AskDetailPicGrideViewAdapter(consult.attsList);
			holder.questionGrideView.setAdapter(adapter);
			holder.questionGrideView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					if (clickListener != null) {
						clickListener.onItemClick(consult.attsList, consult.video, position);
					}
				}
			});
		} else {
			holder.questionGrideView.setVisibility(View.GONE);
		}
	}
	// Makes an 11-digit phone number after "电话:" clickable
	private void setTvQuestion(TextView tv,String content){
		// Accepts either an ASCII or a full-width colon after the label, followed by exactly 11
		// digits.
		Pattern pattern = Pattern.compile("电话:\\d{11}|电话：\\d{11}");
		Matcher m = pattern.matcher(content);
		if(m.find()) {
		    String phoneStr =  m.group(0);
		    // Drops the three prefix characters (two label characters plus the colon). For
		    // example, a match of 电话:12345678901 leaves 12345678901.
		    phoneStr =phoneStr.substring(3);
		    int start = content.lastIndexOf(phoneStr);
			int end = start+phoneStr.length();
			tv.setText(content);
			// The text is rebuilt in three parts: the text before the digits, then the digits as a
			// clickable span, then the rest from end onward.
			tv.setText(content.substring(0,start));
			SpannableString spannableString = new SpannableString(phoneStr);
			ShuoMClickableSpan shuomClickableSpan = new ShuoMClickableSpan(phoneStr, App.getContext());
			spannableString.setSpan(shuomClickableSpan, 0, phoneStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			tv.append(spannableString);
			// Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
			tv.setMovementMethod(LinkMovementMethod.getInstance());
			tv.append(content.substring(end, content.length()));
		}else{
			tv.setText(content);
		}
	}
	/**
	 * An inner, non-static class, so that onClick can reach the adapter's current
	 * iphoneCallListener and pass the 11 digits it was built with.
	 */
	public class ShuoMClickableSpan extends ClickableSpan{
		String string;
		Context context;

		public ShuoMClickableSpan(String string, Context context) {
			this.string = string;
			this.context = context;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(Color.BLUE);
			// setFlags replaces all paint flags with underline only, which is why anti-aliasing is
			// turned back on right after.
			ds.setFlags(Paint.UNDERLINE_TEXT_FLAG);
			ds.setAntiAlias(true);
		}

		@Override
		public void onClick(View arg0) {
				if(iphoneCallListener!= null){
					iphoneCallListener.phoneCall(string);
				}
		}

	}
	static class ViewHolder {
		public RelativeLayout llQuestion;
		public RelativeLayout llAnswer;
		public TextView tvQuestion;
		public TextView tvAnswer;
		public NoScrollGridView questionGrideView;
		public NoScrollGridView answerGrideView;
		public TextView tvQuestionDate;
		public TextView tvAnswerDate;
	}
	/**
	 * Receives the message's full picture list, its video value and the index of the tapped cell.
	 */
	public interface GrideViewOnItemClick {
		 public void onItemClick(List<MPicture> mList, String mVideo, int position);
	}
	public interface IphoneCall{
		public void phoneCall(String iphone);
	}
}
