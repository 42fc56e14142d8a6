/*
 * Keeps encoded string values under a type and a key in two stores. One store is content that
 * ow0.readContent returns for the type; the other is Android SharedPreferences named after the
 * type. Values are encoded with BooleanCombiner and its default key on write, and decoded with the
 * same key on read. The two file-based methods lock on the class so they cannot interleave; the
 * SharedPreferences pair takes no lock. All four return null or nothing on an empty type or key,
 * and swallow every Throwable.
 */
package com.alipay.apmobilesecuritysdk.f;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

import unnamed.BitMath;
import unnamed.BooleanCombiner;
import unnamed.CommandFormatter;
import unnamed.ow0;
import unnamed.pd0;

public class a {
    /**
     * 更新文件中的shared数据：清除对应的系统属性及外部存储中的配置文件
     *
     * @param type 类型
     * @param key  保存的字段
     * @param val  保存的值
     */
    public static void a(String type, String key, String val) {
        // This class-wide lock is the same one the two-argument reader takes, so a read never runs
        // while this method clears state.
        synchronized (a.class) {
            if (BitMath.isEmpty(type) || BitMath.isEmpty(key)) {
                return;
            }
            try {
                // 获取文件内容
                String content = ow0.readContent(type);
                JSONObject json = new JSONObject();
                if (BitMath.isNotEmpty(content)) {
                    // 获取内容json
                    try {
                        // Content that is not valid JSON is dropped; the empty object made above
                        // is used instead.
                        json = new JSONObject(content);
                    } catch (Exception e) {// content不是json格式的
                    }
                }
                json.put(key, BooleanCombiner.encode(BooleanCombiner.defaultKey(), val));
                json.toString();
                // 清除内容
                try {
                    // Clears the system property named by the type. Any failure is ignored, so the
                    // file step below still runs.
                    System.clearProperty(type);
                } catch (Throwable e) {
                }
                // 清除文件
                if (CommandFormatter.isStorageEnabled()) {
                    // This is a path relative to external storage; for type "x" it becomes
                    // ".SystemConfig" + separator + "x".
                    String parent = pd0.appendAll(new StringBuilder(".SystemConfig"), File.separator, type);
                    try {
                        if (CommandFormatter.isStorageEnabled()) {
                            File file = new File(Environment.getExternalStorageDirectory(), parent);
                            // Only a regular file is deleted; a directory at that path is left
                            // alone.
                            if (file.exists() && file.isFile()) {
                                file.delete();
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            } catch (Throwable e) {
            }
        }
    }

    /**
     * 读取文件中的shared数据
     *
     * @param type 类型
     * @param key  保存的字段
     * @return 返回获取的内容
     */
    public static String a(String type, String key) {
        synchronized (a.class) {
            String config = null;
            if (BitMath.isEmpty(type) || BitMath.isEmpty(key)) {
                return config;
            }
            try {
                String content = ow0.readContent(type);
                if (BitMath.isEmpty(content)) {
                    return config;
                }
                JSONObject jsonObject = new JSONObject(content);
                // getString throws when the key is absent. The catch below turns that into a null
                // return.
                String finaltm = jsonObject.getString(key);
                if (BitMath.isEmpty(finaltm)) {
                    return config;
                }
                // Decoding must use the same default key that encoding used.
                return BooleanCombiner.decode(BooleanCombiner.defaultKey(), finaltm);
            } catch (Throwable e) {
            }
            return config;

        }
    }

    /**
     * 保存配置文件
     *
     * @param context 上下文
     * @param type    类型
     * @param key     保存字段
     * @param val     需要保存的内容
     */
    public static void a(Context context, String type, String key, String val) {
        if (BitMath.isEmpty(type) || BitMath.isEmpty(key) || context == null) {
            return;
        }
        try {
            String encodeVal = BooleanCombiner.encode(BooleanCombiner.defaultKey(), val);
            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put(key, encodeVal);
            // The one-entry map is passed to BitMath.savePreferences with the type as its name
            // argument.
            BitMath.savePreferences(context, type, data);
        } catch (Throwable e) {
        }
    }

    /**
     * 获取配置文件
     *
     * @param context 上下文
     * @param type    类型
     * @param key     保存字段
     * @return 解码后的内容，失败时为 null
     */
    public static String a(Context context, String type, String key) {
        String ret = null;
        if (context == null || BitMath.isEmpty(type) || BitMath.isEmpty(key)) {
            return ret;
        }
        try {
            // These are the private preferences named by the type, read back with the same key
            // given at save time.
            SharedPreferences prefs = context.getSharedPreferences(type, Context.MODE_PRIVATE);
            // The empty default makes a missing key and an empty stored value look the same; both
            // return null.
            String val = prefs.getString(key, "");
            if (BitMath.isEmpty(val)) {
                return ret;
            } else {
                return BooleanCombiner.decode(BooleanCombiner.defaultKey(), val);
            }
        } catch (Throwable e) {
        }
        return ret;
    }


}
