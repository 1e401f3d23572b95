/*
 * Keeps key/value settings in a Java Properties file named config inside the app-private config
 * directory. Every read loads the whole file, and every write reloads it, changes one key and
 * rewrites it.
 */
package com.quarinor.nuenue.app;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class AppConfig {
	private static final String APP_CONFIG = "config";
	private Context mContext;
	private static AppConfig appConfig;

	/**
	 * The first context passed is kept for the life of the process; later calls ignore their
	 * argument.
	 */
	public static AppConfig getAppConfig(Context context) {
		if (appConfig == null) {
			appConfig = new AppConfig();
			appConfig.mContext = context;
		}
		return appConfig;
	}

	/**
	 * 获取属性值
	 */
	public String get(String key) {
		Properties props = get();
		return (props != null) ? props.getProperty(key) : null;
	}

	public Properties get() {
		FileInputStream fis = null;
		// When the file is missing or unreadable, the exception is swallowed and an empty
		// Properties is returned, so get(key) yields null instead of failing.
		Properties props = new Properties();
		try {
			// 读取config目录下的config
			File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
			fis = new FileInputStream(dirConf.getPath() + File.separator
					+ APP_CONFIG);
			props.load(fis);
		} catch (Exception e) {
		} finally {
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
		return props;
	}

	private void setProps(Properties p) {
		FileOutputStream fos = null;
		try {
			File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
			File conf = new File(dirConf, APP_CONFIG);
			fos = new FileOutputStream(conf);

			p.store(fos, null);
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 保存属性值
	 */
	public void set(String key, String value) {
		// Reads every stored key, replaces one and writes them all back.
		Properties props = get();
		props.setProperty(key, value);
		setProps(props);
	}

}
