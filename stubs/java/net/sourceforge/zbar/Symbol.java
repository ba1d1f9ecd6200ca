// Stand-in for the ZBar Android library: its served build decodes only in Android's native code, so
// this small replacement hands the decoding to zxing. It holds only what the app calls.
package net.sourceforge.zbar;

/**
 * One decoded code.
 */
public class Symbol {
	private final String _data;

	Symbol(String data) {
		_data = data;
	}

	public String getData() {
		return _data;
	}
}
