package com.talromex.dqytclient.util;

import cn.finalteam.galleryfinal.ImageLoader;

/**
 * GalleryFinal的图片加载器
 */
public class UILImageLoader implements ImageLoader {
}
