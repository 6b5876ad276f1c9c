/*
 * Runs on the caller's thread and builds every payload in memory first: raw bytes, file bytes, or
 * images re-encoded as JPEG. Each payload gets a unique key under folder. The payloads are then
 * put into BUCKET one at a time. Progress is reported as a running total over all payloads.
 * onUploadSuccess fires once per object with its index. The first exception anywhere, including
 * while reading or compressing, calls onError once and stops. Objects uploaded before the failure
 * stay uploaded and have already been reported. All callbacks run on the thread executing run.
 */
package com.pritanex.network.upload.oss;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.pritanex.utils.GuideLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 在线程中把图片(按质量压缩为JPEG)、文件或二进制数据上传到OSS存储空间(BUCKET)的目录(folder)下.
 * 每个完成的对象以它的地址和在列表中的位置回调一次; 任何一个失败时回调onError并停止.
 */
public class OssUploadTask implements Runnable {
	/** OSS存储空间名 */
	public static final String BUCKET = "cloudheart";

	private OSS client = null;
	private List<String> paths = null;
	private byte[] rawData = null;
	private String folder = "";
	private UploadCallback callback = null;
	/**
	 * Modes 0 and 2, and any value other than 1 or 3, take the image-compression path.
	 */
	private int uploadMode = 0;// 0=单图,1=文件,2=多图,3=二进制数据
	private int quality = 100;

	/** 多图上传 */
	public OssUploadTask(OSS client, List<String> paths, int quality, String folder,
			UploadCallback callback) {
		this.client = client;
		// The copy keeps later changes by the caller out of the task. A null list becomes empty,
		// so run uploads nothing and calls no callback.
		this.paths = paths != null ? new ArrayList<String>(paths) : new ArrayList<String>();
		this.quality = quality;
		this.folder = folder;
		this.callback = callback;
		this.uploadMode = 2;
	}

	/** 二进制数据上传 */
	public OssUploadTask(OSS client, byte[] rawData, String folder, UploadCallback callback) {
		this.client = client;
		this.rawData = rawData;
		this.folder = folder;
		this.callback = callback;
		this.uploadMode = 3;
	}

	/** 单图(uploadMode 0)或文件(uploadMode 1)上传 */
	public OssUploadTask(OSS client, String path, String folder, UploadCallback callback,
			int uploadMode, int quality) {
		this.client = client;
		this.paths = new ArrayList<String>();
		this.paths.add(path);
		this.folder = folder;
		this.callback = callback;
		this.uploadMode = uploadMode;
		this.quality = quality;
	}

	@Override
	public void run() {
		try {
			// Everything is read (and compressed) first, so progress can count all the bytes.
			List<byte[]> contents = new ArrayList<byte[]>();
			List<String> keys = new ArrayList<String>();
			// In mode 3, null data throws and ends in onError. The key always ends in ".jpg",
			// whatever the bytes are.
			if (uploadMode == 3) {
				if (rawData == null) {
					throw new IOException("no data");
				}
				contents.add(rawData);
				keys.add(newObjectKey(".jpg"));
			} else {
				for (String path : paths) {
					if (uploadMode == 1) {
						contents.add(readFile(path));
						keys.add(newObjectKey(extensionOf(path)));
					} else {
						contents.add(compressImage(path, quality));
						keys.add(newObjectKey(".jpg"));
					}
				}
			}
			// For example, two images of 300 and 200 bytes give a total of 500.
			long total = 0;
			for (byte[] content : contents) {
				total += content.length;
			}
			long done = 0;
			for (int i = 0; i < contents.size(); i++) {
				// With the example above, 100 bytes into the second object reports 400 of 500.
				final long sentBefore = done;
				final long totalSize = total;
				PutObjectRequest request = new PutObjectRequest(BUCKET, keys.get(i), contents.get(i));
				request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
					@Override
					public void onProgress(PutObjectRequest request, long currentSize, long size) {
						callback.onUploadProgress(new CLProgressData(sentBefore + currentSize, totalSize));
					}
				});
				// Blocks until the object is stored. Any exception it throws skips the rest and
				// ends in onError.
				client.putObject(request);
				done += contents.get(i).length;
				// The URL is computed locally from the bucket and key; i matches the position in
				// paths.
				callback.onUploadSuccess(new CLSuccessData(client.presignPublicObjectURL(BUCKET, keys.get(i)), i));
			}
		} catch (Exception e) {
			GuideLog.logException("OSS上传失败", e);
			callback.onError();
		}
	}

	/**
	 * folder is prefixed as is, so it must already end with a separator. The result looks like
	 * folder + "<millis>_<32 hex chars>" + extension.
	 */
	private String newObjectKey(String extension) {
		return folder + System.currentTimeMillis() + "_"
				+ UUID.randomUUID().toString().replace("-", "") + extension;
	}

	private static String extensionOf(String path) {
		String name = new File(path).getName();
		// dot > 0 makes ".profile" give "" and "a.tar.gz" give ".gz"; a name with no dot gives "".
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(dot) : "";
	}

	private static byte[] readFile(String path) throws IOException {
		File file = new File(path);
		FileInputStream in = new FileInputStream(file);
		try {
			// The buffer is sized from the file length with a minimum of 32; the int cast only
			// affects this initial capacity.
			ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(file.length(), 32));
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static byte[] compressImage(String path, int quality) throws IOException {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			throw new IOException("not an image: " + path);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// quality is clamped to the range 0–100, so 150 becomes 100 and -5 becomes 0.
		bitmap.compress(Bitmap.CompressFormat.JPEG, Math.max(0, Math.min(100, quality)), out);
		// The pixels are released as soon as the bytes are encoded, since only the JPEG bytes are
		// kept.
		bitmap.recycle();
		return out.toByteArray();
	}

	/**
	 * 上传结果回调, 在上传线程中调用
	 */
	public interface UploadCallback {
		public void onError();

		public void onUploadProgress(CLProgressData progressData);

		public void onUploadSuccess(CLSuccessData successData);
	}
}
