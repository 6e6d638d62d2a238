/*
 * Keeps download tasks in one static list shared by every instance in the process, and runs them
 * on a pool of two threads. enqueue numbers tasks from 1 in arrival order, so an id equals its
 * list index plus one, and find uses that to index the list directly. Pause only changes the
 * status, which the worker checks between reads, and resume starts over from the first byte. query
 * copies the matching tasks into a MatrixCursor snapshot, filtered by id and owner package and
 * optionally sorted by total size.
 */
package com.dortazo.wxhf.gamecenter.downLoad;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载管理：登记下载任务，在后台线程把文件取到指定位置，可暂停、继续，按条件查询进度。
 * 查询结果的列：_id、status（1 等待、2 下载中、4 暂停、8 成功、16 失败）、total_size、
 * bytes_so_far、local_uri。任务在本进程内共享。
 */
public class DownloadManager04 {
	public static final int STATUS_PENDING = 1, STATUS_RUNNING = 2, STATUS_PAUSED = 4, STATUS_SUCCESSFUL = 8, STATUS_FAILED = 16;
	private static final String[] COLUMNS = { "_id", "status", "total_size", "bytes_so_far", "local_uri" };
	/**
	 * Tasks are never removed, so an id keeps pointing at the same task.
	 */
	private static final List<Task> TASKS = new ArrayList<Task>();
	/**
	 * At most two downloads run at once; further tasks wait in the pool as pending.
	 */
	private static final ExecutorService POOL = Executors.newFixedThreadPool(2);

	private final String mPackageName;
	private boolean mAccessAll;

	public DownloadManager04(ContentResolver resolver, String packageName) {
		mPackageName = packageName;
	}

	/** 为真时查询所有应用的下载，否则只查本应用的 */
	public void setAccessAllDownloads(boolean accessAll) {
		mAccessAll = accessAll;
	}

	public long enqueue(Request request) {
		Task task = new Task();
		task.uri = request.uri;
		task.file = new File(request.destination.getPath());
		task.owner = mPackageName;
		synchronized (TASKS) {
			// The id is taken under the lock, so the third task queued gets 3.
			task.id = TASKS.size() + 1;
			TASKS.add(task);
		}
		start(task);
		return task.id;
	}

	public void pauseDownload(long id) {
		Task task = find(id);
		// Pausing a pending task makes its worker return without connecting.
		if (task != null && (task.status == STATUS_PENDING || task.status == STATUS_RUNNING)) task.status = STATUS_PAUSED;
	}

	public void resumeDownload(long id) {
		Task task = find(id);
		// Resume starts the download over and rewrites the file from the beginning.
		if (task != null && (task.status == STATUS_PAUSED || task.status == STATUS_FAILED)) start(task);
	}

	public Cursor query(Query query) {
		List<Task> list = new ArrayList<Task>();
		synchronized (TASKS) {
			for (Task t : TASKS) {
				// The default id of -1 matches every task. Other packages' tasks show only when
				// all-access is set.
				if ((query.id < 0 || t.id == query.id) && (mAccessAll || t.owner.equals(mPackageName))) list.add(t);
			}
		}
		if (query.orderColumn != null) {
			// Sorting is always by total size, whatever the column name. An unknown total of -1
			// sorts first in ascending order.
			final int sign = query.orderDirection == Query.ORDER_DESCENDING ? -1 : 1;
			Collections.sort(list, new Comparator<Task>() {
				public int compare(Task a, Task b) {
					return sign * Long.compare(a.total, b.total);
				}
			});
		}
		MatrixCursor cursor = new MatrixCursor(COLUMNS);
		for (Task t : list) {
			cursor.addRow(new Object[] { t.id, t.status, t.total, t.current, Uri.fromFile(t.file).toString() });
		}
		return cursor;
	}

	private static Task find(long id) {
		synchronized (TASKS) {
			// Ids of zero, negative ids and ids past the end give null.
			return id > 0 && id <= TASKS.size() ? TASKS.get((int) id - 1) : null;
		}
	}

	/** 从头下载：读到暂停就停下，读完为成功，出错为失败 */
	private static void start(final Task task) {
		task.status = STATUS_PENDING;
		POOL.execute(new Runnable() {
			public void run() {
				// A task paused before its worker starts is skipped here.
				if (task.status != STATUS_PENDING) return;
				task.status = STATUS_RUNNING;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(task.uri.toString()).openConnection();
					// Any reply other than 200 marks the task failed.
					if (conn.getResponseCode() != 200) throw new Exception("HTTP " + conn.getResponseCode());
					// The total is -1 when the server sends no length.
					task.total = conn.getContentLength();
					task.current = 0;
					task.file.getParentFile().mkdirs();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(task.file);
					byte[] buf = new byte[8192];
					// The status is checked before each read, so a pause stops the loop after at
					// most one more 8192-byte chunk.
					for (int n; task.status == STATUS_RUNNING && (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
						task.current += n;
					}
					out.close();
					in.close();
					// A task paused mid-read stays paused instead of being marked successful.
					if (task.status == STATUS_RUNNING) task.status = STATUS_SUCCESSFUL;
				} catch (Exception e) {
					task.status = STATUS_FAILED;
				}
			}
		});
	}

	private static class Task {
		long id;
		Uri uri;
		File file;
		String owner;
		/**
		 * volatile because the pool thread writes these fields while query and pause read or
		 * change them on other threads.
		 */
		volatile int status;
		volatile long total = -1;
		volatile long current;
	}

	public static class Request {
		private final Uri uri;
		private Uri destination;

		public Request(Uri uri) {
			this.uri = uri;
		}

		/** 文件保存的位置（file:// 地址） */
		public Request setDestinationUri(Uri destination) {
			this.destination = destination;
			return this;
		}
	}

	public static class Query {
		public static final int ORDER_ASCENDING = 1, ORDER_DESCENDING = 2;
		/**
		 * -1 means no id filter.
		 */
		private long id = -1;
		private String orderColumn;
		private int orderDirection;

		public Query setFilterById(long id) {
			this.id = id;
			return this;
		}

		/** 这里的下载都显示在下载列表里，所以不再筛选 */
		public Query setOnlyIncludeVisibleInDownloadsUi(boolean value) {
			return this;
		}

		/** 按列排序（只有 total_size 可排），方向 1 升序、2 降序 */
		public Query orderBy(String column, int direction) {
			// Only whether the column is non-null matters; the direction decides the order.
			orderColumn = column;
			orderDirection = direction;
			return this;
		}
	}
}
