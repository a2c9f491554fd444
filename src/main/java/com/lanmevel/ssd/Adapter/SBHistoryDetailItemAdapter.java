/*
 * Renders SheBaoDetailBean entries as sb_history_detail_item_item rows showing year-month, pay
 * base, company amount and personal amount, shaded on alternate rows. SBHistoryDetailAdapter owns
 * one instance per outer row and calls setDetails whenever that row is bound. getView caches the
 * row's views in a ViewHolder tag and routes every field through setTextOrDash, so an empty value
 * still shows a mark.
 */
package com.lanmevel.ssd.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmevel.ssd.Model.SheBaoDetailBean;
import com.lanmevel.ssd.R;

import java.util.ArrayList;
import java.util.List;

public class SBHistoryDetailItemAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Starts empty so a freshly created nested list shows no rows until setDetails runs;
	 * setDetails stores the caller's list, which must not be null.
	 */
	private List<SheBaoDetailBean> details = new ArrayList<SheBaoDetailBean>();

	public SBHistoryDetailItemAdapter(Context context) {
		this.context = context;
	}

	public void setDetails(List<SheBaoDetailBean> details) {
		this.details = details;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Same as size() alone, 0 for an empty list.
		return details.size() != 0 ? details.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return details.size() != 0 ? details.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return details.size() != 0 ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.sb_history_detail_item_item, null);
			holder.yearMonth = (TextView) convertView
					.findViewById(R.id.tv_year_month);
			holder.payBase = (TextView) convertView
					.findViewById(R.id.tv_pay_base);
			holder.companyAmount = (TextView) convertView
					.findViewById(R.id.tv_company_amount);
			holder.personalAmount = (TextView) convertView
					.findViewById(R.id.tv_personal_amount);
			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.ll_sb_detail);
			convertView.setTag(holder);
			// Software rendering is set once per inflated row and kept when the row is recycled.
			convertView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SheBaoDetailBean bean = details.get(position);
		setTextOrDash(bean.getYearMonth(), holder.yearMonth);
		setTextOrDash(bean.getPayBase(), holder.payBase);
		setTextOrDash(bean.getCompanyAmount(), holder.companyAmount);
		setTextOrDash(bean.getPersonalAmount(), holder.personalAmount);
		// Even positions get pay_detail_background and odd ones white. The position counts within
		// this nested list, so shading starts again at 0 for each company's entries.
		if (position % 2 == 0) {
			holder.layout.setBackgroundResource(R.color.pay_detail_background);
		} else {
			holder.layout.setBackgroundResource(R.color.white);
		}
		return convertView;
	}

	/**
	 * Null or empty values are replaced by a dash so no column is left blank.
	 */
	private void setTextOrDash(String text, TextView view) {

		if (!TextUtils.isEmpty(text)) {

			view.setText(text);
		} else {
			view.setText("\uff0d");
		}
	}

	class ViewHolder {
		TextView yearMonth;
		TextView payBase;
		TextView companyAmount;
		TextView personalAmount;
		LinearLayout layout;
	}

}
