/*
 * Checks that EncodeType.getEncodeType names a charset under which a file's bytes decode back to
 * the original text. The same Chinese text is written once in GBK and once in UTF-8 into a JUnit
 * temporary folder.
 */
package com.base.encode;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The local TXT reader opens a file in the charset EncodeType tells. */
@RunWith(RobolectricTestRunner.class)
public class EncodeTypeTest {

    /**
     * Chinese text, whose GBK and UTF-8 bytes differ, so decoding in the wrong charset fails the
     * comparison.
     */
    private static final String TEXT = "第一章 山村少年\n清晨的薄雾笼罩着山村，少年背着竹篓走上山路，去采今天的草药。\n"
            + "第二章 远行\n他告别了母亲，沿着河流一直向东走，直到看见城墙。\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void tellsGbkFromUtf8() throws Exception {
        assertEquals(TEXT, readAsTold("gbk.txt", "GBK"));
        assertEquals(TEXT, readAsTold("utf8.txt", "UTF-8"));
    }

    private String readAsTold(String name, String charset) throws Exception {
        File f = tmp.newFile(name);
        Files.write(f.toPath(), TEXT.getBytes(charset));
        String told = EncodeType.getEncodeType(f.getAbsolutePath());
        // Decodes with the charset that was named; Charset.forName throws if the name is unknown.
        return new String(Files.readAllBytes(f.toPath()), Charset.forName(told));
    }
}
