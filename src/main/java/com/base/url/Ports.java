/*
 * Holds the server addresses the app calls: request endpoints built by appending paths to
 * BASE_URL, and web pages built by appending page names to H5_BASE_URL. All are compile-time
 * string constants, so each is inlined into the classes that use it.
 */
package com.base.url;

public interface Ports {

    /**
     * Root for every API endpoint here; changing it moves all request constants at once, though
     * classes using them see the new value only after they are recompiled.
     */
    String BASE_URL = "http://api.novel-reader.example/";

    /**
     * Root for every web page constant in this interface.
     */
    String H5_BASE_URL = "http://webh5.novel-reader.example/";

    /**
     * Upload endpoint on the API root, outside the grouped sections that follow.
     */
    String LOCAL_UPLOAD = BASE_URL + "LocalUpload/upload";

    /*发现接口*/
    //发现-编辑推荐
    String EDITORRECOMMEND_REQ = BASE_URL + "Discover/editorRecommend";
    //发现-新书首发
    String NEWBOOKFIRST_REQ = BASE_URL + "Discover/newBookFirst";
    //发现-你可以会喜欢
    String YOUMAYLIKE_REQ = BASE_URL + "Discover/youMayLike";
    //发现-限时免费
    String TIMELIMITFREE_REQ = BASE_URL + "Discover/timeLimitFree";
    //发现-标签列表
    String LABELLIST_REQ = BASE_URL + "Discover/labelList";
    //发现-某一个标签所对应的小说列表
    String LABELNOVELLIST_REQ = BASE_URL + "Discover/labelNovelList";


    /*书架接口*/
    //书架-推荐
    String BANNER_REQ = BASE_URL + "BookShelf/recommendNovel";
    //书架-历史接口
    String READHISTORY_REQ = BASE_URL + "BookShelf/userReadHistory";
    //删除历史记录
    String DELETENOVELHISTORY_REQ = BASE_URL + "BookShelf/deleteNovelHistory";
     //记录用户看这本小说的章节位置
    String READPOSITION_REQ = BASE_URL + "BookShelf/readPosition";

    //用户模块-退出登录
    String EXIT_REQ = BASE_URL + "UserAccount/loginOut";

    //分类页面--网页
    String CATEGORY_URL = H5_BASE_URL + "category.html";

    //女生页面--网页
    String GIRLS_URL = H5_BASE_URL + "girls.html";

    //男生页面--网页
    String BOYS_URL = H5_BASE_URL + "boys.html";

    //发现列表--网页
    String FIND_LIST_URL = H5_BASE_URL + "find_list.html";

    //发现--网页
    String FIND_URL = H5_BASE_URL + "find.html";

    //邀请码--网页
    String INVITE_URL = H5_BASE_URL + "invitation.html";

    //限时免费--网页
    String LIMITFREE_URL = H5_BASE_URL + "limitfree.html";

    //女生排行--网页
    String WOMANRANKING_URL = H5_BASE_URL + "womanranking.html";

    //男生排行--网页
    String MANRANKING_URL = H5_BASE_URL + "manranking.html";

    //小说分享--网页
    String NOVELSHARE_URL = H5_BASE_URL + "novelshare.html";
}
