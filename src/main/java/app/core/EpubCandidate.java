/*
 * Holds one importable EPUB: its content URI, display name, byte size (-1 when unknown), and an
 * optional side file as a URI-and-suffix pair.
 */
package app.core;

import android.net.Uri;

import kotlin.Pair;

public final class EpubCandidate {
    public final String name;
    public final Pair sideFile;
    public final long size;
    public final Uri uri;

    public EpubCandidate(Uri uri, String name, long size, Pair sideFile) {
        this.uri = uri;
        this.name = name;
        this.size = size;
        this.sideFile = sideFile;
    }
}
