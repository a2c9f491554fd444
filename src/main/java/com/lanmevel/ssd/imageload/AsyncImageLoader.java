/*
 * Holds an image loader's state: a ten-thread pool, one LruCache shared by all instances, a
 * Handler on the creating thread's looper, and an enabled flag.
 */
package com.lanmevel.ssd.imageload;

import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageLoader {
	
	//线程池  
	private ExecutorService executor = Executors.newFixedThreadPool(10);
	//内存缓存区  
	private static LruCache cache = new LruCache();
	//main线程的Handler  
	private final Handler handler = new Handler();
	private boolean enabled = true;

}
