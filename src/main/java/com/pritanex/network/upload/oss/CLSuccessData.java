/*
 * Presigned public URL of one uploaded object and its zero-based index in the task.
 */
package com.pritanex.network.upload.oss;

/**
 * 一个上传完成的对象: 它的地址, 以及它在上传列表中的位置
 */
public class CLSuccessData {
	public String imageUrl = null;
	public int location = 0;

	public CLSuccessData(String imageUrl, int location) {
		this.imageUrl = imageUrl;
		this.location = location;
	}
}
