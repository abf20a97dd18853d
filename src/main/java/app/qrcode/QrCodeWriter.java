/*
 * ZXing Writer that encodes text as a QR code and scales it into a BitMatrix. encode checks its
 * arguments and reads two optional hints: error correction, which defaults to L, and margin in
 * modules, which defaults to 4. It passes the whole hint map to ZXing's Encoder. renderBitMatrix
 * then enlarges each module by a single whole-number scale and centres the result. The quiet zone
 * only enlarges the minimum size and is never drawn as set bits.
 */
package app.qrcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;

import java.util.Map;

public final class QrCodeWriter implements Writer {
    // Scales the code matrix into the requested size, centred, with a quiet zone around it
    private static BitMatrix renderBitMatrix(QRCode code, int width, int height, int quietZone) {
        ByteMatrix input = code.getMatrix();
        if (input == null) {
            throw new IllegalStateException();
        }
        int inputWidth = input.getWidth();
        int inputHeight = input.getHeight();
        // The margin counts on both sides. For example, a 21x21 code with quiet zone 4 needs at
        // least 29x29.
        int margin = quietZone << 1;
        int paddedWidth = inputWidth + margin;
        int paddedHeight = inputHeight + margin;
        // A requested size smaller than the padded code, including 0, is raised to it, so the
        // scale is never below 1.
        int outputWidth = Math.max(width, paddedWidth);
        int outputHeight = Math.max(height, paddedHeight);
        // Uses one integer scale for both axes so modules stay square. For 200x200 and a padded
        // size of 29, the scale is 200/29 = 6.
        int scale = Math.min(outputWidth / paddedWidth, outputHeight / paddedHeight);
        // Centres the unpadded code in the output, so leftover pixels from the integer scale
        // become extra margin: (200 - 21*6)/2 = 37.
        int leftPadding = (outputWidth - (inputWidth * scale)) / 2;
        int topPadding = (outputHeight - (inputHeight * scale)) / 2;
        BitMatrix output = new BitMatrix(outputWidth, outputHeight);
        int outputY = topPadding;
        int inputY = 0;
        while (inputY < inputHeight) {
            int outputX = leftPadding;
            for (int inputX = 0; inputX < inputWidth; inputX++) {
                // Only modules equal to 1 are dark; every other cell stays unset, because
                // BitMatrix starts cleared.
                if (input.get(inputX, inputY) == 1) {
                    output.setRegion(outputX, outputY, scale, scale);
                }
                outputX += scale;
            }
            inputY++;
            outputY += scale;
        }
        return output;
    }
    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
        return encode(contents, format, width, height, null);
    }


    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map map) throws WriterException {
        // A null contents throws NullPointerException here, before the format is checked.
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        } else if (format != BarcodeFormat.QR_CODE) {
            throw new IllegalArgumentException("Can only encode QR_CODE, but got ".concat(String.valueOf(format)));
        } else if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Requested dimensions are too small: " + width + "x" + height);
        } else {
            ErrorCorrectionLevel errorCorrectionLevel = ErrorCorrectionLevel.L;
            int quietZone = 4;
            if (map != null) {
                EncodeHintType errorCorrectionHint = EncodeHintType.ERROR_CORRECTION;
                if (map.containsKey(errorCorrectionHint)) {
                    // The hint's string form must be an ErrorCorrectionLevel constant name such as
                    // "M"; anything else throws IllegalArgumentException from valueOf.
                    errorCorrectionLevel = ErrorCorrectionLevel.valueOf(map.get(errorCorrectionHint).toString());
                }
                EncodeHintType marginHint = EncodeHintType.MARGIN;
                if (map.containsKey(marginHint)) {
                    // The margin hint is parsed from its string form, so a non-numeric value
                    // throws NumberFormatException.
                    quietZone = Integer.parseInt(map.get(marginHint).toString());
                }
            }
            return renderBitMatrix(Encoder.encode(contents, errorCorrectionLevel, map), width, height, quietZone);
        }
    }
}
