/*
 * Extends ListView to record the first visible position and its top offset whenever scrolling
 * stops. refreshAdapter uses these to rebuild item views and restore the scroll place. The class
 * also detects once per attach whether a ScrollView or AbsListView encloses it, and if so measures
 * with an almost unbounded AT_MOST height so every row is laid out.
 */
package com.syrovia.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import com.syrovia.common.Logger;
import com.syrovia.common.ReflectUtils;

import java.lang.reflect.Method;

public class DzListView extends ListView {

	public static final Logger LOG = Logger.getLogger("DzListView");
	
	public int firstVisiblePosition = 0; // 记录当前第一个可见Item位置
	public int topOffset = 0;  // 记录当前Left和Top 坐标
	/**
	 * 0 = not yet checked, 1 = inside a ScrollView or AbsListView, 2 = not nested.
	 */
	public int nestedScrollState = 0; // 记录当前是否嵌套在ScrollView, ListView 中

	public DzListView(Context context)
	{
		this(context, null);
	}

	public DzListView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public DzListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		// 监听 listView 的滑动
		setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// 停止滑动时需要，记录相关信息
				if (scrollState == SCROLL_STATE_IDLE)
				{
					// Errors are swallowed, e.g. getChildAt(0) is null on an empty list; the
					// previous values are kept.
					try {
						// 获取当前可见的 第一个item 的position
						firstVisiblePosition = view.getFirstVisiblePosition();

						// 获取当前可见的 第一个item 的 top - padding
						topOffset = view.getChildAt(0).getTop() - view.getPaddingTop();
					} catch (Exception e) {
					}
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount)
			{
			}
		});
	}

	/**
	 *
	 * 清除listview各个item view 缓存,让listview reset recycler状态,重置depth
	 * */
	public boolean resetRecycler() {

		// Reaches the private recycler by reflection; a false return tells refreshAdapter to fall
		// back to setAdapter.
		Object recycler = ReflectUtils.getObjectFieldFrom(this, "mRecycler");

		if (recycler == null)
			return false;


		try {
			Method m = ReflectUtils.findMethod(recycler.getClass(), "clear");
			ReflectUtils.invokeMethod(m, recycler);
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}


		ListAdapter adapter = unwrapAdapter(this);

		if (adapter instanceof BaseAdapter) {

			try {
				// Resyncs the recycler's type count with the adapter after clearing, so reused
				// views match their view types.
				int count = ((BaseAdapter) adapter).getViewTypeCount();
				Method m = ReflectUtils.findMethod(recycler.getClass(), "setViewTypeCount", int.class);
				ReflectUtils.invokeMethod(m, recycler, count);
			} catch (Throwable e) {
				e.printStackTrace();
				return false;
			}
		}

		return true;
	}

	/**
	 * Get the listView's list adapter
	 * @param lv list view
	 * @return list adapter is not null, otherwise null
	 */
	public static ListAdapter unwrapAdapter(ListView lv) {
		if (lv == null) {
			return null;
		}
		ListAdapter adapter = lv.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			// the list view has header view
			return ((HeaderViewListAdapter)adapter).getWrappedAdapter();
		} else {
			return adapter;
		}
	}

	/**
	 * Get the list view checked item
	 */
	public Object getCheckedItem() {
		int checkedItemPosition = getCheckedItemPosition();
		if (checkedItemPosition < 0) {
			return null;
		}
		// Uses getAdapter() unwrapped so the position, which counts header rows, indexes the same
		// adapter.
		return getAdapter().getItem(checkedItemPosition);
	}

	/**
	 * 刷新数据，保持firstVisiblePosition，LeftTop位置不变
	 * */
	public void refreshAdapter() {
		ListAdapter adapter = unwrapAdapter(this);
		if (adapter == null) {
			return;
		}
		if (adapter instanceof BaseAdapter) {
			((BaseAdapter) adapter).notifyDataSetChanged();
		}
		// Drops the current children so they are rebuilt from the refreshed data.
		removeAllViewsInLayout();
		if (!resetRecycler()) {
			setAdapter(adapter);
		}

		// The saved position and offset are restored only on API 31 and above.
		if (Build.VERSION.SDK_INT >= 31) { // API 31 及以上恢复到原可见位置
			setSelectionFromTop(firstVisiblePosition, topOffset);
		}

	}

	@Override
	public void onAttachedToWindow() {

		nestedScrollState = 0; // 如果是复用 view对象，那么必须要在窗口attach 重置嵌套状态
		super.onAttachedToWindow();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// The parent walk runs once per attach; later passes reuse the cached state.
		if (nestedScrollState == 0) {

			nestedScrollState = 2;

			try {
				ViewParent parent = this.getParent();
				while (parent != null)
				{
					if (parent instanceof ScrollView || parent instanceof AbsListView) {
						nestedScrollState = 1;
						break;
					}
					parent = parent.getParent();
				}
			} catch (Throwable e) {
			}

		}
		if ( nestedScrollState == 1) { // 处理 listView 内嵌在 ScrollView 中 显示不全的问题
			// MeasureSpec keeps its mode in the top two bits, so the size is shifted right by 2 to
			// fit the remaining bits.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2 , MeasureSpec.AT_MOST);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
