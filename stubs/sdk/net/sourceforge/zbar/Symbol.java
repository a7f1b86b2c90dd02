// Replacement for the ZBar scanner API (net.sourceforge.zbar): one decoded code, its text and ZBar type number.
package net.sourceforge.zbar;

import com.google.zxing.BarcodeFormat;

public class Symbol {

    private final String data;
    private final int type;

    Symbol(String data, BarcodeFormat format) {
        this.data = data;
        this.type = typeOf(format);
    }

    public String getData() {
        return data;
    }

    /** The ZBar number of the code type, e.g. 64 for QR codes and 128 for Code 128. */
    public int getType() {
        return type;
    }

    private static int typeOf(BarcodeFormat format) {
        switch (format) {
            case EAN_8:
                return 8;
            case UPC_E:
                return 9;
            case UPC_A:
                return 12;
            case EAN_13:
                return 13;
            case ITF:
                return 25;
            case RSS_14:
                return 34;
            case RSS_EXPANDED:
                return 35;
            case CODABAR:
                return 38;
            case CODE_39:
                return 39;
            case PDF_417:
                return 57;
            case QR_CODE:
                return 64;
            case CODE_93:
                return 93;
            case CODE_128:
                return 128;
            default:
                return 0;
        }
    }
}
