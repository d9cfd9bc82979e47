/*
 * Character-stream helpers that read an InputStream fully into a String. readText wraps the stream
 * in a reader with the given encoding, copyChars moves it into a StringWriter in 4096-char chunks,
 * and the collected text is returned. None of these methods closes or flushes the streams it
 * receives, so the caller keeps ownership of them.
 */
package app.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class StreamUtils {
    static {
        final char separatorChar = File.separatorChar;
        final StringWriter buf = new StringWriter(4);
        final PrintWriter out = new PrintWriter(buf);
        out.println();
        buf.toString();
    }

    public static int copyCount(final Reader input,
                                final Writer output) throws IOException {
        // The full copy always happens. Only the return value becomes -1 when more than
        // Integer.MAX_VALUE characters were copied, because the count no longer fits in an int.
        final long count = copyChars(input, output);
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    public static void copyStream(final InputStream input,
                                  final Writer output) throws IOException {
        // No charset is given, so the reader decodes with the platform default charset.
        final InputStreamReader in = new InputStreamReader(input);
        copyCount(in, output);
    }

    public static void copyStreamEncoded(final InputStream input,
                                         final Writer output,
                                         final String encoding) throws IOException {
        // A null encoding falls back to the default charset. An unknown encoding name throws
        // UnsupportedEncodingException, which is an IOException.
        if (encoding == null) {
            copyStream(input, output);
        } else {
            final InputStreamReader in = new InputStreamReader(input, encoding);
            copyCount(in, output);
        }
    }

    public static long copyChars(final Reader input,
                                 final Writer output) throws IOException {
        final char[] buffer = new char[4096];
        long count = 0;
        int n = 0;
        // Loops until read reports end of stream with -1, writing each chunk as it arrives; empty
        // input returns 0.
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }


    public static String readText(final InputStream input,
                                  final String encoding) throws IOException {
        final StringWriter sw = new StringWriter();
        copyStreamEncoded(input, sw, encoding);
        return sw.toString();
    }

}
