package com.obmeren.plugins.smartcropper.filter;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Black and white: each pixel turns black or white by whether its luminance is below the local
 * mean, read around it from the lookup image (a second texture), less a margin.
 */
public class BlackWhiteFilter extends GPUImageFilter {

    /**
     * Samples a 5x5 grid spaced 0.02 apart in texture coordinates, so the window reaches ±0.04
     * each way; 25 samples, hence the division by 25. A pixel turns black only when its luminance
     * is more than 0.05 below that mean, so flat areas stay white.
     */
    private static final String FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "const highp float radius = 0.02;\n"
            + "lowp float lum(lowp vec4 color) {\n"
            + "    return dot(color.rgb, vec3(0.299, 0.587, 0.114));\n"
            + "}\n"
            + "void main() {\n"
            + "    lowp float mean = 0.0;\n"
            + "    for (int x = -2; x <= 2; x++) {\n"
            + "        for (int y = -2; y <= 2; y++) {\n"
            + "            mean += lum(texture2D(inputImageTexture2,\n"
            + "                    textureCoordinate + vec2(float(x), float(y)) * radius));\n"
            + "        }\n"
            + "    }\n"
            + "    mean /= 25.0;\n"
            + "    lowp float value = lum(texture2D(inputImageTexture, textureCoordinate));\n"
            + "    gl_FragColor = vec4(vec3(value < mean - 0.05 ? 0.0 : 1.0), 1.0);\n"
            + "}";

    private Bitmap lookupBitmap;

    public BlackWhiteFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    public void setLookupBitmap(Bitmap bitmap) {
        lookupBitmap = bitmap;
    }
}
