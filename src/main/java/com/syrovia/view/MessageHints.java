/*
 * Inflates the message-hint layout without a parent and puts message into its text view through
 * ViewUtils.setText; the Context overload only obtains an inflater first.
 */
package com.syrovia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public abstract class MessageHints {
    public static View createView(Context context, Object message) {
        return createView(LayoutInflater.from(context), message);
    }

    public static View createView(LayoutInflater inflater, Object message) {
        View view = inflater.inflate(R.layout.layout_message_hint, null);
        ViewUtils.setText((TextView) view.findViewById(R.id.tv_message_hint), message);
        return view;
    }
}
