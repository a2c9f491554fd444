package com.lanmevel.ssd.Common;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lanmevel.ssd.R;

public class Options {


    /**
     * res is passed to both showImageForEmptyUri and showImageOnFail. RGB_565 decodes at 2 bytes per pixel with no alpha, and a
     * radius of 0 keeps the corners square.
     */
    public static DisplayImageOptions createDisplayOptions(int res){
        DisplayImageOptions options =new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_head)
                .showImageForEmptyUri(res)
                .showImageOnFail(res)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                .considerExifParams(false)
                .displayer(new RoundedBitmapDisplayer(0)) // 是否设置为圆角，弧度为多少
                .build() // 构建完成
        ;
        return options;
    }
}
