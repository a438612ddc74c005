/*
 * Passes both pause flags straight to GalleryFinal's PauseOnScrollListener and adds no behaviour
 * of its own.
 */
package com.talromex.dqytclient.util;

import cn.finalteam.galleryfinal.PauseOnScrollListener;

/**
 * GalleryFinal列表滑动时暂停加载图片
 */
public class UILPauseOnScrollListener extends PauseOnScrollListener {

    public UILPauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
        super(pauseOnScroll, pauseOnFling);
    }
}
