// Stand-in for androidx window's version of the sidecar API: major.minor.patch plus a description.
package windowcore;

public final class ApiVersion {
    public static final ApiVersion INITIAL = new ApiVersion(0, 1, 0, "");
    public final int major;
    public final int minor;
    public final int patch;
    public final String description;

    public ApiVersion(int major, int minor, int patch, String description) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.description = description;
    }
}
