/*
 * Returns the MD5 digest of a string's UTF-8 bytes as lowercase hexadecimal: 32 characters for the
 * 16-byte digest. md5 hashes the bytes, then toHexString turns each byte into two characters
 * through byteToHex and the HEX_DIGITS table.
 */
package com.bralera.myvoicetalk.tools;

import java.security.MessageDigest;

/**
 * 利用MD5进行加密
 */
public class Md5Util {

    // 首先初始化一个字符数组，用来存放每个16进制字符
    private static final String[] HEX_DIGITS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

    /**
     * 把byte[]数组转换成十六进制字符串表示形式
     */
    private static String toHexString(byte[] b) {
        //new一个字符串缓冲区，用来存放最后的十六进制字符串
        StringBuffer buffer = new StringBuffer();
        //开始循环遍历
        for (int i = 0; i < b.length; i++) {
            // Each byte always yields exactly two characters, leading zero included, e.g. 10
            // becomes "0a".
            buffer.append(byteToHex(b[i]));
        }
        //转换成字符串
        return buffer.toString();
    }

    /**
     * 将一个字节转化成十六进制形式的字符串
     * @param b byte
     * @return String
     */
    private static String byteToHex(byte b) {
        // Widening keeps the sign, e.g. byte 0xFF arrives as -1.
        int n = b;
        //这里判断，如果当前n小于0，要转换一下就加上256，得到0~255
        if (n < 0) {
            // Maps -1 to 255, which gives d1 = 15 and d2 = 15, so "ff".
            n = 256 + n;
        }
        //高4位对应的十六进制字符下标
        int d1 = n / 16;
        //低4位对应的十六进制字符下标
        int d2 = n % 16;
        //返回这个
        return HEX_DIGITS[d1] + HEX_DIGITS[d2];
    }

    /**
     * 返回小写MD5
     */
    public static String md5(String origin) {
        byte[] bytes = null;
        MessageDigest md=null;
        try {
            //按utf-8编码取得字节
            bytes = origin.getBytes("utf-8");
            md = MessageDigest.getInstance("MD5");

        } catch (Exception e) {
        }
        //通过下面方法转换成字符
        return toHexString(md.digest(bytes));
    }

}
