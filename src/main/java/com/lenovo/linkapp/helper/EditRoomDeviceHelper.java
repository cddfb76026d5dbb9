package com.lenovo.linkapp.helper;

import android.text.TextUtils;

import com.lenovo.plugin.smarthome.aidl.GadgetInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Devices picked for a room while it is added or edited, shared between the room screens and
 * the device picker. The old list holds the room's devices when editing began, the new list the
 * devices the room is to hold. Devices are matched by id.
 */
public class EditRoomDeviceHelper {

    private static EditRoomDeviceHelper sInstance;

    private final List<GadgetInfo> mOldDeviceList = new ArrayList<>();
    private final List<GadgetInfo> mNewDeviceList = new ArrayList<>();
    private boolean mEditDeviceState;

    private EditRoomDeviceHelper() {
    }

    public static synchronized EditRoomDeviceHelper getInstance() {
        if (sInstance == null) {
            sInstance = new EditRoomDeviceHelper();
        }
        return sInstance;
    }

    /**
     * True while the device picker is open.
     */
    public boolean isEditDeviceState() {
        return mEditDeviceState;
    }

    public void setEditDeviceState(boolean editDeviceState) {
        mEditDeviceState = editDeviceState;
    }

    public List<GadgetInfo> getOldDeviceList() {
        return mOldDeviceList;
    }

    public List<GadgetInfo> getNewDeviceList() {
        return mNewDeviceList;
    }

    /**
     * A device already in the new list is not added twice.
     */
    public void addDevice2Room(GadgetInfo device) {
        if (indexOf(device) < 0) {
            mNewDeviceList.add(device);
        }
    }

    public void removeDeviceFromRoom(GadgetInfo device) {
        int index = indexOf(device);
        if (index >= 0) {
            mNewDeviceList.remove(index);
        }
    }

    /**
     * Empties both lists.
     */
    public void cleanRoomDeviceList() {
        mOldDeviceList.clear();
        mNewDeviceList.clear();
    }

    private int indexOf(GadgetInfo device) {
        for (int i = 0; i < mNewDeviceList.size(); i++) {
            if (TextUtils.equals(mNewDeviceList.get(i).getId(), device.getId())) {
                return i;
            }
        }
        return -1;
    }
}
