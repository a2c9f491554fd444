/*
 * Supplies lv_loan_tag_item rows, one per tag string, for the horizontal tag list inside a loan
 * project row. The owning row adapter calls setTags each time it binds a bean, and getView caches
 * the row's TextView in a ViewHolder tag.
 */
package com.lanmevel.ssd.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanmevel.ssd.R;

import java.util.List;

/**
 * 理财项目标签
 *
 */
public class LoanTagAdapter extends BaseAdapter{
	
	public Context context;
	/**
	 * Reassigned on every getView call; only the holder of the row being bound is meaningful.
	 */
	private ViewHolder holder;
	private List<String> tags;

	public LoanTagAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Stores the reference and tells the tag list, which a recycled row shows again.
	 */
	public void setTags(List<String> tags) {
		this.tags = tags;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Null and empty lists both give 0, so getView, which indexes tags directly, is not called
		// before setTags provides a non-empty list.
		return tags!=null&&tags.size()!=0?tags.size():0;
	}

	@Override
	public Object getItem(int position) {
		return tags!=null&&tags.size()!=0?tags.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return tags!=null&&tags.size()!=0?position:0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.lv_loan_tag_item, null);
			holder.tagText = (TextView) convertView.findViewById(R.id.tv_loan_tag);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tagText.setText(tags.get(position));
		return convertView;
	}
	
	class ViewHolder {
		TextView tagText;
	}

}
