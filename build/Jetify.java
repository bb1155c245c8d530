/*
 * Runs the Jetifier processor with its default configuration over archive pairs named on the
 * command line. It rewrites each input archive into its paired output in a single transform call.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/** Rewrites aars built against android.support to the androidx names: Jetify in.aar out.aar ... */
public class Jetify {
    public static void main(String[] args) {
        Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null);
        Set<FileMapping> aars = new HashSet<>();
        // Arguments are read in pairs, input then output, so "a.aar b.aar c.aar d.aar" gives two
        // mappings; with an odd count, args[i + 1] runs past the end.
        for (int i = 0; i < args.length; i += 2) {
            aars.add(new FileMapping(new File(args[i]), new File(args[i + 1])));
        }
        processor.transform2(aars, true, false);
    }
}
