/*
 * Stand-in for lzy imagepicker (com.lzy.imagepicker.bean.ImageItem): one chosen image, by path.
 */
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {

    /** Absolute path of the image file. */
    public String path;
}
