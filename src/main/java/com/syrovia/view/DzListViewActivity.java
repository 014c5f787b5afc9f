/*
 * Hosts a DzListView inside a swipe-refresh layout that starts disabled. The layout comes from the
 * callback's default value when positive, else from getLayoutResId. A ListPageBase callback
 * receives this activity and the list, and the activity forwards the three title-option clicks to
 * it after calling super.
 */
package com.syrovia.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

@SuppressLint("HandlerLeak")
public class DzListViewActivity extends BaseTitleActivity {
	public static void launch(Context ctx, ActivityCallback callback) {
		startActivityClass(DzListViewActivity.class, ctx, callback);
	}
	
	public DzListView listView;
	public DzListView getListView()
	{
		return listView;
	}
	
	public int getLayoutResId()
	{
		return R.layout.activity_listview_ios;
	}

    public SwipeRefreshLayout refreshLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// callback is inherited; a missing callback or a non-positive value falls back to the
		// default layout.
		int layoutId = (callback == null) ? -1 : callback.getDefaultValue();
		if (layoutId <= 0) {
			layoutId = getLayoutResId();
		}
		setContentView((layoutId > 0) ? layoutId : R.layout.activity_listview_ios);

		View titleMain = findViewById(R.id.title_main);
		if(titleMain != null){
			ViewClickBinder.bind(titleMain,this);
		}
		listView = findViewById(R.id.lv_listview); // 必须在父类onCreate 之后获取

        refreshLayout = findViewById(R.id.refreshLayout);
        // Pull-to-refresh starts disabled; a caller holding refreshLayout can turn it on.
        refreshLayout.setEnabled(false);

        // The callback gets its references only after the views exist, so it must not use them
        // earlier.
        if ( callback instanceof ListPageBase )
        {
        	((ListPageBase)callback).activity = this;
        	((ListPageBase)callback).listView = listView;
        }
        
        // When recreated from saved state, the activity immediately goes back instead of
        // rebuilding the page.
        if (savedInstanceState != null)
        {
			onBackPressed();
        	return;
        }
	}

	@Override
	public void onTitleOption2Click(View v)
	{
		super.onTitleOption2Click(v);
		if ( callback instanceof ListPageBase ) ((ListPageBase)callback).onTitleOption2Click(v);
	}

	@Override
	public void onTitleOption3Click(View v)
	{
		super.onTitleOption3Click(v);
		if ( callback instanceof ListPageBase ) ((ListPageBase)callback).onTitleOption3Click(v);
	}

	@Override
	public void onTitleOptionClick(View v)
	{
		super.onTitleOptionClick(v);
		if ( callback instanceof ListPageBase ) ((ListPageBase)callback).onTitleOptionClick(v);
	}

}
