/*
 * Keeps drawables for each page id in four maps: drawn shapes, images, undo entries and redo
 * entries. Each getter lazily creates a CopyOnWriteArrayList for a page that has no list yet.
 * Every add and remove path goes through updateDrawableInList, which replaces a drawable with the
 * same id in place or drops it when it is hidden. Clearing can target one page, all pages whose id
 * is below WBConfig.WHITEBOARD_PID, or everything.
 */
package com.zalrerex.whiteboard.model;

import androidx.collection.SparseArrayCompat;

import com.zalrerex.whiteboard.config.WBConfig;
import com.zalrerex.whiteboard.drawable.CDrawable;
import com.zalrerex.whiteboard.drawable.CDrawableGroup;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DrawDataCacher {
    /**
     * Each map is keyed by page id and filled through the lazy getters below, so its lists are
     * CopyOnWriteArrayList instances.
     */
    public SparseArrayCompat<List<CDrawable>> whiteboardDrawData = new SparseArrayCompat<>();
    public SparseArrayCompat<List<CDrawable>> whiteboardImageData = new SparseArrayCompat<>();
    public final SparseArrayCompat<List<CDrawable>> undoDrawData = new SparseArrayCompat<>();
    public final SparseArrayCompat<List<CDrawable>> redoDrawData = new SparseArrayCompat<>();

    /**
     * Empties the page's list but leaves it in the map, so a later getter returns the same list,
     * now empty. A page with no list is left untouched.
     */
    public static void clearDrawList(int pid, SparseArrayCompat<List<CDrawable>> list) {
        List<CDrawable> items = list.get(pid);

        if (items != null && items.size() > 0) {
            items.clear();
        }
    }

    /**
     * Removes every page whose id is below WBConfig.WHITEBOARD_PID. A null or empty map returns at
     * once.
     */
    public static void removeStalePages(SparseArrayCompat<List<CDrawable>> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        for (int index = 0; index < list.size(); index++) {
            int pid = list.keyAt(index);
            if (pid < WBConfig.WHITEBOARD_PID) {
                list.remove(pid);
                // Removing a key shifts the later entries down one index, so stepping back keeps
                // the next key from being skipped.
                index--;
            }
        }
    }

    /**
     * 用同id的图形替换列表中的旧图形（保持原位置），图形不显示时只移除
     *
     * @param cDrawable
     * @param whiteboardDrawData
     */
    public static void updateDrawableInList(CDrawable cDrawable, List<CDrawable> whiteboardDrawData) {
        // A null drawable or a null list leaves everything unchanged.
        if (cDrawable == null || whiteboardDrawData == null) {
            return;
        }
        // Stays -1 when no item shares the id; otherwise it holds the removed item's position so
        // the replacement can go back into the same slot.
        int index = -1;
        for (int itemIndex = 0; itemIndex < whiteboardDrawData.size(); itemIndex++) {
            CDrawable item = whiteboardDrawData.get(itemIndex);
            if (item.getId().equals(cDrawable.getId())) {
                whiteboardDrawData.remove(item);
                index = itemIndex;
                break;
            }
        }

        // Trace: [A,B,C] with a shown B' becomes [A,B',C], and a hidden B' leaves [A,C]. A shown D
        // with no match is appended, giving [A,B,C,D].
        if (cDrawable.getIsShow()) {
            if (index == -1) {
                whiteboardDrawData.add(cDrawable);
            } else {
                whiteboardDrawData.add(index, cDrawable);
            }
        }
    }

    /**
     * A CDrawableGroup is unpacked and each of its members is replaced by id one at a time; the
     * group object itself is never stored. Returns false only for null.
     */
    public boolean addDrawData(int pid, CDrawable cDrawable) {
        if (cDrawable == null) {
            return false;
        }

        List<CDrawable> list = getWhiteboardDrawData(pid);

        if (cDrawable instanceof CDrawableGroup) {
            List<CDrawable> drawables = ((CDrawableGroup) cDrawable).getDrawablesList();

            if (drawables != null) {
                for (CDrawable drawable : drawables) {
                    updateDrawableInList(drawable, list);
                }
            }
        } else {
            updateDrawableInList(cDrawable, list);
        }

        return true;
    }

    /**
     * Always returns true, even for a null drawable, which updateDrawableInList ignores.
     */
    public boolean addImageData(int pid, CDrawable cDrawable) {
        List<CDrawable> list = getWhiteboardImageData(pid);

        updateDrawableInList(cDrawable, list);

        return true;
    }

    /**
     * Net effect: a shown drawable is first replaced in place and then removed by the loop, so it
     * leaves the list. A hidden drawable has its old copy removed and is then appended at the end.
     */
    public boolean addRedoDrawData(int pid, CDrawable cDrawable) {
        List<CDrawable> list = getRedoWhiteboardDrawData(pid);

        updateDrawableInList(cDrawable, list);

        if (cDrawable == null || list == null) {
            return false;
        }
        // The CopyOnWriteArrayList iterator walks a snapshot, so removing an item inside this loop
        // does not throw ConcurrentModificationException.
        for (CDrawable item : list) {
            if (item.getId().equals(cDrawable.getId())) {
                list.remove(item);
                break;
            }
        }

        if (!cDrawable.getIsShow()) {
            list.add(cDrawable);
        }

        return true;
    }

    public boolean addUndoDrawData(int pid, CDrawable cDrawable) {
        List<CDrawable> list = getUndoWhiteboardDrawData(pid);

        updateDrawableInList(cDrawable, list);

        return true;
    }

    /**
     * Drops every page from all four maps; release simply delegates here.
     */
    public void clear() {
        whiteboardImageData.clear();
        whiteboardDrawData.clear();
        undoDrawData.clear();
        redoDrawData.clear();
    }

    /**
     * Empties the shape, undo and redo lists of one page. Images are kept and are cleared
     * separately by clearPageImageData.
     */
    public boolean clearPageDrawData(int pid) {
        clearDrawList(pid, whiteboardDrawData);
        clearDrawList(pid, undoDrawData);
        clearDrawList(pid, redoDrawData);

        return true;
    }

    public boolean clearPageImageData(int pid) {
        clearDrawList(pid, whiteboardImageData);

        return true;
    }

    /**
     * Keeps only pages whose id is at or above WBConfig.WHITEBOARD_PID, and does so in all four
     * maps.
     */
    public void clearPpt() {
        removeStalePages(whiteboardImageData);
        removeStalePages(whiteboardDrawData);
        removeStalePages(undoDrawData);
        removeStalePages(redoDrawData);
    }

    /**
     * The getters never return null: a missing page gets a new empty list registered under its id,
     * so callers can change the returned list directly.
     */
    public List<CDrawable> getRedoWhiteboardDrawData(int pid) {
        List<CDrawable> list = redoDrawData.get(pid);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            redoDrawData.put(pid, list);
        }
        return list;
    }

    public List<CDrawable> getUndoWhiteboardDrawData(int pid) {
        List<CDrawable> list = undoDrawData.get(pid);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            undoDrawData.put(pid, list);
        }
        return list;
    }

    public List<CDrawable> getWhiteboardDrawData(int pid) {
        List<CDrawable> list = whiteboardDrawData.get(pid);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            whiteboardDrawData.put(pid, list);
        }
        return list;
    }

    public List<CDrawable> getWhiteboardImageData(int pid) {
        List<CDrawable> list = whiteboardImageData.get(pid);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            whiteboardImageData.put(pid, list);
        }
        return list;
    }

    /**
     * Uses get instead of the getter so the check does not create an empty entry.
     */
    public boolean hasPageDrawData(int pid) {
        List<CDrawable> list = whiteboardDrawData.get(pid);

        return list != null && list.size() > 0;
    }

    public void release() {
        clear();
    }

    /**
     * Follows the same steps as addDrawData. A shown drawable with a matching id replaces the old
     * one in place and stays in the list; only a hidden one is dropped.
     */
    public boolean removeDrawData(int pid, CDrawable all) {
        if (all == null) {
            return false;
        }

        List<CDrawable> list = getWhiteboardDrawData(pid);

        if (all instanceof CDrawableGroup) {
            List<CDrawable> drawables = ((CDrawableGroup) all).getDrawablesList();

            if (drawables != null) {
                for (CDrawable drawable : drawables) {
                    updateDrawableInList(drawable, list);
                }
            }
        } else {
            updateDrawableInList(all, list);
        }

        return true;
    }

    /**
     * Follows the same steps as addRedoDrawData, so a shown drawable leaves the redo list and a
     * hidden one ends up at its end.
     */
    public boolean removeRedoDrawData(int pid, CDrawable cDrawable) {
        List<CDrawable> list = getRedoWhiteboardDrawData(pid);

        updateDrawableInList(cDrawable, list);

        if (cDrawable == null || list == null) {
            return false;
        }

        for (CDrawable item : list) {
            if (item.getId().equals(cDrawable.getId())) {
                list.remove(item);
                break;
            }
        }

        if (!cDrawable.getIsShow()) {
            list.add(cDrawable);
        }

        return true;
    }

    public boolean removeUndoDrawDate(int pid, CDrawable cDrawable) {
        List<CDrawable> list = getUndoWhiteboardDrawData(pid);

        updateDrawableInList(cDrawable, list);

        return true;
    }
}
