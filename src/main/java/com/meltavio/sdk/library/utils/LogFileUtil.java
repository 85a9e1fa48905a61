/*
 * Keeps a process-wide in-memory log that starts with an app-version and device snapshot and gains
 * one timestamped line per message. On request, the log is appended to a log file under the
 * configured log path and handed to the upload worker. init must run first, because it creates the
 * file handle and buffer that the writing methods use. write2File is synchronized so that
 * buffering, flushing and clearing from different threads do not interleave.
 */
package com.meltavio.sdk.library.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.format.DateFormat;

import com.meltavio.sdk.library.upload.FilePostWorker;
import com.meltavio.sdk.library.upload.LogFileConf;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LogFileUtil {

	private static final String TAG = LogFileUtil.class.getSimpleName();
	private Context context;
	private StringBuffer stringBuffer;

	private File logFile;

	private static volatile LogFileUtil instance = null;

	private LogFileUtil() {

	}

	/**
	 * Double-checked locking: the volatile field makes the fully built instance visible to other
	 * threads once they read it as non-null.
	 */
	public static LogFileUtil getInstance() {
		if (instance == null) {
			synchronized (LogFileUtil.class) {
				if (instance == null) {
					instance = new LogFileUtil();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns the singleton so that calls can chain from getInstance(). Calling it again replaces
	 * the buffer, which drops any lines not yet written, and starts over with a fresh device
	 * snapshot.
	 */
	public LogFileUtil init(Context context) {
		this.context = context;
		logFile = new File(LogFileConf.getLogPath(context) + "//" + "hmlog.txt");
		stringBuffer = new StringBuffer();
		// Must come after the buffer is created, because collectDeviceInfo appends to
		// stringBuffer.
		collectDeviceInfo(context);
		return instance;
	}

	/**
	 * The message is always buffered first; oper then picks the follow-up: 0 or any unlisted value
	 * only buffers, 1 writes the buffer to the file and uploads the file, and 2 empties the
	 * buffer.
	 */
	public synchronized void write2File(String msg, int oper) {
		appendLog(msg);

		switch (oper) {

		case 0:
			break;
		case 1:
			// Unless AppUtil reports 1 for this context, the method returns after buffering and
			// nothing reaches the file.
			if (AppUtil.getIsDoOpenLogUpload(context) != 1) {
				return;
			}

			// appendToFile returns true on failure, so the upload runs only in the else branch.
			// The buffer keeps its contents after the append; only oper 2 empties it.
			if (appendToFile(stringBuffer.toString())) {
				// 追加到文件失败
			} else {
				FilePostWorker.getInstance().httpPost(context, logFile);
			}

			break;
		case 2:
			stringBuffer.setLength(0);

			break;
		default:
			break;
		}

	}

	private void writeLine(String log) {

		FileWriter fw = null;
		try {
			fw = new FileWriter(logFile, !"ok".equals(log));
			long currentTime = System.currentTimeMillis();
			String timeStr = DateFormat.format("yyyy-MM-dd kk.mm.ss", currentTime).toString();
			fw.write(timeStr + "  " + log);
			fw.write("\r\n");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Opens the file in append mode, so each call adds to what is already there. getBytes() uses
	 * the platform default charset. A failure in opening, writing, or flushing and closing sets
	 * the result to true.
	 */
	public boolean appendToFile(String content) {
		boolean bRet = false;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(logFile, true);
			fos.write(content.getBytes());
		} catch (FileNotFoundException e) {
			bRet = true;
			e.printStackTrace();
		} catch (IOException e) {
			bRet = true;
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					bRet = true;
					e.printStackTrace();
				}
			}
		}
		// 写入失败,返回true
		return bRet;
	}

	private void appendLog(String log) {
		long currentTime = System.currentTimeMillis();
		String timeStr = DateFormat.format("yyyy-MM-dd kk.mm.ss", currentTime).toString();
		stringBuffer.append(timeStr + "  " + log + "\n");
	}

	/**
	 * 收集设备参数信息
	 */
	public void collectDeviceInfo(Context ctx) {
		stringBuffer.append("***************设备相关信息****************\n");
		Map<String, String> infos = new HashMap<String, String>();

		try {
			PackageManager pm = ctx.getPackageManager();
			// A null versionName is stored as the literal text "null" so that the entry still
			// appears in the snapshot.
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				String versionName = pi.versionName == null ? "null" : pi.versionName;
				String versionCode = pi.versionCode + "";
				infos.put("versionName", versionName);
				infos.put("versionCode", versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.i(TAG, "an error occured when collect package info e=" + e.getMessage());
		}
		// Each declared field of Build is read with a null receiver, so only static fields give
		// values. A field that throws, including one whose value is null, is logged and skipped
		// while the rest are still collected.
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				infos.put(field.getName(), field.get(null).toString());
			} catch (Exception e) {
				LogUtil.i(TAG, "an error occured when collect crash info e=" + e.getMessage());
			}
		}
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = sDateFormat.format(new Date());
		stringBuffer.append("\r\n" + date + "\n");
		// HashMap iteration order is unspecified, so the key=value lines come out in no fixed
		// order.
		for (Map.Entry<String, String> entry : infos.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			stringBuffer.append(key + "=" + value + "\n");
		}
		stringBuffer.append("\n\n");
	}
}
