// Stands in for cpdetector's JChardetFacade: hands the bytes to jchardet (org.mozilla.intl.chardet) with the
// Chinese hint and names its verdict or, when it is not sure, the first of its candidates in LIKELY. Pure ASCII
// is left to ASCIIDetector; a GB2312 verdict is widened to GBK, its superset, since a few bytes cannot rule out GBK.
package info.monitorenter.cpdetector.io;

import org.mozilla.intl.chardet.nsDetector;
import org.mozilla.intl.chardet.nsICharsetDetectionObserver;
import org.mozilla.intl.chardet.nsPSMDetector;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

public class JChardetFacade implements ICodepageDetector {

    private static final JChardetFacade INSTANCE = new JChardetFacade();
    /** jchardet keeps UTF-16 and windows-1252 as candidates for nearly anything, so those are never guessed. */
    private static final String[] LIKELY = {"UTF-8", "GB2312", "GB18030", "Big5", "EUC-TW", "HZ-GB-2312", "ISO-2022-CN"};

    public static ICodepageDetector getInstance() {
        return INSTANCE;
    }

    @Override
    public Charset detectCodepage(InputStream in, int length) throws IOException {
        byte[] bytes = CodepageDetectorProxy.read(in, length);
        nsDetector detector = new nsDetector(nsPSMDetector.CHINESE);
        final String[] found = new String[1];
        detector.Init(new nsICharsetDetectionObserver() {
            @Override
            public void Notify(String charset) {
                found[0] = charset;
            }
        });
        if (detector.isAscii(bytes, bytes.length)) return null;
        detector.DoIt(bytes, bytes.length, false);
        detector.DataEnd();
        String name = found[0];
        List<String> probable = Arrays.asList(detector.getProbableCharsets());
        for (int i = 0; name == null && i < LIKELY.length; i++) {
            if (probable.contains(LIKELY[i])) name = LIKELY[i];
        }
        if ("GB2312".equalsIgnoreCase(name)) name = "GBK";
        return name != null && Charset.isSupported(name) ? Charset.forName(name) : null;
    }
}
