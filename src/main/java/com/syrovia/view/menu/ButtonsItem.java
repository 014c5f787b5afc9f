/*
 * Shows one row of up to four text buttons, choosing a two-button or four-button layout by how
 * many entries the buttons list holds. Labels come from the list and enabled state from
 * buttonEnabled, both indexed from 0, while the public setters take 1-based numbers and schedule a
 * rebind through the batched refreshView of the base class. A click on button N goes to
 * onButtonNClick, which subclasses override. getButton only finds a view while the row is
 * attached.
 */
package com.syrovia.view.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrovia.common.ObjectUtils;
import com.syrovia.common.StringUtils;
import com.syrovia.myshop.R;
import com.syrovia.view.ResourceUtils;
import com.syrovia.view.ViewUtils;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

/**
 * 按钮 ListItem (1-4个按钮)
 *
 */
@SuppressWarnings("unused")
public class ButtonsItem extends MenuItem2 {
	/**
	 * Labels in display order; entries past the fourth are never shown. The list constructor keeps
	 * the caller's list itself, so later edits to it show on the next bind.
	 */
	public final List<Object> buttons;

	public ButtonsItem(int textId) {
		this(ResourceUtils.getString(textId));
	}

	public ButtonsItem(String text) {
		this(null, StringUtils.split(text));
	}

	public ButtonsItem(List<Object> buttons) {
		this((Object) null, buttons);
	}

	/**
	 * A null list becomes an empty one, which binds with every button hidden.
	 */
	public ButtonsItem(Object beginIcon, List<Object> buttons) {
		super(beginIcon, "");
		this.buttons = (null == buttons) ? new ArrayList<>() : buttons;
	}

	public ButtonsItem(Object[] buttons) {
		this((Object) null, buttons);
	}

	public ButtonsItem(Object beginIcon, Object[] buttons) {
		super(beginIcon, "");
		this.buttons = new ArrayList<>();
		if ((null != buttons) && (buttons.length > 0)) {
			for (Object obj : buttons) {
				this.buttons.add(obj);
			}
		}
	}

	/**
	 * Looks up by the 1-based number; returns null for numbers outside 1 to 4, or while no view is
	 * attached, since getChild reads the attached view.
	 */
	public View getButton(int btId) {
		switch (btId) {
			case 1:
				return getChild(R.id.listitem_button_1);
			case 2:
				return getChild(R.id.listitem_button_2);
			case 3:
				return getChild(R.id.listitem_button_3);
			case 4:
				return getChild(R.id.listitem_button_4);
		}
		return null;
	}

	/**
	 * Per-button enabled flags, index 0 for button 1; applied to the buttons on each bind.
	 */
	public final boolean[] buttonEnabled = new boolean[]{true, true, true, true};

	/**
	 * Empty click hooks for subclasses; initView wires each one to its button.
	 */
	public void onButton1Click(View view) {
	}

	public void onButton2Click(View view) {
	}

	public void onButton3Click(View view) {
	}

	public void onButton4Click(View view) {
	}

	/**
	 * A number past the current list size is ignored rather than growing the list, e.g.
	 * setButton(3, x) on a two-entry list does nothing. An equal value, null included, skips the
	 * refresh.
	 */
	public void setButton(int btIndex, Object btText) {
		if ((btIndex <= 0) || (btIndex > 4))
			throw new InvalidParameterException();
		if (btIndex > buttons.size())
			return;
		if (ObjectUtils.equalsNullSafe(btText, buttons.get(btIndex - 1)))
			return;
		buttons.set(btIndex - 1, btText);
		refreshView();
	}

	/**
	 * The flag is stored even when that button doesn't exist yet, so it applies once the list has
	 * that many entries, but no refresh is scheduled then.
	 */
	public void setButtonEnabled(int btIndex, boolean enabled) {
		if ((btIndex <= 0) || (btIndex > 4))
			throw new InvalidParameterException();
		if (buttonEnabled[btIndex - 1] == enabled)
			return;
		buttonEnabled[btIndex - 1] = enabled;
		if (btIndex > buttons.size())
			return;
		refreshView();
	}

	@Override
	public View initView(View view, ViewGroup viewGroup) {
		// A recycled two-button view has no button 3, so it is dropped and a four-button view
		// inflated when three or more labels are needed. A four-button view may be reused for
		// fewer labels, with the extra buttons hidden below.
		if ((view != null) && (buttons.size() > 2) && (view.findViewById(R.id.listitem_button_3) == null))
			view = null;
		if (view == null) {
			view = LayoutInflater.from(viewGroup.getContext()).inflate(
					buttons.size() > 2 ? R.layout.layout_item_buttons_4_ios : R.layout.layout_item_buttons_2_ios, null);
		}
		TextView bt = view.findViewById(R.id.listitem_button_1);
		if (buttons.size() >= 1) {
			ViewUtils.setText(bt, buttons.get(0));
			bt.setVisibility(View.VISIBLE);
			bt.setEnabled(buttonEnabled[0]);
			bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onButton1Click(v);
				}
			});
		} else if (null != bt) {
			bt.setVisibility(View.GONE);
		}
		bt = view.findViewById(R.id.listitem_button_2);
		if (buttons.size() >= 2) {
			// Separator N sits before button N and is shown or hidden together with it.
			view.findViewById(R.id.listitem_sep_2).setVisibility(View.VISIBLE);
			ViewUtils.setText(bt, buttons.get(1));
			bt.setVisibility(View.VISIBLE);
			bt.setEnabled(buttonEnabled[1]);
			bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onButton2Click(v);
				}
			});
		} else if (null != bt) {
			view.findViewById(R.id.listitem_sep_2).setVisibility(View.GONE);
			bt.setVisibility(View.GONE);
		}
		bt = view.findViewById(R.id.listitem_button_3);
		if (buttons.size() >= 3) {
			view.findViewById(R.id.listitem_sep_3).setVisibility(View.VISIBLE);
			ViewUtils.setText(bt, buttons.get(2));
			bt.setVisibility(View.VISIBLE);
			bt.setEnabled(buttonEnabled[2]);
			bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onButton3Click(v);
				}
			});
		} else if (null != bt) {
			// The null check lets the two-button layout, which has no buttons 3 and 4, skip hiding
			// them.
			view.findViewById(R.id.listitem_sep_3).setVisibility(View.GONE);
			bt.setVisibility(View.GONE);
		}
		bt = view.findViewById(R.id.listitem_button_4);
		if (buttons.size() >= 4) {
			view.findViewById(R.id.listitem_sep_4).setVisibility(View.VISIBLE);
			ViewUtils.setText(bt, buttons.get(3));
			bt.setVisibility(View.VISIBLE);
			bt.setEnabled(buttonEnabled[3]);
			bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onButton4Click(v);
				}
			});
		} else if (null != bt) {
			view.findViewById(R.id.listitem_sep_4).setVisibility(View.GONE);
			bt.setVisibility(View.GONE);
		}
		return view;
	}
}
