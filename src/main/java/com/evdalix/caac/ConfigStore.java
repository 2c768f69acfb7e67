/*
 * Stores app settings as a Java Properties file named config inside the app's private config
 * directory, alongside shared static flags and time helpers. A single instance is created on the
 * first getInstance call and keeps that call's Context, which loadProperties and saveProperties
 * need. Each read loads the whole file again, and each write loads it, changes it and rewrites it,
 * so nothing is cached between calls. secondsBetween and currentTime share one timestamp pattern
 * through a per-thread SimpleDateFormat.
 */
package com.evdalix.caac;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

@SuppressLint("NewApi")
public class ConfigStore {

    private Context context;

    private static ConfigStore instance;

    public static boolean firstNewsEntry = true;
    public static boolean firstFlightStandardsEntry = true;
    public static boolean firstAirworthinessEntry = true;
    public static boolean firstAirTrafficEntry = true;
    public static boolean firstAirportConstructionEntry = true;
    public static boolean firstTransportMarketEntry = true;
    public static boolean firstGeneralServiceEntry = true;
    public static boolean flagH = true;
    public static boolean flagI = true;
    public static boolean flagJ = true;
    public static boolean firstPublicEntry = true;
    public static boolean firstLawsEntry = true;
    public static boolean firstLatestUpdatesEntry = true;
    public static boolean flagN = true;
    public static boolean flagO = true;
    public static boolean firstNormativeDocumentsEntry = true;
    public static boolean firstStatisticsEntry = true;

    public static String lastRequestTime = "";

    /**
     * Evaluated once at class load from the external storage root, and it ends in a separator so
     * file names can be appended directly.
     */
    @SuppressLint("NewApi")
    public static final String appDirectory = Environment
            .getExternalStorageDirectory()
            + File.separator
            + "OSChina"
            + File.separator;

    /**
     * SimpleDateFormat keeps mutable parse state, so each thread gets its own instance instead of
     * sharing one.
     */
    private static final ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected java.text.SimpleDateFormat initialValue() {
            return createFormatter();
        }

        protected SimpleDateFormat createFormatter() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };

    /**
     * Only the first Context is kept; later calls return the same instance and ignore their
     * argument.
     */
    public static ConfigStore getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigStore();
            instance.context = context;
        }
        return instance;
    }

    /**
     * 获得两个时间之间相差的秒数
     *
     * @param srcTime
     *            源时间
     * @param dstTime
     *            目标时间
     * @return 差值（秒）。为目标时间减去源时间，解析失败时为0
     */
    public static long secondsBetween(String srcTime, String dstTime) {
        // E.g. a src ending 10:00:00 and a dst ending 10:01:30 on the same day gives 90, and
        // swapping them gives -90; text that does not match the pattern is printed and yields 0,
        // the same result as equal times.
        long diff;
        try {
            Date src = dateFormat.get().parse(srcTime);
            diff = dateFormat.get().parse(dstTime).getTime() - src.getTime();
        } catch (Exception e) {
            e.printStackTrace();
            diff = 0L;
        }
        return diff / 1000L;
    }

    /**
     * 获得当前时间
     *
     * @return
     */
    public static String currentTime() {
        Calendar now = Calendar.getInstance();
        return dateFormat.get().format(now.getTime());
    }

    public static final int getTimeout() {
        return 600;
    }

    /**
     * 获取配置实例。
     *
     * @param key
     *            配置的key
     * @return value 返回null表示没有定义此key
     */
    public String getProperty(String key) {
        // Returns null when the key is absent, including when the file does not exist yet.
        String val = null;
        Properties props = loadProperties();
        if (props != null)
            val = props.getProperty(key);

        return val;
    }

    /**
     * 加载配置文件
     */
    public Properties loadProperties() {
        FileInputStream fis = null;
        // Created before the try, so a missing or unreadable file still yields an empty Properties
        // rather than null.
        Properties props = new Properties();
        try {

            // getDir creates the directory when it is absent, so only the file itself can be
            // missing.
            File dirConf = context.getDir("config", Context.MODE_PRIVATE);

            fis = new FileInputStream(dirConf.getPath()
                    + File.separator + "config");
            props.load(fis);

        } catch (Exception e) {
            // ignore exception
        } finally {
            try {
                if (fis != null)
                    fis.close();
            } catch (Exception e) {
            }
        }
        return props;
    }

    /**
     * 保存配置文件
     */
    private void saveProperties(Properties props) {
        FileOutputStream fos = null;
        try {
            File dirConf = context.getDir("config", Context.MODE_PRIVATE);
            File conf = new File(dirConf, "config");
            fos = new FileOutputStream(conf);

            // store replaces the whole file with the current set of entries; a failure is only
            // printed, so putValue and removeValues give callers no sign that nothing was saved.
            props.store(fos, null);
            fos.flush();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 存贮值到配置本地文件
     *
     * @param key
     * @param value
     */
    public void putValue(String key, String value) {
        Properties props = loadProperties();
        // Properties rejects a null key or value with a NullPointerException, thrown before the
        // file is touched.
        props.setProperty(key, value);
        saveProperties(props);
    }

    /**
     * 从配置本地文件中移除指定的配置值
     *
     * @param keys
     */
    public void removeValues (String ...keys) {
        Properties props = loadProperties();
        // Keys that are not present are ignored; the file is rewritten even when nothing was
        // removed.
        for (String key : keys)
            props.remove(key);
        saveProperties(props);
    }

}
