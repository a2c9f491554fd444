/*
 * Lists SheBaoSwitch records as shebao_switch_item rows showing name, city, status, report number
 * and update time, plus a delete view. The adapter itself is the click listener for every row's
 * delete view. It tags that view with the row position and forwards each click to the Callback
 * given at construction, which can read the position back from the view's tag.
 */
package com.lanmevel.ssd.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanmevel.ssd.Model.SheBaoSwitch;
import com.lanmevel.ssd.R;

import java.util.ArrayList;
import java.util.List;

public class SwitchSBAdapter extends BaseAdapter implements View.OnClickListener{
	
	private Context context;
	private List<SheBaoSwitch> switches = new ArrayList<SheBaoSwitch>();
	/**
	 * Receives every delete click; onClick calls it without a check, so it must be non-null.
	 */
	private Callback callback;

	public SwitchSBAdapter(Context context,List<SheBaoSwitch> switches,Callback callback) {
		this.context = context;
		this.switches = switches;
		this.callback = callback;
	}

	/**
	 * The view passed on is the delete TextView, whose tag holds the Integer position set during
	 * binding.
	 */
	@Override
	public void onClick(View view) {
		
		callback.click(view);
	}

	@Override
	public int getCount() {
		// A null or empty list gives 0, so getView is only reached with a non-empty list.
		return switches != null && switches.size() != 0 ? switches.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return switches != null && switches.size() != 0 ? switches.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return switches != null&&switches.size() != 0?position:0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.shebao_switch_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.state = (TextView) convertView.findViewById(R.id.tv_state);
			holder.delButton = (TextView) convertView.findViewById(R.id.tv_del);
			holder.reportNo = (TextView) convertView.findViewById(R.id.tv_report_no);
			holder.updateTime = (TextView) convertView.findViewById(R.id.tv_update_time);
			convertView.setTag(holder);
			convertView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		SheBaoSwitch sbs = switches.get(position);
		holder.name.setText(sbs.getName());
		holder.address.setText(sbs.getCityName());
		holder.state.setText(sbs.getShebaoStatus());
		holder.reportNo.setText(sbs.getShebaoId());
		holder.updateTime.setText(sbs.getUpdateTime());
		// The tag is reset on every bind, so after recycling it holds the row's current position
		// rather than the one it was first inflated for.
		holder.delButton.setTag(position);
		// All rows share this adapter as their listener, so clicks are told apart only by the tag
		// set above.
		holder.delButton.setOnClickListener(this);
		
		return convertView;
	}
	
	class ViewHolder{
		TextView name;
		TextView address;
		TextView state;
		TextView reportNo;
		TextView updateTime;
		TextView delButton;
	}

        /**
         * Implemented by the code that creates the adapter, to act on a delete click for the
         * position stored in the view's tag.
         */
        public interface Callback {

                public void click(View view);

        }
}
