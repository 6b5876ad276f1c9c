/*
 * Byte counts for one upload task, summed across all of its objects.
 */
package com.pritanex.network.upload.oss;

/**
 * 上传进度: 已上传字节数和总字节数
 */
public class CLProgressData {
	public long currentSize = 0;
	public long totalSize = 0;

	public CLProgressData(long currentSize, long totalSize) {
		this.currentSize = currentSize;
		this.totalSize = totalSize;
	}
}
