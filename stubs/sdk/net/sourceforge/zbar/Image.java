// Replacement for the ZBar scanner API (net.sourceforge.zbar): a grey (Y800) image with a crop rectangle.
package net.sourceforge.zbar;

public class Image {

    final int width;
    final int height;
    byte[] data;
    int cropLeft;
    int cropTop;
    int cropWidth;
    int cropHeight;

    /** Only the luminance format "Y800" is read: one byte per pixel, row by row. */
    public Image(int width, int height, String format) {
        if (!"Y800".equals(format) && !"GREY".equals(format)) {
            throw new IllegalArgumentException("Unsupported format " + format);
        }
        this.width = width;
        this.height = height;
        setCrop(0, 0, width, height);
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setCrop(int left, int top, int width, int height) {
        cropLeft = left;
        cropTop = top;
        cropWidth = width;
        cropHeight = height;
    }
}
