package com.ixtalix.expert.common;

import android.content.Context;
import android.widget.ImageView;

import com.pelvafen.ImageManager;

/**
 * 大图浏览的一页：按比例居中显示 url 处的图片。
 */
public class DragImageView extends ImageView {

    public DragImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /**
     * cacheName 不再使用：Universal Image Loader 以 url 为键缓存图片。
     */
    public void setImage(String url, String cacheName) {
        ImageManager.load(url, this);
    }
}
