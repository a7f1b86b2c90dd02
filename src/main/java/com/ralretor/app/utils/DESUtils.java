package com.ralretor.app.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES/CBC/PKCS5Padding加解密，密文用Base64表示；key取前8个字节，iv为8个字节
 */
public class DESUtils {

	public static String encryptDES(String data, byte[] iv, String key) throws Exception {
		byte[] encrypted = createCipher(Cipher.ENCRYPT_MODE, iv, key).doFinal(data.getBytes("UTF-8"));
		return android.util.Base64.encodeToString(encrypted, android.util.Base64.NO_WRAP);
	}

	public static String decryptDES(String data, byte[] iv, String key) throws Exception {
		byte[] decrypted = createCipher(Cipher.DECRYPT_MODE, iv, key).doFinal(Base64.decode(data.getBytes("UTF-8")));
		return new String(decrypted, "UTF-8");
	}

	private static Cipher createCipher(int mode, byte[] iv, String key) throws Exception {
		DESKeySpec keySpec = new DESKeySpec(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(keySpec), new IvParameterSpec(iv));
		return cipher;
	}
}
