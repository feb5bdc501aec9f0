/*
 * Extends IOException, so catch blocks for IOException also catch it unless they check for it
 * first.
 */
package errors;

import java.io.IOException;

/**
 * A download failure that is not retried: downloadFile rethrows it before its retry path, and the
 * download task reports its message as the error.
 */
public final class DownloadException extends IOException {
    public DownloadException(String message) {
        super(message);
    }
}
