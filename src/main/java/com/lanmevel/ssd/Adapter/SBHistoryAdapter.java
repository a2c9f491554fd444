/*
 * Lists ShebaoHistoryBean records as history_detail_item rows showing type, amount and state, with
 * alternating row backgrounds. The list is fixed at construction. getView reuses rows through a
 * ViewHolder tag and uses the state text to decide whether the arrow is shown and which color the
 * state takes.
 */
package com.lanmevel.ssd.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmevel.ssd.Model.ShebaoHistoryBean;
import com.lanmevel.ssd.R;

import java.util.List;

public class SBHistoryAdapter extends BaseAdapter{
	
	/**
	 * Taken from the constructor and never replaced; getCount calls size on it, so it must not be
	 * null.
	 */
	private List<ShebaoHistoryBean> beans;
	private Context context;

	public SBHistoryAdapter(Context context,List<ShebaoHistoryBean> beans) {
		this.context = context;
		this.beans = beans;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.history_detail_item, null);
			holder.type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.count = (TextView) convertView.findViewById(R.id.tv_count);
			holder.state = (TextView) convertView.findViewById(R.id.tv_state);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.ll_sb_history);
			holder.arrow = (ImageView)convertView.findViewById(R.id.img_next);
			convertView.setTag(holder);
			convertView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShebaoHistoryBean bean = beans.get(position);
		
		holder.type.setText(bean.getType());
		holder.count.setText(bean.getCountMoney());
		holder.state.setText(bean.getState());
		// A state of exactly "-" hides the arrow and sets no state color; any other state shows
		// the arrow and picks green or light gray.
		if("-".equals(bean.getState())){
			
			holder.arrow.setVisibility(View.GONE);
		}else{
			
			holder.arrow.setVisibility(View.VISIBLE);
			// Green is chosen when the state text is contained in the literal on this line, so the
			// literal itself or an empty string both count; anything else is light gray.
			if("正常".contains(bean.getState())){
				holder.state.setTextColor(context.getResources().getColor(R.color.text_green));
			}else{
				
				holder.state.setTextColor(context.getResources().getColor(R.color.text_bbs_light_gray));
			}
		}
		// Even positions get pay_detail_background and odd ones white, so positions 0, 2 and 4 are
		// shaded. Both branches set a background, so a recycled row takes the color of its new
		// position.
		if(position%2==0){
			holder.layout.setBackgroundResource(R.color.pay_detail_background);
		}else {
			holder.layout.setBackgroundResource(R.color.white);
		}
		return convertView;
	}
	
	class ViewHolder {
		TextView type;
		TextView count;
		TextView state;
		LinearLayout layout;
		ImageView arrow;
	}

}
