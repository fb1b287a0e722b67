/*
 * A bottom-styled dialog shows one of three share cards and lets the user share a snapshot of it
 * or save it to the gallery. Which constructor is used sets type, and type decides both which card
 * is visible in onCreate and which view the click handlers capture. Each share or save button
 * renders its view through viewBitmap, which passes the bitmap to saveBitmap. saveBitmap writes it
 * to one fixed PNG file, then branches on the tag to the direct share, the timeline share or the
 * MediaStore insert. The views are only looked up in onCreate, so the handlers rely on it having
 * run.
 */
package com.zalratec.xdkk.ydq.app.util;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.log.Logger;
import com.base.util.Tools;
import com.bumptech.glide.Glide;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.activity.BaseActivity;
import com.zalratec.xdkk.ydq.app.activity.MainActivity;
import com.zalratec.xdkk.ydq.app.base.MyApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ShowBookTagsDialog extends AlertDialog {

    public static final String TAG = "ShowBookTagsDialog";

    private View mView;

    private BaseActivity context;
    /**
     * Never changed inside this class, so the dialog stays cancelable and the back key keeps its
     * default handling.
     */
    private boolean hasCancel = true;

    private RelativeLayout rl_top, rl_iv_bg, rl_iv_bg_3;
    private LinearLayout rl_frame, ll_wx, ll_friend, ll_save_locality;//分享到微信



    private ImageView iv_bg, iv_public_code,iv_code_image,//扫一扫二维码
            iv_book_image;//书封面



    /**
     * Caller-supplied bitmaps, each drawn only if it is non-null and not recycled; this class
     * never recycles them.
     */
    private Bitmap bookBgBitmap, bookCodeBitmap,bookImage;
    private TextView tv_content_text;//推荐的书名
    /**
     * text fills the title view when it is non-empty; nid is passed to the share statistics upload
     * before either share intent is launched.
     */
    private String text,nid;
    private ImageView iv_back;//关闭弹窗


    private ImageView iv_bg_2,iv_code_image_2,iv_user_head;//扫一扫二维码
    private TextView tv_user_name;
    private RelativeLayout rl_iv_bg_2;

    /**
     * 1 = book card (rl_iv_bg), 2 = user card (rl_iv_bg_2), 3 = public code card (rl_iv_bg_3).
     */
    private int type=1;
    /**
     * Cleared at the start of saveBitmap and set only after the PNG has been written and closed,
     * so the save handler can tell whether the file step succeeded.
     */
    private boolean saveDone;
    /**
     * Book card: the only constructor that supplies the cover image, the title text and nid.
     */
    public ShowBookTagsDialog(BaseActivity context,String text,Bitmap bookBgBitmap, Bitmap bookCodeBitmap,Bitmap bookImage,String nid) {
        super(context, R.style.MyDialogStyleBottom);
        this.context = context;
        this.bookBgBitmap = bookBgBitmap;
        this.bookCodeBitmap = bookCodeBitmap;
        this.bookImage=bookImage;
        this.text=text;
        this.nid=nid;
        type=1;
        mView = LayoutInflater.from(context).inflate(R.layout.layout_show_book_tags_dialog, null);
    }

    /**
     * User card: no text, cover or nid, so the statistics upload receives a null nid.
     */
    public ShowBookTagsDialog(BaseActivity context, Bitmap bookBgBitmap, Bitmap bookCodeBitmap) {
        super(context, R.style.MyDialogStyleBottom);
        this.context = context;
        this.bookBgBitmap = bookBgBitmap;
        this.bookCodeBitmap = bookCodeBitmap;
        type=2;
        mView = LayoutInflater.from(context).inflate(R.layout.layout_show_book_tags_dialog, null);
    }
    /**
     * Public code card: no bitmaps at all, and onCreate hides the save option for this type.
     */
    public ShowBookTagsDialog(BaseActivity context) {
        super(context, R.style.MyDialogStyleBottom);
        this.context = context;
        type=3;
        mView = LayoutInflater.from(context).inflate(R.layout.layout_show_book_tags_dialog, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Window wm = getWindow();
        if (wm == null) {
            return;
        }

        final WindowManager.LayoutParams WMLP = wm
                .getAttributes();
        if (WMLP == null) {
            return;
        }
        // A dim amount of 0 keeps the content behind the dialog from being darkened.
        WMLP.dimAmount = 0f;
        wm.setAttributes(WMLP);

        setCancelable(hasCancel);


        setContentView(mView);


        iv_bg = (ImageView) mView.findViewById(R.id.iv_bg);
        iv_public_code= (ImageView) mView.findViewById(R.id.iv_public_code);
        rl_iv_bg_3= (RelativeLayout) mView.findViewById(R.id.rl_iv_bg_3);

        tv_content_text = (TextView) mView.findViewById(R.id.tv_content_text);
        iv_code_image = (ImageView) mView.findViewById(R.id.iv_code_image);


        iv_book_image = (ImageView) mView.findViewById(R.id.iv_book_image);
        rl_iv_bg_2=(RelativeLayout)mView.findViewById(R.id.rl_iv_bg_2);
        rl_iv_bg=(RelativeLayout)mView.findViewById(R.id.rl_iv_bg);
        iv_bg_2=(ImageView) mView.findViewById(R.id.iv_bg_2);
        iv_code_image_2=(ImageView) mView.findViewById(R.id.iv_code_image_2);
        tv_user_name=(TextView) mView.findViewById(R.id.tv_user_name);
        iv_user_head=mView.findViewById(R.id.iv_user_head);

        iv_back = (ImageView) mView.findViewById(R.id.iv_back);


        ll_wx = (LinearLayout) mView.findViewById(R.id.ll_wx);
        ll_friend = (LinearLayout) mView.findViewById(R.id.ll_friend);

        rl_frame= (LinearLayout)mView.findViewById(R.id.rl_frame);
        ll_save_locality= (LinearLayout)mView.findViewById(R.id.ll_save_locality);

        rl_top=(RelativeLayout)mView.findViewById(R.id.rl_top);

        // Exactly one of the three card containers is left visible, and it matches the view that
        // the share handlers capture.
        if (type==1){
            rl_iv_bg_2.setVisibility(View.GONE);
            rl_iv_bg.setVisibility(View.VISIBLE);
            rl_iv_bg_3.setVisibility(View.GONE);
        }else if (type==2){
            rl_iv_bg_2.setVisibility(View.VISIBLE);
            rl_iv_bg_3.setVisibility(View.GONE);
            rl_iv_bg.setVisibility(View.GONE);
            // User data comes from MainActivity's static model; when it is absent or empty, the
            // layout's default name and avatar stay in place.
            if(MainActivity.userInfoModel!=null&& !TextUtils.isEmpty(MainActivity.userInfoModel.getUser_name())){
                tv_user_name.setText(MainActivity.userInfoModel.getUser_name());
            }
            if(MainActivity.userInfoModel!=null&& !TextUtils.isEmpty(MainActivity.userInfoModel.getUser_litpic())){
                Glide.with(context).load(MainActivity.userInfoModel.getUser_litpic()).into(iv_user_head);
            }
        }else {
            rl_iv_bg_2.setVisibility(View.GONE);
            rl_iv_bg_3.setVisibility(View.VISIBLE);
            rl_iv_bg.setVisibility(View.GONE);

            ll_save_locality.setVisibility(View.GONE);
        }
        // For type 1 the bitmaps go into the book card's views; every other type takes the else
        // branch. Type 3 has null bitmaps, so nothing is set for it.
        if (bookBgBitmap != null && !bookBgBitmap.isRecycled()) {
            if (type==1)
            iv_bg.setImageBitmap(bookBgBitmap);
            else
            iv_bg_2.setImageBitmap(bookBgBitmap);

        }
        if (bookCodeBitmap != null && !bookCodeBitmap.isRecycled()) {
            if (type==1)
                iv_code_image.setImageBitmap(bookCodeBitmap);
            else
                iv_code_image_2.setImageBitmap(bookCodeBitmap);
        }
        if (bookImage != null && !bookImage.isRecycled()) {
            iv_book_image.setImageBitmap(bookImage);
        }
        if (!TextUtils.isEmpty(text)) {
            tv_content_text.setText(text);
        }


        // The top area, the frame and the back icon all just close the dialog.
        rl_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rl_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The install check only shows a toast; capture and share still run afterwards.
        ll_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!MyApplication.iwxapi.isWXAppInstalled()) {
                        Tools.showToast("请先安装微信客户端");
                    }
                } catch (Exception e) {

                }
                // The capture source follows type, e.g. type 3 snapshots only iv_public_code and
                // not the whole card.
                if (type==1)
                    viewBitmap(rl_iv_bg, 1);
                else if(type==2)
                    viewBitmap(rl_iv_bg_2, 1);
                else
                    viewBitmap(iv_public_code, 1);


                dismiss();
            }
        });

        ll_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type==1)
                    viewBitmap(rl_iv_bg, 2);
                else if(type==2)
                    viewBitmap(rl_iv_bg_2, 2);
                else
                    viewBitmap(iv_public_code, 2);
                dismiss();
            }
        });
        ll_save_locality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The else branch is reached in practice only by type 2, because type 3 hides this
                // button.
                if (type==1)
                    viewBitmap(rl_iv_bg, 3);
                else
                    viewBitmap(rl_iv_bg_2, 3);
                // saveBitmap runs synchronously on this thread, so saveDone already reflects this
                // save when it is checked.
                if (saveDone)
                    Tools.showToast("保存完毕");
                dismiss();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When hasCancel is false the back key is consumed and the dialog stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (hasCancel) {
                return super.onKeyDown(keyCode, event);
            } else {
                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Sends the file as an ACTION_SEND image stream to the explicit ShareImgUI component. Any
     * exception, such as a missing target activity, is caught and ignored.
     */
    private void shareImageToWeChat(String filePath) {
        try {
            UserShareStatisticsUtil.upLoadData(context,nid);

            Intent intent = new Intent();
            intent.setType("image/*");
            ComponentName comp = new ComponentName("com.tencent.mm",
                    "com.tencent.mm.ui.tools.ShareImgUI");
            intent.setComponent(comp);
            intent.setAction(Intent.ACTION_SEND);
            Uri uri = Uri.fromFile(new File(filePath));
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            context.startActivity(intent);
        } catch (Exception e) {

        }

    }

    /**
     * Targets the timeline component instead. It checks the install state itself and starts the
     * activity for a result with request code 1000, so the host activity's onActivityResult can
     * recognise the return.
     */
    private void shareImageTWeChat(String uriStr) {
        Logger.e(TAG,"shareImageTWeChat----->>");
        try {
            if (MyApplication.iwxapi.isWXAppInstalled()) {
                UserShareStatisticsUtil.upLoadData(context,nid);
                Intent intent = new Intent();
                ComponentName comp = new ComponentName("com.tencent.mm",
                        "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                intent.setComponent(comp);
                intent.setAction(Intent.ACTION_SEND);

                intent.setType("image/*");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                ArrayList<CharSequence> imagePathList = new ArrayList<CharSequence>();
                Uri uri = Uri.fromFile(new File(uriStr));
                imagePathList.add(uri.getPath());
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                context.startActivityForResult(intent, 1000);
            } else {
                Tools.showToast("请先安装微信客户端");
            }
        } catch (Exception e) {

        }

    }

    /**
     * Every call deletes and rewrites the same shareImage.png under READER_PATH/image/, so a new
     * capture replaces the previous one. The parent directories are created first so that
     * createNewFile does not fail on a fresh install. PNG is lossless, so the quality value 100
     * has no effect. Tag 3 also inserts the in-memory bitmap into MediaStore, while a tag outside
     * 1 to 3 only writes the file.
     */
    public void saveBitmap(Bitmap bitmap,int tag) {
        File f = new File(BookFileDownload.READER_PATH + "image/", "shareImage.png");
        saveDone = false;
        try {
            f.delete();
            f.getParentFile().mkdirs();
            f.createNewFile();
            FileOutputStream out = new FileOutputStream(f);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
            saveDone = true;
            if (tag==1)
                shareImageToWeChat(f.getPath());
            else if(tag==2)
                shareImageTWeChat(f.getPath());
            else if(tag==3)
                MediaStore.Images.Media.insertImage(context.getContentResolver(),bitmap, context.getString(R.string.app_name), "小豆读书");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 截屏view
     *
     * @param v
     */
    public void viewBitmap(View v,int tag) {
        // The size comes from the view's current layout, so the view must already be measured. A
        // view 600×900 px gives an ARGB_8888 bitmap of 600×900×4 = 2,160,000 bytes, and a zero
        // width or height makes createBitmap throw.
        Bitmap bm = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        v.draw(canvas);
        saveBitmap(bm, tag);
    }

}
