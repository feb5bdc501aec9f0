/*
 * An immutable value for one file to fetch. All four fields are final and are set only by the
 * constructor, which checks none of them.
 */
package app.core;

import java.io.File;

/**
 * One file of a download manifest: where it comes from, where it goes, its full size and its label.
 */
public final class DownloadJob {
    public final String url;
    public final File file;
    public final long size;
    public final String name;

    public DownloadJob(String url, File file, long size, String name) {
        this.url = url;
        this.file = file;
        this.size = size;
        this.name = name;
    }
}
