/*
 * Renders text as a PDF417 barcode in a ZXing BitMatrix. encode applies hints to a PDF417 encoder
 * and passes it to encodeWithDimensions. That method builds the barcode, rotates it to match the
 * requested orientation and scales it as far as the requested size allows. buildMatrix then copies
 * it into a bit matrix with a quiet-zone border.
 */
package pdf417;

import com.google.zxing.common.BitMatrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;

import java.lang.reflect.Array;
import java.nio.charset.Charset;
import java.util.Map;

import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.PDF417;

public final class Pdf417Writer implements Writer {

  /**
   * Each input row is written one line above the previous one, starting at the bottom row inside
   * the border, so the image comes out flipped vertically. Only cells equal to 1 become set bits.
   */
  private static BitMatrix buildMatrix(byte[][] booleanMatrix, int whiteSpace) {
    int i;
    int x;
    int doubleWhiteSpace = whiteSpace * 2;
    // The border is added beyond the barcode's own size, so the default margin of 30 adds 60 to
    // each dimension.
    BitMatrix matrix = new BitMatrix(booleanMatrix[0].length + doubleWhiteSpace, booleanMatrix.length + doubleWhiteSpace);
    matrix.clear();
    int y = (matrix.getHeight() - whiteSpace) - 1;
    for(i = 0; i < booleanMatrix.length; ++i) {
      byte[] booleanMatrixRow = booleanMatrix[i];
      for(x = 0; x < booleanMatrix[0].length; ++x) {
        if(booleanMatrixRow[x] == 1) {
          matrix.set(x + whiteSpace, y);
        }
      }
      --y;
    }
    return matrix;
  }

  private static BitMatrix encodeWithDimensions(PDF417 encoder, String contents, int ecLevel, int width, int height, int quietZone) throws WriterException {
    encoder.generateBarcodeLogic(contents, ecLevel);
    // Each module is first built one unit wide and four rows tall.
    byte[][] booleanMatrix = encoder.getBarcodeMatrix().getScaledMatrix(1, 4);
    boolean rotated = false;
    // Rotates when the requested area is taller than wide but the barcode is wider than tall, or
    // the other way round.
    if(height > width != booleanMatrix[0].length < booleanMatrix.length) {
      booleanMatrix = Pdf417Writer.rotate(booleanMatrix);
      rotated = true;
    }
    // The scale is the smaller of the two whole-number fits. A 100x40 matrix in a 400x200 area
    // gives 4 and 5, so 4, and the barcode is rebuilt at 4 by 16 to keep the 1:4 ratio.
    int scaleX = width / booleanMatrix[0].length;
    int scaleY = height / booleanMatrix.length;
    if(scaleX >= scaleY) {
      scaleX = scaleY;
    }
    if(scaleX > 1) {
      byte[][] scaledMatrix = encoder.getBarcodeMatrix().getScaledMatrix(scaleX, scaleX << 2);
      if(rotated) {
        scaledMatrix = Pdf417Writer.rotate(scaledMatrix);
      }

      return Pdf417Writer.buildMatrix(scaledMatrix, quietZone);
    }

    return Pdf417Writer.buildMatrix(booleanMatrix, quietZone);
  }

  /**
   * Turns the matrix 90 degrees clockwise: input row ii becomes output column rows-1-ii, so a 2x3
   * input yields a 3x2 output.
   */
  private static byte[][] rotate(byte[][] input) {
    byte[][] output = (byte[][])Array.newInstance(Byte.TYPE, new int[]{input[0].length, input.length});
    for(int ii = 0; ii < input.length; ++ii) {
      int inverseii = input.length - ii - 1;
      for(int jj = 0; jj < input[0].length; ++jj) {
        output[jj][inverseii] = input[ii][jj];
      }
    }

    return output;
  }
  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
    return encode(contents, format, width, height, null);
  }


  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map hints) throws WriterException {
    if(format != BarcodeFormat.PDF_417) {
      throw new IllegalArgumentException("Can only encode PDF_417, but got " + format);
    }

    PDF417 encoder = new PDF417();
    int margin = 30;
    // Defaults used unless a hint overrides them: a quiet zone of 30 and error correction level 2.
    int errorCorrectionLevel = 2;
    if(hints != null) {
      if(hints.containsKey(EncodeHintType.PDF417_COMPACT)) {
        // Hint values are read through toString, so both strings and boxed values work. An unknown
        // compaction name, or a margin or level that is not a number, throws.
        encoder.setCompact(Boolean.valueOf(hints.get(EncodeHintType.PDF417_COMPACT).toString()));
      }

      if(hints.containsKey(EncodeHintType.PDF417_COMPACTION)) {
        encoder.setCompaction(Compaction.valueOf(hints.get(EncodeHintType.PDF417_COMPACTION).toString()));
      }

      if(hints.containsKey(EncodeHintType.PDF417_DIMENSIONS)) {
        // A dimensions hint is rejected
        throw null;
      }

      if(hints.containsKey(EncodeHintType.MARGIN)) {
        margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
      }

      if(hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
        errorCorrectionLevel = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
      }

      if(hints.containsKey(EncodeHintType.CHARACTER_SET)) {
        encoder.setEncoding(Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString()));
      }
    }

    return Pdf417Writer.encodeWithDimensions(encoder, contents, errorCorrectionLevel, width, height, margin);
  }
}
