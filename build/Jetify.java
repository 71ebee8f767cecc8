/*
 * Pairs the command-line arguments into input and output archive mappings, then passes the whole
 * set to one Jetifier processor built from its default configuration.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

/** Rewrites support-library archives to androidx. Args: in.aar out.aar [in2 out2 ...]. */
@SuppressWarnings("deprecation")
public class Jetify {
  public static void main(String[] a) {
    Set<FileMapping> m = new HashSet<>();
    // Arguments are read two at a time, input then output, so five arguments give two mappings and
    // the fifth is ignored.
    for (int i = 0; i + 1 < a.length; i += 2) m.add(new FileMapping(new File(a[i]), new File(a[i + 1])));
    Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null)
        .transform2(m, true, false);
  }
}
