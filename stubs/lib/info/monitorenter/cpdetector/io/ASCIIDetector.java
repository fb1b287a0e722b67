// Stands in for cpdetector's ASCIIDetector: US-ASCII when no byte has the high bit set.
package info.monitorenter.cpdetector.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class ASCIIDetector implements ICodepageDetector {

    private static final ASCIIDetector INSTANCE = new ASCIIDetector();

    public static ICodepageDetector getInstance() {
        return INSTANCE;
    }

    @Override
    public Charset detectCodepage(InputStream in, int length) throws IOException {
        for (byte b : CodepageDetectorProxy.read(in, length)) {
            if (b < 0) return null;
        }
        return Charset.forName("US-ASCII");
    }
}
