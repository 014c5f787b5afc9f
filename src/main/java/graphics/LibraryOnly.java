/*
 * Empty marker interface whose use the annotation limits to its own library.
 */
package graphics;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface LibraryOnly {
}
