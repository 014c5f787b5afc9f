/*
 * Controls the single loading dialog of a screen; the implementer owns the dialog and decides how
 * repeated show calls behave.
 */
package action;

/**
 * A screen that shows one shared loading dialog while requests run.
 */
public interface LoadingHost {

    void showDialog();

    void hideDialog();

    boolean isShowDialog();
}
