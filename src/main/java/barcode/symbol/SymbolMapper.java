/*
 * Single-method contract that maps one integer symbol id to another.
 */
package barcode.symbol;

public interface SymbolMapper {
    int toSymbolId(int symbolId);
}
