/*
 * Downloads one URL over HTTP GET, either to a file at mSavePath or, when no path is given, into
 * an in-memory byte array exposed as mOutputStremByteArray. taskExecuteCode runs the transfer
 * using BaseHttpClient, sets mErrorID on failure and calls onPostProgress at most once per
 * mProgressInterval, plus once at the end. onPostProgress, onTaskCompleted and onTaskCancelled
 * turn the outcome into broadcasts through the supplied Context, and deleteFile removes a partial
 * file. cancel sets the task's cancel flag and the HTTP client's, and the read loop checks the
 * task's flag before each read.
 */
package com.prilerex.tplayer.task;

import android.content.Context;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.libsdl.app.Util;

/**
 * 异步下载任务
 * 
 */
public class BaseDownloadAsyncTask extends BaseAsyncTask {

	public static final String ACTION_DOWNLOAD_COMPLETE = "download_complete";

	public static final String ACTION_DOWNLOAD_ERR = "download_err";

	public static final String ACTION_DOWNLOAD_PROGRESS = "download_progress";

	public static final String EXTRA_DOWNLOAD_PROGRESS = "extra_download_progress";

	protected String mDownloadUrl;

	protected String mSavePath;

	private BaseHttpClient mHttpClient;

	protected long mTotalFileLength = 0;

	protected long mCurrentDownloadedLength = 0;

	protected byte[] mOutputStremByteArray = null;

	/**
	 * When true, a reported content length below 100 bytes (including an unknown length of -1) is
	 * treated as an error before any data is read.
	 */
	protected boolean mNeedCheckFileSize = false;

	private Context mContext = null;

	/**
	 * 异步下载任务
	 * 
	 * @param downloadUrl
	 * @param savePath
	 * @param context
	 */
	public BaseDownloadAsyncTask(String downloadUrl, String savePath, Context context) {
		super();
		mDownloadUrl = downloadUrl;
		mSavePath = savePath;
		mContext = context;
	}

	@Override
	protected void taskExecuteCode() {
		if (mDownloadUrl == null) {
			mErrorID = 1;
			return;
		}
		if (mIsCancelled) {
			return;
		}

		// A new client is built per run, so cancel() only reaches the client of the run in
		// progress; a timeout of 0 makes it use its 15 second default.
		mHttpClient = new BaseHttpClient(mDownloadUrl, null, null, 0);
		InputStream inputStream = null;
		RandomAccessFile outStream = null;
		ByteArrayOutputStream outputStreamArray = null;

		try {
			inputStream = mHttpClient.doHTTPRequestWithStream(BaseHttpClient.HTTP_REQUEST_METHOD_GET);
			if (inputStream == null) {
				mErrorID = 1;
				return;
			}
			if (mIsCancelled) {
				return;
			}
			// Content length is only known after the request has been executed.
			mTotalFileLength = mHttpClient.getContentLength();
			mCurrentDownloadedLength = 0;

			// 需要判断文件大小是否有效
			if (mNeedCheckFileSize) {
				if (mTotalFileLength < 100) {
					mErrorID = 1;
					return;
				}
			}

			if (mSavePath != null) {
				// Rebuilds the parent directory from the path segments, leaving out the last one,
				// which is the file name; for example "dl/a/b.bin" gives "/dl/a".
				String[] path = mSavePath.split("/");
				String tmp = "";
				for (int i = 0; i < path.length - 1; i++) {
					tmp += "/" + path[i];
				}
				Util.createMultilevelDirectory(tmp);
				File f = new File(mSavePath);
				// An existing file is removed first, so writing starts at offset 0 and no stale
				// bytes remain past the new end.
				if (f.exists()) {
					f.delete();
				}
				outStream = new RandomAccessFile(mSavePath, "rw");
			} else {
				// Above 8 MiB (8388608 bytes), the length is reset to 0, so the in-memory buffer
				// below is empty, the read loop does not run and getPercent reports 0.
				if (mTotalFileLength > (8 * 1024 * 1024)) {
					mTotalFileLength = 0;
				}
				outputStreamArray = new ByteArrayOutputStream();
			}

			// 写文件时按1024字节读取，写内存时缓冲区与文件总长度相同
			byte[] dataBuffer;
			if (outStream != null) {
				outStream.seek(mCurrentDownloadedLength);
				dataBuffer = new byte[1024];
			} else {
				dataBuffer = new byte[(int) mTotalFileLength];
			}

			int len = dataBuffer.length;
			int readCount = 0;
			long cur = 0;
			long pre = System.currentTimeMillis();
			// len is the buffer size, so a zero-length buffer skips reading entirely.
			while (!mIsCancelled && len > 0) {
				if ((readCount = inputStream.read(dataBuffer)) == -1) {
					break;
				}
				mCurrentDownloadedLength += readCount;

				if (outStream != null) {
					outStream.write(dataBuffer, 0, readCount);
					outStream.seek(mCurrentDownloadedLength);
				} else if (outputStreamArray != null) {
					outputStreamArray.write(dataBuffer, 0, readCount);
				}

				cur = System.currentTimeMillis();
				if (cur - pre >= mProgressInterval) {
					onPostProgress();
					pre = cur;
				}
			}

			// success done progress
			if (!mIsCancelled) {
				onPostProgress();

				if (mSavePath == null && outputStreamArray != null) {
					outputStreamArray.flush();
					mOutputStremByteArray = outputStreamArray.toByteArray();
				}
			}
		} catch (Exception e) {
			mErrorID = 1;
		} finally {
			if (mErrorID != 0 && mCurrentDownloadedLength < mTotalFileLength && mTotalFileLength <= 0) {
				mErrorID = 1;
			}

			if (mHttpClient != null) {
				mHttpClient.releaseHttpClient();
			}
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outStream != null) {
					outStream.close();
				}
				if (outputStreamArray != null) {
					outputStreamArray.close();
				}
			} catch (Exception e) {
				mErrorID = 1;
			}
		}
	}

	@Override
	protected void onTaskCompleted() {
		super.onTaskCompleted();
		deleteFile();
		// Completion requires no error, a known positive length and at least that many bytes
		// received; any other outcome broadcasts ACTION_DOWNLOAD_ERR, even after a cancel.
		if (mErrorID == 0 && mCurrentDownloadedLength >= mTotalFileLength && mTotalFileLength > 0) {
			if (mIsCancelled == false) {
				Intent intent = new Intent(ACTION_DOWNLOAD_COMPLETE);
				mContext.sendBroadcast(intent);
			}
		} else {
			Intent intent = new Intent(ACTION_DOWNLOAD_ERR);
			mContext.sendBroadcast(intent);
		}
	}

	@Override
	protected void onTaskCancelled() {
		super.onTaskCancelled();
		deleteFile();
	}

	@Override
	protected void onPostProgress() {
		super.onPostProgress();
		Intent intent = new Intent(ACTION_DOWNLOAD_PROGRESS);
		intent.putExtra(EXTRA_DOWNLOAD_PROGRESS, getPercent());
		mContext.sendBroadcast(intent);
	}

	private void deleteFile() {
		// The file is kept only when the download finished fully with a known length; otherwise
		// whatever is at mSavePath is removed.
		if ((mErrorID != 0 || mIsCancelled || mCurrentDownloadedLength < mTotalFileLength || mTotalFileLength <= 0) && Util.isFileExisted(mSavePath)) {
			Util.deleteFile(mSavePath);
		}
	}

	/**
	 * 取消下载线程
	 */
	@Override
	public void cancel() {
		super.cancel();
		if (mHttpClient != null) {
			mHttpClient.cancel();
		}
	}

	/**
	 * 获得下载百分比
	 * 
	 * @return
	 */
	public int getPercent() {
		int result = 0;
		if (mTotalFileLength == 0) {
			result = 0;
		} else {
			// For example, 512 of 2048 bytes gives 25; the result is capped at 100 in case more
			// bytes arrive than the server announced.
			result = (int) (((double) mCurrentDownloadedLength + 0) / ((double) mTotalFileLength) * 100);
			if (result > 100) {
				result = 100;
			}
		}
		return result;
	}

	@Override
	public void destroy() {
		super.destroy();
		mDownloadUrl = null;
		mHttpClient = null;
		mOutputStremByteArray = null;
	}

}
