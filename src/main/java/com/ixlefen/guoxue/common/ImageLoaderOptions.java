package com.ixlefen.guoxue.common;

import com.jalsafen.ai.guoxue.common.BitmapC;

/**
 * 图片加载的显示配置：与 BitmapC 是同一套（head、icon、bookCover）
 */
public class ImageLoaderOptions extends BitmapC {
}
