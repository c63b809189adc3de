/*
 * Indexed access to a counted set of images, plus close.
 */
package com.cynevan.xfxg.moudle.photo.camera.gallery;

public interface IImageList {
	public int getCount();
	
	public IImage getImageAt(int i);
	
	public void close();
}
