/*
 * Turns strings to and from a byte form built on ZIP compression: encrypt zips a string and passes
 * the bytes to ByteUtil.ByteToString, and decrypt goes back the other way. Decrypted results are
 * cached by input string. The class is a lazily created singleton. byte2hex renders bytes as
 * lowercase hex.
 */
package com.cs.csgamesdk.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * @description:  字符串转字节  压缩包方式转
 */
public class DecryptUtil {

	/**
	 * volatile with the double check in getInstance ensures only one instance is created when
	 * several threads call it at once.
	 */
	private static volatile DecryptUtil instance=null;
	private DecryptUtil(){
	}
	public static DecryptUtil getInstance(){
		if (instance==null){
				synchronized (DecryptUtil.class){
					if (instance == null) {
						instance = new DecryptUtil();
					}
				}
			}
		return instance;
	}

	/**
	 * 加密
	 */
   public final String encrypt(String inputString) {
	   // Returns the ByteUtil text form of the zipped bytes; if StringToByte fails, it receives
	   // null.
	   byte[] bytes= StringToByte(inputString);
	   return ByteUtil.ByteToString(bytes);
   }

	/**
	 * Shared by every call and never cleared, so each distinct input keeps its result in memory
	 * for the life of the process.
	 */
	private static volatile Map<String,String> decryptMap=new HashMap<>();
	/**
	 * 解密,结果按输入缓存
	 */
	public final String decrypt(String encrystr) {
		String outstr;
		// A repeated input returns the cached result without unzipping again.
		if (decryptMap.containsKey(encrystr)){
			outstr=decryptMap.get(encrystr);
		}else {
			byte[] bytes = ByteUtil.StringToByte(encrystr);
			outstr = ByteToString(bytes);
			decryptMap.put(encrystr,outstr);
		}
		return outstr;
	}
	/**
	 * 由字符串转成字节数组
	 * */
	private byte[] StringToByte(String inputString){
		if (inputString == null) {
			return null;
		}
		byte[] result = null;
		ByteArrayOutputStream outputStream = null;
		ZipOutputStream zipoutputStream= null;
		try {
			outputStream= new ByteArrayOutputStream();
			zipoutputStream= new ZipOutputStream(outputStream);
			// The archive holds one entry named "0", and ByteToString reads only the first entry
			// back.
			zipoutputStream.putNextEntry(new ZipEntry("0"));
			// getBytes uses the platform default charset, which must match the one ByteToString
			// decodes with.
			zipoutputStream.write(inputString.getBytes());
			zipoutputStream.closeEntry();
			// The bytes are taken after closeEntry but before close, so they hold the entry itself
			// but not the archive's closing directory. ZipInputStream reads entries in order and
			// does not need it.
			result= outputStream.toByteArray();
		} catch (IOException e) {
		}finally {
			try {
				if (zipoutputStream != null) {
					zipoutputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	/**
	 * 由字节数组转成字符串
	 * */
    private String ByteToString(byte[] inputBytes){
		if (inputBytes == null) {
			return null;
		}
		String result = null;
		ByteArrayOutputStream outputStream = null;
		ByteArrayInputStream byteArrayInputStream = null;
		ZipInputStream zipInputStream = null;
		try {
			outputStream = new ByteArrayOutputStream();
			byteArrayInputStream = new ByteArrayInputStream(inputBytes);
			zipInputStream = new ZipInputStream(byteArrayInputStream);
			// Only the first entry is read; any later entries in the input are ignored.
			zipInputStream.getNextEntry();
			byte[] buffer = new byte[1024];
			int len = - 1;
			while ((len = zipInputStream.read(buffer)) != - 1) {
				outputStream.write(buffer, 0, len);
			}
			// Decodes with the platform default charset. A read failure leaves result null.
			result = outputStream.toString();
		} catch (IOException e) {
		} finally {
			try {
				if (zipInputStream != null) {
					zipInputStream.close();
				}
				if (byteArrayInputStream != null) {
					byteArrayInputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {

			}
		}
		return result;
	}

	/**
	 * @description: 每个byte元素变成16进制格式字符串
	 */
	public  String byte2hex(byte[] bytes) {
		StringBuilder builder=new StringBuilder();
		String temp;
		for (int n = 0; n < bytes.length; n++) {
			// Masking with 0xFF makes the byte unsigned: -1 becomes ff. Values below 16 get a
			// leading 0, so 10 becomes "0a" and each byte yields exactly two characters.
			temp = Integer.toHexString(bytes[n] & 0XFF);
			if (temp.length() < 2)
				builder.append(0);
			builder.append(temp);
		}
		return builder.toString();
	}


}
