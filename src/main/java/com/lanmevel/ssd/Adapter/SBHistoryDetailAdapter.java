/*
 * Shows one sb_history_detail_item row per SBDetail: an optional company name above a
 * NoScrollListView of that detail's entries. Each inflated row creates its own
 * SBHistoryDetailItemAdapter. Binding passes the detail's list to it, so the outer adapter drives
 * the nested ones.
 */
package com.lanmevel.ssd.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanmevel.ssd.Model.SBDetail;
import com.lanmevel.ssd.R;
import com.lanmevel.ssd.utils.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

public class SBHistoryDetailAdapter extends BaseAdapter{
	
	/**
	 * The initial empty list is replaced by the constructor argument; a null argument would make
	 * getCount throw.
	 */
	private List<SBDetail> details = new ArrayList<SBDetail>();
	private Context context;

	public SBHistoryDetailAdapter(Context context,List<SBDetail> details) {
		this.context = context;
		this.details = details;
	}

	@Override
	public int getCount() {
		// Gives the same result as size() alone, 0 for an empty list.
		return details.size()!=0?details.size():0;
	}

	@Override
	public Object getItem(int position) {
		return details.size()!=0?details.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return details.size()!=0?position:0;
	}
	
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder=null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.sb_history_detail_item, null);
			holder.companyName = (TextView) convertView.findViewById(R.id.tv_company_name);
			holder.detailList = (NoScrollListView) convertView.findViewById(R.id.lv_shebao_history_detail);
			// The nested adapter lives with the row and is reused when the row is recycled for
			// another detail.
			holder.detailAdapter = new SBHistoryDetailItemAdapter(context);
			holder.detailList.setAdapter(holder.detailAdapter);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		SBDetail detail = details.get(position);
		// A null or empty company hides the name view. The other branch makes it visible again,
		// since a recycled row may have been hidden for an earlier detail.
		if(!TextUtils.isEmpty(detail.getCompany())){
			
			holder.companyName.setText(detail.getCompany());
			holder.companyName.setVisibility(View.VISIBLE);
		}else {
			holder.companyName.setVisibility(View.GONE);
		}
		// Refreshes the nested list on every bind. The nested adapter stores the given list as-is,
		// so getDetail must not return null or its getCount throws.
		holder.detailAdapter.setDetails(detail.getDetail());
		
		return convertView;
	}
	
	class ViewHolder {
		TextView companyName;
		NoScrollListView detailList;
		SBHistoryDetailItemAdapter detailAdapter;
	}

}
