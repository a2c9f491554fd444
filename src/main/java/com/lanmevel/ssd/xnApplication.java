/*
 * Holds process-wide state that screens reach by casting getApplication(). At startup it
 * initialises analytics, push and the image loader. Afterwards it keeps the current login, a
 * signature derived from it, the located city, term and amount values and a token in memory. Login
 * data and flags are stored in the SharedPreferences files "user", "city", "shebao" and "sb".
 * saveLogin, loadLogin and clearLogin all pass through setLogin, so the logged-in flag and the
 * signature follow whichever login was last set.
 */
package com.lanmevel.ssd;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tendcloud.tenddata.TCAgent;
import com.lanmevel.ssd.Model.City;
import com.lanmevel.ssd.Model.Login;
import com.lanmevel.ssd.Model.TermAndAmounts;
import com.lanmevel.ssd.utils.getMD5;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class xnApplication extends Application {

	private String appKey = "YOUR_APP_KEY";
	private String appSecret = "YOUR_APP_SECRET";
	/**
	 * Stays empty until setLogin receives a login with a phone number; a later login without one
	 * leaves the previous value in place.
	 */
	private String signature = "";
	
	private Login login;
	/**
	 * Never read from storage; setLogin derives it.
	 */
	private boolean loggedIn = false;
	private String locatedCity;
	
	private TermAndAmounts termAndAmounts;
	private int term;
	private int amount;
	private boolean ready = false;
	
	public static String getApiKey(){
		return "YOUR_API_KEY";
	}
	
	private String token;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * Static, so it outlives any single activity. addActivity inserts at index 0, so the most
	 * recently added activity comes first. getActivities hands out this live list itself.
	 */
	private static List<Activity> activities = new ArrayList<Activity>();

	public static List<Activity> getActivities() {
		return activities;
	}

	public static void addActivity(Activity activity) {
		activities.add(0, activity);
	}

	public String getAppKey() {
		return appKey;
	}

	public String getSignature() {
		return signature;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public String getLocatedCity() {
		return locatedCity;
	}

	public void setLocatedCity(String locatedCity) {
		this.locatedCity = locatedCity;
	}

	/**
	 * A login counts as logged in only when it is non-null and has a non-empty phone. Example: id
	 * 42 gives the message "42," + appKey + "," + appSecret, and the string getMD5.md5 returns for
	 * it is upper-cased. The login is stored even when null or phoneless.
	 */
	public void setLogin(Login login) {
		if (login != null
				&& !TextUtils.isEmpty(login.getPhone())) {
			setLoggedIn(true);
			// signature = upper-case MD5 of "userId,appKey,appSecret"
			StringBuffer message = new StringBuffer();
			message.append(login.getId() + ",").append(appKey + ",")
					.append(appSecret);
			signature = getMD5.md5(message.toString()).toUpperCase();
		} else {
			setLoggedIn(false);
		}

		this.login = login;
	}
	
	private double latitude;
	private double longitude;

	@Override
	public void onCreate() {
		super.onCreate();
		TCAgent.LOG_ON=true; 
		// The channel argument is the manifest meta-data value under UMENG_CHANNEL, read through
		// CommonUtil.
		TCAgent.init(this, "YOUR_TALKINGDATA_APP_ID", CommonUtil.readMetaDataString(this, "UMENG_CHANNEL"));
		TCAgent.setReportUncaughtExceptions(true);
		
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		
		// Running this in Application.onCreate means ImageLoader is initialised before any
		// activity asks its singleton to load an image.
		initImageLoader();
		
	}
	
	private void initImageLoader()
	{
		File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "imageloader/Cache");//缓存文件存放位置
		// 磁盘缓存限50MiB、100个文件；打不开时为null，ImageLoader按下面同样的限制建默认缓存
		DiskCache diskCache = null;
		try {
			diskCache = new LruDiskCache(cacheDir, null, new Md5FileNameGenerator(), 50 * 1024 * 1024, 100);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// LIFO makes the most recently requested image load first. BaseImageDownloader waits 5 s
		// to connect and 30 s to read.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)  
		.memoryCacheExtraOptions(480, 800) // 缓存的最大宽度和高度，超过就压缩 
		.threadPoolSize(5)// Thread pool size
        .threadPriority(3) // Thread priority
        .denyCacheImageMultipleSizesInMemory()
        .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)) // You can pass your own memory cache implementation  
        .memoryCacheSize(2 * 1024 * 1024) // 内存缓存的最大值2MiB。  
        .diskCacheSize(50 * 1024 * 1024) // 本地，磁盘缓存的最大值50MiB。
        .diskCacheFileNameGenerator(new Md5FileNameGenerator()) // 本地，定义保存的文件名  
        .tasksProcessingOrder(QueueProcessingType.LIFO)
        .diskCacheFileCount(100) // 本地，最大文件数目  
        .diskCache(diskCache)
        .defaultDisplayImageOptions(DisplayImageOptions.createSimple()) // 显示图片的参数
        .imageDownloader(new BaseImageDownloader(this, 5 * 1000, 30 * 1000))
        .writeDebugLogs()
        .build(); // 开始构建 
		ImageLoader.getInstance().init(config);
	}
	
	/**
	 * Never returns null: with nothing saved, the ints are 0 and the strings null, so callers must
	 * test fields such as name.
	 */
	public City getSavedCity(){
		SharedPreferences sp = getSharedPreferences("city", MODE_PRIVATE);
		City city = new City();
		city.setId(sp.getInt("id", 0));
		city.setAreaId(sp.getInt("areaId", 0));
		city.setName(sp.getString("name", null));
		city.setPinyin(sp.getString("pinyin", null));
		city.setProvinceId(sp.getInt("provinceId", 0));
		city.setShortName(sp.getString("shortName", null));
		return city;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	//保存用户信息
	public void saveLogin(Login login) {
		// setLogin runs first so the in-memory flag and signature match what is written. login
		// must be non-null, because its fields are read next. The "avater" key must stay in step
		// with loadLogin. commit writes synchronously before returning.
		setLogin(login);
		SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("avater", login.getAvatar());
		editor.putString("phone", login.getPhone());
		editor.putInt("userid", login.getId());
		editor.putInt("state", login.getState());
		editor.commit();
	}

	public void clearLogin() {
		// setLogin(null) marks the user logged out; clear then wipes every key in the "user" file,
		// not only the ones saveLogin wrote.
		setLogin(null);
		SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
		sp.edit().clear().commit();
	}
	
	//加载登录用户信息
	public Login loadLogin() {
		// Always builds a Login. With nothing saved, the phone is null and id and state are 0, so
		// setLogin marks the user logged out. With a saved phone, the signature is recomputed from
		// the stored id.
		SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
		Login l = new Login();
		l.setAvatar(sp.getString("avater", null));
		l.setPhone(sp.getString("phone", null));
		l.setId(sp.getInt("userid", 0));
		l.setState(sp.getInt("state", 0));
		setLogin(l);
		return l;
	}

	//保存申请时填写的accountId
    public void saveAccountId(String id){
        SharedPreferences sharedPreferences = getSharedPreferences("shebao", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("accountid",id);
        editor.commit();
    }

    public boolean isFirstLaunch(Context context){
    	SharedPreferences sharedPreferences = getSharedPreferences("sb", MODE_PRIVATE);
    	// An absent key defaults to true, so a fresh install counts as a first launch until
    	// setFirstLaunch(false) has been committed.
    	boolean isFirstLaunch = sharedPreferences.getBoolean("isFirst", true); 
    	return isFirstLaunch;
    }
    public void setFirstLaunch(Context context,Boolean isFirst){
    	SharedPreferences sharedPreferences = getSharedPreferences("sb", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isFirst", isFirst);
        // commit is synchronous, so the flag is on disk before WelcomFirst finishes.
        editor.commit();
    }
    
	public TermAndAmounts getTermAndAmounts() {
		return termAndAmounts;
	}

	public void setTermAndAmounts(TermAndAmounts termAndAmounts) {
		this.termAndAmounts = termAndAmounts;
	}

	public int getTerm() {
		return term;
	}

	public void setTerm(int term) {
		this.term = term;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public boolean isReady() {
		return ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}
	
}
