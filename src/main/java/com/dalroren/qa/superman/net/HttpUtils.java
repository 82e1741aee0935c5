package com.dalroren.qa.superman.net;

/**
 * 文件上传
 */
public interface HttpUtils {

	/**
	 * 上传文件, 文件不存在时返回false
	 */
	boolean uploadFile(String filePath, String url, String token, String packagename, String version);
}
