/*
 * Reports the view's vertical scroll offset to one listener while a finger moves it, and keeps
 * reporting after release until the offset stops changing. onTouchEvent reports on each touch
 * event and, on ACTION_UP, starts a polling loop on scrollHandler; the two share scrollPosition.
 */
package com.syrovia.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

//滚动视图基类
public class DzScrollView extends ScrollView {

	public OnScrollListener listener;
	public int scrollPosition; //当前滚动的位置
	/**
	 * Runs on the main looper. Each message re-posts itself after 5 ms until two reads return the
	 * same offset, so 300 then 300 ends the loop. The listener gets one call per message, the last
	 * one carrying the resting offset.
	 */
	public Handler scrollHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(@NonNull Message msg) {
			int scrollY = getScrollY(); //此时的距离
			
			//如果当前滚动距离不等于记录位置，则还需要计算距离
			if (scrollPosition != scrollY) {
				scrollPosition = scrollY;
				scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 5);
			}
			//滚动监听回调方法
			if (listener != null) {
				listener.onScroll(scrollY);
			}
		}
	};

	public DzScrollView(Context context) {
		super(context, null);
	}

	public DzScrollView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public DzScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//滚动监听回调方法
		if (listener != null) {
			scrollPosition = getScrollY();
			listener.onScroll(scrollPosition);
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 20);
			//根据scaleY决定是否允许父布局拦截触摸事件
			if (getScaleY() > 0) {
				requestDisallowInterceptTouchEvent(false);
			} else {
				requestDisallowInterceptTouchEvent(true);
			}
		}
		return super.onTouchEvent(event);
	}


	public interface OnScrollListener {
		void onScroll(int scrollY);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		this.listener = listener;
	}

}
