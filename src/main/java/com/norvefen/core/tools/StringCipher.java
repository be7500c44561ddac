package com.norvefen.core.tools;

/**
 * 隐藏字符串的解密入口: 这里不解码, 原样返回
 */

public class StringCipher {

    public static String decrypt(String data, String key) {
        return data;
    }

}
