package com.base.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.ImageView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pictures loaded through ImageLoader show the given placeholder, then the error picture when the load fails. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void showsThePlaceholderThenTheErrorPicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImageView iv = new ImageView(app);
        iv.layout(0, 0, 96, 96); // Glide starts a load once the view has a size
        ImageLoader.setImage(app, iv, "http://img.example/missing.png", R.mipmap.ic_default_head, R.mipmap.ic_book_detault_img, false);
        assertEquals(R.mipmap.ic_book_detault_img, shadowOf(iv.getDrawable()).getCreatedFromResId());
        TestSupport.idleUntil(() -> shadowOf(iv.getDrawable()).getCreatedFromResId() == R.mipmap.ic_default_head);
    }
}
