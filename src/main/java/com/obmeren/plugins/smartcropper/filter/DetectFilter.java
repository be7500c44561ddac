package com.obmeren.plugins.smartcropper.filter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Detects edges: the Sobel gradient of the luminance, light edges on black.
 */
public class DetectFilter extends GPUImageFilter {

    /**
     * Offsets are a fixed 0.002 of the texture, not one pixel, so the step in pixels depends on
     * the image size: for an image 1000 wide it is 2. The gradient length is clamped to 1, so all
     * strong edges show as full white.
     */
    private static final String FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "const highp float texel = 0.002;\n"
            + "lowp float lum(highp vec2 offset) {\n"
            + "    return dot(texture2D(inputImageTexture, textureCoordinate + offset * texel).rgb,\n"
            + "            vec3(0.299, 0.587, 0.114));\n"
            + "}\n"
            + "void main() {\n"
            + "    lowp float gx = lum(vec2(1.0, -1.0)) + 2.0 * lum(vec2(1.0, 0.0)) + lum(vec2(1.0, 1.0))\n"
            + "            - lum(vec2(-1.0, -1.0)) - 2.0 * lum(vec2(-1.0, 0.0)) - lum(vec2(-1.0, 1.0));\n"
            + "    lowp float gy = lum(vec2(-1.0, 1.0)) + 2.0 * lum(vec2(0.0, 1.0)) + lum(vec2(1.0, 1.0))\n"
            + "            - lum(vec2(-1.0, -1.0)) - 2.0 * lum(vec2(0.0, -1.0)) - lum(vec2(1.0, -1.0));\n"
            + "    gl_FragColor = vec4(vec3(clamp(length(vec2(gx, gy)), 0.0, 1.0)), 1.0);\n"
            + "}";

    public DetectFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
