// Stands in for cpdetector's ICodepageDetector: guesses the charset from at most length bytes of a stream,
// or answers null when it cannot tell.
package info.monitorenter.cpdetector.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public interface ICodepageDetector {
    Charset detectCodepage(InputStream in, int length) throws IOException;
}
