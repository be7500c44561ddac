package com.obmeren.plugins.smartcropper.filter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Turns the image to gray by its luminance.
 */
public class GrayFilter extends GPUImageFilter {

    /**
     * The weights 0.299, 0.587 and 0.114 sum to 1, so white stays white; pure red gives 0.299.
     * Alpha passes through unchanged.
     */
    private static final String FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp float gray = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n"
            + "    gl_FragColor = vec4(vec3(gray), color.a);\n"
            + "}";

    public GrayFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
