/*
 * Hands an existing PDF file at a given path to the Android print framework. onLayout reports a
 * document with an unknown page count. onWrite copies the file's bytes to the destination the
 * framework supplies, checking for cancellation between chunks.
 */
package com.jalririo.yingyudiandu.practise.util;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** 把已生成的 PDF 文件交给系统打印 */
public class PdfDocumentAdapter extends PrintDocumentAdapter {
    private final String path;

    public PdfDocumentAdapter(Context context, String path) {
        this.path = path;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal,
                         LayoutResultCallback callback, Bundle extras) {
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }
        // The name is only what the print framework labels the job with. The page count is left
        // unknown rather than read from the file.
        PrintDocumentInfo info = new PrintDocumentInfo.Builder("practise_pdf.pdf")
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN)
                .build();
        // Reports a change only when the attributes differ. On the first call oldAttributes is
        // null, so equals returns false and the layout counts as changed.
        callback.onLayoutFinished(info, !newAttributes.equals(oldAttributes));
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
        // Both streams close when the block ends, on every exit path including a cancel.
        try (InputStream in = new FileInputStream(path); OutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at end of file, and the loop stops at any value not above 0.
            while ((n = in.read(buf)) > 0) {
                if (cancellationSignal.isCanceled()) {
                    callback.onWriteCancelled();
                    return;
                }
                out.write(buf, 0, n);
            }
            // Always reports all pages, whatever ranges were asked for, since the whole file is
            // copied.
            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
        } catch (Exception e) {
            // Any I/O failure, such as a missing file, ends in onWriteFailed with the exception's
            // text.
            callback.onWriteFailed(e.toString());
        }
    }
}
