/*
 * Uploads a single file through BaseService.executeWithFile with no extra parameters; unlike the
 * other services here, it passes no encryption mode, key or token. The String overloads only wrap
 * the path in a File.
 */
package cn.com.tx.mc.android.service;

import cn.com.tx.android.service.BaseService;
import cn.com.tx.android.service.domain.AppProxyResultDo;

import java.io.File;

/**
 * 上传文件,结果为服务端给出的文件地址
 */
public class CommonService extends BaseService {

	private static CommonService instance = new CommonService();

	public static CommonService getInstance() {
		return instance;
	}

	private CommonService() {
	}

	/**
	 * 上传语音、视频截图等文件
	 */
	public AppProxyResultDo updateBinaryFile(String path) {
		return executeWithFile("/common/uploadBinary", null, new File(path));
	}

	/**
	 * 上传图片
	 */
	public AppProxyResultDo uploadPic(File file) {
		return executeWithFile("/common/uploadPic", null, file);
	}

	public AppProxyResultDo uploadPic(String path) {
		return uploadPic(new File(path));
	}
}
