/*
 * Makes user 100002 a disciple of 100001, logs 100001 in with a token from the stub state, and
 * opens the apprentice screen to check the id, money and disciple count. The QR image is decoded
 * with ZXing and compared with the jump link in MainActivity.userInfoModel. Copying the link must
 * give a toast and put the same link on the clipboard, and the earn-money row must open a
 * ShowBookTagsDialog. ApprenticeTotalActivity must then list two disciples. userInfoModel is
 * static and is nulled by TestSupport.server, so it is read only after the QR code has appeared.
 */
package com.zalratec.xdkk.ydq.app.activity;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.TestSupport;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.zalratec.xdkk.ydq.app.util.ShowBookTagsDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stub.server.StubServer;
import stub.server.StubState;

/** Apprentices: the user's data, the invite QR code, the poster, the copied link, then the disciples. */
@RunWith(RobolectricTestRunner.class)
public class AcceptApprenticeActivityTest {

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void showsTheUserQrCodeAndPosterThenTheDisciples() throws Exception {
        StubState state = TestSupport.server().state();
        StubState.User user = state.users.get("100001");
        // Assigning master on the shared state object makes 100002 a disciple on the server side;
        // with the seed's data the count and list below come to 2.
        state.users.get("100002").master = user.id;
        // setToken makes the app's requests carry the session token that state.login issued for
        // this user.
        MyApplication.getInstance().setToken(state.login(user));
        AcceptApprenticeActivity activity = Robolectric.buildActivity(AcceptApprenticeActivity.class).setup().get();
        ImageView qr = (ImageView) activity.findViewById(R.id.img_zxing_code);
        // The QR drawable is set only once loading is done, so its presence is the signal to start
        // the text checks.
        TestSupport.idleUntil(() -> qr.getDrawable() != null);
        assertEquals("100001", ((TextView) activity.findViewById(R.id.tv_id_num)).getText().toString());
        assertEquals("12.00", ((TextView) activity.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_prentice_size)).getText().toString());
        Bitmap code = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // getPixels fills a row-major array of width * height ARGB ints, which is the layout
        // RGBLuminanceSource takes; HybridBinarizer then turns luminance into black and white for
        // the reader.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
        // PURE_BARCODE tells QRCodeReader the image holds only the code with no surrounding
        // picture, so it does not search for it in a scene.
        assertEquals(MainActivity.userInfoModel.getJump_link(), new QRCodeReader().decode(image,
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText());

        activity.findViewById(R.id.ll_copy_url).performClick();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(MainActivity.userInfoModel.getJump_link(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        activity.findViewById(R.id.rl_immediately_making_money).performClick();
        // The dialog is awaited instead of checked at once because it may appear only after a
        // round trip.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ShowBookTagsDialog);

        ApprenticeTotalActivity total = Robolectric.buildActivity(ApprenticeTotalActivity.class).setup().get();
        RecyclerView disciples = (RecyclerView) total.findViewById(R.id.rv_recharge);
        // The item count alone is not enough: getChildCount confirms that both rows were also laid
        // out as views.
        TestSupport.idleUntil(() -> disciples.getAdapter().getItemCount() == 2 && disciples.getChildCount() == 2);
        assertEquals("2", ((TextView) total.findViewById(R.id.tv_totalincome)).getText().toString());
    }
}
