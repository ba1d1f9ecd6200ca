// Stand-in for the ZBar Android library: its served build decodes only in Android's native code, so
// this small replacement hands the decoding to zxing. It holds only what the app calls.
package net.sourceforge.zbar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The codes found by the last scan.
 */
public class SymbolSet implements Iterable<Symbol> {
	private final List<Symbol> _symbols = new ArrayList<Symbol>();

	void add(Symbol symbol) {
		_symbols.add(symbol);
	}

	int size() {
		return _symbols.size();
	}

	@Override
	public Iterator<Symbol> iterator() {
		return _symbols.iterator();
	}
}
