/*
 * Stand-in for the host platform's image loader (com.indigo.utils.gui.ImageLoader), which is not
 * available. Loads an image from the class path; a missing image gives a blank 16x16 placeholder.
 */
package com.indigo.utils.gui;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

public final class ImageLoader {

    private ImageLoader() {
    }

    public static ImageIcon loadAsIcon(String path) {
        URL url = path == null ? null : ImageLoader.class.getClassLoader().getResource(path);
        if (url != null) {
            return new ImageIcon(url);
        }
        return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
    }

    public static java.awt.Image loadAsImage(String path) {
        return loadAsIcon(path).getImage();
    }
}
