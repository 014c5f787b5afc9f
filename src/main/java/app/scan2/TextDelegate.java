/*
 * Implements ScanBase.TextTransform by passing each string to the static ScanBase.transformText.
 */
package app.scan2;

public final class TextDelegate
        implements ScanBase.TextTransform {
    public TextDelegate() {
    }

    public TextDelegate(int i) {
    }

    @Override
    public final String transform(String result) {
        return ScanBase.transformText(result);
    }
}
