/*
 * Shows a list under an iOS-style segment control and forwards segment changes and title option
 * clicks to whatever object is held in listener.
 */
package com.syrovia.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import core.lib.view.GroupListListener;

import com.syrovia.view.ios.IOSSegmentView;
import com.syrovia.view.ios.IOSSelectable;

/**
 * 带有IOS样式分段控件的分组列表Activity<br>
 */
@SuppressLint("HandlerLeak")
public class DzGroupListActivity extends DzActivity implements GroupListListener {

    /**
     * Typed as Object. Each callback is forwarded only when it is a GroupListListener, so null or
     * any other object turns the events into no-ops.
     */
    public Object listener;

    public DzListView listView;
    public IOSSegmentView segmentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grouplist_ios);

        listView = findViewById(R.id.lv_listview);
        segmentView = findViewById(R.id.lv_group);
        // Registers this activity, so segment changes arrive at onSeparateChanged and are passed
        // from there to listener.
        segmentView.setOnChangedListener(this);
    }

    @Override
    public void onSeparateChanged(View v, int oldIndex, int index, IOSSelectable.UIAction changeType) {
        if (listener instanceof GroupListListener) ((GroupListListener) listener).onSeparateChanged(v, oldIndex, index, changeType);
    }

    @Override
    public void onTitleOptionClick(View view) { if (listener instanceof GroupListListener) ((GroupListListener) listener).onTitleOptionClick(view); }

    @Override
    public void onTitleOption2Click(View view) { if (listener instanceof GroupListListener) ((GroupListListener) listener).onTitleOption2Click(view); }

    @Override
    public void onTitleOption3Click(View view) { if (listener instanceof GroupListListener) ((GroupListListener) listener).onTitleOption3Click(view); }
}
