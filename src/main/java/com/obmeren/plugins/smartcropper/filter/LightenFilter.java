package com.obmeren.plugins.smartcropper.filter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Lightens the image: lifts the dark and middle tones towards white.
 */
public class LightenFilter extends GPUImageFilter {

    /**
     * Gamma 0.6 lifts the mid tones most: 0.5 becomes about 0.66, while 0 and 1 stay put. Alpha
     * passes through.
     */
    private static final String FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    gl_FragColor = vec4(pow(color.rgb, vec3(0.6)), color.a);\n"
            + "}";

    public LightenFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
