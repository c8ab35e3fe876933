/*
 * Single callback through which an upload can be asked to stop.
 */
package net.dalravo.mobile.internal;

/**
 * 取消上传
 */
public interface CancelListenerInterface {

	void cancelUpload();
}
