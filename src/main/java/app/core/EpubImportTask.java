/*
 * Copies EPUB books named by a result intent into a local directory, then reports their paths
 * through a result callback on the UI thread. Candidates come either from a document tree scanned
 * by DocumentFiles.collectEpubs, or from the intent's selected URIs filtered by a .epub display
 * name. Each book is stored under a name built from a hash of its name and size, so a repeated
 * import reuses the stored file. Any exception ends the whole import and is reported as one error
 * instead of a partial list.
 */
package app.core;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import files.DocumentFiles;

import channel.ResultCallback;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.collections.ArraysKt;
import kotlin.io.CloseableKt;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import org.evvator.evvator.MainActivity;

public final class EpubImportTask implements Runnable {
    public final File dir;
    public final ResultCallback callback;
    public final Intent intent;
    public final MainActivity activity;
    public final ContentResolver resolver;
    public final int requestCode;

    public EpubImportTask(File dir, int requestCode, Intent intent, ContentResolver resolver, MainActivity activity, ResultCallback callback) {
        this.dir = dir;
        this.requestCode = requestCode;
        this.intent = intent;
        this.resolver = resolver;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void run() {
        File file = this.dir;
        MainActivity mainActivity = this.activity;
        ResultCallback resultCallback = this.callback;
        try {
            // Creates the target directory and any missing parents before any file is written into
            // it.
            file.mkdirs();
            ArrayList candidates = new ArrayList();
            Intent intent = this.intent;
            ContentResolver contentResolver = this.resolver;
            int code = this.requestCode;
            if (code == 41) {
                // The result is a document tree: collect the books inside it.
                Uri data = intent.getData();
                Intrinsics.checkNotNull(data);
                Intrinsics.checkNotNull(contentResolver);
                // The scan starts at the tree's root document, and the books it finds are appended
                // to candidates.
                String treeDocumentId = DocumentsContract.getTreeDocumentId(data);
                Intrinsics.checkNotNullExpressionValue(treeDocumentId, "getTreeDocumentId(...)");
                DocumentFiles.collectEpubs(contentResolver, data, treeDocumentId, candidates, 0);
            } else {
                // Multiple selections arrive in ClipData; a single pick may set only the intent
                // data, which is the fallback when ClipData yields no URI.
                ArrayList<Uri> uris = new ArrayList<>();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    int itemCount = clipData.getItemCount();
                    for (int index = 0; index < itemCount; index++) {
                        Uri uri = clipData.getItemAt(index).getUri();
                        Intrinsics.checkNotNullExpressionValue(uri, "getUri(...)");
                        uris.add(uri);
                    }
                }
                if (uris.isEmpty()) {
                    Uri singleUri = intent.getData();
                    if (singleUri != null) {
                        uris.add(singleUri);
                    }
                }
                for (Uri candidateUri : uris) {
                    String lastPathSegment = candidateUri.getLastPathSegment();
                    // The last path segment is a first guess at the name, with book.epub when the
                    // URI has none; a display name from the provider replaces it below.
                    if (lastPathSegment == null) {
                        lastPathSegment = "book.epub";
                    }
                    // -1 stands for an unknown size and still goes into the hash key.
                    long size = -1;
                    // Column 0 is the display name and column 1 the size, following the projection
                    // order; a null cursor or an empty result keeps the defaults.
                    Cursor query = contentResolver.query(candidateUri, new String[]{"_display_name", "_size"}, null, null, null);
                    if (query != null) {
                        try {
                            if (query.moveToFirst()) {
                                String string = query.getString(0);
                                if (string != null) {
                                    lastPathSegment = string;
                                }
                                if (!query.isNull(1)) {
                                    size = query.getLong(1);
                                }
                            }
                        } catch (Throwable th) {
                            // The cursor is closed with the error attached and the error is
                            // rethrown, which aborts the whole import.
                            CloseableKt.closeFinally(query, th);
                            throw th;
                        }
                        query.close();
                    }
                    String lowerCase = lastPathSegment.toLowerCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                    // Locale.ROOT makes the lowercase check locale-independent, so Book.EPUB is
                    // accepted; URIs whose name lacks the extension are skipped.
                    if (lowerCase.endsWith(".epub")) {
                        candidates.add(new EpubCandidate(candidateUri, lastPathSegment, size, null));
                    }
                }
            }
            ArrayList paths = new ArrayList();
            Iterator it = candidates.iterator();
            while (it.hasNext()) {
                EpubCandidate epubCandidate = (EpubCandidate) it.next();
                // Stored files are named after a hash of display name and size.
                String key = epubCandidate.name + "|" + epubCandidate.size;
                MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
                byte[] bytes = key.getBytes(Charsets.UTF_8);
                Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                byte[] digest = messageDigest.digest(bytes);
                Intrinsics.checkNotNullExpressionValue(digest, "digest(...)");
                // ResultMapper kind 0 turns each digest byte into two lowercase hex digits, giving
                // 40 characters for SHA-1; the limit -1 means no truncation.
                String hex = ArraysKt.joinToString(digest, "", "", "", -1, "...", new ResultMapper(0));
                Intrinsics.checkNotNullParameter(hex, "<this>");
                // Only the first 16 hex characters, that is 64 bits of the hash, form the file
                // name.
                String substring = hex.substring(0, 16 <= hex.length() ? 16 : hex.length());
                Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
                File bookFile = new File(file, substring + ".epub");
                // An existing file under that name is reused, and the path is returned without
                // copying again.
                if (!bookFile.exists()) {
                    // The copy lands in a .tmp file and is renamed only after it finishes, so an
                    // interrupted copy leaves no file under the final name for the exists check to
                    // accept.
                    File tempFile = new File(file, substring + ".epub.tmp");
                    Intrinsics.checkNotNull(contentResolver);
                    DocumentFiles.copyToFile(contentResolver, epubCandidate.uri, tempFile);
                    tempFile.renameTo(bookFile);
                    Pair bookEntry = epubCandidate.sideFile;
                    // A side file, when present, is copied beside the book as
                    // <prefix>.side.<suffix>; its failure is caught, so it does not stop the
                    // import.
                    if (bookEntry != null) {
                        Uri sideUri = (Uri) bookEntry.getFirst();
                        String suffix = (String) bookEntry.getSecond();
                        Object outcome;
                        try {
                            DocumentFiles.copyToFile(contentResolver, sideUri, new File(file, substring + ".side." + suffix));
                            outcome = Unit.INSTANCE;
                        } catch (Throwable th) {
                            outcome = ResultKt.createFailure(th);
                        }
                    }
                }
                // The path is added whether the book was copied now or was already present, so
                // paths keeps the order of candidates.
                paths.add(bookFile.getPath());
            }
            // MainThreadCallback kind 0 delivers the list through success on the UI thread.
            mainActivity.runOnUiThread(new MainThreadCallback(0, resultCallback, paths));
        } catch (Exception e) {
            // Kind 1 reports the exception as error code failed, and no paths are delivered, even
            // for books copied before the failure.
            mainActivity.runOnUiThread(new MainThreadCallback(1, resultCallback, e));
        }
    }
}
