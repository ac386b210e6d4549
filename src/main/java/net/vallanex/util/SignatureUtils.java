/*
 * Computes fingerprints of the app's own signing certificates for a chosen digest algorithm and
 * caches them by algorithm name. getSignatures fetches the package signatures, turns each into a
 * colon-separated uppercase hex digest through getFingerprint, and stores the list.
 * getSha1Signature returns the first SHA1 entry, or an empty string when there is none.
 */
package net.vallanex.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 获取签名的指纹信息的工具类
 */
public class SignatureUtils {

	public static final String MD5_ALGORITHM = "MD5";
	public static final String SHA1_ALGORITHM = "SHA1";
	public static final String SHA256_ALGORITHM = "SHA256";

	/**
	 * 按算法名缓存指纹结果
	 */
	private static HashMap<String,ArrayList<String>> cache = new HashMap<String,ArrayList<String>>();

	/**
	 * 获取签名的指纹信息
	 * @param context
	 * @param algorithm 算法名称
	 * @return
	 * null表示获取出错
	 */
	public static ArrayList<String> getSignatures(Context context, String algorithm) {
		if(context == null || algorithm == null) {
			return null;
		}
		String packageName = context.getPackageName();
		if (packageName == null) {
			return null;
		}

		// A cached list is returned as is, so callers share and can modify the same instance.
		if(cache.get(algorithm) != null) {
			return cache.get(algorithm); //取出缓存的数据
		}

		// If getPackageSignatures returns null, the loop throws, the exception is swallowed, and
		// an empty list is cached.
		ArrayList<String> sigList = new ArrayList<String>();
		try {
			Signature[] signatures = getPackageSignatures(context, packageName);
			for (Signature signature : signatures) {
				// An unrecognized algorithm name yields one "error!" entry per signature.
				String sigString = "error!";
				//将签名转换为指纹字符串
				if(MD5_ALGORITHM.equals(algorithm)) {
					sigString = getFingerprint(signature, MD5_ALGORITHM);
				} else if(SHA1_ALGORITHM.equals(algorithm)) {
					sigString = getFingerprint(signature, SHA1_ALGORITHM);
				} else if(SHA256_ALGORITHM.equals(algorithm)) {
					sigString = getFingerprint(signature, SHA256_ALGORITHM);
				}

				sigList.add(sigString);
			}
		} catch (Exception e) {}

		cache.put(algorithm, sigList); //保存到缓存中
		return sigList;
	}

	/**
	 * 获取签名
	 */
	private static Signature[] getPackageSignatures(Context context, String packageName) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			return packageInfo.signatures;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 将签名进行散列
	 */
	private static String hashSignature(Signature sig, String algorithm) {
		// Same hex encoding as getFingerprint, but in lowercase and without separators.
		final byte[] rawCert = sig.toByteArray();
		String sig1 = "error!";
		try {
			MessageDigest digest = MessageDigest.getInstance(algorithm);
			if(digest != null) {
				digest.update(rawCert);
				byte[] digList = digest.digest();
				StringBuilder sb = new StringBuilder();
				for(byte b : digList){
					// OR-ing with 0x100 forces three hex digits, so substring(1, 3) keeps a
					// zero-padded pair; e.g. byte 0x0a gives "10a", then "0a".
					sb.append(Integer.toHexString(b & 0xff | 0x100).substring(1, 3));
				}
				sig1 = sb.toString();
			}
		} catch (Exception e) {

		}

		return sig1;
	}

	/**
	 * 获取SHA1签名
	 */
	public static String getSha1Signature(Context context) {
		ArrayList<String> list = SignatureUtils.getSignatures(
				context, SignatureUtils.SHA1_ALGORITHM);
		if(list == null || list.size() ==0) {
			return "";
		}
		// When there are several signers, only the first fingerprint is returned.
		return list.get(0);
	}

	/**
	 * 将签名转换为冒号分隔的大写十六进制指纹字符串
	 */
	private static String getFingerprint(Signature sig, String algorithm) {
		final byte[] rawCert = sig.toByteArray();
		String fingerprint = "error!";
		try {
			// An unknown algorithm name makes getInstance throw; the exception is caught and
			// "error!" is returned.
			MessageDigest digest = MessageDigest.getInstance(algorithm);
			if(digest != null) {
				digest.update(rawCert);
				byte[] digList = digest.digest();
				StringBuilder sb = new StringBuilder();
				for(byte b : digList){
					// e.g. bytes 0x0a and 0xff build "0A:FF:" before the trailing colon is
					// removed.
					sb.append(Integer.toHexString(b & 0xff | 0x100).substring(1, 3).toUpperCase()).append(":");
				}
				// Drops the final separator so the result ends on a hex pair.
				StringBuilder realSb = sb.delete(sb.length() - 1, sb.length());
				fingerprint = realSb.toString();
			}
		} catch (Exception e) {}

		return fingerprint;
	}

}
