/*
 * Stand-in for lzy imagepicker (com.lzy.imagepicker.ImagePicker): only the result code and the
 * result extra key that ImageGridActivity hands back and the app reads.
 */
package com.lzy.imagepicker;

public class ImagePicker {

    /** Result code ImageGridActivity sets when an image was chosen. */
    public static final int RESULT_CODE_ITEMS = 1004;

    /** Extra holding an ArrayList&lt;ImageItem&gt; with the chosen image(s). */
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";

}
