/*
 * Fragment base that logs lifecycle transitions through a shared logger and otherwise defers to
 * the androidx Fragment, except that context menu creation is handed to the host activity. Every
 * log call is guarded by LOG.isEnabled(), so no message is formatted when logging is off. Log
 * lines name DzFragment even for subclasses, because the name comes from the class literal and not
 * from getClass().
 */
package com.syrovia.view;

import com.syrovia.common.Logger;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;


@SuppressLint("NewApi")
public class DzFragment extends Fragment {

    /**
     * One logger shared by every instance and subclass.
     */
    public static final Logger LOG = Logger.getLogger("DzFragment");

    /**
     * Only delegates to the superclass, like the other overrides that have no log call.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        // Logged before super, so the line appears even if attaching then fails.
        if (LOG.isEnabled()) LOG.debug("", "%s.onAttach(..)", DzFragment.class.getSimpleName());
        super.onAttach(activity);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (LOG.isEnabled()) LOG.debug("", "%s.onCreate(..)", DzFragment.class.getSimpleName());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Does not call super, so the host activity builds the menu. requireActivity() throws
        // IllegalStateException when the fragment is not attached.
        requireActivity().onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the superclass view, which is null unless a layout id was given to the Fragment
        // constructor.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (LOG.isEnabled()) LOG.debug("", "%s.onDestroy()", DzFragment.class.getSimpleName());
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Both teardown steps log before delegating, so in a normal teardown this line comes
        // before the onDestroy line.
        if (LOG.isEnabled()) LOG.debug("", "%s.onDestroyView()", DzFragment.class.getSimpleName());
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        if (LOG.isEnabled()) LOG.debug("", "%s.onDetach()", DzFragment.class.getSimpleName());
        super.onDetach();
    }

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);
    }

    @Override
    public void onPause() {
        if (LOG.isEnabled()) LOG.debug("", "%s.onPause()", DzFragment.class.getSimpleName());
        super.onPause();
    }


    @Override
    public void onResume() {
        if (LOG.isEnabled()) LOG.debug("", "%s.onResume()", DzFragment.class.getSimpleName());
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (LOG.isEnabled()) LOG.debug("", "%s.onViewStateRestored(..)", DzFragment.class.getSimpleName());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        if (LOG.isEnabled()) LOG.debug("", "%s.onStart()", DzFragment.class.getSimpleName());
        super.onStart();
    }

    @Override
    public void onStop() {
        if (LOG.isEnabled()) LOG.debug("", "%s.onStop()", DzFragment.class.getSimpleName());
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        if (LOG.isEnabled()) LOG.debug("", "%s.onViewStateRestored(..)", DzFragment.class.getSimpleName());
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The superclass returns false, which lets other handlers see the item.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }
}
