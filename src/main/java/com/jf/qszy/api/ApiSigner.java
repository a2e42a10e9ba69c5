/*
 * The TreeMap copy sorts keys by natural String order, which is character-code order, so capitals
 * sort before lowercase, and null values are written as empty text. For example, {b=2, a=1} with
 * token t signs the string a=1&b=2&token=t. Each MD5 byte becomes two lowercase hex digits, giving
 * 32 characters in all.
 */
package com.jf.qszy.api;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 接口签名：参数按键名排序后拼成 k1=v1&k2=v2…（sign 本身不计入），登录后再接上 &token=令牌，
 * 取其MD5（小写十六进制）。服务器以同样的方式核对表单中的 sign。
 */
public class ApiSigner {

    public static String sign(Map<String, ?> params, String token) {
        StringBuilder text = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> e : new TreeMap<String, Object>(params).entrySet()) {
                if ("sign".equals(e.getKey())) {
                    continue;
                }
                if (text.length() > 0) {
                    text.append('&');
                }
                text.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
            }
        }
        // A null or empty token adds nothing, so a request made before login is signed over the
        // parameters alone.
        if (token != null && !token.isEmpty()) {
            text.append(text.length() > 0 ? "&" : "").append("token=").append(token);
        }
        return md5(text.toString());
    }

    /**
     * 不带令牌的签名（微信支付请求）。
     */
    public static String signNoToken(Map<String, String> params, String token) {
        return sign(params, null);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
