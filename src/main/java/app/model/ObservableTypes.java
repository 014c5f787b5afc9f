/*
 * Groups the model's change-notification types: event objects for property and collection changes,
 * observer interfaces, and two listener registries built on a counting set. Each registry keeps
 * its listeners in a CountedOrderedSet that is created on the first add and set back to null when
 * the last listener is removed, so an object with no listeners holds no set. Notification walks a
 * snapshot of the set, newest distinct listener first. It swallows any exception a listener throws
 * so the remaining listeners still run.
 */
package app.model;

import app.model.PropertyListener.CollectionChangeListener;
import app.model.PropertyListener.PropertyChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public interface ObservableTypes {
	public enum ChangeAction { // 变动时的操作类型
		Set, Clear, Undo, Redo;
		/**
		 * Builds a new array on each call, so a caller may modify it without affecting other
		 * callers.
		 */
		public static ChangeAction[] allActions() {
			return new ChangeAction[] { Set, Clear, Undo, Redo };
		}
	};
	public static class PropertyChange {
		public final PropertyObserver source;
		public final Property property;
		public final Object oldValue, newValue;
		public final ChangeAction action;
		
		public PropertyChange(PropertyObserver s, Property p, Object o, Object n, ChangeAction a) {
			source = s;
			property = p;
			oldValue = o;
			newValue = n;
			action = a;
		}
		
		/**
		 * Returns false when the event carries no property; otherwise the test is left to
		 * Property.hasFlag.
		 */
		public boolean hasFlag(int flag) {
			return property == null ? false : property.hasFlag(flag);
		}
		
		public boolean isValueChange() {
			return hasFlag(4098);
		}
		
		public boolean isContentsChange() {
			return hasFlag(64);
		}
		
		public boolean isTypeChange() {
			return hasFlag(3);
		}
	};
	public interface PropertyObserver extends ObservableTypes {
		void reset();
		void addListener(PropertyChangeListener l);
		void removeListener(PropertyChangeListener l);
		void notifyProperty(PropertyChange e, boolean contentsOnly);
		boolean isActive();
	};
	/**
	 * Multiset that counts how many times each item was added while listing each distinct item
	 * once in items, most recently first-added at index 0. Example: add(a), add(b), add(a) gives
	 * items [b, a] with counts a=2, b=1; one remove(a) leaves a listed with count 1, and a second
	 * remove(a) drops it from both structures.
	 */
	public static class CountedOrderedSet<T> implements Iterable<T> {
		public final HashMap<T, Integer> counts = new HashMap<T, Integer>();
		public final ArrayList<T> items = new ArrayList<T>();
		
		public int count(T c) {
			// Checked before get so an absent item yields 0 rather than unboxing a null Integer.
			if (!counts.containsKey(c)) {
				return 0;
			}
			return counts.get(c).intValue();
		}
		
		public void add(T p) {
			int n = count(p) + 1;
			if (n > 1) {
				counts.put(p, n);
			} else {
				counts.put(p, 1);
				// Only the first add of an item inserts it, and always at the front, which is why
				// iteration visits newer listeners first.
				items.add(0, p);
			}
		}
		
		public boolean contains(T p) {
			return counts.containsKey(p);
		}
		
		/** 获取第 position 个条目，0基序号。如果序号无效会发生越界错误。*/
		public T get(int position) {
			return items.get(position);
		}
		
		public boolean isEmpty() {
			return counts.isEmpty();
		}
		
		public void remove(T p) {
			int n = count(p);
			if (n > 1) {
				counts.put(p, n - 1);
			} else if (n == 1) {
				counts.remove(p);
				// List removal uses equals, the same test the HashMap key uses, so both structures
				// stay in step.
				items.remove(p);
			}
		}
		
		public int size() {
			// Counts distinct items, not the total number of adds.
			return counts.size();
		}
		
		@Override
		public Iterator<T> iterator() {
			// Iterates a copy of items, so code that adds or removes entries during a loop, such
			// as a listener unregistering itself, does not change the loop in progress or raise
			// ConcurrentModificationException.
			return new ArrayList<T>(items).iterator();
		}
	};
	public interface CollectionObserver extends ObservableTypes {
		void reset();
		void addCollectionListener(CollectionChangeListener l);
		void removeCollectionListener(CollectionChangeListener l);
		void notifyCollection(CollectionChange e, boolean contentsOnly);
		boolean isNotifying();
	};
	public static class CollectionChange { // 集合变动事件定义
		public final CollectionObserver owner;
		public final int flags; // 定义集合变动类型
		public final int index;
		public final Object payload;
		public final ChangeAction action;
		
		public CollectionChange(CollectionObserver o, int f, int i, Object p, ChangeAction a) {
			owner = o;
			flags = f;
			index = i;
			payload = p;
			action = a;
		}
		
		public boolean hasFlag(int flag) {
			// True when any bit of the mask is also set in flags, so a mask with several bits
			// matches on a single shared bit.
			return (flag & flags) != 0;
		}
		
		public boolean isValueChange() {
			return hasFlag(4098);
		}
		
		public boolean isContentsChange() {
			return hasFlag(64);
		}
		
		public boolean isTypeChange() {
			return hasFlag(3);
		}
	};
	/**
	 * Registry for collection listeners; listeners is null whenever no listener is registered.
	 */
	public static class CollectionListeners {
		public CountedOrderedSet<CollectionChangeListener> listeners = null;

		public boolean hasListeners() {
			return listeners != null && listeners.size() > 0;
		}
		
		public boolean containsListener(CollectionChangeListener l) {
			return listeners != null && listeners.contains(l);
		}

		public void notifyListeners(CollectionChange e) {
			if (listeners != null) {
				for (CollectionChangeListener p : listeners) {
					// Each listener runs in its own try, so one throwing listener does not stop
					// the rest.
					try {
						p.onCollectionChanged(e);
					} catch (Exception ex) {
						/* ignore  */
					}
				}
			}
		}

		public void addListener(CollectionChangeListener p) {
			if (p == null) {
				return;
			}
			if (listeners == null) {
				listeners = new CountedOrderedSet<CollectionChangeListener>();
			}
			// Adding the same listener twice raises its count: it is still notified once per
			// event, but it must be removed twice before it stops receiving events.
			listeners.add(p);
		}
		
		public void clearListeners() {
			listeners = null;
		}

		public void removeListener(CollectionChangeListener p) {
			if (p == null || listeners == null) {
				return;
			}
			listeners.remove(p);
			// Dropping the emptied set returns the registry to its state before the first add.
			if (listeners.isEmpty()) {
				listeners = null;
			}
		}
		
	}
	public static class ListenerHub { // 可监听消息的发布方
		public CountedOrderedSet<PropertyChangeListener> listeners = null;
		
		public boolean hasListeners() {
			return listeners != null && listeners.size() > 0;
		}
		
		public boolean containsListener(PropertyChangeListener l) {
			return listeners != null && listeners.contains(l);
		}

		public void notifyCollectionChanged(CollectionChange e) {
			if (listeners != null) {
				for (PropertyChangeListener p : listeners) {
					try {
						// Only listeners that also implement CollectionChangeListener receive
						// collection events; the others are skipped silently.
						if (p instanceof CollectionChangeListener) {
							((CollectionChangeListener)p).onCollectionChanged(e);
						}
					} catch (Exception ex) {
						/* ignore  */
					}
				}
			}
		}
		
		public void notifyPropertyChanged(PropertyChange e) {
			if (listeners != null) {
				for (PropertyChangeListener p : listeners) {
					try {
						p.onPropertyChanged(e);
					} catch (Exception ex) {
						/* ignore  */
					}
				}
			}
		}

		public void addListener(PropertyChangeListener p) {
			if (p == null) {
				return;
			}
			if (listeners == null) {
				listeners = new CountedOrderedSet<PropertyChangeListener>();
			}
			listeners.add(p);
		}

		public void clearListeners() {
			listeners = null;
		}

		public void removeListener(PropertyChangeListener p) {
			if (p == null || listeners == null) {
				return;
			}
			listeners.remove(p);
			if (listeners.isEmpty()) {
				listeners = null;
			}
		}
	};
}
