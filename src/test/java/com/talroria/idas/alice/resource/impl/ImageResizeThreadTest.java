/*
 * Checks that ImageResizeThread writes a resized copy of a PNG into the target folder and leaves
 * the source file in place. It also checks that a source whose content is not an image adds
 * nothing to the folder. All files live in a JUnit TemporaryFolder, so each run gets fresh
 * directories that are removed afterwards.
 */
package com.talroria.idas.alice.resource.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageResizeThreadTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void resizesDrawnImageAndMovesIt() throws Exception {
        // A solid red 40x20 image means an interior pixel of the 10x5 result can be compared with
        // plain red.
        BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 40, 20);
        g.dispose();
        File source = tmp.newFile("logo.png");
        ImageIO.write(image, "png", source);
        File target = tmp.newFolder("target");

        // Calling run() directly does the work on the test thread, so the output is complete
        // before the assertions below.
        new ImageResizeThread(source, target, 10, 5).run();

        File[] moved = target.listFiles();
        assertEquals(1, moved.length);
        BufferedImage small = ImageIO.read(moved[0]);
        assertEquals(10, small.getWidth());
        assertEquals(5, small.getHeight());
        // (5, 2) lies inside the 10x5 result, away from its edges.
        assertEquals(Color.RED.getRGB(), small.getRGB(5, 2));
        // The source must remain after the resized copy has been written.
        assertTrue(source.exists());

        // 不是图片时不产生新图
        File text = tmp.newFile("note.png");
        FileUtils.writeStringToFile(text, "not an image", "UTF-8");
        // The file has a .png name but text content; comparing folder listings shows that no new
        // file was added.
        new ImageResizeThread(text, target, 10, 5).run();
        assertArrayEquals(moved, target.listFiles());
    }
}
