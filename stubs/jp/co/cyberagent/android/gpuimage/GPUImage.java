package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Stand-in for GPUImage (an OpenGL renderer, not served here; the host has no OpenGL): it keeps the
 * image and the filter but renders nothing, so the filtered image it hands back is a copy of the
 * image.
 */
public class GPUImage {

    private Bitmap image;
    private GPUImageFilter filter;

    /**
     * The context goes unused. GPUImage throws without OpenGL ES 2.0.
     */
    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public Bitmap getBitmapWithFilterApplied() {
        return image.copy(image.getConfig(), true);
    }
}
