/*
 * Works through a ContentResolver on Storage Access Framework URIs. collectEpubs queries one
 * folder's children and recurses into subfolders up to MAX_DEPTH. It appends an EpubCandidate for
 * each book, holding its document URI, display name, size and optional side file. copyToFile
 * streams one document's bytes into a local file.
 */
package files;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import app.core.EpubCandidate;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.Pair;
import kotlin.io.ByteStreamsKt;

/**
 * Reads picked documents: walks a picked folder tree for books and copies a document to a file.
 */
public abstract class DocumentFiles {
    /** Folders deeper than this under the picked one are not searched. */
    public static final int MAX_DEPTH = 8;

    /**
     * Adds an EpubCandidate for each ".epub" in the folder and its subfolders. A file in the same
     * folder with the book's base name and another extension, such as a cover, becomes its side
     * file.
     */
    public static void collectEpubs(ContentResolver resolver, Uri treeUri, String documentId, List out, int depth) {
        // Children are listed through the tree URI, so documents nested under the picked folder
        // are reached through that same tree.
        Uri children = DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, documentId);
        String[] columns = {DocumentsContract.Document.COLUMN_DOCUMENT_ID, DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                DocumentsContract.Document.COLUMN_MIME_TYPE, DocumentsContract.Document.COLUMN_SIZE};
        // All rows are read into lists first, because the side-file search needs every sibling of
        // a book, and the cursor is closed before any recursion.
        List<String[]> rows = new ArrayList<>();
        List<Long> sizes = new ArrayList<>();
        try (Cursor cursor = resolver.query(children, columns, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                rows.add(new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2)});
                // A null size column is stored as -1.
                sizes.add(cursor.isNull(3) ? -1L : cursor.getLong(3));
            }
        }
        for (int i = 0; i < rows.size(); i++) {
            String[] row = rows.get(i);
            if (DocumentsContract.Document.MIME_TYPE_DIR.equals(row[2])) {
                // depth is the caller's level. Starting at 0, the picked folder and up to 8 levels
                // below it are searched, and deeper folders are skipped silently.
                if (depth < MAX_DEPTH) {
                    collectEpubs(resolver, treeUri, row[0], out, depth + 1);
                }
                continue;
            }
            String name = row[1] == null ? "" : row[1];
            // Lower-casing with Locale.ROOT makes the check case-insensitive whatever the device
            // language, so B.EPUB counts as a book.
            if (!name.toLowerCase(Locale.ROOT).endsWith(".epub")) {
                continue;
            }
            // Drops the five characters of .epub, so a.epub gives the base a.
            String base = name.substring(0, name.length() - 5);
            Pair sideFile = null;
            for (String[] other : rows) {
                String otherName = other[1] == null ? "" : other[1];
                int dot = otherName.lastIndexOf('.');
                // A sibling matches when its name before the last dot equals base exactly, case
                // included, and it is not a folder. With a.epub and a.jpg, the side file is a.jpg
                // with extension jpg. The first match wins, and other != row skips the book itself
                // by identity.
                if (other != row && dot > 0 && otherName.substring(0, dot).equals(base)
                        && !DocumentsContract.Document.MIME_TYPE_DIR.equals(other[2])) {
                    sideFile = new Pair(DocumentsContract.buildDocumentUriUsingTree(treeUri, other[0]),
                            otherName.substring(dot + 1).toLowerCase(Locale.ROOT));
                    break;
                }
            }
            // Candidates are added in cursor order, and a subfolder's books are inserted at the
            // point where that folder's row appears.
            out.add(new EpubCandidate(DocumentsContract.buildDocumentUriUsingTree(treeUri, row[0]), name, sizes.get(i), sideFile));
        }
    }

    public static void copyToFile(ContentResolver resolver, Uri uri, File file) throws IOException {
        try (InputStream input = resolver.openInputStream(uri); OutputStream output = new FileOutputStream(file)) {
            // A null stream is reported as FileNotFoundException, and by then the output file has
            // already been created.
            if (input == null) {
                throw new FileNotFoundException(uri.toString());
            }
            // Copies with a 64 KiB buffer until end of stream; the try block closes both streams
            // afterwards.
            ByteStreamsKt.copyTo(input, output, 65536);
        }
    }
}
