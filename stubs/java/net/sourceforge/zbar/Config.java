// Stand-in for the ZBar Android library: its served build decodes only in Android's native code, so
// this small replacement hands the decoding to zxing. It holds only what the app calls.
package net.sourceforge.zbar;

/**
 * Scanner settings.
 */
public class Config {
	public static final int X_DENSITY = 0x100;
	public static final int Y_DENSITY = 0x101;
}
