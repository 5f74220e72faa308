/*
 * Resizes one image to the given width and height and moves the resulting file into a target
 * directory, as a Runnable for a worker thread.
 */
package com.talroria.idas.alice.resource.impl;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 按指定尺寸切图并将新图移到目标目录
 */
public class ImageResizeThread implements Runnable{
	private final File file;
	private final File dirTo;
	private final int width;
	private final int height;
	private static final Logger logger = LoggerFactory.getLogger(ImageResizeThread.class);
	public ImageResizeThread(File file, File dirTo, int width, int height) {
		super();
		this.file = file;
		this.dirTo = dirTo;
		this.width = width;
		this.height = height;
	}
	@Override
	public void run() {
		ImageResizer imgResizer = new ImageResizer();
		try {
			logger.info("切图开始："+width+"-"+height);
			File newImageFile = imgResizer.resize(file, width, height);
			logger.info("新图名称："+newImageFile.getName());
			logger.info("切图结束"+width+"-"+height);
			logger.info("移图开始"+width+"-"+height);
			// With createDestDir false the target directory must already exist. A failure here or
			// in resizing is only logged with the dimensions and is never rethrown.
			FileUtils.moveToDirectory(newImageFile, dirTo, false);
			logger.info("移图结束"+width+"-"+height);
		} catch (Exception e) {
			logger.error("切图失败："+width+"-"+height, e);
		}
	}
}
