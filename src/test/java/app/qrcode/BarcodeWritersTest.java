/*
 * Encodes a fixed share link with the app's QR and PDF417 writers, redraws the bit matrix as an
 * ARGB pixel array, and decodes it with zxing's own readers. A match shows the writers produce
 * readable symbols. This is plain JUnit, since only zxing and the writers run.
 */
package app.qrcode;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.Reader;
import com.google.zxing.Writer;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.pdf417.PDF417Reader;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.RGBLuminanceSource;

import org.junit.Test;

import pdf417.Pdf417Writer;

/** What the app's QR and PDF417 writers draw reads back as the text they were given. */
public class BarcodeWritersTest {

    private static String readBack(Writer writer, BarcodeFormat format, Reader reader) throws Exception {
        BitMatrix matrix = writer.encode("speedy-vpn://share?id=42", format, 300, 300);
        int width = matrix.getWidth();
        // Sizes come from the matrix itself rather than the requested 300 x 300, so the pixel
        // array always matches what was drawn.
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are indexed row-major. A set bit becomes opaque black and a clear bit
                // opaque white, so the binarizer sees full contrast.
                pixels[y * width + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        return reader.decode(bitmap).getText();
    }

    @Test
    public void qrCodeReadsBack() throws Exception {
        assertEquals("speedy-vpn://share?id=42", readBack(new QrCodeWriter(), BarcodeFormat.QR_CODE, new QRCodeReader()));
    }

    @Test
    public void pdf417ReadsBack() throws Exception {
        assertEquals("speedy-vpn://share?id=42", readBack(new Pdf417Writer(), BarcodeFormat.PDF_417, new PDF417Reader()));
    }

    @Test(expected = IllegalArgumentException.class)
    public void qrWriterRefusesOtherFormats() throws Exception {
        // Any format other than QR_CODE must make the QR writer throw IllegalArgumentException.
        new QrCodeWriter().encode("x", BarcodeFormat.PDF_417, 10, 10);
    }
}
