/*
 * Holds shared constants: string keys under which values are stored or passed between screens, and
 * int command codes that tell a receiver which action a message asks for. Fields declared in an
 * interface are implicitly public static final, so every value here is a compile-time constant
 * whether or not the modifiers are written. LocalSaveServHelper implements this interface so it
 * can use the names unqualified. INVAIID_VALUE is the fallback that LocalSaveServ returns from its
 * numeric getters when a key is absent.
 */
package com.base;

/**
 * id定义
 *
 */

public interface Keys {
    /**
     * int初始值
     */
    static int INVAIID_VALUE = -1;
    /**
     * 跳转指定章节
     */
    public static String KEY_CMD_JUMP_CHAPTER = "jump_chapter_cmd";

    /**
     * 阅读的章节
     */
    public static String KEY_READ_CHAPTER = "key_read_chapter";


    /**
     * Storage key; changing its string value orphans any data already saved under the old value.
     */
    public static String KEY_READ_POSTION = "key_read_position";
    /**
     * 本地TXT书籍
     */
    public static String KEY_LOCAL_BOOKSHELF = "key_local_txt";

    /**
     * 本地TXT书籍的最大值
     */
    public static String KEY_LOCAL_TXT_MAX_SIZE = "key_local_txt_max_size";

    /**
     * Its string value does not match the constant name, so callers should always refer to the
     * constant rather than retype the literal.
     */
    public static String KEY_CURRENT_CHAPTER = "curren_chapter_cmd";
    /**
     * 记录已经下载的文件
     */
    public static String KEY_DOWN_APKS = "key_down_apks";
    /**
     * 用户登录
     */
    public static String KEY_USER_INFOS = "key_user_infos";
    /***
     * 是否喜欢
     */
    public static String KEY_IS_LIKE = "is_like";
    /**
     * 关闭或者取消loading、dialog
     */
    public int KEY_CMD_HIDDEN_DIALOG = 0x01;
    /**
     * 通用EVENTBUS,需要EVENTBUS传递的内容也可以使用此来做标示,如果没有使用特殊定义，以0x就OK
     * 关闭当前页面
     */
    public int KEY_CMD_CLOSE = 0x70;
    /**
     * 手机权限界面
     */
    public int KEY_CMD_PERMISSION = 0x6f;

    /**
     * 相对
     */
    public int KEY_CMD_FIT = 0x71;
    /**
     * 修改高度
     */
    public int KEY_CMD_UPDATE_HEIGHT = 0x72;
    /**
     * 刷新数据
     */
    int KEY_CMD_LOCAL_BOOKSHELF = 0x73;
    /**
     * 直接开始从书架阅读
     */
    public int KEY_CMD_START_READ_FROM_BOOKSHELF = 0x74;
    /**
     * 加入书架
     */
    public int KEY_CMD_ADD_BOOKSHELF = 0x75;
    /**
     * 准备阅读TXT显示加载进度
     */
    public int KEY_CMD_READ_LOCAL_TXT_SHOW_LOADING = 0x76;
    /**
     * 隐藏加载
     */
    public int KEY_CMD_READ_LOCAL_TXT_HIDE_LOADING = 0x77;
    /**
     * 删除书架
     */
    public int KEY_CMD_DEL_BOOKSHELF_REF = 0x78;

    /**
     * 删除当前缓存章节
     */
    public int KEY_CMD_DEL_CACHE = 0x16;

    /**
     * 修改背景
     */
    public int KEY_CMD_CHANGE_BG = 0x7a;
    /**
     * 修改大小
     */
    public int KEY_CMD_CHANGE_SIZE = 0x7b;
    /**
     * 关闭所有展示结果的窗口
     */
    public int KEY_CMD_CLOSE_SHOWING = 0x7c;

    /*跳转到指定章节*/
    public int KEY_CMD_JUMP_CHAPTER_VALUE = 0x7d;

    /*退出*/
    public int KEY_CMD_EXIT = 0x7e;


    /*分享成功*/
    public int KEY_CMD_SHARE_SUCCESS = 0x7f;


    /*下载完成*/
    public int KEY_CMD_DOWN_FINISHED = 0x80;

    /*登录成功*/
    public int KEY_CMD_LOGIN_SUCCESS = 0x4c5;


    /*传入Bundle或者要跳转的Activiy*/
    public static String KEY_BEAN = "bean";
    /**
     * Generic keys for passing one boolean, int, long or String value each, alongside KEY_BEAN for
     * a whole object.
     */
    public static String KEY_BOOLEAN = "key_boolean";
    public static String KEY_INT = "key_int";
    public static String KEY_LONG = "key_long";
    public static String KEY_STRING = "key_string";

}
