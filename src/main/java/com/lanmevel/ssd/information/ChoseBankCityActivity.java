/*
 * Lets the user pick a bank city and returns it to the caller. The city list is fetched over HTTP
 * and parsed with Gson; a background task then sorts it by pinyin initial and builds its adapter,
 * and the list view shows it once the task ends. Typing in the search box starts a substring
 * search task whose matches replace the shared search list. The side letter bar and list scrolling
 * both flash an overlay letter, which a delayed Runnable hides after one second. Tapping a row in
 * either list finishes the activity with that city.
 */
package com.lanmevel.ssd.information;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.google.gson.Gson;
import com.lanmevel.ssd.Interface.UpdateDataInterface;
import com.lanmevel.ssd.Model.BankCity;
import com.lanmevel.ssd.Model.Output.BankCityOutput;
import com.lanmevel.ssd.R;
import com.lanmevel.ssd.View.BaseActivity;
import com.lanmevel.ssd.View.CityListLetterView;
import com.lanmevel.ssd.city.PingYinUtil;
import com.lanmevel.ssd.services.HttpUtil;
import com.lanmevel.ssd.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Implements OnScrollListener itself so that scroll events from the city list drive the overlay
 * letter.
 */
public class ChoseBankCityActivity extends BaseActivity implements AbsListView.OnScrollListener {
	@InjectView(R.id.back)		ImageView imgBack;
	@InjectView(R.id.center)	TextView tvCenter;
	@InjectView(R.id.lv_city)	ListView lvCity;
	@InjectView(R.id.city_letter)	CityListLetterView cityLetter;
	@InjectView(R.id.sh)		EditText etSh;
	@InjectView(R.id.lv_search)	ListView lvSearch;
	@InjectView(R.id.tv_noresult)TextView tv_noresult;
	/**
	 * Filled from the server and sorted in place; the city adapter wraps this same list, so list
	 * positions index straight into it.
	 */
	private List<BankCity> cityList = new ArrayList<BankCity>();
	/**
	 * Shown by lvSearch; its contents change only in SearchTask.onPostExecute.
	 */
	private List<BankCity> searchResults = new ArrayList<BankCity>();

	private BaseAdapter cityAdapter;
	private BaseAdapter searchAdapter;
	private TextView overlayText;
	/**
	 * Set when the overlay view is attached; onScroll shows nothing while it is false.
	 */
	private boolean overlayReady;
	/**
	 * Maps each section letter to the index of its first city. Every ListAdapter construction
	 * rebuilds it, so once loading ends it describes the full city list.
	 */
	private HashMap<String, Integer> letterPositions;
	/**
	 * Indexed by list position; holds the letter only at each section's first row and null
	 * elsewhere.
	 */
	private String[] letters;
	private Handler handler;
	private OverlayThread overlayThread;//用于隐藏悬浮的显示层
	private Context context;
	//按拼音首字母比较城市
	Comparator pinyinComparator = new Comparator() {
		public int compare(Object lhs, Object rhs) {
			return compareCities((BankCity) lhs, (BankCity) rhs);
		}
		// Orders by the first pinyin character only, and each pinyin must be non-empty for
		// substring(0, 1). Because Collections.sort is stable, cities with the same initial keep
		// their incoming order.
		public int compareCities(BankCity cityA, BankCity cityB) {
			String a = cityA.getPinyin().substring(0, 1);
			String b = cityB.getPinyin().substring(0, 1);
			int flag = a.compareTo(b);
			if (flag == 0) {
				return a.compareTo(b);
			} else {
				return flag;
			}
		}
	};
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_shebao_city;
	}

	@Override
	protected void initData() {
		// context is set first because the adapters and the HTTP call made in initAdapters read
		// it.
		context = this;
		addOverlay();
		bindListeners();
		initAdapters();
	}
	
	/**
	 * Hands the chosen city back in the extra "city" with result code 11, then closes.
	 */
	private void returnCity(BankCity registerCity) {
		Intent intent = new Intent();
		intent.putExtra("city", registerCity);
		setResult(11, intent);
		finish();
	}

	private void bindListeners() {
		imgBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		lvCity.setOnScrollListener(this);
		lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position maps straight into cityList because the city adapter wraps that
				// same list.
				BankCity registerCity = cityList.get(position);
				returnCity(registerCity);
			}
		});
		lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BankCity registerCity = searchResults.get(position);
				returnCity(registerCity);
			}
		});
		cityLetter.setOnTouchingLetterChangedListener(new LetterListViewListener());
		etSh.addTextChangedListener(new TextWatcher() {
			// Each change with non-empty text hides the full list and starts a new search.
			// Clearing the box restores the full list and hides both search views.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString() != null && !"".equals(s.toString())) {
					// The background task collects its own matches; the shown results change only
					// when it finishes, on the main thread.
					lvCity.setVisibility(View.GONE);
					searchCities(s.toString());
				} else {
					lvCity.setVisibility(View.VISIBLE);
					lvSearch.setVisibility(View.GONE);
					tv_noresult.setVisibility(View.GONE);
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void afterTextChanged(Editable s) {}
		});
	}
	 /* 根据搜索关键词产生搜索结果 */
	private void searchCities(String searchKey) {
		// A fresh task is needed on each call, since an AsyncTask instance can execute only once.
		new SearchTask(searchKey).execute();
	}

	private void initAdapters() {
		letterPositions = new HashMap<String, Integer>();
		// Created on the UI thread, so the overlay-hiding Runnable runs there.
		handler = new Handler();
		overlayThread = new OverlayThread();	
		tvCenter.setText("选择城市");
		// Built over the still-empty result list; SearchTask fills that list later and notifies
		// this adapter.
		searchAdapter = new ListAdapter(context, searchResults);
		lvSearch.setAdapter(searchAdapter);
		loadCities();
	}

	public class ListAdapter extends BaseAdapter {
		private List<BankCity> cities;
		private LayoutInflater inflater;
		private Context context;
		public ListAdapter(Context context, List<BankCity> citiesIn) {
			inflater = LayoutInflater.from(context);
			cities = citiesIn;
			this.context = context;
			// Replaces the activity-wide index on each construction. Example: pinyins beijing,
			// baoding, chengdu give B at 0 and C at 2, and letters[1] stays null.
			letterPositions = new HashMap<String, Integer>();
			letters = new String[cities.size()];				//初始化键集
			for (int i = 0; i < cities.size(); i++) {							//遍历所有城市
				String currentStr = getFirstLetter(cities.get(i).getPinyin());	//获取城市名字首字母
				// A space never equals a letter or "#", so the first row always starts a section.
				String previewStr = (i - 1) >= 0 ? getFirstLetter(cities.get(i - 1).getPinyin()) : " ";//获取前一个城市名字首字母
				if (!previewStr.equals(currentStr)) {							//如果前一个不等于本身
					String name = getFirstLetter(cities.get(i).getPinyin());	//获取城市名字首字母
					letterPositions.put(name, i);								//将名字与位置放入map
					letters[i] = name;											//将名字放入键集
				}
			}
		}

		final int viewTypeCount = 5;
		@Override
		public int getViewTypeCount() {
			return viewTypeCount;
		}
		@Override
		public int getItemViewType(int position) {
			// Positions 0 to 3 each get their own type and every later row shares type 4, so
			// position 7 returns 4, within the five types declared.
			if (position >= 4) {
				return 4;
			} else {
				return position;
			}
		}
		@Override
		public int getCount() {
			return cities.size();
		}
		@Override
		public Object getItem(int position) {
			return cities.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A single holder field, reassigned on every getView call either from the view's tag or as
		 * a new instance.
		 */
		ViewHolder holder;
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			int type = getItemViewType(position);
			// Inflates mt_city_list_item only when no recycled view is passed in; otherwise the
			// holder kept in the tag saves repeated findViewById calls.
			if (view == null) {
				view = inflater.inflate(R.layout.mt_city_list_item, null);//自定义布局
				holder = new ViewHolder();
				holder.alphaView = (TextView) view.findViewById(R.id.alpha);//显示城市拼音第一个字母
				holder.nameView = (TextView) view.findViewById(R.id.name);	//显示城市名字
				view.setTag(holder);										//保存到Tag
			} else {
				holder = (ViewHolder) view.getTag();						//获取出现过的view，重复利用
			}

			if (position >= 0) {
				holder.nameView.setText(cities.get(position).getName());					//设置名字
				String currentStr = getFirstLetter(cities.get(position).getPinyin());		//获取当前位置的字母
				// With beijing followed by baoding, row 0 shows the header B and row 1 hides it.
				String previewStr = (position - 1) >= 0 ? getFirstLetter(cities.get(position - 1).getPinyin()) : " ";//获取前一个字母
				if (!previewStr.equals(currentStr)) {														//如果不等于,不是一个分段的
					holder.alphaView.setVisibility(View.VISIBLE);
					holder.alphaView.setText(currentStr);
				} else {																					//如果等于说明是分段的第二块
					holder.alphaView.setVisibility(View.GONE);
				}
			}
			return view;
		}
		private class ViewHolder {
			TextView alphaView;		//字母
			TextView nameView;		//城市名字
		}
	}
	private void loadCities() {
		HashMap<String, Object> params = new HashMap<String,Object>();
		// Sends an empty parameter map. Only a true flag in the parsed BankCityOutput goes on to
		// build the list; otherwise the server's message is shown as a toast.
		HttpUtil.httpGetWithParams(context, "http://api.example/mobile/bank/city", params, true, new UpdateDataInterface() {
			@Override
			public void onDataUpdated(Object result) {
				BankCityOutput cityOutput = new Gson().fromJson(result.toString(), BankCityOutput.class);
				if (cityOutput.getFlag()) {
					new CityListTask(cityOutput).execute();
				}else{
					ToastUtil.showToast(context, cityOutput.getMsg());
				}
			}
		});
	}
	private class CityListTask extends AsyncTask<Void, Void, Void>{
		private BankCityOutput cityOutput;
		public CityListTask(BankCityOutput cityOutput) {
			this.cityOutput = cityOutput;
		}
		/**
		 * Adds the rows, sorts them and builds the adapter off the UI thread. Attaching the
		 * adapter waits for onPostExecute, because views may be touched only on the UI thread.
		 */
		protected Void doInBackground(Void... params) {
			cityList.addAll(cityOutput.getDataRows());
			//按拼音排序
			Collections.sort(cityList, pinyinComparator);
			cityAdapter = new ListAdapter(context, cityList);
			return null;
		}
		
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			lvCity.setAdapter(cityAdapter);
		}
	}
	/** * 初始化添加的覆盖层View,提示框 */
	private void addOverlay() {
		overlayReady = true;
		overlayText = (TextView) LayoutInflater.from(this).inflate(R.layout.mt_city_overlay, null);
		overlayText.setVisibility(View.INVISIBLE);
		// Neither touchable nor focusable, so touches and key input go through to the activity
		// underneath. The view starts invisible until a letter is shown.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlayText, lp);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 移除addOverlay加到窗口上的悬浮层
		((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(overlayText);
	}

	/** 得到第一个字母，不是英文字母时返回 # */
	private String getFirstLetter(String str) {
		// Example: " xian" trims to x and returns "X", while "1abc", a blank string or null
		// returns "#".
		if (str == null) {
			return "#";
		}
		if (str.trim().length() == 0) {			//去除空字符串（“ ”之类）
			return "#";
		}
		char c = str.trim().substring(0, 1).charAt(0);	//只取str第一个字符
		Pattern pattern = Pattern.compile("^[A-Za-z]+$"); //只匹配英文字母
		if (pattern.matcher(c + "").matches()) {			//判断该字符是否符合此规则
			return (c + "").toUpperCase();					//返回大写英文字母
		} else {
			return "#";
		}
	}
	/**
	 * Becomes true on the first drag or fling; only the letter bar's listener sets it back to
	 * false.
	 */
	private boolean scrolling = false;
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {	//当滚动条状态改变时回调
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {//手指拖动或惯性滑动时，onScroll才显示悬浮字母
			scrolling = true;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if(scrolling && overlayReady) {
			String name = cityList.get(firstVisibleItem).getName();		//屏幕中第一位的城市名字
			String pinyinName = cityList.get(firstVisibleItem).getPinyin();//屏幕中第一位城市的拼音
			if (firstVisibleItem < 0) {
				pinyinName = name;
			} else {
				// Takes the first character of the converted pinyin and uppercases it for display.
				pinyinName = PingYinUtil.getPingYin(pinyinName).substring(0, 1).toUpperCase();//拼音的第一个字母
			}
			overlayText.setText(pinyinName);							//显示拼音首字母
			overlayText.setVisibility(View.VISIBLE);					//使可见
			// Removing the pending hide before posting it again restarts the one-second timer. The
			// letter therefore stays up during continued scrolling and disappears one second after
			// the last event.
			handler.removeCallbacks(overlayThread);
			handler.postDelayed(overlayThread, 1000);					//1s后隐藏
		}
	}

	private class OverlayThread implements Runnable {						//此类将textView隐藏
		@Override
		public void run() {
			overlayText.setVisibility(View.GONE);
		}
	}
	private class LetterListViewListener implements CityListLetterView.OnTouchingLetterChangedListener {//侧边栏拖动会触发此方法
		@Override
		public void onTouchingLetterChanged(String s) {
			// Clearing the flag keeps the onScroll calls caused by setSelection from overwriting
			// the letter that was touched.
			scrolling = false;
			// A letter with no city in the index is ignored, and the overlay stays as it is.
			if(letterPositions.get(s)!=null){										//检测集合中是否包含拖动到的字母
				int position = letterPositions.get(s);								//保存第一个改字母对应的列表项中的位置，从0开始
				lvCity.setSelection(position);										//列表项从上到下变化
				overlayText.setText(s);
				overlayText.setVisibility(View.VISIBLE);
				handler.removeCallbacks(overlayThread);
				handler.postDelayed(overlayThread, 1000);
			}
		}
	}
	private class SearchTask extends AsyncTask<List<String>, Void, List<String>>{
		String searchKey;
		List<BankCity> found = new ArrayList<BankCity>();
		public SearchTask(String searchKey) {
			this.searchKey = searchKey;
		}
		protected List<String> doInBackground(List<String>... params) {
			for (int i = 0; i < cityList.size(); i++) {
				// Uses a case-sensitive substring test on both name and pinyin; for example, the
				// key "jing" matches the pinyin beijing.
				if (cityList.get(i).getName().contains(searchKey) || cityList.get(i).getPinyin().contains(searchKey)) {
					found.add(cityList.get(i));
				}
			}
			// Returns null because the matches are carried in the found field, not in the result.
			return null;
		}
		protected void onPostExecute(List<String> list) {
			super.onPostExecute(list);
			// The list is cleared and refilled in place, because the search adapter holds this
			// same list object.
			searchResults.clear();
			searchResults.addAll(found);
			Collections.sort(searchResults, pinyinComparator);
			// An empty result shows the no-result text instead of the list. The adapter is
			// notified only when there are rows to show.
			if(searchResults.size() <= 0){
				tv_noresult.setVisibility(View.VISIBLE);
				lvSearch.setVisibility(View.GONE);
			}else{
				tv_noresult.setVisibility(View.GONE);
				lvSearch.setVisibility(View.VISIBLE);
				searchAdapter.notifyDataSetChanged();
			}
		}
	}
}
