/*
 * Pairs a photo's pid with its print count, both held as strings.
 */
package com.cynevan.xfxg.moudle.upload;

/**
 * 用于在上传时获得照片的名称，以及洗印份数
 * @ClassName: PhotoPrints 
 *
 */
public class PhotoPrints{
	public String pid;
	public String printNum;
}
