/*
 * Wraps one receiver around a RecvCallBack and registers it in two places: the in-process
 * LocalBroadcastManager and, for media scanner events, the Context itself. attach, usually reached
 * through of, must run first, because every other method does nothing while mBroadcastReceiv is
 * null. register adds local actions, scanRegister swaps to the scanner filter, and unregister
 * removes both. Registration failures are caught and only printed.
 */
package com.base.brodcastreceive;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;

public class BroadcastTaskImpl implements BrocastTask, Actions {

    IBroadcastRecvHandler mBroadcastReceiv;

    Context mContext;

    /**
     * True only between a successful scanRegister and the next unregister. It keeps unregister
     * from removing a Context registration that was never made.
     */
    private boolean mScanRegistered;

    public static BroadcastTaskImpl of(Context context, RecvCallBack callback) {

        return of(context, callback, true);
    }

    public static BroadcastTaskImpl of(Context context, RecvCallBack callback, boolean autoRegisterDef) {

        BroadcastTaskImpl mTaskImpl = new BroadcastTaskImpl().attach(context, callback, autoRegisterDef);
        return mTaskImpl;
    }

    public BroadcastTaskImpl attach(Context context, RecvCallBack callback, boolean autoRegisterDef) {
        // Only the first attach takes effect; later calls keep the original context and callback.
        if (mBroadcastReceiv == null) {
            this.mContext = context;
            mBroadcastReceiv = new IBroadcastRecvHandler(callback);
            if (autoRegisterDef) {
                register();
            }
        }
        return this;
    }

    @Override
    public BroadcastTaskImpl attach(Context context, RecvCallBack callback) {

        return attach(context, callback, true);
    }

    public BroadcastTaskImpl scanRegister() {
        try {
            if (mBroadcastReceiv != null) {
                // Clears any earlier local or scanner registration first, so the receiver ends up
                // listening only for the scanner actions, no longer ACT_SCAN.
                unregister();
                IntentFilter mFilter = new IntentFilter();

                mFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);  //扫描描开始
                mFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);  //扫描结束

                // Scanner intents carry a file: URI, and an IntentFilter without a matching data
                // scheme would not match them.
                mFilter.addDataScheme(DATA_SCHEME);  //注意这里的data设置,必须要有
                mContext.registerReceiver(mBroadcastReceiv, mFilter);
                mScanRegistered = true;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return this;
    }

    public static final String DATA_SCHEME = "file";

    public BroadcastTaskImpl sendScanActs() {
        if (mBroadcastReceiv != null) {
            // Sent through LocalBroadcastManager, so only receivers registered locally in this
            // process see it.
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory().getAbsolutePath())));
        }
        return this;
    }

    private BroadcastTaskImpl register() {
        return register(ACT_SCAN);
    }

    public BroadcastTaskImpl register(String... actions) {

        try {
            if (mBroadcastReceiv != null) {
                IntentFilter mFilter = new IntentFilter();
                for (String ci : actions) {
                    mFilter.addAction(ci);
                }
                LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadcastReceiv, mFilter);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return this;
    }

    public BroadcastTaskImpl unregister() {
        try {
            if (mBroadcastReceiv != null) {

                LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiv);
                if (mScanRegistered) {
                    // The flag is cleared before the call, so a failing unregisterReceiver is not
                    // attempted again on the next unregister.
                    mScanRegistered = false;
                    mContext.unregisterReceiver(mBroadcastReceiv);
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return this;
    }

}
