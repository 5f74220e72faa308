/*
 * Scales an image to an exact width and height and writes it beside the source file, in the format
 * named by its extension.
 */
package com.talroria.idas.alice.resource.impl;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.commons.io.FilenameUtils;

/**
 * 按指定尺寸缩放图片
 */
public class ImageResizer {
	/**
	 * 缩放图片，新图与原图同目录，名为"原名_宽x高.扩展名"，格式同原图
	 * @param file 原图
	 * @param width 宽
	 * @param height 高
	 * @return 新图
	 * @throws IOException 原图不可读或新图写入失败
	 */
	public File resize(File file, int width, int height) throws IOException {
		BufferedImage source = ImageIO.read(file);
		// ImageIO.read returns null when no reader recognizes the file, and that case is turned
		// into an IOException.
		if (source == null) {
			throw new IOException("不是图片：" + file);
		}
		// A new BufferedImage cannot be created with TYPE_CUSTOM, so such sources are drawn into
		// ARGB instead.
		int type = source.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : source.getType();
		BufferedImage target = new BufferedImage(width, height, type);
		Graphics2D g = target.createGraphics();
		try {
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			// The image is stretched to exactly width by height, so aspect ratio is not preserved.
			g.drawImage(source, 0, 0, width, height, null);
		} finally {
			// The graphics context is released even if drawing throws.
			g.dispose();
		}
		String format = FilenameUtils.getExtension(file.getName());
		// For "photo.png" at 100 by 50, the output is "photo_100x50.png" in the same directory. An
		// existing file with that name is overwritten.
		File newFile = new File(file.getParentFile(),
				FilenameUtils.getBaseName(file.getName()) + "_" + width + "x" + height + "." + format);
		// ImageIO.write returns false when no writer exists for the extension, and that is
		// reported as an IOException.
		if (!ImageIO.write(target, format, newFile)) {
			throw new IOException("不支持的图片格式：" + format);
		}
		return newFile;
	}
}
