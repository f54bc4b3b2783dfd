/*
 * Static helpers that inflate and prepare views and let several callbacks share one view event.
 * For most event kinds, callbacks are kept in a LinkedHashMap stored as a view tag under a
 * per-event id, and the first registration installs one platform listener that reads that map.
 * When the event fires and the owning EnhancedActivity passes its checks, the listener pushes a
 * ViewOverride describing the event, runs the stored callbacks inside the activity, then pops the
 * override. Putting a callback under an existing key replaces it, and the set* variants all use
 * one private default key. Adapter setters add wrapper layers that the unwrap helpers later peel
 * back, and static weak maps drop repeat clicks until the idle task queue runs.
 */
package com.cylavel.mfm.ui;

import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import androidx.annotation.IntegerRes;
import androidx.annotation.LayoutRes;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.textfield.TextInputLayout;
import com.google.common.base.Preconditions;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.ContextAdapter;
import com.cylavel.common.android.IdleTaskQueue;
import com.cylavel.common.android.ListAdapterWrapper;
import com.cylavel.common.android.PagerAdapterWrapper;
import com.cylavel.common.android.RecyclerAdapterWrapper;
import com.cylavel.common.android.SpinnerAdapterWrapper;
import com.cylavel.common.android.ViewOverride;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.EnhancedActivity;
import com.cylavel.common.android.webkit.WebViewHelper;
import com.cylavel.common.lang.function.Consumer;
import com.cylavel.common.lang.function.Predicate;
import com.cylavel.mfm.UserInteractionTracker;
import com.cylavel.mfm.ServiceLocator;
import com.cylavel.mfm.targeted_ads.TargetedAdListAdapter;
import com.cylavel.mfm.targeted_ads.TargetedAdRecyclerAdapter;
import com.cylavel.mfm.targeted_ads.TargetedAdSectionAdapter;
import com.cylavel.mfm.ui.dropdown.Dropdown;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.tuple.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

/**
 * Holds only static members; the private constructor keeps it from being instantiated.
 */
public class ViewListeners {

	private ViewListeners() {
	}

	/**
	 * Inflates with the activity returned by Android.getActivity() rather than the parent's
	 * context. The cast is unchecked, so a wrong T fails with ClassCastException at the caller's
	 * assignment. When attach is true, LayoutInflater returns the parent rather than the inflated
	 * root.
	 */
	public static <T extends View> T inflate2(@LayoutRes int resource, ViewGroup parent, boolean attach) {
		return (T) LayoutInflater.from(com.cylavel.common.android.Android.getActivity()).inflate(resource, parent, attach);
	}

	/**
	 * Attaches only when a parent is given, so a null parent yields the detached root, while a
	 * non-null parent yields the parent itself.
	 */
	public static <T extends View> T inflateAttached(@LayoutRes int resource, ViewGroup parent) {
		return (T) inflate2(resource, parent, parent != null);
	}

	/**
	 * Order matters: styles are applied, interaction tracking is attached, and then every WebView
	 * in the subtree is configured.
	 */
	public static void prepareView(View view) {
		com.cylavel.mfm.styling.ViewStyler.applyStyles(view);
		UserInteractionTracker.attachTracking(view);
		configureWebViews(view);
	}

	/**
	 * Prepares whatever inflate2 returned, so with attach true the whole parent subtree is
	 * prepared, not just the new layout.
	 */
	public static <T extends View> T inflateAndPrepare(int resource, ViewGroup parent, boolean attach) {
		View view = inflate2(resource, parent, attach);
		prepareView(view);
		return (T) view;
	}

	/**
	 * Attaches and prepares only when a parent is given; a null parent leaves the prepared view
	 * detached.
	 */
	public static <T extends View> T inflateAndPrepareAttached(int resource, ViewGroup parent) {
		return (T) inflateAndPrepare(resource, parent, parent != null);
	}

	/**
	 * Registers the same runnable under the default key on each view; null entries are skipped by
	 * setOnClickListener.
	 */
	public static void setOnClickListeners(final Runnable listener, View... views) {
		for (View v : views) setOnClickListener(v, listener);
	}

	public static void setOnClickListener(View view, Runnable listener) {
		putOnClickListener(view, defaultListenerKey, listener);
	}

	/**
	 * Unlike the other put methods, only the default key installs a platform listener, and it is
	 * reinstalled every time that key is set. Callbacks under other keys just join the map and run
	 * only once a default listener is in place. Setting the default key to null clears the
	 * platform listener but leaves the map, and its null entry, in the tag. For example, putting
	 * keys K then default gives run order K, default.
	 */
	public static void putOnClickListener(View view, final Object listenerKey, final Runnable listener) {
		if (view == null) {
			return;
		}

		Map<Object, Runnable> listeners = (Map) ViewUtils.getViewTag(view, R.id.onClickListeners);
		if (listeners == null) {
			listeners = new LinkedHashMap<>();
			view.setTag(R.id.onClickListeners, listeners);
		}

		listeners.put(listenerKey, listener);

		if (listenerKey == defaultListenerKey) {
			if (listener == null) {
				view.setOnClickListener(null);
			}
			else {
				// The activity is looked up at registration, so the view must already sit inside
				// an EnhancedActivity; otherwise checkNotNull throws NullPointerException.
				EnhancedActivity activity = Preconditions.checkNotNull(ViewUtils.findActivityOfView(view));
				final Map<Object, Runnable> finalListeners = listeners;
				view.setOnClickListener(new View.OnClickListener() {
					public void onClick(final View clicked) {
						// The click is ignored while this view is still marked handled from an
						// earlier click, or while the activity is not in the foreground.
						if (!clickHandledViews.containsKey(clicked) && activity.isInForeground()) {
							// The override tells the listeners which view was clicked; it is
							// pushed before they run and popped right after.
							ViewOverride.push(new ViewOverride.Builder(clicked).build());
							Android.runAllInActivity(activity, finalListeners.values());
							ViewOverride.pop();

							//Prevent multiple clicks from passing through.
							clickHandledViews.put(clicked, null);
							// The mark is cleared only when the idle queue runs this task, so a
							// second tap arriving before then, such as a fast double tap, is
							// dropped.
							IdleTaskQueue.post(new Runnable() {
								public void run() {
									clickHandledViews.remove(clicked);
								}
							});
						}
					}
				});
			}
		}
	}

	public static void setOnFocusChangeListener(View view, Runnable listener) {
		putOnFocusChangeListener(view, defaultListenerKey, listener);
	}

	/**
	 * The platform listener is installed only on the first registration; later calls only add to
	 * the map the listener already holds. It fires both when focus is gained and when it is lost,
	 * and the primary flag carries hasFocus.
	 */
	public static void putOnFocusChangeListener(View view, final Object key, final Runnable listener) {
		if (view == null) {
			return;
		}

		Map<Object, Runnable> listeners = (Map) ViewUtils.getViewTag(view, R.id.onFocusChangeListeners);
		if (listeners == null) {
			listeners = new LinkedHashMap<>();
			view.setTag(R.id.onFocusChangeListeners, listeners);

			EnhancedActivity activity = Preconditions.checkNotNull(ViewUtils.findActivityOfView(view));
			final Map<Object, Runnable> finalListeners = listeners;

			view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				public void onFocusChange(View focused, boolean hasFocus) {
					// Nothing runs unless the activity is the state owner.
					if (!activity.isStateOwner()) return;

					ViewOverride.push(new ViewOverride.Builder(focused)
						.setPrimaryFlag(hasFocus)
						.build());
					Android.runAllInActivity(activity, finalListeners.values());
					ViewOverride.pop();
				}
			});
		}

		listeners.put(key, listener);
	}

	/**
	 * Adapts both CompoundButton and RadioGroup callbacks to one method. For a group, it passes
	 * the newly checked child and always false. When the group is cleared, checkedId is -1 and
	 * findViewById returns null.
	 */
	private static abstract class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			onCheckedChange(buttonView, isChecked);
		}

		public void onCheckedChanged(RadioGroup group, int checkedId) {
			onCheckedChange(group.findViewById(checkedId), false);
		}

		public abstract void onCheckedChange(View buttonView, boolean isChecked);
	}

	public static void setOnCheckedChangeListeners(final Runnable listener, CompoundButton... buttons) {
		for (CompoundButton b : buttons) {
			putCheckedChangeListener(b, defaultListenerKey, listener);
		}
	}

	public static void setOnCheckedChangeListener2(CompoundButton button, Runnable listener) {
		putCheckedChangeListener(button, defaultListenerKey, listener);
	}

	public static void setOnRadioGroupCheckedChangeListener(RadioGroup group, Runnable listener) {
		putCheckedChangeListener(group, defaultListenerKey, listener);
	}

	public static void putOnCheckedChangeListener(CompoundButton button, Object key, Runnable listener) {
		putCheckedChangeListener(button, key, listener);
	}

	public static void putOnRadioGroupCheckedChangeListener(RadioGroup group, Object key, Runnable listener) {
		putCheckedChangeListener(group, key, listener);
	}

	/**
	 * One combined listener serves both view types and is installed only on first registration. It
	 * holds the map's live values view, so later puts are seen. Callbacks are skipped while the
	 * activity is restoring or is not the state owner. The values are copied to a new list before
	 * running, so a callback may add or remove keys without breaking the iteration.
	 */
	private static void putCheckedChangeListener(View view, Object key, Runnable listener) {
		if (view == null) {
			return;
		}

		Map<Object, Runnable> listeners = (Map) ViewUtils.getViewTag(view, R.id.onCheckedChangeListeners);
		if (listeners == null) {
			listeners = new LinkedHashMap<>();
			view.setTag(R.id.onCheckedChangeListeners, listeners);

			final Collection<Runnable> finalListeners = listeners.values();
			EnhancedActivity activity = Preconditions.checkNotNull(ViewUtils.findActivityOfView(view));
			CheckedChangeListener onCheckedChange = new CheckedChangeListener() {
				public void onCheckedChange(View buttonView, boolean isChecked) {
					if (!activity.isRestoring() && activity.isStateOwner()) {
						ViewOverride.push(new ViewOverride.Builder(buttonView)
							.setSecondaryFlag(isChecked)
							.build());
						Android.runAllInActivity(activity, new ArrayList<>(finalListeners));
						ViewOverride.pop();
					}
				}
			};

			// A view that is neither a CompoundButton nor a RadioGroup still gets the map, but no
			// platform listener is attached.
			if (view instanceof CompoundButton) {
				((CompoundButton) view).setOnCheckedChangeListener(onCheckedChange);
			}

			if (view instanceof RadioGroup) {
				((RadioGroup) view).setOnCheckedChangeListener(onCheckedChange);
			}
		}

		listeners.put(key, listener);
	}

	/**
	 * Changes the checked state without running any callbacks. The map is emptied so the platform
	 * listener finds nothing to run during setChecked, and the saved entries are then put back. A
	 * key that something added during setChecked keeps its new value rather than being
	 * overwritten. Views with no registered callbacks are simply set.
	 */
	public static void setCheckedKeepingListeners(@Nullable CompoundButton b, boolean checked) {
		if (b == null) {
			return;
		}

		Map<Object, Runnable> listeners = (Map) ViewUtils.getViewTag(b, R.id.onCheckedChangeListeners);
		if (listeners == null) {
			b.setChecked(checked);
			return;
		}

		Map<Object, Runnable> savedListeners = new HashMap<>(listeners);
		listeners.clear();
		b.setChecked(checked);

		for (Map.Entry<Object, Runnable> e : savedListeners.entrySet()) {
			if (!listeners.containsKey(e.getKey())) {
				listeners.put(e.getKey(), e.getValue());
			}
		}
	}

	/**
	 * Checks the button whose id matches and unchecks the rest, firing no callbacks; for example,
	 * ids 10, 11 and 12 with id 11 leave only the second one checked.
	 */
	public static void checkRadioButtonById(int id, RadioButton... buttons) {
		for (RadioButton b : buttons) {
			setCheckedKeepingListeners(b, b.getId() == id);
		}
	}

	public static void setOnPageChangeListener(ViewPager pager, final Runnable listener) {
		putOnPageChangeListener(pager, defaultListenerKey, listener);
	}

	/**
	 * Only onPageSelected forwards the event, with the selected position in the override; scroll
	 * callbacks are ignored. The activity field is initialized when the anonymous listener is
	 * created, which happens on first registration.
	 */
	public static void putOnPageChangeListener(final ViewPager pager, final Object key, final Runnable listener) {
		if (pager == null) {
			return;
		}

		Map<Object, Runnable> listeners = (Map) ViewUtils.getViewTag(pager, R.id.onPageChangeListeners);
		if (listeners == null) {
			listeners = new LinkedHashMap<>();
			pager.setTag(R.id.onPageChangeListeners, listeners);
			final Map<Object, Runnable> finalListeners = listeners;
			pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				final EnhancedActivity activity = Preconditions.checkNotNull(ViewUtils.findActivityOfView(pager));

				public void onPageScrollStateChanged(int value) {
				}

				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				public void onPageSelected(int position) {
					if (!activity.isStateOwner()) return;

					ViewOverride.push(new ViewOverride.Builder(pager)
						.setPosition(position)
						.build());
					Android.runAllInActivity(activity, finalListeners.values());
					ViewOverride.pop();
				}
			});
		}

		listeners.put(key, listener);
	}

	/**
	 * Replaces any editor-action listener the field had, with no keyed map. actionId is an integer
	 * resource id, resolved once into expectedAction. The callback's own actionId parameter
	 * shadows it and is compared against that value. A match runs the single listener and returns
	 * consumeEvent. Any other action returns false, leaving it to default handling.
	 */
	public static void setOnEditorActionListener(final EditText editText, @IntegerRes int actionId, final Runnable listener, final boolean consumeEvent) {
		if (editText == null) {
			return;
		}

		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			final EnhancedActivity activity = Preconditions.checkNotNull(ViewUtils.findActivityOfView(editText));
			int expectedAction = Android.resources.getInteger(actionId);

			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == expectedAction) {
					ViewOverride.push(new ViewOverride.Builder(editText).build());
					Android.runInActivity(activity, listener);
					ViewOverride.pop();
					return consumeEvent;
				}
				else {
					return false;
				}
			}
		});
	}

	public static void setOnDropdownItemClickListener(Dropdown<?> dropdown, Runnable listener) {
		putOnDropdownItemClickListener(dropdown, defaultListenerKey, listener);
	}

	/**
	 * The position is the selected object's index in readOnlyItems, or -1 if indexOf finds no
	 * match, and the override carries the forced flag. It shares the item-click tag id with
	 * AdapterView item clicks.
	 */
	public static <T> void putOnDropdownItemClickListener(final Dropdown<T> dropdown, Object key, final Runnable listener) {
		if (dropdown == null) {
			return;
		}

		Map<Object, Runnable> listeners = (Map) ViewUtils.getViewTag(dropdown, R.id.onItemClickListeners);
		if (listeners == null) {
			listeners = new LinkedHashMap<>();
			dropdown.setTag(R.id.onItemClickListeners, listeners);
			final EnhancedActivity activity = Preconditions.checkNotNull(ViewUtils.findActivityOfView(dropdown));
			final Map<Object, Runnable> finalListeners = listeners;
			dropdown.setOnSelectionChangedListener(new Consumer<T>() {
				public void accept(T obj) {
					if (!activity.isStateOwner()) return;

					ViewOverride.push(new ViewOverride.Builder(dropdown)
						.setPosition(dropdown.readOnlyItems.indexOf(obj))
						.enableForcedFlag()
						.build());
					Android.runAllInActivity(activity, finalListeners.values());
					ViewOverride.pop();
				}
			});
		}

		listeners.put(key, listener);
	}

	public static void setOnItemClickListener(AdapterView<?> view, Runnable listener) {
		putOnItemClickListener(view, defaultListenerKey, listener);
	}

	/**
	 * Inside the callback, view is the clicked item's view, which shadows the AdapterView
	 * parameter, so the override describes the row rather than the list.
	 */
	public static void putOnItemClickListener(final AdapterView<?> view, Object key, final Runnable listener) {
		if (view == null) {
			return;
		}

		Map<Object, Runnable> listeners = (Map) ViewUtils.getViewTag(view, R.id.onItemClickListeners);
		if (listeners == null) {
			listeners = new LinkedHashMap<>();
			view.setTag(R.id.onItemClickListeners, listeners);

			EnhancedActivity activity = Preconditions.checkNotNull(ViewUtils.findActivityOfView(view));
			final Map<Object, Runnable> finalListeners = listeners;
			view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (!activity.isStateOwner()) return;

					ViewOverride.push(new ViewOverride.Builder(view)
						.setPosition(position)
						.build());
					Android.runAllInActivity(activity, finalListeners.values());
					ViewOverride.pop();
				}
			});
		}

		listeners.put(key, listener);
	}

	public static void setOnRecyclerItemClickListener(RecyclerView view, Runnable listener) {
		putOnRecyclerItemClickListener(view, defaultListenerKey, listener);
	}

	/**
	 * Only stores the callback in the tag; no listener is installed here, so the map takes effect
	 * only where other code reads R.id.onItemClickListeners.
	 */
	public static void putOnRecyclerItemClickListener(RecyclerView view, Object key, Runnable listener) {
		if (view == null) {
			return;
		}

		Map<Object, Runnable> listeners = (Map) ViewUtils.getViewTag(view, R.id.onItemClickListeners);
		if (listeners == null) {
			listeners = new LinkedHashMap<>();
			view.setTag(R.id.onItemClickListeners, listeners);
		}

		listeners.put(key, listener);
	}

	static void setOnToolbarMenuItemClickListener(Toolbar toolbar, Predicate<MenuItem> listener) {
		putOnToolbarMenuItemClickListener(toolbar, defaultListenerKey, listener);
	}

	/**
	 * Callbacks are predicates, and the result is their OR. |= does not short-circuit, so every
	 * predicate is tested even after one returns true. While the item is still marked from a
	 * previous click, or the activity is not the state owner, the method returns true, reporting
	 * the click as handled without running anything.
	 */
	private static void putOnToolbarMenuItemClickListener(Toolbar toolbar, Object key, Predicate<MenuItem> listener) {
		if (toolbar == null) {
			return;
		}

		Map<Object, Predicate<MenuItem>> listeners = (Map) ViewUtils.getViewTag(toolbar, R.id.onToolbarMenuItemClickListeners);
		if (listeners == null) {
			listeners = new LinkedHashMap<>();
			toolbar.setTag(R.id.onToolbarMenuItemClickListeners, listeners);
			final Map<Object, Predicate<MenuItem>> finalListeners = listeners;
			toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
				final EnhancedActivity activity = Preconditions.checkNotNull(ViewUtils.findActivityOfView(toolbar));

				@Override
				public boolean onMenuItemClick(MenuItem item) {
					if (menuItemClickingSet.containsKey(item) || !activity.isStateOwner()) {
						return true;
					}

					ViewOverride.push(new ViewOverride.Builder(toolbar).build());

					final boolean[] consumed = new boolean[1];
					Android.runInActivity(activity, new Runnable() {
						public void run() {
							for (Map.Entry<Object, Predicate<MenuItem>> listener : finalListeners.entrySet()) {
								consumed[0] |= listener.getValue().test(item);
							}
						}
					});

					ViewOverride.pop();

					//Avoid this click passing through multiple times.
					menuItemClickingSet.put(item, null);
					IdleTaskQueue.post(new Runnable() {
						public void run() {
							menuItemClickingSet.remove(item);
						}
					});

					return consumed[0];
				}
			});
		}

		listeners.put(key, listener);
	}

	/**
	 * Weak keys keep these marks from holding views or menu items alive; the Void values make the
	 * maps act as sets.
	 */
	private static final Map<View, Void> clickHandledViews = new WeakHashMap<>();
	private static final Map<MenuItem, Void> menuItemClickingSet = new WeakHashMap<>();
	private static final Map<MenuItem, Void> menuItemExpandingSet = new WeakHashMap<>();
	/**
	 * Compared by identity in putOnClickListener, so only this exact object installs the click
	 * listener.
	 */
	private static final Object defaultListenerKey = new Object();

	/**
	 * Forwards only real selections, with the position and selected item view in the override;
	 * onNothingSelected does nothing.
	 */
	public static void putOnItemSelectedListener(AdapterView<?> view, Object key, Runnable listener) {
		if (view == null) {
			return;
		}

		Map<Object, Runnable> listeners = (Map) ViewUtils.getViewTag(view, R.id.onItemSelectedListeners);
		if (listeners == null) {
			listeners = new LinkedHashMap<>();
			view.setTag(R.id.onItemSelectedListeners, listeners);
			EnhancedActivity activity = Preconditions.checkNotNull(ViewUtils.findActivityOfView(view));
			final Map<Object, Runnable> finalListeners = listeners;
			view.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					if (!activity.isStateOwner()) return;

					ViewOverride.push(new ViewOverride.Builder(view)
						.setPosition(position)
						.build());
					Android.runAllInActivity(activity, finalListeners.values());
					ViewOverride.pop();
				}

				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}

		listeners.put(key, listener);
	}

	public static void setOnRefreshListener(SwipeRefreshLayout view, Runnable listener) {
		putOnRefreshListener(view, defaultListenerKey, listener);
	}

	/**
	 * Forwards each swipe refresh with the layout in the override; the activity is resolved when
	 * the listener is first created.
	 */
	public static void putOnRefreshListener(final SwipeRefreshLayout view, Object key, final Runnable listener) {
		if (view == null) {
			return;
		}

		Map<Object, Runnable> listeners = (Map) ViewUtils.getViewTag(view, R.id.onRefreshListeners);
		if (listeners == null) {
			listeners = new LinkedHashMap<>();
			view.setTag(R.id.onRefreshListeners, listeners);
			final Map<Object, Runnable> finalListeners = listeners;
			view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				final EnhancedActivity activity = Preconditions.checkNotNull(ViewUtils.findActivityOfView(view));

				@Override
				public void onRefresh() {
					if (!activity.isStateOwner()) return;

					ViewOverride.push(new ViewOverride.Builder(view).build());
					Android.runAllInActivity(activity, finalListeners.values());
					ViewOverride.pop();
				}
			});
		}

		listeners.put(key, listener);
	}

	public static void setOnMenuItemActionExpandListener(Toolbar toolbar, MenuItem item, Predicate<MenuItem> onExpand, Predicate<MenuItem> onCollapse) {
		putOnMenuItemActionExpandListener(toolbar, item, defaultListenerKey, onExpand, onCollapse);
	}

	/**
	 * The expand listener is bound to the item passed on the first registration only. Later calls,
	 * even with another item, just add their expand and collapse pair, which runs when that first
	 * item changes. Returning true lets the expand or collapse proceed, so if every predicate
	 * returns false, the change is suppressed.
	 */
	public static void putOnMenuItemActionExpandListener(Toolbar toolbar, MenuItem item, Object key, Predicate<MenuItem> onExpand, Predicate<MenuItem> onCollapse) {
		if (toolbar == null) {
			return;
		}

		Map<Object, Pair<Predicate<MenuItem>, Predicate<MenuItem>>> listeners = (Map) ViewUtils.getViewTag(toolbar, R.id.onToolbarMenuItemActionExpandListener);
		if (listeners == null) {
			listeners = new LinkedHashMap<>();
			toolbar.setTag(R.id.onToolbarMenuItemActionExpandListener, listeners);
			final Map<Object, Pair<Predicate<MenuItem>, Predicate<MenuItem>>> finalListeners = listeners;
			androidx.core.view.MenuItemCompat.setOnActionExpandListener(item, new androidx.core.view.MenuItemCompat.OnActionExpandListener() {
				final EnhancedActivity activity = Preconditions.checkNotNull(ViewUtils.findActivityOfView(toolbar));

				public boolean onMenuItemActionExpand(MenuItem item) {
					// Expand and collapse share one mark set, so a collapse that follows an expand
					// before the idle queue runs returns true without running any predicates.
					if (menuItemExpandingSet.containsKey(item) || !activity.isStateOwner()) {
						return true;
					}

					ViewOverride.push(new ViewOverride.Builder(toolbar).build());

					final boolean[] consumed = new boolean[1];
					Android.runInActivity(activity, new Runnable() {
						public void run() {
							for (Map.Entry<Object, Pair<Predicate<MenuItem>, Predicate<MenuItem>>> listener : finalListeners.entrySet()) {
								// Each expand predicate is the left side of its pair, and each
								// collapse predicate is the right side.
								consumed[0] |= listener.getValue().getLeft().test(item);
							}
						}
					});

					ViewOverride.pop();

					//Avoid this click passing through multiple times.
					menuItemExpandingSet.put(item, null);
					IdleTaskQueue.post(new Runnable() {
						public void run() {
							menuItemExpandingSet.remove(item);
						}
					});

					return consumed[0];
				}

				public boolean onMenuItemActionCollapse(MenuItem item) {
					// This uses the same guard and mark as expand, so either direction blocks the
					// other until the idle task clears the item.
					if (menuItemExpandingSet.containsKey(item) || !activity.isStateOwner()) {
						return true;
					}

					ViewOverride.push(new ViewOverride.Builder(toolbar).build());

					final boolean[] consumed = new boolean[1];
					Android.runInActivity(activity, new Runnable() {
						public void run() {
							for (Map.Entry<Object, Pair<Predicate<MenuItem>, Predicate<MenuItem>>> listener : finalListeners.entrySet()) {
								consumed[0] |= listener.getValue().getRight().test(item);
							}
						}
					});

					ViewOverride.pop();

					//Avoid this click passing through multiple times.
					menuItemExpandingSet.put(item, null);
					IdleTaskQueue.post(new Runnable() {
						public void run() {
							menuItemExpandingSet.remove(item);
						}
					});

					return consumed[0];
				}
			});
		}

		listeners.put(key, Pair.of(onExpand, onCollapse));
	}

	/**
	 * A SectionAdapter is wrapped in a TargetedAdSectionAdapter inside a SectionAdapterWrapper
	 * unless it is already a SectionAdapterWrapper. Other adapters get the recycler equivalents. A
	 * null adapter falls to the second branch and is set unchanged. Wrapping needs the view's
	 * activity and message region, so the view must already be inside an EnhancedActivity.
	 */
	public static <T extends RecyclerView.ViewHolder> void setRecyclerAdapterWithEmptyView(RecyclerView view, RecyclerView.Adapter<T> adapter, EmptyView emptyView) {
		if (view == null) return;

		if (adapter instanceof SectionAdapter) {
			view.setAdapter(adapter instanceof SectionAdapterWrapper ? adapter : new SectionAdapterWrapper<>(new TargetedAdSectionAdapter((SectionAdapter) adapter, Preconditions.checkNotNull(ViewUtils.findActivityOfView(view)), ServiceLocator.messageService.findRegion(view), emptyView)));
		}
		else {
			view.setAdapter(adapter == null || adapter instanceof RecyclerAdapterWrapper ? adapter : new RecyclerAdapterWrapper<>(new TargetedAdRecyclerAdapter<>(adapter, Preconditions.checkNotNull(ViewUtils.findActivityOfView(view)), ServiceLocator.messageService.findRegion(view), emptyView)));
		}
	}

	/**
	 * Same as the empty-view variant with no empty view.
	 */
	public static void setListAdapter(ListView view, ListAdapter adapter) {
		setListAdapterWithEmptyView(view, adapter, null);
	}

	/**
	 * An adapter that is already a ListAdapterWrapper is set as is, which keeps repeat calls from
	 * nesting the ad layer.
	 */
	public static void setListAdapterWithEmptyView(ListView view, ListAdapter adapter, EmptyView emptyView) {
		if (view == null) return;

		view.setAdapter(adapter == null || adapter instanceof ListAdapterWrapper ? adapter : new ListAdapterWrapper(new TargetedAdListAdapter(adapter, Preconditions.checkNotNull(ViewUtils.findActivityOfView(view)), ServiceLocator.messageService.findRegion(view), emptyView)));
	}

	/**
	 * The spinner and pager setters add only their wrapper, with no ad layer, and pass null
	 * through.
	 */
	public static void setSpinnerAdapter(AdapterView<SpinnerAdapter> spinner, SpinnerAdapter adapter) {
		if (spinner == null) return;
		spinner.setAdapter(adapter == null || adapter instanceof SpinnerAdapterWrapper ? adapter : new SpinnerAdapterWrapper(adapter));
	}

	public static void setPagerAdapter(ViewPager pager, PagerAdapter adapter) {
		if (pager == null) return;
		pager.setAdapter(adapter == null || adapter instanceof PagerAdapterWrapper ? adapter : new PagerAdapterWrapper(adapter));
	}

	/**
	 * Layouts whose getEditText returns null are skipped by addTextWatcher's null check.
	 */
	public static void addTextWatcherToLayouts(TextWatcher watcher, TextInputLayout... layouts) {
		for (TextInputLayout layout : layouts) {
			addTextWatcher(layout.getEditText(), watcher);
		}
	}

	/**
	 * Adds rather than replaces, so repeated calls stack watchers. Each callback is skipped unless
	 * the activity is the state owner, and it runs with that activity pushed. The finally block
	 * pops it even if the watcher throws.
	 */
	public static void addTextWatcher(TextView editText, final TextWatcher watcher) {
		if (editText == null) {
			return;
		}

		if (watcher == null) {
			return;
		}

		final EnhancedActivity activity = Preconditions.checkNotNull(ViewUtils.findActivityOfView(editText));

		editText.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (!activity.isStateOwner()) return;

				Android.pushActivity(activity);
				try {
					watcher.beforeTextChanged(s, start, count, after);
				}
				finally {
					Android.popActivity();
				}
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!activity.isStateOwner()) return;

				Android.pushActivity(activity);
				try {
					watcher.onTextChanged(s, start, before, count);
				}
				finally {
					Android.popActivity();
				}
			}

			public void afterTextChanged(Editable s) {
				if (!activity.isStateOwner()) return;

				Android.pushActivity(activity);
				try {
					watcher.afterTextChanged(s);
				}
				finally {
					Android.popActivity();
				}
			}
		});
	}

	/**
	 * Peels ContextAdapter and WrapperListAdapter layers recursively and returns the first adapter
	 * that is neither. A null view or adapter yields null.
	 */
	public static <T extends Adapter> T unwrapAdapter(AdapterView<T> view) {
		return view == null ? null : (T) unwrapBaseAdapter(view.getAdapter());
	}

	private static Adapter unwrapBaseAdapter(Adapter adapter) {
		if (adapter instanceof ContextAdapter) {
			return unwrapBaseAdapter(((ContextAdapter) adapter).wrappedAdapter);
		}
		else if (adapter instanceof WrapperListAdapter) {
			return unwrapBaseAdapter(((WrapperListAdapter) adapter).getWrappedAdapter());
		}
		else {
			return adapter;
		}
	}

	/**
	 * Peels only PagerAdapterWrapper layers; a null pager yields null.
	 */
	public static <T extends PagerAdapter> T unwrapPagerAdapter(ViewPager pager) {
		return pager == null ? null : (T) unwrapBasePagerAdapter(pager.getAdapter());
	}

	private static PagerAdapter unwrapBasePagerAdapter(PagerAdapter adapter) {
		if (adapter instanceof PagerAdapterWrapper) {
			return unwrapBasePagerAdapter(((PagerAdapterWrapper) adapter).wrappedAdapter);
		}
		else {
			return adapter;
		}
	}

	/**
	 * Alternately strips RecyclerAdapterWrapper and TargetedAdRecyclerAdapter layers, so the
	 * two-layer wrap from setRecyclerAdapterWithEmptyView unwraps back to the caller's adapter.
	 * Null stays null.
	 */
	public static <T extends RecyclerView.ViewHolder> RecyclerView.Adapter<T> unwrapRecyclerAdapter(@Nullable RecyclerView.Adapter<T> adapter) {
		if (adapter instanceof RecyclerAdapterWrapper) {
			return unwrapRecyclerAdapter(((RecyclerAdapterWrapper) adapter).wrappedAdapter);
		}
		else if (adapter instanceof TargetedAdRecyclerAdapter) {
			return unwrapRecyclerAdapter(((TargetedAdRecyclerAdapter) adapter).wrappedAdapter);
		}
		else {
			return adapter;
		}
	}

	/**
	 * Recurses into children first, so every WebView anywhere in the subtree is configured.
	 */
	static void configureWebViews(View v) {
		if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;
			for (int i = 0; i < vg.getChildCount(); ++i) {
				configureWebViews(vg.getChildAt(i));
			}
		}

		if (!(v instanceof WebView)) {
			return;
		}
		final WebView webView = (WebView) v;

		// Password saving is turned off only below Lollipop, while form-data saving is turned off
		// on all versions.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setSavePassword(false);
		}
		webView.getSettings().setSaveFormData(false);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			WebViewHelper.enableStorage(webView);
		}

		// In the WebView API, resumeTimers affects all WebViews in the process, not just this one.
		webView.resumeTimers();

		// Unlike the listener setters, a view with no activity is tolerated here; only the
		// deferred release is skipped.
		EnhancedActivity activity = ViewUtils.findActivityOfView(webView);
		if (activity != null) {
			activity.getActivityState().post(() -> releaseWebView(webView));
		}
	}

	/**
	 * Passes the view to WebViewHelper as a one-element array; it runs later through the activity
	 * state's post queue.
	 */
	private static void releaseWebView(WebView webView) {
		WebViewHelper.resumeWebViews(new WebView[]{webView});
	}
}
