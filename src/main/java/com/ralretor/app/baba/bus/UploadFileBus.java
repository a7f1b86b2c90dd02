/*
 * Uploads an image as base64 text inside a request. uploadPic reads either the supplied stream or
 * the file, encodes it with readBase64 and sends it together with the file name; the reply's url
 * field becomes the result's bo.
 */
package com.ralretor.app.baba.bus;

import android.content.Context;
import android.util.Base64;

import com.ralretor.app.data.json.JSONUtils;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.JsonCreator;
import com.ralretor.app.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传图片接口
 */
public class UploadFileBus extends BaseBus {

	/**
	 * 上传一张图片，成功时bo为服务器保存的图片地址
	 *
	 * @param file  图片文件，is为空时读它，文件名也一起上传
	 * @param is    压缩后的图片
	 * @param param 调用方都传null，不使用
	 */
	public static ClientHttpResult uploadPic(Context context, final File file, InputStream is, Object param) {
		final String content;
		try {
			// A supplied stream is used in preference to the file; either way, readBase64 closes
			// the stream it reads.
			content = readBase64(is != null ? is : new FileInputStream(file));
		} catch (IOException e) {
			e.printStackTrace();
			// A read failure, including a missing file, returns the parameter error result without
			// contacting the server.
			return ClientHttpResult.PARAMERROR;
		}
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject json) throws JSONException {
				json.put("fileName", file.getName());
				json.put("content", content);
			}

			@Override
			public String getFunctionName() {
				return "uploadPic";
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new JsonCreator.StringJsonCreator() {

					@Override
					public String createFromJSONObject(JSONObject data) throws JSONException {
						return JSONUtils.getString(data, "url", null);
					}
				};
			}

			@Override
			public boolean checkParams() {
				// Rejects the request when encoding produced no text, as happens for an empty
				// stream.
				return StringUtils.isNotBlank(content);
			}
		});
	}

	/**
	 * 读完流并做base64编码，和上传头像一样用Base64.DEFAULT
	 */
	private static String readBase64(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buff = new byte[1024];
		int rc;
		try {
			// read returns -1 at end of stream; the > 0 test also ends the loop on a zero-length
			// read.
			while ((rc = is.read(buff)) > 0) {
				out.write(buff, 0, rc);
			}
		} finally {
			is.close();
		}
		// DEFAULT inserts line breaks every 76 characters, so the server must accept wrapped
		// base64.
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}
}
