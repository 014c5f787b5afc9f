/*
 * Adds a codeType field to LinkCode for the subclasses that read it from the token's final digit.
 */
package app.label.link;

public abstract class TypedCode extends LinkCode {
    public final int codeType;

    public TypedCode(String type, String s, String text, String checkChar, String query, int codeType) {
        super(type, s, text, checkChar, query);
        this.codeType = codeType;
    }

    public TypedCode(TypedCode c) {
        super(c);
        this.codeType = c.codeType;
    }
}
