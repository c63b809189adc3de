package com.cynevan.xfxg.moudle.photo.camera.gallery;

/**
 * 相册中的一张图片（IImageList的元素）
 */
public interface IImage {
}
