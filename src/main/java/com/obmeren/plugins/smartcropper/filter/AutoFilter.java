package com.obmeren.plugins.smartcropper.filter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Automatic document look: stretches the contrast so paper turns white and ink dark.
 */
public class AutoFilter extends GPUImageFilter {

    private static final String FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp vec3 stretched = clamp((color.rgb - 0.15) / 0.7, 0.0, 1.0);\n"
            + "    gl_FragColor = vec4(stretched, color.a);\n"
            + "}";

    public AutoFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
