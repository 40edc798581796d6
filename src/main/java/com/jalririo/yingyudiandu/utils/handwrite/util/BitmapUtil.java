/*
 * Builds printable pages from bitmaps. Views and text are rendered onto white bitmaps, the pieces
 * are stacked or set side by side, padded onto an A4-shaped sheet and stamped with page text and a
 * mark. The result is saved as PNG or JPEG and bound into a PDF. Most builders draw into a new
 * white bitmap, but drawBgToBitmap paints over the one it is given. The PDF writer emits the file
 * format directly and tracks each object's byte offset through CountingOutputStream to build the
 * cross-reference table.
 */
package com.jalririo.yingyudiandu.utils.handwrite.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

/** 打印用的图片处理：绘制、拼接、加边距和水印、保存图片和 PDF */
public class BitmapUtil {

    /** 把未加入界面的 View 按内容大小测量、布局后画成图片 */
    public static Bitmap drawWatermark(View view) {
        // UNSPECIFIED lets the view take the size it wants. Measure and layout must come before
        // draw, or a view that was never attached has zero size and draws nothing.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = createWhiteBitmap(Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()));
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** 在图片上铺满底色 */
    public static Bitmap drawBgToBitmap(Bitmap bitmap, int color) {
        new Canvas(bitmap).drawColor(color);
        return bitmap;
    }

    /** 宽 width 的白底图片，文字居中（标题） */
    public static Bitmap drawTextToBitmap(int width, String text, int textSize, Typeface typeface) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(textSize);
        paint.setTypeface(typeface);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The height spans the font from ascent to descent: an ascent of -37.1 and a descent of
        // 9.8 give 47.
        int height = (int) Math.ceil(fm.descent - fm.ascent);
        Bitmap bitmap = createWhiteBitmap(width, Math.max(1, height));
        float textWidth = paint.measureText(text);
        // A baseline at -ascent puts the tops of the tallest glyphs on row 0. Text wider than
        // width starts at x 0 and is cut on the right.
        new Canvas(bitmap).drawText(text, Math.max(0, (width - textWidth) / 2), -fm.ascent, paint);
        return bitmap;
    }

    public static Bitmap createWhiteBitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        return drawBgToBitmap(bitmap, Color.WHITE);
    }

    /** 宽 width 的白底图片，答案二维码靠右 */
    public static Bitmap createAnswersQrBitmap(int width, Bitmap qr) {
        Bitmap bitmap = createWhiteBitmap(width, qr.getHeight());
        new Canvas(bitmap).drawBitmap(qr, Math.max(0, width - qr.getWidth()), 0, null);
        return bitmap;
    }

    /** 按高度等比缩放 */
    public static Bitmap zoomImgH(Bitmap bitmap, int height) {
        // The width keeps the aspect ratio, so 800x600 scaled to height 300 gives 400; max 1 keeps
        // a very tall image at least one pixel wide.
        int width = Math.max(1, (int) ((float) bitmap.getWidth() * height / bitmap.getHeight()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** 上下拼接，宽取两者较大者，白底 */
    public static Bitmap spliceVertical(Bitmap top, Bitmap bottom) {
        // The narrower piece is left-aligned, and the strip to its right stays white.
        Bitmap bitmap = createWhiteBitmap(Math.max(top.getWidth(), bottom.getWidth()), top.getHeight() + bottom.getHeight());
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(top, 0, 0, null);
        canvas.drawBitmap(bottom, 0, top.getHeight(), null);
        return bitmap;
    }

    /** 左右拼接，高取两者较大者，白底 */
    public static Bitmap spliceHorizontal(Bitmap left, Bitmap right) {
        Bitmap bitmap = createWhiteBitmap(left.getWidth() + right.getWidth(), Math.max(left.getHeight(), right.getHeight()));
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(left, 0, 0, null);
        canvas.drawBitmap(right, left.getWidth(), 0, null);
        return bitmap;
    }

    /** 左右各加 padding 宽的白边 */
    public static Bitmap setBitmapLeftAndRight(Bitmap bitmap, int padding) {
        Bitmap result = createWhiteBitmap(bitmap.getWidth() + padding * 2, bitmap.getHeight());
        new Canvas(result).drawBitmap(bitmap, padding, 0, null);
        return result;
    }

    /** 放到 A4 比例（宽:高 = 1:√2）的白纸上：左右留 reserveWidth，上边留 reserveWidth·√2 */
    public static Bitmap setBitmapToA4(Bitmap bitmap, int reserveWidth) {
        int width = bitmap.getWidth() + reserveWidth * 2;
        // A 1000 px wide image with reserveWidth 50 gives an 1100 x 1555 sheet with the image at
        // (50, 70), so it fits only if it is at most 1485 px tall.
        int height = (int) (width * Math.sqrt(2.0));
        Bitmap result = createWhiteBitmap(width, height);
        new Canvas(result).drawBitmap(bitmap, reserveWidth, (int) (reserveWidth * Math.sqrt(2.0)), null);
        return result;
    }

    /** 左下角写文字（页码），距左 paddingLeft、距底 paddingBottom */
    public static Bitmap addTimeWatermark(Bitmap bitmap, String text, int textSize, int paddingLeft, int paddingBottom, Typeface typeface) {
        // copy gives a mutable ARGB bitmap, so an immutable input can still be drawn on and the
        // input itself stays unchanged.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.GRAY);
        paint.setTextSize(textSize);
        paint.setTypeface(typeface);
        // The baseline is raised by the descent, so descenders end paddingBottom above the bottom
        // edge.
        new Canvas(result).drawText(text, paddingLeft, result.getHeight() - paddingBottom - paint.getFontMetrics().descent, paint);
        return result;
    }

    /** 右下角画水印图片，距右 paddingRight、距底 paddingBottom */
    public static Bitmap addWaterMask(Bitmap bitmap, Bitmap mark, int paddingRight, int paddingBottom) {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawBitmap(mark, result.getWidth() - paddingRight - mark.getWidth(), result.getHeight() - paddingBottom - mark.getHeight(), null);
        return result;
    }

    /** 保存为 dir/name.格式（"PNG" 或 "JPEG"），返回文件路径，失败返回 "" */
    public static String saveImage(Bitmap bitmap, int quality, String format, String dir, String name) {
        // Any format other than "PNG", ignoring case, falls back to JPEG with a .jpg name; PNG
        // ignores quality.
        Bitmap.CompressFormat compressFormat = "PNG".equalsIgnoreCase(format) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        File folder = new File(dir);
        // A file with the same name is overwritten, and a folder that cannot be created gives ""
        // before any file is opened.
        if (!folder.exists() && !folder.mkdirs()) {
            return "";
        }
        File file = new File(folder, name + (compressFormat == Bitmap.CompressFormat.PNG ? ".png" : ".jpg"));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(compressFormat, quality, out);
            return file.getPath();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 每张图片一页、页面 width x height（点）的 PDF，写到 pdfPath，返回路径，失败返回 ""。
     * 图片以 JPEG（DCTDecode）嵌入并铺满整页。
     */
    public static String imgOfPdf(int width, int height, List<String> imagePaths, String pdfPath) {
        int pages = imagePaths.size();
        // 对象编号：1 目录，2 页树，每页 3 个（页、内容、图片）
        long[] offsets = new long[3 + pages * 3];
        try (CountingOutputStream out = new CountingOutputStream(new FileOutputStream(pdfPath))) {
            out.ascii("%PDF-1.4\n");
            // Each offset is recorded just before its object is written, because that byte
            // position is what the xref table points to.
            offsets[1] = out.count;
            out.ascii("1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n");
            StringBuilder kids = new StringBuilder();
            for (int i = 0; i < pages; i++) {
                kids.append(3 + i * 3).append(" 0 R ");
            }
            offsets[2] = out.count;
            out.ascii("2 0 obj\n<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>\nendobj\n");
            for (int i = 0; i < pages; i++) {
                Bitmap bitmap = BitmapFactory.decodeFile(imagePaths.get(i));
                if (bitmap == null) {
                    return "";
                }
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                // Re-encoding as JPEG lets the stream carry the bytes unchanged under DCTDecode,
                // whatever the source format was.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
                int page = 3 + i * 3;
                offsets[page] = out.count;
                out.ascii(page + " 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + width + " " + height + "] /Contents " + (page + 1)
                        + " 0 R /Resources << /XObject << /Im0 " + (page + 2) + " 0 R >> >> >>\nendobj\n");
                // The cm matrix scales the image's unit square to width x height points, so every
                // image fills its page whatever its pixel size or aspect ratio.
                String content = "q " + width + " 0 0 " + height + " 0 0 cm /Im0 Do Q\n";
                offsets[page + 1] = out.count;
                // Length counts bytes; the content is ASCII only, so its char length equals its
                // byte length.
                out.ascii((page + 1) + " 0 obj\n<< /Length " + content.length() + " >>\nstream\n" + content + "endstream\nendobj\n");
                offsets[page + 2] = out.count;
                out.ascii((page + 2) + " 0 obj\n<< /Type /XObject /Subtype /Image /Width " + bitmap.getWidth() + " /Height " + bitmap.getHeight()
                        + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode /Length " + jpeg.size() + " >>\nstream\n");
                // writeTo goes through CountingOutputStream's write, so count keeps step with the
                // raw image bytes.
                jpeg.writeTo(out);
                out.ascii("\nendstream\nendobj\n");
                bitmap.recycle();
            }
            long xref = out.count;
            // Each entry line must be exactly 20 bytes: a ten-digit offset, a space, a five-digit
            // generation, a space, the flag, a space and a newline.
            out.ascii("xref\n0 " + offsets.length + "\n0000000000 65535 f \n");
            for (int i = 1; i < offsets.length; i++) {
                out.ascii(String.format(Locale.US, "%010d 00000 n \n", offsets[i]));
            }
            out.ascii("trailer\n<< /Size " + offsets.length + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
            return pdfPath;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * count is the number of bytes handed to the wrapped stream so far, and imgOfPdf reads it as
     * each object's offset.
     */
    private static class CountingOutputStream extends FilterOutputStream {
        long count;

        CountingOutputStream(OutputStream out) {
            super(out);
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            count++;
        }

        /**
         * Overriding this passes whole arrays on in one call, instead of FilterOutputStream's
         * default of one byte at a time, and counts them.
         */
        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            count += len;
        }

        void ascii(String s) throws IOException {
            // FilterOutputStream's write(byte[]) delegates to the three-argument write, so ASCII
            // text is counted as well.
            write(s.getBytes(StandardCharsets.US_ASCII));
        }
    }
}
