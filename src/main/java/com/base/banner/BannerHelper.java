/*
 * Sets up a carousel view to show images from a list of banner records or from plain image paths,
 * loading each through Glide, auto-playing, and passing taps to a callback. Each static of call
 * builds a fresh helper that becomes the banner's click listener and keeps the callback. The
 * record-based off also uses each record's name as a title; the path-based off gives empty titles.
 */
package com.base.banner;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.base.CommonCallBackI;
import com.base.bean.BannerResp;
import com.base.log.Logger;
import com.bumptech.glide.Glide;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * banner定义类
 */
public class BannerHelper implements OnBannerListener {
    /**
     * Image paths shown by the path-based off; it stays null after the record-based off.
     */
    public ArrayList<String>        list_path;
    CommonCallBackI                 mCommonCallBackI; // 图片点击事件
    public static void of(Context mContext, Banner banner,CommonCallBackI c, List<BannerResp> vs) {
        BannerHelper mBannerHelper = new BannerHelper();
        mBannerHelper.off(mContext, banner,c, vs);
    }
    public static void of(Context mContext, Banner banner,CommonCallBackI c, String...path) {
        BannerHelper mBannerHelper = new BannerHelper();
        mBannerHelper.off(mContext, banner,c, path);
    }

    public void off(Context mContext, Banner banner, CommonCallBackI c, List<BannerResp> vs) {
        // A null list returns before the banner is touched, so the banner keeps whatever it showed
        // before.
        if(vs==null)
            return;
        this.mBanners = vs;
        mCommonCallBackI = c;
        List<String> datas = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        // Builds two parallel lists, so the title at index i belongs to the image at index i.
        for (int i = 0; i < vs.size(); i++) {
            datas.add(vs.get(i).banner_litpic);
            titles.add(vs.get(i).name);
        }
        // 设置banner样式
        banner.setBannerStyle(1);
        // 设置图片加载器
        banner.setImageLoader(new MyLoader());
        // 设置图片集合
        banner.setImages(datas);
        // 设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);
        // 设置标题集合（当banner样式有显示title时）
        banner.setBannerTitles(titles);
        // 设置轮播时间
        banner.setDelayTime(3000);
        // 设置是否为自动轮播
        banner.isAutoPlay(true);
        // 设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6)
                // 设置banner点击事件
                .setOnBannerListener(this)
                // banner设置方法全部调用完毕时最后调用
                .start();
    }
    
    List<BannerResp> mBanners;

    /**
     * @param path 可变长参数
     */
    public void off(Context mContext, Banner banner, CommonCallBackI c, String... path) {

        mCommonCallBackI = c;
        list_path = new ArrayList<>();
        List<String> titles = new ArrayList<>();

        // Six built-in image addresses fill the list first and are shown only when no path is
        // passed.
        String path1 = "http://img.zcool.cn/community/0166c756e1427432f875520f7cc838.jpg";

        String path2 = "http://img.zcool.cn/community/018fdb56e1428632f875520f7b67cb.jpg";

        String path3 = "http://img.zcool.cn/community/01c8dc56e1428e6ac72531cbaa5f2c.jpg";

        String path4 = "http://img.zcool.cn/community/01fda356640b706ac725b2c8b99b08.jpg";

        String path5 = "http://img.zcool.cn/community/01fd2756e142716ac72531cbf8bbbf.jpg";

        String path6 = "http://img.zcool.cn/community/0114a856640b6d32f87545731c076a.jpg";

        list_path.add(path1);
        list_path.add(path2);
        list_path.add(path3);
        list_path.add(path4);
        list_path.add(path5);
        list_path.add(path6);
        // Any non-empty path array replaces the defaults completely; a null or empty array keeps
        // them. For example, off(ctx, banner, cb, "a.jpg") shows one image, while off(ctx, banner,
        // cb) shows the six defaults.
        if (path != null && path.length > 0) {
            list_path.clear();
            for (String p : path) {
                list_path.add(p);
            }
        }

        // One empty title per image keeps the title list the same length as the image list.
        for (int i = 0; i < list_path.size(); i++) {
            titles.add("");
        }
        // 设置banner样式
        banner.setBannerStyle(1);
        // 设置图片加载器
        banner.setImageLoader(new MyLoader());
        // 设置图片集合
        banner.setImages(list_path);
        // 设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);
        // 设置标题集合（当banner样式有显示title时）
        banner.setBannerTitles(titles);
        // 设置轮播时间
        banner.setDelayTime(3000);
        // 设置是否为自动轮播
        banner.isAutoPlay(true);
        // 设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6)
                // 设置banner点击事件
                .setOnBannerListener(this)
                // banner设置方法全部调用完毕时最后调用
                .start();
    }

    @Override
    public void OnBannerClick(int i) {
        // The banner's page index is passed straight to the callback; with no callback the tap is
        // only logged.
        if(mCommonCallBackI!=null){
            mCommonCallBackI.doCallback(i);
        }

        Log.i("tag", "你点了第" + i + "张轮播图");
        Logger.e("task", "你点了第" + i + "张轮播图");
    }

    class MyLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // Loads through the application context, so the request is not tied to the activity
            // passed in; the path is cast to String, so only string sources work here.
            Glide.with(context.getApplicationContext()).load((String) path).into(imageView);
        }

    }

}
