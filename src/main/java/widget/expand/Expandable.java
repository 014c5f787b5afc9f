/*
 * Contract for a component that reports its expanded state and changes it, returning a boolean.
 */
package widget.expand;

public interface Expandable {

    boolean isExpanded();

    boolean setExpanded(boolean expanded);
}
