/*
 * Appends four strings to the given builder in the order a, b, c, d.
 */
package scan.camera;

public final class StringBuilders {
	public static void appendAll(StringBuilder buffer, String a, String b, String c, String d) {
		buffer.append(a);
		buffer.append(b);
		buffer.append(c);
		buffer.append(d);
	}
}
