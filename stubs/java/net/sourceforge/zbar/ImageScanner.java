// Stand-in for the ZBar Android library: its served build decodes only in Android's native code, so
// this small replacement hands the decoding to zxing. It holds only what the app calls.
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

/**
 * Finds the codes in a Y800 frame.
 */
public class ImageScanner {
	private SymbolSet _results = new SymbolSet();

	/**
	 * zxing reads every line of the frame, so the densities need no handling.
	 */
	public void setConfig(int symbol, int config, int value) {
	}

	/**
	 * Returns the number of codes found; getResults then holds them.
	 */
	public int scanImage(Image image) {
		_results = new SymbolSet();
		if (!"Y800".equals(image.getFormat())) {
			throw new IllegalArgumentException("unsupported format " + image.getFormat());
		}
		final PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.getData(),
				image.getWidth(), image.getHeight(), 0, 0, image.getWidth(), image.getHeight(), false);
		try {
			// zxing's formats are searched, not ZBar's, so some codes decode here but not on a
			// device, or the reverse.
			for (Result result : new GenericMultipleBarcodeReader(new MultiFormatReader())
					.decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)))) {
				_results.add(new Symbol(result.getText()));
			}
		} catch (NotFoundException e) {
			// no code in this frame
		}
		return _results.size();
	}

	public SymbolSet getResults() {
		return _results;
	}
}
