/*
 * Encrypts bytes with Triple DES using the provider's default mode and padding, since Cipher gets
 * only the algorithm name. Any failure, such as a key of the wrong length, is logged as a warning
 * and gives a null result.
 */
package com.talromex.dqytclient.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES加密
 */
public class TripleDESHelper {
    private static final String ALGORITHM = "DESede";

    /**
     * @param keybyte 24字节密钥
     * @param src     明文
     * @return 密文, 出错时为null
     */
    public static byte[] encryptMode(byte[] keybyte, byte[] src) {
        try {
            SecretKey deskey = new SecretKeySpec(keybyte, ALGORITHM);
            Cipher c1 = Cipher.getInstance(ALGORITHM);
            c1.init(Cipher.ENCRYPT_MODE, deskey);
            return c1.doFinal(src);
        } catch (Exception e) {
            L.w(L.parseException2String(e));
        }
        return null;
    }
}
