package app.core;

import android.net.Uri;

import model.BookEntry;

/**
 * One book to import: source URI, display name, size (-1 when unknown) and an optional side file.
 */
public final class EpubCandidate {
    public final String name;
    public final BookEntry sideFile;
    public final long size;
    public final Uri uri;

    public EpubCandidate(Uri uri, String name, long size, BookEntry sideFile) {
        this.uri = uri;
        this.name = name;
        this.size = size;
        this.sideFile = sideFile;
    }
}
