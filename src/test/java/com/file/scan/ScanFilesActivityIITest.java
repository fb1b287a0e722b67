/*
 * Drives the local import flow end to end under Robolectric. A stub server and a saved token sign
 * a user in, and files are written to the emulated external storage. MainActivity's shelf fragment
 * then opens the scan screen through its menu. The test answers the permission request, browses
 * folders, adds one TXT file, runs a full scan and adds the other. It checks the toasts, the
 * lists, the uploads the stub records, the LocalFiles rows saved for the user, and the intent that
 * opens the reader.
 */
package com.file.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.base.LocalSaveServ;
import com.base.bean.LocalFiles;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.TestSupport;
import com.zalratec.xdkk.ydq.app.activity.MainActivity;
import com.zalratec.xdkk.ydq.app.fragment.bookcity.BookRackIIFragment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;
import stub.server.StubState;

/** Scan and import: from the shelf menu's "本地上传", browse folders, scan storage and add TXT files to the shelf. */
@RunWith(RobolectricTestRunner.class)
public class ScanFilesActivityIITest {

    @After
    public void tearDown() {
        // Runs even when an assertion fails, so the stub server never outlives this test.
        StubServer.stop();
    }

    @Test
    public void asksPermissionBrowsesScansAndAddsToShelf() throws Exception {
        StubServer server = TestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        StubState.User user = server.state().userByPhone("13800138000");
        // Binds the token to the stub user on the server side, and the app saves the same token,
        // so the app's requests belong to that user.
        server.state().tokens.put("scan-token", user);
        LocalSaveServ.saveToken(app, "scan-token");
        // Reports external storage as mounted before files are written into it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File books = new File(Environment.getExternalStorageDirectory(), "books");
        books.mkdirs();
        // One file in UTF-8 and one in GBK, so both encodings go through the import.
        Files.write(new File(books, "甲.txt").toPath(), "第一章 甲\n正文".getBytes("UTF-8"));
        Files.write(new File(books, "乙.txt").toPath(), "第一章 乙\n正文".getBytes("GBK"));
        // A non-TXT file at the root, which should list after the folders.
        new File(Environment.getExternalStorageDirectory(), "note.doc").createNewFile();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the user info MainActivity fetches before using the shelf.
        TestSupport.idleUntil(() -> MainActivity.userInfoModel != null);
        // Picks the shelf fragment out of those MainActivity added; rack stays null if there is
        // none.
        BookRackIIFragment rack = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BookRackIIFragment) rack = (BookRackIIFragment) f;
        }
        // Opens the shelf's top-right menu, then taps the 本地上传 entry in it.
        rack.mRightFuncIv.performClick();
        rack.mPopWinShare.mFunc2Layout.performClick();
        // Under Robolectric the click only records the intent, so the scan screen is built from
        // that intent by hand.
        Intent started = shadowOf(main).getNextStartedActivity();
        ScanFilesActivityII scan = Robolectric.buildActivity(ScanFilesActivityII.class, started).setup().get();

        // The screen requests permissions when it is created, and the request must include
        // READ_EXTERNAL_STORAGE.
        String[] asked = shadowOf(scan).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.READ_EXTERNAL_STORAGE));
        int[] denied = new int[asked.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Answers request code 200 with every permission denied, which must bring up the
        // missing-permission toast.
        scan.onRequestPermissionsResult(200, asked, denied);
        assertEquals("应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", ShadowToast.getTextOfLatestToast());
        // Grants the permissions in the shadow application, then reports success; new int[] is all
        // zeros, and 0 is PERMISSION_GRANTED.
        shadowOf(app).grantPermissions(asked);
        scan.onRequestPermissionsResult(200, asked, new int[asked.length]);

        // Folder browsing: "上一级" first, folders before other files; a folder lists its TXT files.
        List<String> root = names(scan.mCommonAdapter.getData());
        // The first row is the parent-folder entry, and its name is null.
        assertEquals(null, root.get(0));
        assertTrue(root.contains("books"));
        assertEquals("note.doc", root.get(root.size() - 1));
        // row() forces a layout so the view holder exists before the click.
        row(scan.mRecycleFuncView, root.indexOf("books")).performClick();
        List<String> inFolder = names(scan.mCommonAdapter.getData());
        // Inside books the list has three rows: the parent entry and the two TXT files.
        assertEquals(3, inFolder.size());
        assertTrue(inFolder.containsAll(Arrays.asList("甲.txt", "乙.txt")));
        // The row's add button, not the row itself, imports the file.
        row(scan.mRecycleFuncView, inFolder.indexOf("甲.txt")).findViewById(R.id.adds_func_tv).performClick();
        assertEquals("导入本地书籍成功", ShadowToast.getTextOfLatestToast());

        // Full scan finds both files; the one already added says so, the other is added from here.
        scan.mRightTitleFuncTv.performClick();
        // While the scan runs, the title button reads 停止.
        assertEquals("停止", scan.mRightTitleFuncTv.getText().toString());
        TestSupport.idleUntil(() -> {
            // Each wait step advances the main looper by 100 ms so posted scan results reach the
            // second adapter.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return scan.mCommonAdapterII.getData().size() == 2;
        });
        List<String> found = names(scan.mCommonAdapterII.getData());
        TextView add1 = (TextView) row(scan.mScanRecycleFuncView, found.indexOf("甲.txt")).findViewById(R.id.adds_func_tv);
        TextView add2 = (TextView) row(scan.mScanRecycleFuncView, found.indexOf("乙.txt")).findViewById(R.id.adds_func_tv);
        // 甲.txt was imported from the folder view, so its button already shows 已在书架.
        assertEquals("已在书架", add1.getText().toString());
        assertEquals("加入书架", add2.getText().toString());
        add2.performClick();
        // Two uploads: 甲.txt from earlier and 乙.txt now.
        TestSupport.idleUntil(() -> server.state().uploads.size() == 2);
        // Both files are also stored locally under this user's id.
        assertEquals(2, DataSupport.where("user_id = ?", user.id).find(LocalFiles.class).size());
        List<String> uploaded = new ArrayList<>();
        for (JSONObject o : server.state().uploads) uploaded.add(o.getString("name"));
        // The stub keeps uploads in the order they were added.
        assertEquals(Arrays.asList("甲.txt", "乙.txt"), uploaded);

        // A file on the shelf opens the local reader through the implicit intent.
        row(scan.mScanRecycleFuncView, found.indexOf("甲.txt")).performClick();
        // Tapping the row of a file on the shelf starts the reader through the implicit type
        // txt/local, with the LocalFiles in the bean extra.
        Intent read = shadowOf(scan).getNextStartedActivity();
        assertEquals("txt/local", read.getType());
        assertEquals("甲.txt", ((LocalFiles) read.getSerializableExtra("bean")).name);
    }

    /**
     * File names in adapter order; the parent entry gives null.
     */
    private static List<String> names(List<LocalFiles> files) {
        List<String> out = new ArrayList<>();
        for (LocalFiles f : files) out.add(f.name);
        return out;
    }

    private static View row(RecyclerView rv, int position) {
        // A RecyclerView binds its holders only after measure and layout, and
        // findViewHolderForAdapterPosition returns null without them.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }
}
