/*
 * Pager adapter that shows Fragments held by a FragmentManager and finds them by tags built from
 * the container id and the item id. Within one update pass, instantiateItem, destroyItem and
 * setPrimaryItem all queue work on one shared transaction. That transaction is opened lazily and
 * committed at once in finishUpdate, so these calls belong between startUpdate and finishUpdate.
 * An existing tagged fragment is swapped out when getItem now returns a different instance. The
 * behavior flag chooses between capping max lifecycle and setting the user-visible hint to mark
 * the primary page.
 */
package com.syritra.qukeduo.biz.vod.voddetail.adapter;

import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.PagerAdapter;

public abstract class FixedFragmentPagerAdapter extends PagerAdapter {

  private final FragmentManager fragmentManager;
  private final int behavior;

  /**
   * Shared transaction for the current update pass; it is null between passes and created on first
   * need by whichever item method runs first.
   */
  private FragmentTransaction currentTransaction = null;
  /**
   * Fragment currently shown as the primary page; it lets redundant visibility changes be skipped
   * and is cleared when that fragment is destroyed.
   */
  private Fragment currentPrimaryItem = null;

  @SuppressWarnings("deprecation")
  public FixedFragmentPagerAdapter(@NonNull FragmentManager fm, int behavior) {
    this.fragmentManager = fm;
    this.behavior = behavior;
  }

  /**
   * Return the Fragment associated with a specified position.
   */
  @NonNull
  public abstract Fragment getItem(int position);

  @Override
  public void startUpdate(@NonNull ViewGroup container) {
    // Tags embed the container id, so a container without an id could not give each page a
    // distinct tag.
    if (container.getId() == View.NO_ID) {
      throw new IllegalStateException("ViewPager with adapter " + this
          + " requires a view id");
    }
  }

  @NonNull
  @Override
  @SuppressWarnings("deprecation")
  public Object instantiateItem(@NonNull ViewGroup container, int position) {
    if (currentTransaction == null) {
      currentTransaction = fragmentManager.beginTransaction();
    }
    long itemId = getItemId(position);
    // Do we already have this fragment?
    String name = makeFragmentName(container.getId(), itemId);
    Fragment fragment = fragmentManager.findFragmentByTag(name);
    // A fragment already exists under this tag, for example one detached earlier by destroyItem.
    // It is reattached if getItem returns the same instance; otherwise it is removed and the new
    // instance is added under the same tag.
    if (fragment != null) {
      Fragment itemFragment = getItem(position);
      if (fragment == itemFragment) {
        currentTransaction.attach(fragment);
      } else {
        Log.i("jfdebug", "替换" + fragment + "为" + itemFragment);
        currentTransaction.remove(fragment);
        currentTransaction.add(container.getId(), itemFragment,
            makeFragmentName(container.getId(), itemId));
        fragment = itemFragment;
      }
    } else {
      fragment = getItem(position);
      currentTransaction.add(container.getId(), fragment,
          makeFragmentName(container.getId(), itemId));
    }
    // A newly shown page that is not the primary one starts hidden; with behavior 1 it is capped
    // at STARTED, so it does not resume until setPrimaryItem raises it.
    if (fragment != currentPrimaryItem) {
      fragment.setMenuVisibility(false);
      // behavior 1: drive visibility through max lifecycle instead of user visible hint
      if (behavior == 1) {
        currentTransaction.setMaxLifecycle(fragment, Lifecycle.State.STARTED);
      } else {
        fragment.setUserVisibleHint(false);
      }
    }

    return fragment;
  }

  @Override
  @SuppressWarnings("deprecation")
  public void destroyItem(@NonNull ViewGroup container, int position,
      @NonNull Object object) {
    Fragment fragment = (Fragment) object;

    if (currentTransaction == null) {
      currentTransaction = fragmentManager.beginTransaction();
    }
    currentTransaction.detach(fragment);

    if (fragment == currentPrimaryItem) {
      currentPrimaryItem = null;
    }
  }

  @Override
  @SuppressWarnings({"ReferenceEquality", "deprecation"})
  public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    Fragment fragment = (Fragment) object;
    // When the primary page changes, the old one is demoted first (menu off, then capped at
    // STARTED or hint set to false). The new one is then promoted to RESUMED or given a hint of
    // true.
    if (fragment != currentPrimaryItem) {
      if (currentPrimaryItem != null) {
        currentPrimaryItem.setMenuVisibility(false);
        if (behavior == 1) {
          if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
          }
          currentTransaction.setMaxLifecycle(currentPrimaryItem, Lifecycle.State.STARTED);
        } else {
          currentPrimaryItem.setUserVisibleHint(false);
        }
      }
      fragment.setMenuVisibility(true);
      if (behavior == 1) {
        if (currentTransaction == null) {
          currentTransaction = fragmentManager.beginTransaction();
        }
        currentTransaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED);
      } else {
        fragment.setUserVisibleHint(true);
      }
      currentPrimaryItem = fragment;
    }
  }

  @Override
  @SuppressWarnings("deprecation")
  public void finishUpdate(@NonNull ViewGroup container) {
    if (currentTransaction != null) {
      // The commit runs synchronously and tolerates state loss, so fragments added in this pass
      // have views by the time isViewFromObject compares them.
      currentTransaction.commitNowAllowingStateLoss();
      currentTransaction = null;
    }
  }

  @Override
  public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
    return ((Fragment) object).getView() == view;
  }

  @Override
  @SuppressWarnings("deprecation")
  public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
  }

  /**
   * No pager state is saved or restored; finding fragments again relies only on the tags held by
   * the FragmentManager.
   */
  @Override
  public Parcelable saveState() {
    return null;
  }

  /**
   * Return a unique identifier for the item at the given position.
   *
   * <p>The default implementation returns the given position. Subclasses should override this
   * method if the positions of items can change.</p>
   *
   * @param position Position within this adapter
   * @return Unique identifier for the item at position
   */
  public long getItemId(int position) {
    return position;
  }

  /**
   * For example, container id 5 and item id 2 give "android:switcher:5:2". Overriding getItemId
   * therefore changes which fragment a position finds.
   */
  private static String makeFragmentName(int viewId, long id) {
    return "android:switcher:" + viewId + ":" + id;
  }
}
