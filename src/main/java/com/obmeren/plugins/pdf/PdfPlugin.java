/*
 * Serves the Flutter channel "plugins.obmeren.com/pdf": registerWith attaches a handler, and
 * onMethodCall routes "imgs2Pdf" to imagesToPdf, which writes one image per PDF page with iText.
 * The page and margin codes from the call become an iText page rectangle and millimetre margins
 * through the two lookup methods. Each image is scaled to fit inside the margins and centred on
 * its page. The channel Result gets true on success, or an error whose code is the name of the
 * caught exception type.
 */
package com.obmeren.plugins.pdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class PdfPlugin implements MethodChannel.MethodCallHandler {
    private PluginRegistry.Registrar registrar;

    PdfPlugin(PluginRegistry.Registrar registrar) {
        this.registrar = registrar;
    }

    // Margin in millimetres for the given margin type
    private float getMarginSize(int pageMarginType, boolean isHorizontal) {
        // Code 7 and any unknown value give no margin; 8 gives 31.8 mm left and right and 25.4 mm
        // top and bottom; 9 gives 12.7 mm on every side.
        switch (pageMarginType) {
            case 7:
                return 0f;
            case 8:
                return isHorizontal ? 31.8f : 25.4f;
            case 9:
                return 12.7f;
            default:
                return 0f;
        }
    }

    private Rectangle getPageSize(int pageType) {
        // Codes 0 to 6 pick a fixed iText size, and any other code falls back to A4, so an unknown
        // code still yields a page.
        switch (pageType) {
            case 0:
                return PageSize.A3;
            case 1:
                return PageSize.A4;
            case 2:
                return PageSize.A5;
            case 3:
                return PageSize.B5;
            case 4:
                return PageSize.LETTER;
            case 5:
                return PageSize.LEGAL;
            case 6:
                return PageSize.EXECUTIVE;
            default:
                return PageSize.A4;
        }
    }

    private void imagesToPdf(MethodCall call, MethodChannel.Result result) {
        List<String> paths = call.argument("paths");
        String pdfPath = call.argument("path");
        int pageType = call.argument("pageType");
        int pageMarginType = call.argument("pageMarginType");

        float marginLeft = getMarginSize(pageMarginType, true);
        float marginRight = getMarginSize(pageMarginType, true);
        float marginTop = getMarginSize(pageMarginType, false);
        float marginBottom = getMarginSize(pageMarginType, false);

        Document document = new Document(getPageSize(pageType), marginLeft, marginRight, marginTop, marginBottom);
        try {
            // The output stream is opened inside the try, so an unwritable path is reported as an
            // IOException error, and the finally block still closes the document.
            PdfWriter.getInstance(document, new FileOutputStream(pdfPath));
            document.open();
            for (int i = 0; i < paths.size(); i++) {
                Image image = Image.getInstance(paths.get(i));
                // Margins are converted from millimetres to points at 72 points per 25.4 mm.
                // Example: code 8 on A4 (595 x 842 pt) gives 31.8 mm ≈ 90.1 pt per side and 25.4
                // mm = 72 pt top and bottom, so each image fits in about 414.7 x 698 pt.
                image.scaleToFit(getPageSize(pageType).getWidth() - marginLeft * 72 / 25.4f - marginRight * 72 / 25.4f,
                        getPageSize(pageType).getHeight() - marginTop * 72 / 25.4f - marginBottom * 72 / 25.4f);
                // Centring uses the full page size and the scaled image size, so the image sits in
                // the middle of the page whatever the margins are.
                image.setAbsolutePosition((getPageSize(pageType).getWidth() - image.getScaledWidth()) / 2,
                        (getPageSize(pageType).getHeight() - image.getScaledHeight()) / 2);
                document.add(image);
                // A new page is started after every image, so each image gets a page of its own.
                document.newPage();
            }
            result.success(true);
        } catch (IOException e) {
            e.printStackTrace();
            result.error("IOException", e.toString(), null);
        } catch (DocumentException e) {
            e.printStackTrace();
            result.error("DocumentException", e.toString(), null);
        } finally {
            document.close();
        }
    }

    public static void registerWith(PluginRegistry.Registrar registrar) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "plugins.obmeren.com/pdf");
        channel.setMethodCallHandler(new PdfPlugin(registrar));
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (registrar.activity() == null) {
            result.error("no_activity", "PdfPlugin plugin requires a foreground activity.", null);
            return;
        }
        switch (call.method) {
            case "imgs2Pdf":
                imagesToPdf(call, result);
                break;

            default:
                result.notImplemented();
                break;
        }
    }
}
