/*
 * Collects the game's log files and recent SDK log files and uploads them in one multipart request
 * with signed device and app parameters. uploadLog drives the flow: it debounces repeated calls
 * and sets LogFileUtils.isUploading. It then gathers files through getCpLogFiles and
 * getSdkLogFiles and signs the parameters. The result goes to a GenericCallBack or, when none is
 * given, to a toast. Selection rules live in static fields shared by every caller, and
 * setUploadParam changes them for all later uploads.
 */
package com.calvero.client.commonservice;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.calvero.client.api.ErrorCode;
import com.calvero.client.api.callback.GenericCallBack;
import com.calvero.client.api.util.LogUtil;
import com.calvero.client.api.util.PlatInfo;
import com.calvero.client.api.util.RUtil;
import com.calvero.client.common.cache.FileUtil;
import com.calvero.client.common.config.KeyConfig;
import com.calvero.client.common.okhttp.BaseCallback;
import com.calvero.client.common.okhttp.BaseModel;
import com.calvero.client.common.ui.ToastUtil;
import com.calvero.client.common.utils.JsonUtils;
import com.calvero.client.common.utils.LogFileUtils;
import com.calvero.client.common.utils.LogWriteUtil;
import com.calvero.client.common.utils.SignUtils;
import com.calvero.client.common.utils.UrlUtils;
import com.calvero.client.commonservice.common.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 日志文件上传相关
 */

public class UploadLogManager {

    private static final String TAG = "[UploadLogManager]";
    /**
     * Upper bound on game log files taken per upload when enough prefixed files exist.
     */
    private static int MAX_LOG_COUNT = 3;
    /**
     * Static, so the debounce window is shared by every caller in the process.
     */
    private static long mLastClickTime;
    private static long mTimeInterval = 2000L;
    /**
     * Name prefix that marks game log files in the log directory.
     */
    private static String PREFIX = "log";
    /**
     * Cap used only by getUploadFiles.
     */
    private static int DEFAULT_UPLOAD_LOG_FILES_NUM = 3;
    //上传最近1天的sdk日志
    private static long UPLOAD_LOG_FILE = 24 * 60 * 60000L;
    /**
     * Relative path appended to the SDK root API.
     */
    private static String UPLOAD_URL = "uout/other/upload/log";
    //最小日志个数
    private static int MIN_LOG_COUNT = 1;

    /**
     * 设置上传日志的参数
     *
     * @param maxCount 最大上传日志个数
     * @param minCount 最少上传日志个数
     */
    public static void setUploadParam(String prefix, int maxCount, int minCount) {
        // Values are stored without checks and apply to every later upload in the process.
        PREFIX = prefix;
        MAX_LOG_COUNT = maxCount;
        MIN_LOG_COUNT = minCount;
    }

    /**
     * 上传日志
     *
     * @param identification 唯一标识，游戏未唯一标识
     * @param extra          其他参数
     * @param callBack       上传结果回调
     */
    public static void uploadLog(final Activity activity, String identification, String extra, final GenericCallBack callBack) {
        long currentTime = System.currentTimeMillis();
        // A call within 2000 ms of the last accepted one returns silently with no callback. E.g.
        // last at 10,000 ms and now at 11,500 ms gives 1,500 < 2,000, so the call is dropped.
        if ((currentTime - mLastClickTime) < mTimeInterval) {
            // 快速点击, 拦截事件
            LogUtil.w(TAG, "uploadLog: you click too fast.");
            return;
        }

        // Only accepted calls move the start of the window.
        mLastClickTime = System.currentTimeMillis();

        //记录当前正在上传的log
        LogFileUtils.isUploading = true;

        // isUploading stays true until the empty branch below or one of the request callbacks
        // clears it.
        List<File> cpLogFiles = getCpLogFiles(activity);
        List<File> sdkLogFiles = getSdkLogFiles(activity);

        //无日志文件回调
        if (cpLogFiles.isEmpty() && sdkLogFiles.isEmpty()) {
            LogFileUtils.isUploading = false;
            LogUtil.w(TAG, "There is no log to upload.");
            // With a callback, the empty case reports LOGGY_FILE_EMPTY with null data; without
            // one, the user sees a toast.
            if (callBack != null) {
                callBack.onGenericCallBack(ErrorCode.LOGGY_FILE_EMPTY, "", null);
            } else {
                ToastUtil.showNormalToast(activity, RUtil.getString(activity, "string_no_log_file"));
            }

            return;
        }

        Map<String, Object> params = new HashMap<>();
        ParamsUtils.addPublicDeviceParams(params);
        ParamsUtils.addPublicAppParams(params);

        //有些没有账号，以设备号为唯一标识
        if (TextUtils.isEmpty(identification)) {
            params.put("identification", Utils.getDevice(activity));
        } else {
            params.put("identification", identification);
        }

        // Extra fields are merged after identification, so a same-named key in extra overrides it;
        // a null map from json2map adds nothing.
        Map<String, Object> paramsExtra = JsonUtils.json2map(extra);
        if (paramsExtra != null) {
            params.putAll(paramsExtra);
        }

        // The sign covers all fields gathered so far and is URL-encoded, as in
        // ParamsUtils.addSignParamsForPost.
        String sign = SignUtils.getSign(params);
        sign = UrlUtils.URLEncode(sign);
        params.put("sign", sign);

        //上传
        Map<String, List<File>> map = getAllLogFiles(cpLogFiles, sdkLogFiles);
        // Files go under the single key logFiles as a map from log type to list; one list may be
        // empty here, but not both.
        Map<String, Object> files = new HashMap<>();
        files.put("logFiles", map);

        // A new BaseModel instance performs each upload.
        new BaseModel().requestUploadRenameFile(PlatInfo.getSdkRootApi() + UPLOAD_URL,
                params, files, new BaseCallback(activity) {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                LogFileUtils.isUploading = false;
                LogWriteUtil.i(TAG, "upload successfully.");
                if (callBack != null) {
                    callBack.onGenericCallBack(ErrorCode.SUCCESS, "", true);
                } else {
                    ToastUtil.showNormalToast(activity, RUtil.getString(activity, "string_upload_success"));
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                LogFileUtils.isUploading = false;
                // The base failure handling runs before the log line and the LOGGY_FILE_FAILED
                // report; the toast appends the numeric code to the message.
                super.onFailure(code, msg);
                LogWriteUtil.e(TAG, "Upload error,code is " + code);
                if (callBack != null) {
                    callBack.onGenericCallBack(ErrorCode.LOGGY_FILE_FAILED, "", false);
                } else {
                    ToastUtil.showNormalToast(activity, RUtil.getString(activity, "string_upload_failed") + code);
                }
            }
        });
    }


    /**
     * Keys come from KeyConfig and mark each list as game or SDK logs.
     */
    private static Map<String, List<File>> getAllLogFiles(List<File> cpFiles, List<File> sdkFiles) {
        Map<String, List<File>> map = new HashMap<>();
        map.put(KeyConfig.LOG_TYPE_CP, cpFiles);
        map.put(KeyConfig.LOG_TYPE_SDK, sdkFiles);
        return map;
    }

    /**
     * 获取上传文件列表
     *
     * @param context
     */
    public static List<File> getUploadFiles(Context context) {
        // Returns null when there are no log files at all; otherwise it returns the newest
        // DEFAULT_UPLOAD_LOG_FILES_NUM files, e.g. 5 files yield the 3 most recently modified.
        List<File> listFiles = FileUtil.getAllLogFiles(context);
        if (listFiles == null) {
            return null;
        }

        int num = listFiles.size();

        if (num <= 0) {
            return null;
        }

        //排序文件，根据修改时间降序排序
        List<File> realfiles = new ArrayList<File>();
        // The comparator uses the sign of the time difference rather than casting it to int, so
        // large gaps cannot overflow; the list is sorted in place.
        Collections.sort(listFiles, (lhs, rhs) -> {
            // 根据修改时间值降序排序
            long val = lhs.lastModified() - rhs.lastModified();
            if (val > 0) {
                return -1;
            } else if (val == 0) {
                return 0;
            } else {
                return 1;
            }
        });

        if (num >= DEFAULT_UPLOAD_LOG_FILES_NUM) {
            num = DEFAULT_UPLOAD_LOG_FILES_NUM;
        }

        for (int i = 0; i < num; i++) {
            realfiles.add(listFiles.get(i));
            LogUtil.i(TAG, "upload file name = ", realfiles.get(i).getName());
        }
        return realfiles;
    }

    /**
     * 获取指定时间范围内的文件
     *
     * @param startTime 开始时间点
     * @param endTime   结束时间点
     * @param files     文件列表
     */
    private static List<File> getLogFilesByTime(long startTime, long endTime, List<File> files) {
        // Keeps files whose lastModified lies in the inclusive range from startTime to endTime. It
        // stops at the first file newer than endTime, so the list must be sorted oldest first or
        // later matches are missed. A null list gives an empty result.
        List<File> resultFiles = new ArrayList<>();
        if (files == null) {
            return resultFiles;
        }
        int filesCount = files.size();
        for (int i = 0; i < filesCount; i++) {
            File file = files.get(i);
            long currTime = file.lastModified();

            //直接退出
            if (currTime > endTime) {
                break;
            }

            if (startTime <= currTime && endTime >= currTime) {
                resultFiles.add(file);
            }
        }

        return resultFiles;
    }

    /**
     * 获取所有的log文件
     *
     * @param context
     * @return
     */
    private static List<File> getAllGameLogFiles(Context context) {
        // Returns null rather than an empty list when the directory cannot be listed or no file
        // has PREFIX.
        File[] allLogFiles = FileUtil.getFilesByLogPath(context);
        if (allLogFiles == null) {
            return null;
        }

        List<File> logsByPrefix = FileUtil.getLogsByPrefix(PREFIX, allLogFiles);
        List<File> listSortFiles = FileUtil.sortFileList(logsByPrefix);
        if (listSortFiles == null || listSortFiles.size() == 0) {
            return null;
        }
        return listSortFiles;
    }

    /**
     * 获取游戏的log日志
     *
     * @param context
     * @return
     */
    public static List<File> getCpLogFiles(Context context) {
        // Never returns null: an unlistable directory gives an empty list. With MAX_LOG_COUNT 3
        // and MIN_LOG_COUNT 1, five prefixed files yield the newest three, and two files yield
        // both.
        List<File> resultFiles = new ArrayList<>();
        File[] allLogFiles = FileUtil.getFilesByLogPath(context);


        //按最后修改时间排序，降序
        //越小，修改时间越晚，下标越前
        if (allLogFiles != null) {
            List<File> logsByPrefix = FileUtil.getLogsByPrefix(PREFIX, allLogFiles);
            List<File> listSortFiles = FileUtil.sortFileList(logsByPrefix);
            //返回的文件是经过排序的，但是可能数量并不是想要的
            int count = listSortFiles.size();
            LogUtil.i(TAG, "getUploadFiles  logsByPrefix = " + count);
            if (count >= MAX_LOG_COUNT) {
                LogUtil.i(TAG, "upload file by n > MAX_LOG_COUNT");

                for (int i = 0; i < MAX_LOG_COUNT; i++) {
                    LogUtil.d(TAG, "upload cp file name = ", listSortFiles.get(i).getName());
                    resultFiles.add(listSortFiles.get(i));
                }
            } else if (count > 0 && count >= MIN_LOG_COUNT) {
                LogUtil.i(TAG, "upload file min < n < max by size " + count);

                for (int i = 0; i < count; i++) {
                    LogUtil.d(TAG, "upload cp file name = ", listSortFiles.get(i).getName());
                    resultFiles.add(listSortFiles.get(i));
                }
            } else {
                //如果得到的文件数目小于要求的最少文件数目
                if (count > 0) {
                    LogUtil.i(TAG, "upload file n<min by size " + count);

                    for (int i = 0; i < count; i++) {
                        LogUtil.d(TAG, "upload cp file name = ", listSortFiles.get(i).getName());
                        resultFiles.add(listSortFiles.get(i));
                    }
                }

                // When fewer than MIN_LOG_COUNT prefixed files exist, the gap is filled with other
                // files starting with log that do not start with PREFIX, newest first. E.g. PREFIX
                // game, MIN_LOG_COUNT 3 and one game file leave a gap of 2. With the default
                // PREFIX log, every candidate is excluded, so nothing is added.
                int subtractCount = MIN_LOG_COUNT - count;
                if (subtractCount > 0) {
                    LogUtil.i(TAG, "upload file min-n>0 by size " + subtractCount);
                    List<File> logs = FileUtil.getLogsByPrefix("log", allLogFiles);
                    //排除以PREFIX开头的日志
                    List<File> filesNotRepeat = getLogsNoDeduplication(PREFIX, logs);
                    if (filesNotRepeat.size() > 0) {
                        List<File> listNoRepeatFiles = FileUtil.sortFileList(filesNotRepeat);
                        int listFilesCount = listNoRepeatFiles.size();
                        if (listFilesCount > 0) {
                            //实际较小的差值
                            int difference = Math.min(subtractCount, listFilesCount);
                            for (int i = 0; i < difference; i++) {
                                LogUtil.d(TAG, "upload cp file name = ", listNoRepeatFiles.get(i).getName());
                                resultFiles.add(listNoRepeatFiles.get(i));
                            }
                        }
                    }
                }
            }
        }
        return resultFiles;
    }

    /**
     * 获取sdk的log日志
     *
     * @param context
     * @return
     */
    private static List<File> getSdkLogFiles(Context context) {
        List<File> resultfiles = new ArrayList<>();

        List<File> logs = LogFileUtils.getSdkLogFiles(context);


        List<File> fileList = FileUtil.sortFileList(logs);

        long nowDate = new Date().getTime();

        if (fileList != null && fileList.size() != 0) {
            int count = fileList.size();
            for (int i = 0; i < count; i++) {
                // Files are kept while they are at most 86,400,000 ms old, e.g. now 100,000,000
                // and modified 20,000,000 gives 80,000,000, so the file is kept. The loop stops at
                // the first older file, relying on sortFileList putting the newest first.
                if (nowDate - fileList.get(i).lastModified() <= UPLOAD_LOG_FILE) {
                    resultfiles.add(fileList.get(i));
                    LogUtil.d(TAG, "upload sdk file name = ", fileList.get(i).getName());
                } else {
                    break;
                }

            }
        }
        return resultfiles;
    }

    /**
     * 获取文件名不以指定前缀开头的日志，前缀为空时返回原列表
     *
     * @param prefix 前缀
     * @param files  文件列表
     */
    public static List<File> getLogsNoDeduplication(String prefix, List<File> files) {
        // When prefix is empty, the input list itself is returned, not a copy; null or empty input
        // gives a new empty list.
        List<File> resultFiles = new ArrayList<>();
        if (files != null && files.size() != 0) {
            if (TextUtils.isEmpty(prefix)) {
                return files;
            }
            for (File file : files) {
                if (!file.getName().startsWith(prefix)) {
                    resultFiles.add(file);
                }
            }
        }
        return resultFiles;
    }
}
