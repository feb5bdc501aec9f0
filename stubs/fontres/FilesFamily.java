// Stand-in for androidx core's font-files family entry: font files bundled as raw resources.
package fontres;

public final class FilesFamily implements FamilyEntry {
    /** Parallel arrays, one slot per font file. */
    public final int[] resIds;
    public final int[] weights;
    public final boolean[] italics;

    public FilesFamily(int[] resIds, int[] weights, boolean[] italics) {
        this.resIds = resIds;
        this.weights = weights;
        this.italics = italics;
    }
}
