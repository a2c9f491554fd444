/*
 * Keeps a synchronized, access-ordered bitmap map whose byte limit the constructor sets to half of
 * the runtime's free memory and logs in megabytes.
 */
package com.lanmevel.ssd.imageload;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache {
	//存放Bitmap中的内存缓存区  
	private Map<String, Bitmap> entries = Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>(10, 1.5f, true));
	//已经用的内存  
	private long size = 0;
	//缓存可用的最大内存  
	private long maxSize = 100000;
	
	public LruCache(){
		Log.d("MemoryCache", "freeMemory = " + Runtime.getRuntime().freeMemory());
		//获取Runtime当前空闲的内存，取其一半作为最大的缓存  
		setMaxSize(Runtime.getRuntime().freeMemory() / 2);
	}
	
	/** 
	  * 动态设置缓存区大小 
	  */
	public void setMaxSize(long new_size) {
		maxSize = new_size;
		// For example, a limit of 52428800 bytes logs as 50.0MB.
		Log.i("MemoryCache", "MemoryCache will use up to " + (double) maxSize / 1024 / 1024 + "MB");
	}
}
