/*
 * Binds a list of LoanBorrowingList records to lv_borrowing_item rows that show an icon, name,
 * time, money and a status label. setItems replaces the whole list and triggers a redraw. getView
 * reuses recycled rows through a ViewHolder kept as the view tag. It then maps each record's
 * numeric status to a label and a money text color before filling the other fields. Icons are
 * loaded by the shared ImageLoader instance.
 */
package com.lanmevel.ssd.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanmevel.ssd.Model.LoanBorrowingList;
import com.lanmevel.ssd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 借款列表适配器
 */
public class LoanBorrowingAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Reassigned on every getView call to the holder of the row being bound, so it carries nothing
	 * from one call to the next.
	 */
	private ViewHolder holder;
	/**
	 * Starts empty so getCount returns 0 before setItems runs; setItems stores the caller's list
	 * reference, and a null list would make getCount throw.
	 */
	private List<LoanBorrowingList> items = new ArrayList<LoanBorrowingList>();

	public LoanBorrowingAdapter(Context context) {
		this.context = context;
	}

	public void setItems(List<LoanBorrowingList> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id refers to a place in the current list, not to a
		// particular record across setItems calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// child views are looked up once and cached in a holder set as the tag; otherwise the
		// cached holder is read back.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lv_borrowing_item, null);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.img_borrowing_icon);
			holder.name = (TextView) convertView
					.findViewById(R.id.img_borrowing_name);
			holder.time = (TextView) convertView
					.findViewById(R.id.img_borrowing_time);
			holder.money = (TextView) convertView
					.findViewById(R.id.img_borrowing_money);
			holder.states = (TextView) convertView
					.findViewById(R.id.img_borrowing_states);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LoanBorrowingList item = items.get(position);
		int status = item.getLoan_status_new();
		String stateText = "";
		// Each status code picks a label and the money color. Codes 0, 2 and 21 share one label,
		// and 1, 4 and 22 share another. Red is used for 0, 2, 3, 5, 6, 8 and 21, and text_black
		// for 1, 4, 7, 22 and 31. For example, code 22 shows the same label as code 1, in black.
		switch (status) {
		case 0:
			stateText = "审核中";
			holder.money.setTextColor(context.getResources().getColor(
					R.color.red));
			break;
		case 1:
			stateText = "审核失败";
			holder.money.setTextColor(context.getResources().getColor(
					R.color.text_black));
			break;
		case 2:
			stateText = "审核中";
			holder.money.setTextColor(context.getResources().getColor(
					R.color.red));
			break;
		case 3:
			stateText = "审核通过";
			holder.money.setTextColor(context.getResources().getColor(
					R.color.red));
			break;
		case 4:
			stateText = "审核失败";
			holder.money.setTextColor(context.getResources().getColor(
					R.color.text_black));
			break;
		case 5:
			stateText = "已放款";
			holder.money.setTextColor(context.getResources().getColor(
					R.color.red));
			break;
		case 6:
			stateText = "还款中";
			holder.money.setTextColor(context.getResources().getColor(
					R.color.red));
			break;
		case 7:
			stateText = "已完结";
			holder.money.setTextColor(context.getResources().getColor(
					R.color.text_black));
			break;

		case 8:
			stateText = "还款中，已逾期";
			holder.money.setTextColor(context.getResources().getColor(
					R.color.red));
			break;
		case 21:
			stateText = "审核中";
			holder.money.setTextColor(context.getResources().getColor(
					R.color.red));
			break;
		case 22:
			stateText = "审核失败";
			holder.money.setTextColor(context.getResources().getColor(
					R.color.text_black));
			break;
		case 31:
			stateText = "已终止";
			holder.money.setTextColor(context.getResources().getColor(
					R.color.text_black));
			break;

		// Any other code leaves the label empty and sets no color, so the money text keeps
		// whatever color the reused row last had.
		default:
			break;
		}

		holder.states.setText(stateText);
		
		// Uses the loader's default display options, unlike LoanProjectAdapter, which passes
		// options built from a placeholder drawable.
		ImageLoader.getInstance().displayImage(item.getImgPath(), holder.icon);

		holder.name.setText(item.getTypeName());
		holder.time.setText(item.getAdd_time());
		holder.money.setText(item.getMoney());

		return convertView;
	}

	/**
	 * Caches one row's child views so findViewById runs only when the row is first inflated.
	 */
	class ViewHolder {
		ImageView icon;
		TextView name;
		TextView time;
		TextView states;
		TextView money;

	}

}
