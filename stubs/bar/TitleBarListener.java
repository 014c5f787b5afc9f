// Stand-in for TitleBar's OnTitleBarListener (renamed into this tree as bar.*): clicks on the
// left view, the title and the right view of a TitleBar.
package bar;

import com.prirarel.widget.bar.TitleBar;

public interface TitleBarListener {
    default void onLeftClick(TitleBar titleBar) {
    }

    default void onTitleClick(TitleBar titleBar) {
    }

    default void onRightClick(TitleBar titleBar) {
    }
}
