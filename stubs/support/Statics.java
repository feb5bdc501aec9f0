// Stand-in for androidx window's static helpers: parsing a sidecar version string.
package support;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import windowcore.ApiVersion;

public final class Statics {
    // Up to 9 digits per part, so every match fits in an int.
    private static final Pattern VERSION = Pattern.compile("(\\d{1,9})\\.(\\d{1,9})\\.(\\d{1,9})(?:-(.+))?");

    /** Parses "major.minor.patch" with an optional "-description"; null if it does not match. */
    public static ApiVersion parseVersion(String version) {
        // A null version throws here, whereas androidx window's parser returns null for null or
        // blank input.
        Matcher m = VERSION.matcher(version);
        if (!m.matches()) {
            return null;
        }
        String description = m.group(4);
        return new ApiVersion(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)), description == null ? "" : description);
    }
}
