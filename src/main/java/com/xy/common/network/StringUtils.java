/*
 * Builds an encrypted GET URL. The parameter string is AES-encrypted with a key derived from an
 * MD5 hex digest, Base64-encoded, URL-encoded and appended as the single data parameter.
 */
package com.xy.common.network;

import android.content.Context;
import android.util.Base64;

import com.xy.common.util.MD5Utils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StringUtils {
    /**
     * 把参数用 AES/ECB/PKCS5Padding 加密 (密钥为 key 的 MD5 的前 16 字节), Base64 后作为 data 参数拼到 url 后
     */
    public static String AESencryption(Context context, StringBuilder params, String url, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // MD5Utils.MD5 returns 32 lowercase hex characters. The first 16, encoded as ASCII via
            // UTF-8, give exactly 16 bytes, which is an AES-128 key.
            byte[] keyBytes = MD5Utils.MD5(key).substring(0, 16).getBytes(StandardCharsets.UTF_8);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            byte[] data = cipher.doFinal(params.toString().getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the Base64 on one line. URL encoding is still needed because Base64
            // output can contain '+', '/' and '=', which would otherwise corrupt the query string.
            return url + "?data=" + URLEncoder.encode(Base64.encodeToString(data, Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            // Any cipher or encoding failure becomes an unchecked exception, so callers never
            // receive a partial URL.
            throw new IllegalStateException(e);
        }
    }
}
