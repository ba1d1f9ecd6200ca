// Stand-in for the ZBar Android library: its served build decodes only in Android's native code, so
// this small replacement hands the decoding to zxing. It holds only what the app calls.
package net.sourceforge.zbar;

/**
 * A frame to scan; format "Y800" is one byte of luminance a pixel, row by row.
 */
public class Image {
	private final int _width;
	private final int _height;
	private final String _format;
	private byte[] _data;

	public Image(int width, int height, String format) {
		_width = width;
		_height = height;
		_format = format;
	}

	public void setData(byte[] data) {
		_data = data;
	}

	int getWidth() {
		return _width;
	}

	int getHeight() {
		return _height;
	}

	String getFormat() {
		return _format;
	}

	byte[] getData() {
		return _data;
	}
}
