/*
 * Persists app data in SharedPreferences, split across two files: "pref", which holds the token,
 * avatar, week, images and serialized objects, and "prefglobal", which holds the phone number,
 * IDs, type, plain strings and numbers and the bug-tag switch. Images and Serializable objects are
 * turned into bytes and stored as Base64 strings, and the matching getters decode them back. Every
 * write uses commit(), so each call blocks until the file is written. cleanAll empties only
 * "prefglobal", so values in "pref" such as the token survive it.
 */
package com.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

/**
 * @Description: 数据访问服务
 */
public class LocalSaveServ {

    /**
     * Defaults to true when never stored; changeBugTagsSwitch flips it.
     */
    public static final String BUG_TAG_SWITCH = "bug_tag_switch";
    /**
     * 1.保存的token
     * */
    public static final String SAVE_TOKEN = "save_token";
    /**
     * 用户编号
     * */
    private static final String SAVE_UID = "save_uid";
    /***
     * 保存是否游客
     * */
    private static final String SAVE_IS_YOUKE = "save_is_youke";
    /***
     * 保存当前周
     * */
    private static final String SAVE_WEEK = "save_week";
    /** 2.保存的头像 */
    private static final String SAVE_AVATAR = "save_avatar";
    /**
     * 3.保存昵称
     * */
    private static final String SAVE_NICK = "save_nick";
    /**
     * 4.保存的手机号
     * */
    public static final String SAVE_PHONE_NUM = "save_phone_num";
    /**
     * 5.绑定手机号
     * */
    private static final String SAVE_BIND_PHONE ="save_bind_phone";
    /**
     * 6.绑定QQ
     * */
    private static final String SAVE_BIND_QQ = "save_bind_qq";
    /**
     * 7.绑定支付宝
     * */
    private static final String SAVE_BIND_ZFB = "save_bind_zfb";
    /***
     * 复制的内容
     * */
    public static String PHONE_COPY = "PHONE";

    /**
     * Public keys in the global file, written and read by the star, user, type and type ID
     * accessors below.
     */
    public static String STAR_ID = "star_id";
    public static String USER_ID = "user_id";
    public static String TYPE = "type";
    public static String TYPE_ID = "type_id";

    /**
     * Base file name. obtainSharePref appends a type suffix to it, so the suffix "" gives "pref"
     * and GLOBAL gives "prefglobal".
     */
    public static final String MY_PREF = "pref";
    /**
     * Suffix appended to MY_PREF to name the second file, "prefglobal".
     */
    private static final String GLOBAL = "global";// 全局，和用户无关
    /**
     * Returns true if the switch has never been stored.
     */
    public static boolean bugTagsSwitch(Context context) {
        return obtainGlobalSharePref(context).getBoolean(BUG_TAG_SWITCH, true);
    }

    public static void changeBugTagsSwitch(Context context) {
        // Reads and then writes in separate steps: an unset value counts as true, so the first
        // call on a fresh install stores false.
        boolean state = bugTagsSwitch(context);
        state = !state;
        obtainGlobalSharePref(context).edit().putBoolean(BUG_TAG_SWITCH, state).commit();
    }

    /**
     * Guard used by the image and object methods before any read or write: a null preferences
     * object or a null or empty key throws IllegalArgumentException with no message.
     */
    private static void paraCheck(SharedPreferences sp, String key) {
        if (sp == null) {
            throw new IllegalArgumentException();
        }
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * 保存图片，图片为空或已回收时删除该键
     *
     * @param context
     * @param key
     * @param bitmap
     * @return boolean
     */
    public static boolean putBitmap(Context context, String key, Bitmap bitmap) {
        // Stays false on the removal path even if that commit succeeds, so false here also means
        // "key cleared".
        boolean ret = false;
        SharedPreferences sp = obtainSharePref(context);
        paraCheck(sp, key);
        // A null or recycled bitmap cannot be compressed, so the stored image is removed instead.
        if (null == bitmap || bitmap.isRecycled()) {
            SharedPreferences.Editor e = sp.edit().remove(key);
            e.commit();
            return ret;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so transparency is kept and the quality argument of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // DEFAULT inserts line breaks into the Base64 text; the getters decode with DEFAULT as
        // well, which accepts them.
        String imageBase64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
        SharedPreferences.Editor e = sp.edit();
        e.putString(key, imageBase64);
        // commit() writes synchronously and returns true only if the value reached disk.
        ret = e.commit();
        return ret;
    }


    /**
     * 读取图片
     *
     * @param context
     * @param key
     * @param defaultValue
     * @return Bitmap
     */
    public static Bitmap getBitmap(Context context, String key, Bitmap defaultValue) {
        SharedPreferences sp = obtainSharePref(context);
        paraCheck(sp, key);
        // A missing key yields "", which skips decoding and falls through to defaultValue.
        String imageBase64 = sp.getString(key, "");
        Bitmap ret = null;
        if (!TextUtils.isEmpty(imageBase64)) {
            byte[] base64Bytes = Base64.decode(imageBase64.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
            // decodeStream returns null for bytes it cannot decode, and that null is then replaced
            // by defaultValue.
            ret = BitmapFactory.decodeStream(bais);
        }
        if (ret == null) {
            ret = defaultValue;
        }
        return ret;
    }


    /**
     * 存放Drawable
     *
     * @param context
     * @param key
     * @param d
     * @return boolean
     */
    public static boolean putDrawable(Context context, String key, Drawable d) {
        // A Drawable that is not a BitmapDrawable makes the cast throw ClassCastException, and a
        // null d throws NullPointerException. JPEG at quality 50 is lossy and drops transparency,
        // unlike putBitmap.
        SharedPreferences sp = obtainSharePref(context);
        paraCheck(sp, key);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ((BitmapDrawable) d).getBitmap().compress(Bitmap.CompressFormat.JPEG, 50, baos);
        String image = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
        SharedPreferences.Editor e = sp.edit();
        e.putString(key, image);
        return e.commit();
    }


    /**
     * 获取Drawable
     *
     * @param context
     * @param key
     * @param defaultValue
     * @return Drawable
     */
    public static Drawable getDrawable(Context context, String key, Drawable defaultValue) {
        SharedPreferences sp = obtainSharePref(context);
        paraCheck(sp, key);
        String imageBase64 = sp.getString(key, "");
        Drawable ret = null;
        if (!TextUtils.isEmpty(imageBase64)) {
            byte[] base64Bytes = Base64.decode(imageBase64.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
            // createFromStream returns null if the bytes are not a decodable image, in which case
            // defaultValue is used.
            ret = Drawable.createFromStream(bais, "");
        }
        if (ret == null) {
            ret = defaultValue;
        }

        return ret;
    }


    /**
     * 保存Object
     *
     * @param context
     * @param key
     * @param obj
     * @param key2 the others prefrence type
     * @return boolean
     */
    public static boolean putObject(Context context, String key, Object obj, String key2) {
        // Writes to "pref", the same file getObject and isObjectEqual read. A null obj stores ""
        // instead of removing the key. A non-Serializable obj makes writeObject throw, and the
        // method returns false without writing.
        boolean ret = false;
        SharedPreferences sp = obtainSharePref(context);
        paraCheck(sp, key);
        if (obj == null) {
            SharedPreferences.Editor e = sp.edit();
            e.putString(key, "");
            ret = e.commit();
        } else {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                // Serialization fails with an IOException if obj, or any object it reaches, is not
                // Serializable.
                ObjectOutputStream oos = new ObjectOutputStream(baos);
                oos.writeObject(obj);
            } catch (IOException e) {
                e.printStackTrace();
                return ret;
            }
            // The serialized bytes are stored as Base64 text because SharedPreferences holds only
            // strings and primitives.
            String objectBase64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            SharedPreferences.Editor e = sp.edit();
            e.putString(key, objectBase64);
            ret = e.commit();
        }
        return ret;
    }

    /**
     * <p>@Description: 保存Object <p>
     * <p>@param key
     * <p>@param value
     * <p>@return boolean
     */
    public static boolean putObject(Context context, String key, Object value) {
        // Passes "" as the fourth argument; both overloads write to the "pref" file.
        return putObject(context, key, value, "");
    }

    /**
     * 获取SharedPreferences
     */
    public static SharedPreferences obtainSharePref(Context context) {
        // Equivalent to the "pref" file.
        return obtainSharePref(context, "");
    }

    /** 获取SharedPreferences */
    public static SharedPreferences obtainSharePref(Context context, String type) {
        SharedPreferences sp = null;
        // Goes through the application context, so the returned preferences do not keep a
        // reference to an Activity. For example, type "x" opens the file "prefx".
        sp = context.getApplicationContext().getSharedPreferences(MY_PREF + type, Context.MODE_PRIVATE);
        return sp;
    }

    /**
     * 全局SharedPreferences
     *
     * @param context
     * @return SharedPreferences
     */
    public static SharedPreferences obtainGlobalSharePref(Context context) {
        SharedPreferences sp = null;
        // Unlike obtainSharePref, this uses the given context directly; any context of the app
        // resolves to the same private "prefglobal" file.
        sp = context.getSharedPreferences(MY_PREF + GLOBAL, Context.MODE_PRIVATE);
        return sp;
    }

    /**
     * <p>@Description: 移除对象保存 <p>
     * <p>@param context
     * <p>@param key
     */
    public static void delPhoneNum(Context context, String key) {
        // Removes whatever key is passed, not only SAVE_PHONE_NUM, and only from the global file.
        SharedPreferences sp = obtainGlobalSharePref(context);
        sp.edit().remove(key).commit();
    }

    /**
     * 保存电话号码
     *
     * @param context
     * @param phoneNum
     */
    public static void savePhoneNum(Context context, String phoneNum) {
        // There is no dedicated getter here; the number is readable through getString(context,
        // SAVE_PHONE_NUM), since both use the global file.
        obtainGlobalSharePref(context).edit().putString(SAVE_PHONE_NUM, phoneNum).commit();
    }




    /**
     * 保存token
     */
    public static void saveToken(Context context, String token) {
        // Stored in "pref", so cleanAll does not remove it; only delToken does.
        obtainSharePref(context).edit().putString(SAVE_TOKEN, token).commit();
    }
    /**
     * 获取token
     * @param context
     * @return String
     */
    public static String getToken(Context context){
        // Returns "" when there is no token; LocalSaveServHelper.isLogin treats any non-empty
        // value as logged in.
        String token=obtainSharePref(context).getString(SAVE_TOKEN, "");
        return token;
    }

    /**
     * 删除token
     * @param context .
     */
    public static void delToken(Context context) {
        obtainSharePref(context).edit().remove(SAVE_TOKEN).commit();
    }


    /**
     * 取头像
     * @param context
     */
    public static String getAva(Context context){
        String ret = obtainSharePref(context).getString(SAVE_AVATAR,"");
        return ret;
    }
    /**
     * 保存头像
     * @param context
     * @param avatar 头像地址
     */
    public static void saveAva(Context context,String avatar) {
        obtainSharePref(context).edit().putString(SAVE_AVATAR, avatar).commit();
    }




    /**
     * <p>@Description: 保存星期 <p>
     * <p>@param context
     * <p>@param weekNum
     */
    public static void saveCurrentWeek(Context context, String weekNum) {
        obtainSharePref(context).edit().putString(SAVE_WEEK, weekNum).commit();
    }
    /**
     * <p>@Description: 获取当前周 <p>
     * <p>@param context
     * <p>@return String
     */
    public static String getCurrentWeek(Context context){
        // Defaults to the string "0", not an empty string.
        String token = obtainSharePref(context).getString(SAVE_WEEK, "0");
        return token;
    }

    /**
     * 读取Object，没有存储时返回默认值，读取失败时返回null
     *
     * @param context
     * @param key
     * @param defaultValue
     * @return Object
     */
    public static Object getObject(Context context, String key, Object defaultValue) {
        SharedPreferences sp = obtainSharePref(context);
        paraCheck(sp, key);
        String objectBase64 = sp.getString(key, "");
        // The default is returned only when nothing, or "", is stored; a stored value that fails
        // to deserialize returns null instead. For example, putObject(ctx, k, null) stores "", so
        // a later getObject(ctx, k, d) returns d.
        Object ret = defaultValue;
        if (!TextUtils.isEmpty(objectBase64)) {
            // Text that is not valid Base64 makes decode throw IllegalArgumentException, which
            // none of the catches below handles.
            byte[] base64Bytes = Base64.decode(objectBase64.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
            try {
                ObjectInputStream ois = new ObjectInputStream(bais);
                // A ClassNotFoundException occurs if the stored bytes name a class that is not on
                // the classpath.
                ret = ois.readObject();
            } catch (StreamCorruptedException e) {
                ret = null;
            } catch (IOException e) {
                ret = null;
            } catch (ClassNotFoundException e) {
                ret = null;
            }
        }

        return ret;
    }



    /**
     * 存储的对象是否相同
     *
     * @param context
     * @param key
     * @param newValue
     * @return boolean
     */
    public static boolean isObjectEqual(Context context, String key, Object newValue) {
        SharedPreferences sp = obtainSharePref(context);
        paraCheck(sp, key);
        // A null newValue always yields false, even when the stored value is the "" that putObject
        // writes for null.
        boolean ret = false;
        if (newValue != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                ObjectOutputStream oos = new ObjectOutputStream(baos);
                oos.writeObject(newValue);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            // Compares the serialized forms rather than calling equals, so two objects count as
            // equal only if they serialize to identical bytes.
            String newValueBase64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            String oldValueBase64 = sp.getString(key, "");
            if (newValueBase64.equals(oldValueBase64)) {
                ret = true;
            }
        }
        return ret;
    }


    /**
     * <p>
     * Description: 清除全局的sharepreference<br>
     */
    public static void cleanAll(Context context) {
        // Clears only "prefglobal"; the token, avatar, images and objects in "pref" remain.
        SharedPreferences sp = obtainGlobalSharePref(context);
        sp.edit().clear().commit();
    }







    /***
     * 存储键值对
     * @param context
     * @param key 存储的键
     * @param value 存储的值
     */
    public static void saveString(Context context, String key, String value) {
        // Plain strings go to the global file; LocalSaveServHelper.isAddedToBookShelf checks for a
        // non-empty value here.
        obtainGlobalSharePref(context).edit().putString(key, value).commit();
    }


    /**
     * 获取存储的字符串
     * @param context
     * @param key 获取存储的键
     * @return 存储的键值对
     */
    public static String getString(Context context, String key) {
        // Returns "" for a missing key.
        return obtainGlobalSharePref(context).getString(key, "");
    }


    public static void saveFloat(Context context, String key, float value) {
        obtainGlobalSharePref(context).edit().putFloat(key, value).commit();
    }


    public static float getFloat(Context context, String key) {
        // The int default of -1 widens to -1.0f, so a stored -1 cannot be told apart from a
        // missing key.
        return obtainGlobalSharePref(context).getFloat(key, Keys.INVAIID_VALUE);
    }


    public static void saveLong(Context context, String key, long value) {
        obtainGlobalSharePref(context).edit().putLong(key, value).commit();
    }


    public static long getLong(Context context, String key) {
        // Missing keys return -1L, the widened INVAIID_VALUE.
        return obtainGlobalSharePref(context).getLong(key, Keys.INVAIID_VALUE);
    }

    public static void saveInt(Context context, String key, int value) {
        obtainGlobalSharePref(context).edit().putInt(key, value).commit();
    }


    public static int getInt(Context context, String key) {
        // Missing keys return -1, the same as a stored -1.
        return obtainGlobalSharePref(context).getInt(key, Keys.INVAIID_VALUE);
    }


    /***
     * 保存星球编号
     * @param context
     * @param token
     */
    public static void saveStarID(Context context, String token) {
        // Stores the given string under STAR_ID in the global file.
        obtainGlobalSharePref(context).edit().putString(STAR_ID, token).commit();
    }


    /***
     * 获取星球编号
     * @return
     */
    public static String getStarID(Context context) {
        // Returns "" when nothing is stored.
        return obtainGlobalSharePref(context).getString(STAR_ID, "");
    }


    /***
     * 保存用户编号
     * @param context
     * @param token
     */
    public static void saveUserID(Context context, String token) {
        obtainGlobalSharePref(context).edit().putString(USER_ID, token).commit();
    }


    /***
     * 获取用户编号
     * @return
     */
    public static String getUserID(Context context) {
        return obtainGlobalSharePref(context).getString(USER_ID, "");
    }

    /***
     * 保存类型
     * @param context
     * @param token
     */
    public static void saveType(Context context, String token) {
        obtainGlobalSharePref(context).edit().putString(TYPE, token).commit();
    }


    /***
     * 获取类型
     * @return
     */
    public static String getType(Context context) {
        return obtainGlobalSharePref(context).getString(TYPE, "");
    }


    /***
     * 保存类型编号
     * @param context
     * @param token
     */
    public static void saveTypeID(Context context, String token) {
        obtainGlobalSharePref(context).edit().putString(TYPE_ID, token).commit();
    }


    /***
     * 获取类型编号
     * @return
     */
    public static String getTypeID(Context context) {
        return obtainGlobalSharePref(context).getString(TYPE_ID, "");
    }
}
