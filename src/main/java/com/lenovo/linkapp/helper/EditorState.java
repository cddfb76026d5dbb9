package com.lenovo.linkapp.helper;

import com.lenovo.plugin.smarthome.aidl.GadgetInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Edit mode of the home tab, shared by the fragment, its adapters and dialogs: whether edit mode
 * is on, the selected positions in the shown device list, and the gadgets picked for a move.
 * Leaving edit mode clears both selections.
 */
public class EditorState {

    private static EditorState sInstance;

    private boolean mEditState;
    /**
     * The same list object for the whole process, so callers may synchronize on it.
     */
    private final List<Integer> mSelectedList = new ArrayList<>();
    private List<GadgetInfo> mSelectedGadgetInfoList = new ArrayList<>();

    private EditorState() {
    }

    /**
     * Returns the one shared instance, creating it on first use.
     */
    public static synchronized EditorState newInstance() {
        if (sInstance == null) {
            sInstance = new EditorState();
        }
        return sInstance;
    }

    public boolean isEditState() {
        return mEditState;
    }

    public void setEditState(boolean editState) {
        mEditState = editState;
        if (!editState) {
            clearSelectedItem();
            cleanSelectedGadgetInfo();
        }
    }

    public List<Integer> getSelectedList() {
        return mSelectedList;
    }

    public int getSelectedSize() {
        return mSelectedList.size();
    }

    public boolean containItem(int position) {
        return mSelectedList.contains(position);
    }

    /**
     * A position already selected is not added twice.
     */
    public void addSelectItem(int position) {
        if (!mSelectedList.contains(position)) {
            mSelectedList.add(position);
        }
    }

    public void removeSelectItem(int position) {
        mSelectedList.remove(Integer.valueOf(position));
    }

    public void clearSelectedItem() {
        mSelectedList.clear();
    }

    public List<GadgetInfo> getmSelectedGadgetInfoList() {
        return mSelectedGadgetInfoList;
    }

    public void addGadgetInfo(GadgetInfo gadgetInfo) {
        mSelectedGadgetInfoList.add(gadgetInfo);
    }

    /**
     * Starts a new list, so a list obtained before this call keeps its entries.
     */
    public void cleanSelectedGadgetInfo() {
        mSelectedGadgetInfoList = new ArrayList<>();
    }
}
