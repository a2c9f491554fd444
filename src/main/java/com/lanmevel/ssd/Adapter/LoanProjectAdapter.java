/*
 * Binds HomeProductBean entries to wealth_loan_item rows showing platform name, lent count, rate,
 * maximum amount, success rate, icon and a horizontal strip of tags. setBeans replaces the list
 * and redraws. Each newly inflated row creates its own LoanTagAdapter, attached to that row's
 * HorizontialListView. Binding a row then feeds that nested adapter the bean's tags, and rows keep
 * their views in a ViewHolder tag so recycling skips inflation.
 */
package com.lanmevel.ssd.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanmevel.ssd.Common.Options;
import com.lanmevel.ssd.Model.HomeProductBean;
import com.lanmevel.ssd.R;
import com.lanmevel.ssd.View.HorizontialListView;

import java.util.List;

/**
 * 理财项目适配器
 */
public class LoanProjectAdapter extends BaseAdapter{
	
	/**
	 * Null until setBeans is called; getCount then reports 0, so getView, which indexes the list
	 * without a null check, is not reached.
	 */
	private List<HomeProductBean> beans;
	private Context context;
	private ViewHolder holder;

	public LoanProjectAdapter(Context context) {
		this.context = context;
	}
	public void setBeans(List<HomeProductBean> beans) {
		this.beans = beans;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null or an empty list both give 0; otherwise the list size.
		return beans!=null&&beans.size()!=0?beans.size():0;
	}

	@Override
	public Object getItem(int position) {
		return beans!=null&&beans.size()!=0?beans.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return beans!=null&&beans.size()!=0?position:0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.wealth_loan_item, null);
			holder.tagList = (HorizontialListView) convertView.findViewById(R.id.hor_lv_loan_tag);
			holder.tagIcon = (ImageView) convertView.findViewById(R.id.img_tag);
			holder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.rl_loan_title);
			holder.title = (TextView) convertView.findViewById(R.id.tv_loan_title);
			holder.successNum = (TextView) convertView.findViewById(R.id.tv_success_num);
			holder.rateHot = (TextView) convertView.findViewById(R.id.tv_rate_hot);
			holder.maxHot = (TextView) convertView.findViewById(R.id.tv_max_hot);
			holder.hotLogo = (ImageView) convertView.findViewById(R.id.img_hot_logo);
			holder.rateType = (TextView) convertView.findViewById(R.id.tv_rate_type);
			holder.successRate = (TextView) convertView.findViewById(R.id.tv_success_rate);
			holder.tagLayout = (LinearLayout) convertView.findViewById(R.id.ll_hor_lv_tag);
			// Each row owns one tag adapter, created with the row and reused whenever the row is
			// recycled for another bean.
			holder.tagAdapter = new LoanTagAdapter(context);
			holder.tagList.setAdapter(holder.tagAdapter);
			convertView.setTag(holder);
			// Forces software rendering once per inflated row; recycled rows keep this layer type.
			convertView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		HomeProductBean bean = beans.get(position);
		
		holder.title.setText(bean.getPlatformName());
		holder.successNum.setText(bean.getNumOfLent()+"已放款");
		// A rate type of 1 selects the daily-rate caption; every other value, including unexpected
		// ones, falls back to the monthly-rate caption.
		switch (bean.getInterestRate().getType()) {
		case 1:
			holder.rateType.setText("参考日利率");
			break;

		default:
			holder.rateType.setText("参考月利率");
			break;
		}
		
		// getInterestRate and getAmountMax are dereferenced directly, so each bean must supply
		// both.
		holder.rateHot.setText(bean.getInterestRate().getValue());
		holder.maxHot.setText(bean.getAmountMax().getName());
		
		holder.successRate.setText(bean.getSuccessRate());
		// The icon is loaded with display options built from back_default.
		ImageLoader.getInstance().displayImage(bean.getPlatformIcon(), holder.hotLogo,Options.createDisplayOptions(R.drawable.back_default));
		
		// A null or empty tag list hides the strip and leaves the nested adapter's earlier tags in
		// place. Otherwise the strip is shown and refilled, which a recycled row needs so it stops
		// showing the previous bean's tags.
		if(bean.getTags()==null||bean.getTags().size()==0){
			holder.tagList.setVisibility(View.GONE);
		}else {
			holder.tagList.setVisibility(View.VISIBLE);
			holder.tagAdapter.setTags(bean.getTags());
		}
		
		return convertView;
	}
	
	/**
	 * Caches the row's views and its nested tag adapter for reuse when the row is recycled.
	 */
	class ViewHolder {
		ImageView hotLogo;
		ImageView tagIcon;
		TextView title;
		TextView successNum;
		TextView rateHot;
		TextView maxHot;
		HorizontialListView tagList;
		RelativeLayout titleLayout;
		TextView rateType;
		TextView successRate;
		LinearLayout tagLayout;
		LoanTagAdapter tagAdapter;
	}

}
