/*
 * Builds and shows a full-width Dialog from a layout resource, docked to the bottom or centred,
 * with chained setters for animation style, cancel behaviour and width. Settings live in fields
 * read by show. getInstance() returns one shared object, so a setting made through it stays in
 * force for later callers until changed; getInstance(true) gives a fresh object instead. A
 * DealListener gets the inflated view and dialog before the dialog appears, for binding views. For
 * the shared object, the dialog, view and listener are dropped when the activity that showed it is
 * destroyed.
 */
package com.base.widget;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.base.R;

/**
 * The type parameter lets subclasses chain setters and get their own type back; each return is an
 * unchecked cast of this.
 */
public class BaseBottomDialogII<Y extends BaseBottomDialogII> {
    public Dialog dialog;
    public View rootView;
    public boolean hasAnim = true;
    public boolean isBottom = true;//是否底部显示
    public boolean noCancle = false;
    /**
     * Defaults to true, which overrides the outside-touch cancelling that show enables first.
     */
    public boolean noTouchCancle = true; //不可触摸消失
    private DealListener listener;
    private boolean isAdjust = false;//是否弹窗宽度自适应
    //  region      -----------  单例
    private static BaseBottomDialogII instance = new BaseBottomDialogII();

    public static BaseBottomDialogII getInstance() {
        return getInstance(false);
    }

    public static BaseBottomDialogII getInstance(boolean isUnique) {
        return isUnique ? (new BaseBottomDialogII()) : instance;
    }

    //  endregion      ----------------

    //  region      -----------  配置
    @SuppressWarnings("unchecked")
    public Y asBottom(boolean isBottom) {
        this.isBottom = isBottom;
        return (Y) this;
    }
    //  endregion      -----------------


    public Y show(Context mContext, @LayoutRes int layoutID) {

        if (hasAnim) {
            // A new Dialog is made on every show call; the previous one held in dialog is
            // replaced, not reused.
            dialog = new Dialog(mContext, R.style.MyDialogStyleBottom2);
        } else {
            dialog = new Dialog(mContext, R.style.MyDialogStyleBottomAlpha);
        }
        rootView = View.inflate(mContext, layoutID, null);
        dialog.setContentView(rootView);
        Window shareWindow = dialog.getWindow();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        shareWindow.setLayout(params.width, params.height);
        if (isBottom) {
            shareWindow.setGravity(Gravity.BOTTOM);
        } else {
            shareWindow.setGravity(Gravity.CENTER);
        }

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        if (noCancle) {
            dialog.setCancelable(false);
        }
        if (noTouchCancle) {
            dialog.setCanceledOnTouchOutside(false);
        }
        if (listener != null) {
            // Runs before the dialog is shown, so views in rootView can be filled and clicks wired
            // before it becomes visible.
            listener.onDeal(rootView, dialog);
        }
        if (isAdjust) {
            // Width is the screen width less 40 dp: 1080 px at density 3 gives 1080 - 120 = 960
            // px.
            int width = getScreenPx(mContext).width();
            int dex = (int) dip2px(mContext, 40);
            shareWindow.setLayout(width - dex, LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        // The context must be an Activity, since it is cast here; a finishing activity gets no
        // show, but the dialog and fields are still set.
        if (!((Activity) mContext).isFinishing()) {
            dialog.show();
        }
        // Only the shared object registers for cleanup; objects from getInstance(true) keep their
        // references.
        if (this == instance) {
            releaseOnDestroy((Activity) mContext, dialog);
        }
        return (Y) this;
    }

    private void releaseOnDestroy(final Activity activity, final Dialog shown) {
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity a) {
                if (a != activity) {
                    return;
                }
                // Unregisters itself first, so each registration acts at most once.
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                // If a later show replaced the dialog, the newer state is left alone.
                if (dialog == shown) {
                    dialog = null;
                    rootView = null;
                    listener = null;
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }
        });
    }

    public Y setHasAnim(Boolean hasAnim) {
        this.hasAnim = hasAnim;
        return (Y) this;
    }


    public Y setListener(DealListener listener) {
        this.listener = listener;
        return (Y) this;
    }

    public interface DealListener {
        void onDeal(View rootView, Dialog dialog);
    }

    /**
     * Needs show to have run first, as it sets the listener on the current dialog; the callback
     * gets the dialog field as it is when dismissal happens, not the DialogInterface argument.
     */
    public Y setDissmissListener(final OnDissmissListener listener) {

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.dissmiss(BaseBottomDialogII.this.dialog);
                }
            }
        });
        return (Y) this;
    }

    public interface OnDissmissListener {
        void dissmiss(Dialog dialog);
    }

    public Y asNoCancel(boolean isNoCancle) {
        this.noCancle = isNoCancle;
        return (Y) this;
    }

    public Y asNoTouchCancel(boolean noTouchCancle) {
        this.noTouchCancle = noTouchCancle;
        return (Y) this;
    }

    public Y asAdjust(boolean isdjust) {
        this.isAdjust = isdjust;
        return (Y) this;
    }

    public Rect getScreenPx(Context context) {
        return new Rect(0, 0, context.getResources().getDisplayMetrics().widthPixels,
                context.getResources().getDisplayMetrics().heightPixels);
    }

    //dp值转换px值
    public static float dip2px(Context context, float dipValue) {
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        // Returns unrounded pixels, e.g. 40 dp at density 3 gives 120.0.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, m);
    }
}
