/*
 * Shows a popup with two clickable rows, ll_collect and ll_share, from an inflated layout, and
 * both rows share one click listener. Each constructor inflates the content, wires the rows and
 * sets the content, then runs commonSettings; the four-argument one may then override the size.
 * showAsDropDown on API 24 and above stretches the height down to the screen bottom.
 * chageDarkStatus dims or restores the host activity's window.
 */
package com.base.pop;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.base.R;
import com.base.log.Logger;

/** * PopupWindow实现列表条目功能按钮的弹出 */

public class PopWinShare extends PopupWindow {
  /**
   * Both rows are found by id in the inflated view, so a custom layout must contain ll_collect and
   * ll_share as LinearLayouts.
   */
  public LinearLayout mFunc1Lyaout;
  public LinearLayout mFunc2Layout;

  /**
   * Kept so chageDarkStatus can reach the activity's window.
   */
  public Activity paramActivity;
  private View mainView;
  

  public static PopWinShare of(Activity mContext, View.OnClickListener c) {
    PopWinShare mPopWinShare = new PopWinShare(mContext, c, 0, 0);
    return mPopWinShare;
  }

  /**
   * A resId of zero or below falls back to the default popwin_layout.
   */
  public static PopWinShare of(Activity mContext, View.OnClickListener c,int resId) {
    PopWinShare mPopWinShare = new PopWinShare(mContext, c, resId);
    return mPopWinShare;
  }
  public PopWinShare(Activity paramActivity, View.OnClickListener paramOnClickListener,int resId) {
    super(paramActivity);
    this.paramActivity = paramActivity;
    //main
    mainView = LayoutInflater.from(paramActivity).inflate(resId<=0?R.layout.popwin_layout:resId, null);
    //收藏
    mFunc1Lyaout  = (LinearLayout) mainView.findViewById(R.id.ll_collect);
    //分享
    mFunc2Layout = (LinearLayout) mainView.findViewById(R.id.ll_share);

    if (paramOnClickListener != null) {
      mFunc1Lyaout.setOnClickListener(paramOnClickListener);
      mFunc2Layout.setOnClickListener(paramOnClickListener);
    }
    // 导入布局
    setContentView(mainView);
    // Must follow the mainView assignment, because commonSettings attaches its touch listener to
    // mainView.
    commonSettings();
  }

  /**
   * Shared setup for both constructors: wrap_content size (which a nonzero size given to the
   * four-argument constructor then replaces), focus, and dismissal on a touch outside the popup.
   */
  private void commonSettings() {
    // 设置宽度
    setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    // 设置高度
    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    // 设置外部可点击
    setBackgroundDrawable(new BitmapDrawable());
    // On older Android versions a PopupWindow needs a non-null background before outside touches
    // dismiss it, hence the empty BitmapDrawable above.
    setTouchable(true);
    setOutsideTouchable(true);
    setFocusable(true);
    setOnDismissListener(new OnDismissListener() {
      @Override
      public void onDismiss() {
      }

    });

    // A press that reaches the root view itself dismisses the popup; returning false leaves the
    // event unconsumed.
    mainView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        Logger.e("time", "=onTouch=" + event.getAction());
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            if (isShowing()) {
              dismiss();
            }
            break;

          default:
            break;
        }
        return false;
      }
    });
  }

  /**
   * Always uses the default layout; paramInt1 and paramInt2 are a width and height in pixels.
   */
  public PopWinShare(Activity paramActivity, View.OnClickListener paramOnClickListener,int paramInt1, int paramInt2) {
    super(paramActivity);
    this.paramActivity = paramActivity;
    //main
    mainView = LayoutInflater.from(paramActivity).inflate(R.layout.popwin_layout, null);

    //收藏
    mFunc1Lyaout  = (LinearLayout) mainView.findViewById(R.id.ll_collect);
    //分享
    mFunc2Layout = (LinearLayout) mainView.findViewById(R.id.ll_share);

    if (paramOnClickListener != null) {
      mFunc1Lyaout.setOnClickListener(paramOnClickListener);
      mFunc2Layout.setOnClickListener(paramOnClickListener);
    }
    // 导入布局
    setContentView(mainView);
    commonSettings();

    // Zero keeps wrap_content for that dimension.
    if (paramInt1 != 0) {
      setWidth(paramInt1);
    }
    if (paramInt2 != 0) {
      setHeight(paramInt2);
    }
  }

  /**
   * true restores full opacity; false sets the window alpha to 0.4 so the activity behind the
   * popup looks dimmed.
   */
  public void chageDarkStatus(boolean isCancel) {
    WindowManager.LayoutParams lp = paramActivity.getWindow().getAttributes();
    if (isCancel) {
      lp.alpha = 1.0f;
    } else {
      lp.alpha = 0.4f;
    }
    paramActivity.getWindow().setAttributes(lp);
  }

  @Override
  public void showAsDropDown(View anchor, int xoff, int yoff) {
    if (Build.VERSION.SDK_INT >= 24) {
      Rect visibleFrame = new Rect();
      anchor.getGlobalVisibleRect(visibleFrame);
      // The height is the display height minus the anchor's visible bottom edge, for example 1920
      // - 300 = 1620 pixels, and it replaces any size given at construction.
      int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;


      setHeight(height);
      setFocusable(true);
      setOutsideTouchable(true);
      super.showAsDropDown(anchor, xoff, yoff);
    } else {
      setFocusable(true);
      setOutsideTouchable(true);
      super.showAsDropDown(anchor, xoff, yoff);
    }
    // Pushes the properties set above onto the popup now that it is showing.
    update();
  }



}
