/*
 * Decodes one luminance image into text with a zxing MultiFormatReader whose hints are set once in
 * the constructor. The reader always looks for QR codes and, when asked, also for nine linear
 * barcode formats. It tries harder and reads text as UTF-8. decode tries a hybrid binarizer first
 * and a global-histogram one second, and returns the first text found.
 */
package com.normeno.app.saas.scan.decode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Binarizer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a QR code, and the product barcodes when asked, from a picture's luminance with zxing.
 */
public final class CodeDecoder {

    private final MultiFormatReader reader = new MultiFormatReader();

    public CodeDecoder(boolean decodeBarCode) {
        List<BarcodeFormat> formats = new ArrayList<>();
        formats.add(BarcodeFormat.QR_CODE);
        if (decodeBarCode) {
            formats.addAll(Arrays.asList(BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A,
                    BarcodeFormat.UPC_E, BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
                    BarcodeFormat.ITF, BarcodeFormat.CODABAR));
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);
    }

    /** The text of the code in the picture, or null when none is found. */
    public String decode(LuminanceSource source) {
        // HybridBinarizer uses local thresholds, which suit uneven light;
        // GlobalHistogramBinarizer, with one threshold for the whole image, is the fallback when
        // the first finds nothing.
        Binarizer[] binarizers = {new HybridBinarizer(source), new GlobalHistogramBinarizer(source)};
        for (Binarizer binarizer : binarizers) {
            try {
                return reader.decodeWithState(new BinaryBitmap(binarizer)).getText();
            } catch (ReaderException ignored) {
                // try the next binarizer
            } finally {
                // reset runs after every attempt, successful or not, and clears the state that
                // decodeWithState keeps between calls.
                reader.reset();
            }
        }
        // Reached only when neither binarizer yields a code, because each ReaderException is
        // swallowed.
        return null;
    }
}
