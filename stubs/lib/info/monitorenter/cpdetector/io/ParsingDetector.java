// Stands in for cpdetector's ParsingDetector: finds a charset declared in the text itself
// (an XML encoding="..." or an HTML charset=...).
package info.monitorenter.cpdetector.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParsingDetector implements ICodepageDetector {

    private static final Pattern DECLARATION = Pattern.compile("(?:encoding|charset)\\s*=\\s*[\"']?([A-Za-z0-9._:-]+)", Pattern.CASE_INSENSITIVE);
    private final boolean verbose;

    public ParsingDetector(boolean verbose) {
        this.verbose = verbose;
    }

    @Override
    public Charset detectCodepage(InputStream in, int length) throws IOException {
        Matcher m = DECLARATION.matcher(new String(CodepageDetectorProxy.read(in, length), "ISO-8859-1"));
        if (!m.find()) return null;
        if (verbose) System.out.println("ParsingDetector: declared charset " + m.group(1));
        return Charset.isSupported(m.group(1)) ? Charset.forName(m.group(1)) : null;
    }
}
