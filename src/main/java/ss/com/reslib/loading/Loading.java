/*
 * Shows a non-cancelable loading dialog that does not dim the screen behind it, with a title taken
 * from either a string resource id or a literal string. The context passed in must be an Activity,
 * because show() and dismiss() use it to move work onto the UI thread when they are called from
 * another thread. On the main thread they call the Dialog methods directly. Both guard with
 * isShowing() so that repeated calls are harmless. The ITextView found in the layout supplies the
 * animated dots: show() starts it, and the view stops itself once it leaves the window.
 */
package ss.com.reslib.loading;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.common.progress.R;

import ss.com.reslib.progress.ITextView;

public class Loading extends Dialog {

	public static final String TAG = "Loading";

	/**
	 * 上下文对象
	 */
	public Activity mContext;

	public TextView mTitleFuncTv;

	private int mTitleResId;
	public String mTitleContent;
	public ITextView mTitleFuncTvII;


	/**
	 * Read by onKeyDown when back is pressed. The string constructor passes it to setCancelable
	 * before any caller can change it, so there it is always false.
	 */
	public boolean hasCancel = false;

	public Loading(Context context) {
		this(context, R.string.loading);
	}

	public Loading(Context context, int titleResId) {
		super(context, R.style.dialog_custom);
		// A non-Activity context makes this cast throw ClassCastException.
		mContext = (Activity) context;
		setContentView(R.layout.dialog_progress);

		// 不允许点击空白关闭对话框,不允许取消
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		// 设置弹出对话框消息内容
		mTitleResId = titleResId;
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// A dim amount of zero leaves the window behind the dialog fully visible.
		lp.dimAmount = 0.00f;
		getWindow().setAttributes(lp);
		mTitleFuncTv = (TextView) findViewById(R.id.loadingdialog_tv_title);
		mTitleFuncTvII = (ITextView) findViewById(R.id.loadingdialog_title_func_tv);

		// Resolves mTitleResId. An id of zero hides the title.
		initRes();
		mTitleFuncTv.setVisibility(View.GONE);

	}

	public Loading(Context context, String titlestr) {
		super(context, R.style.dialog_custom);
		mContext = (Activity) context;
		setContentView(R.layout.dialog_progress);

		// 不允许点击空白关闭对话框,不允许取消
		setCanceledOnTouchOutside(false);
		setCancelable(hasCancel);
		// 设置弹出对话框消息内容
		mTitleContent = titlestr;
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.dimAmount = 0.00f;
		getWindow().setAttributes(lp);
		mTitleFuncTv = (TextView) findViewById(R.id.loadingdialog_tv_title);
		mTitleFuncTvII = (ITextView) findViewById(R.id.loadingdialog_title_func_tv);

		init();
		mTitleFuncTv.setVisibility(View.GONE);
	}


	private void init() {
		if (TextUtils.isEmpty(mTitleContent)) {
			mTitleFuncTv.setVisibility(View.GONE);
		} else {
			mTitleFuncTv.setVisibility(View.VISIBLE);
			mTitleFuncTv.setText(mTitleContent);
		}
	}


	private void initRes() {
		try {
			if (mTitleResId == 0) {
				mTitleFuncTv.setVisibility(View.GONE);
			} else {
				mTitleFuncTv.setVisibility(View.VISIBLE);
				mTitleFuncTv.setText(getContext().getResources().getString(
						mTitleResId));
			}

		} catch (Resources.NotFoundException e) {
			mTitleFuncTv.setVisibility(View.VISIBLE);
			mTitleFuncTv.setText("加载中...");
			e.printStackTrace();
		}

	}

	@Override
	public void show() {
		// Compares loopers to tell whether this call is on the main thread.
		if (Looper.getMainLooper() == Looper.myLooper()) {
			if (!this.isShowing()) {
				super.show();
			}
			if (mTitleFuncTvII != null) {
				mTitleFuncTvII.performAnim();
			}
		} else {
			// The show is posted to the Activity's UI thread. performAnim below runs at once on
			// the calling thread, before the posted show has run.
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!Loading.this.isShowing()) {
						Loading.super.show();
					}
				}
			});

			if (mTitleFuncTvII != null) {
				mTitleFuncTvII.performAnim();
			}
		}
	}


	@Override
	public void dismiss() {
		if (Looper.getMainLooper() == Looper.myLooper()) {
			if (this.isShowing()) {
				super.dismiss();
			}
		} else {
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (Loading.this.isShowing()) {
						Loading.super.dismiss();
					}
				}
			});

			// On the main-thread path the view's own onDetachedFromWindow calls stop() when the
			// dialog window is removed.
			if (mTitleFuncTvII != null) {
				mTitleFuncTvII.stop();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed (true) unless hasCancel is set, in which case the Dialog's default back
		// handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (hasCancel){
				return super.onKeyDown(keyCode, event);
			}else{
				return true;
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
