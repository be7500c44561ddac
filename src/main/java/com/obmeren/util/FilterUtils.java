package com.obmeren.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.obmeren.plugins.smartcropper.filter.AutoFilter;
import com.obmeren.plugins.smartcropper.filter.BlackWhiteFilter;
import com.obmeren.plugins.smartcropper.filter.DetectFilter;
import com.obmeren.plugins.smartcropper.filter.EnhanceFilter;
import com.obmeren.plugins.smartcropper.filter.GrayFilter;
import com.obmeren.plugins.smartcropper.filter.LightenFilter;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class FilterUtils {

    public static Bitmap applyFilter(Context context, Bitmap image, GPUImageFilter filter) {
        GPUImage gpuImage = new GPUImage(context);
        gpuImage.setImage(image);
        gpuImage.setFilter(filter);
        if (filter instanceof BlackWhiteFilter) {
            ((BlackWhiteFilter) filter).setLookupBitmap(image);
        }
        // The filtered copy is rendered here; the input bitmap is passed in unchanged.
        return gpuImage.getBitmapWithFilterApplied();
    }

    /**
     * Unknown names fall through to a plain GPUImageFilter, the same as "Original", so a misspelt
     * name gives an unfiltered image rather than an error. A null name throws NullPointerException
     * from the string switch.
     */
    public static GPUImageFilter createFilter(String name) {
        GPUImageFilter filter;
        switch (name) {
            case "Original":
                filter = new GPUImageFilter();
                break;
            case "Auto":
                filter = new AutoFilter();
                break;
            case "BlackWhite":
                filter = new BlackWhiteFilter();
                break;
            case "Lighten":
                filter = new LightenFilter();
                break;
            case "Enhance":
                filter = new EnhanceFilter();
                break;
            case "Gray":
                filter = new GrayFilter();
                break;
            case "Detect":
                filter = new DetectFilter();
                break;
            default:
                filter = new GPUImageFilter();
                break;
        }
        return filter;
    }
}
