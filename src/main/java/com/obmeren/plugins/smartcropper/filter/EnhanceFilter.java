package com.obmeren.plugins.smartcropper.filter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Enhances the image: sharpens it against its neighbours and raises the saturation.
 */
public class EnhanceFilter extends GPUImageFilter {

    /**
     * Unsharp mask: each channel moves 1.5 times its difference from the four-neighbour mean, so
     * 0.5 against 0.4 around gives 0.65. Mixing at 1.3 pushes colour 30% past its gray; the clamp
     * keeps results within 0 to 1.
     */
    private static final String FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "const highp float texel = 0.002;\n"
            + "void main() {\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp vec3 around = (texture2D(inputImageTexture, textureCoordinate + vec2(texel, 0.0)).rgb\n"
            + "            + texture2D(inputImageTexture, textureCoordinate - vec2(texel, 0.0)).rgb\n"
            + "            + texture2D(inputImageTexture, textureCoordinate + vec2(0.0, texel)).rgb\n"
            + "            + texture2D(inputImageTexture, textureCoordinate - vec2(0.0, texel)).rgb) / 4.0;\n"
            + "    lowp vec3 sharp = color.rgb + (color.rgb - around) * 1.5;\n"
            + "    lowp float gray = dot(sharp, vec3(0.299, 0.587, 0.114));\n"
            + "    gl_FragColor = vec4(clamp(mix(vec3(gray), sharp, 1.3), 0.0, 1.0), color.a);\n"
            + "}";

    public EnhanceFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
