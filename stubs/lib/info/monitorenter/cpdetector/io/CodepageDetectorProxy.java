// Stands in for cpdetector's CodepageDetectorProxy (library not served by any registry): asks the added
// detectors in the order they were added and returns the first charset one of them names (null if none).
// The stream must support mark/reset (e.g. a BufferedInputStream): each detector reads from the same start.
package info.monitorenter.cpdetector.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class CodepageDetectorProxy implements ICodepageDetector {

    private final List<ICodepageDetector> detectors = new ArrayList<>();

    /** A fresh proxy each time, so detectors added by one caller do not pile up for the next. */
    public static CodepageDetectorProxy getInstance() {
        return new CodepageDetectorProxy();
    }

    public boolean add(ICodepageDetector detector) {
        return detectors.add(detector);
    }

    @Override
    public Charset detectCodepage(InputStream in, int length) throws IOException {
        for (ICodepageDetector detector : detectors) {
            in.mark(length);
            Charset charset = detector.detectCodepage(in, length);
            in.reset();
            if (charset != null) return charset;
        }
        return null;
    }

    static byte[] read(InputStream in, int length) throws IOException {
        byte[] buf = new byte[length];
        int n = 0, r;
        while (n < length && (r = in.read(buf, n, length - n)) > 0) n += r;
        return java.util.Arrays.copyOf(buf, n);
    }
}
