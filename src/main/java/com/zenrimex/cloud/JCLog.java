/*
 * Keeps one process-wide log level and mirrors it into the native client configuration. It also
 * formats info and error lines and hands them to the engine singleton. uploadLog builds a JSON
 * request that names the native log directory and an archive file, then commits it through the
 * archive service. setLevel writes the static field before forwarding, so getLevel always returns
 * the last value passed in, whether or not the native side was updated.
 */
package com.zenrimex.cloud;

import android.text.TextUtils;

import com.cyvabex.cloud.lemon.MtcAcv;
import com.cyvabex.cloud.lemon.MtcCli;
import com.cyvabex.cloud.lemon.MtcCliCfg;
import com.cyvabex.cloud.lemon.MtcConstants;
import com.cyvabex.cloud.lemon.MtcUeDb;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志收集
 */
public class JCLog {

    /**
     * 不开启日志
     */
    public static final int LOG_LEVEL_DISABLE = 0;

    /**
     * 错误输出
     */
    public static final int LOG_LEVEL_ERROR = 1;

    /**
     * 输出详细信息
     */
    public static final int LOG_LEVEL_INFO = 2;

    /**
     * 输出调试信息
     */
    public static final int LOG_LEVEL_DEBUG = 3;

    /**
     * 输出函数信息
     */
    public static final int LOG_LEVEL_FUNCTION = 4;


    /**
     * 日志等级
     */
    private static int sLogLevel = LOG_LEVEL_INFO;

    /**
     * Source-retention marker with no members, used on int parameters and returns that take the
     * LOG_LEVEL constants; nothing checks that a value lies in the 0 to 4 range.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LogLevel {
    }

    /**
     * 设置日志输出等级，默认为 INFO 等级
     *
     * @param logLevel 日志级别
     */
    public static void setLevel(@LogLevel int logLevel) {
        // Stored before the switch, so a value outside 0 to 4 matches no case and leaves the
        // native level unchanged, yet getLevel still returns it.
        sLogLevel = logLevel;
        switch (sLogLevel) {
            case JCLog.LOG_LEVEL_DISABLE:
                MtcCliCfg.Mtc_CliCfgSetLogLevel(0);
                break;
            case JCLog.LOG_LEVEL_ERROR:
                MtcCliCfg.Mtc_CliCfgSetLogLevel(1);
                break;
            case JCLog.LOG_LEVEL_INFO:
                MtcCliCfg.Mtc_CliCfgSetLogLevel(2);
                break;
            case JCLog.LOG_LEVEL_DEBUG:
                MtcCliCfg.Mtc_CliCfgSetLogLevel(3);
                break;
            case JCLog.LOG_LEVEL_FUNCTION:
                MtcCliCfg.Mtc_CliCfgSetLogLevel(4);
                break;
        }
    }

    /**
     * 获取日志等级
     *
     * @return 日志等级
     */
    @LogLevel
    public static int getLevel() {
        return sLogLevel;
    }

    /**
     * 上传日志
     *
     * @param reason 上传日志的理由
     * @return false 上传失败， true 上传成功
     */
    public static boolean uploadLog(String reason) {
        // Logged before the user check, so the reason is recorded even when the upload is refused.
        JCLog.info("JCLog", "uploadLog.reason:%s", reason);

        // The archive name embeds the user name; TextUtils.isEmpty treats null and "" alike, and
        // both return false before any request is built.
        if (TextUtils.isEmpty(MtcUeDb.Mtc_UeDbGetUserName())) {
            JCLog.error("JCLog", "MtcUeDb.Mtc_UeDbGetUserName() == null");
            return false;
        }

        boolean result = false;
        try {
            JSONObject root = new JSONObject();
            root.put("Memo", reason);
            root.put("DeviceId", MtcCli.Mtc_CliGetDevId());
            final String prefix = "JCLog";
            // The name is "JCLog-", the user name, "-", the current time formatted as
            // yyyyMMddHHmmss, then ".tgz".
            root.put("ArchiveName", (prefix + "-"
                    + MtcUeDb.Mtc_UeDbGetUserName() + "-"
                    + JCUtils.formatDate(new Date(System.currentTimeMillis()), "yyyyMMddHHmmss", null))
                    + ".tgz");
            JSONArray jsonArray = new JSONArray();
            // Paths is a one-element array holding only the native log directory.
            jsonArray.put(MtcCliCfg.Mtc_CliCfgGetLogDir());
            root.put("Paths", jsonArray);
            root.put("AppInfo", MtcCliCfg.Mtc_CliCfgGetAppVer());

            // True only when the commit returns ZOK; if any put throws JSONException, result stays
            // false.
            result = MtcAcv.Mtc_AcvCommitJ(0L, root.toString()) == MtcConstants.ZOK;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 输出 Info 等级的日志
     *
     * @param tag     日志的 Tag
     * @param content 日志内容
     * @param args    内容中的格式化参数
     */
    public static void info(String tag, String content, Object... args) {
        JCParam.Log log = new JCParam.Log();
        log.type = JCParam.Log.INFO;
        String logMsg = "JCLog_V2.0.7:%s %s";
        // content is itself a format string expanded with args before the tag prefix is added, so
        // a literal percent sign must be written as %%.
        log.log = String.format(Locale.getDefault(), logMsg, tag, String.format(Locale.getDefault(), content, args));
        MtcEngine.getInstance().log(log);
    }

    /**
     * 输出 Error 等级的日志
     *
     * @param tag     日志的 Tag
     * @param content 日志内容
     * @param args    内容中的格式化参数
     */
    public static void error(String tag, String content, Object... args) {
        JCParam.Log log = new JCParam.Log();
        log.type = JCParam.Log.ERROR;
        String logMsg = "JCLog_V2.0.7:%s %s";
        // Same wrapping as info; only the ERROR type differs.
        log.log = String.format(Locale.getDefault(), logMsg, tag, String.format(Locale.getDefault(), content, args));
        MtcEngine.getInstance().log(log);
    }
}
