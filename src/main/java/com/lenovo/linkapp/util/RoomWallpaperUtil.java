package com.lenovo.linkapp.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.lenovo.linkapp.base.BaseApplication;
import com.lenovo.linkapp.utils.UIConstants;
import com.alratec.communication.sdk.DataPool;
import com.alratec.communication.utils.Logger;
import com.alratec.communication.utils.SharedPreferencesUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.Normalizer;
import java.util.Properties;

/**
 * Room wallpaper tool class
 */
public class RoomWallpaperUtil {
    /**
     * Every room stores its custom image under this one name, so setting a new image overwrites
     * the previous one.
     */
    private static final String BACKGROUND = "background.png";
    //position 0 :the first wallpaper,1:2...2: 3...
    private static final String POSITION = "position.txt";
    /**
     * Fallback room id for an empty id, so screens without a room share one wallpaper directory.
     */
    public static final String ROOM_ID = "20000";

    /**
     * Gets the custom background image of the room
     *
     * @param roomId roomId
     * @return Wallpaper picture of the current room
     */
    public static String getCustomWallpaper(String roomId) {
        // An empty id reads the shared ROOM_ID directory instead of failing.
        if (TextUtils.isEmpty(roomId)) {
            roomId = ROOM_ID;
        }
        return getWallpaperBackgroundFile(roomId);
    }

    /**
     *Gets the position of the wallpaper, 0 is the default wallpaper
     *
     * @param roomId 房间号
     *                            null? return the default wallpapre position
     * @return Wallpaper position
     */
    public static int getWallpaperPosition(String roomId) {
        // An empty room id gives the default position 0 without touching the file system.
        if (TextUtils.isEmpty(roomId)) {
            return 0;
        }
        String fullpath = Normalizer.normalize(getWallpaperPositionFile(roomId), Normalizer.Form.NFC);
        fullpath.replace("\\", "").replace("..", "");
        FileInputStream fileInputStream = null;
        try {
            File file = new File(fullpath);
            if (!file.exists()) {
                // Creating the file on first read makes the load below see no properties, so the
                // "0" default applies.
                file.createNewFile();
            }
            fileInputStream = new FileInputStream(file);
            Properties properties = new Properties();
            properties.load(fileInputStream);
            String position = properties.getProperty("position", "0");
            properties.clear();
            // A stored value that is not a number throws NumberFormatException, which is not
            // caught here.
            return Integer.parseInt(position);
        } catch (IOException e) {
            Logger.d("roomWallPaper--getWallpaperPosition-->" + e.getMessage());
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    Logger.e(e.toString());
                }
            }
        }
        // Reached only after an IOException, so read failures also fall back to position 0.
        return 0;
    }

    /**
     * Set the wallpaper position
     *
     * @param wallpaperPosition Wallpaper position
     * @param roomId 房间号
     * @return True Success,false failure
     */
    public static boolean setWallpaperPosition(int wallpaperPosition, String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            return false;
        }
        FileOutputStream fileOutputStream = null;
        try {
            File file = new File(getWallpaperPositionFile(roomId));
            // The file is deleted and recreated so it holds only the property written below.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            fileOutputStream = new FileOutputStream(file);
            Properties properties = new Properties();
            properties.setProperty("position", String.valueOf(wallpaperPosition));
            // Written under the key "position", the same key getWallpaperPosition reads.
            properties.store(fileOutputStream, "Comment");
            fileOutputStream.flush();
            return true;
        } catch (IOException e) {
            Logger.d("roomWallPaper--setWallpaperPosition-->" + e.getMessage());
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    Logger.e(e.toString());
                }
            }
        }
        return false;
    }

    /**
       * Set the wallpaper by copying the picture to the room's background file
       *
       * @param roomId roomId
       * @param filePath Picture
       * @return True Operation succeeded False Operation failed
       */
    public static boolean setCustomWallpaper(String filePath, String roomId) {
        // An empty room id is rejected here, whereas getCustomWallpaper maps it to ROOM_ID.
        if (TextUtils.isEmpty(roomId)) {
            return false;
        }

        String desFilePath = getWallpaperBackgroundFile(roomId);
        desFilePath.replace("\\", "").replace("..", "");

        File desFile = new File(desFilePath);

        FileInputStream fis = null;
        FileOutputStream fos = null;
        // Copies in 1 KB chunks; the last read may fill fewer bytes, so only length bytes are
        // written.
        byte[] bytes = new byte[1024];
        int length;
        File sourceFile = new File(filePath);

        try {
            fis = new FileInputStream(sourceFile);
            // The source is opened first, so if it cannot be opened the existing background file
            // is left untouched.
            fos = new FileOutputStream(desFile);
            while ((length = fis.read(bytes)) != -1) {
                fos.write(bytes, 0, length);
            }
            fos.flush();
            return true;
        } catch (IOException e) {
            Logger.d("roomWallPaper--setCustomWallpaper-->" + e.getMessage());
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException ioe) {
                Logger.e(ioe.toString());
            }
        }
        return false;
    }

    /**
     * Gets the app directory of the current user
     *
     * @return app directory
     */
    static String getAppDir() {
        // Uses the stored user id first and falls back to the session user; if both are missing,
        // the path segment becomes "null".
        String userid = (String) SharedPreferencesUtil.readObject(BaseApplication.getApplication(), "user_id");
        if (TextUtils.isEmpty(userid) && null != DataPool.getMyUserInfo()) {
            userid = DataPool.getMyUserInfo().getUserId();
        }
        // Resulting layout is <ROOM_WALLPAPER_PATH>/.../<userid>/<roomId>/wallpaper/, holding
        // background.png and position.txt per user and room.
        return ConfigInfo.ROOM_WALLPAPER_PATH + "/lenovo/com.lenovo.linkapp/" + userid;
    }

    /**
     *Gets the wallpaper directory of the room
     *
     * @param roomId 房间号
     * @return 壁纸存放的目录
     */
    static String getCustomWallpaperDir(String roomId) {
        // Each path lookup creates the directory as a side effect, so callers can open files in it
        // directly.
        String customWallpaperDir = getAppDir() + File.separator + roomId + File.separator + "wallpaper";
        //If the directory does not exist, create it
        checkDir(customWallpaperDir);
        return customWallpaperDir;
    }

    /**
     * @param roomId 房间号
     * @return 当前房间壁纸文件
     */
    static String getWallpaperBackgroundFile(String roomId) {
        return getCustomWallpaperDir(roomId) + File.separator + BACKGROUND;
    }

    /**
     * Returns the name of the file that stores the wallpaper position
     *
     * @param roomId 房间号
     * @return Wallpaper position file
     */
    static String getWallpaperPositionFile(String roomId) {
        return getCustomWallpaperDir(roomId) + File.separator + POSITION;
    }

    /**
     * Check whether the directory exists, and create the directory, true exists or create successfully;
     * @param dirPath dirPath
     * @return True? Success or file fails
     */
    static boolean checkDir(String dirPath) {
        // Returns true if the directory already exists or mkdirs creates it, and false otherwise.
        if (TextUtils.isEmpty(dirPath)) {
            return false;
        }
        dirPath.replace("\\", "").replace("..", "");
        File desFile = new File(dirPath);
        try {
            if (!desFile.exists()) {
                if (desFile.mkdirs()) {
                    return true;
                }
                return false;
            }
            return true;
        } catch (Exception ex) {
            Logger.e(ex.toString());
        }
        return false;
    }

    /**
     * Position 0 means the custom image if it decodes; otherwise ROOM_BG_LIST[position - 1] is
     * used, so position 2 selects ROOM_BG_LIST[1].
     */
    public static Bitmap getCurrentRoomBg(String roomId) {
        int wallpaperPosition = getWallpaperPosition(roomId);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode reads the size without allocating pixels; zero width or height
        // means there is no usable custom file.
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeFile(getCustomWallpaper(roomId), options);
            boolean wrongDecodeBitmap = options.outHeight == 0 || options.outWidth == 0;
            if (wrongDecodeBitmap) {
                // Without a decodable custom image the position indexes the list directly, so
                // position 0 gives ROOM_BG_LIST[0]; negative values clamp to 0.
                if (wallpaperPosition < 0) {
                    wallpaperPosition = 0;
                }
                return BitmapFactory.decodeResource(BaseApplication.getApplication().getResources(), UIConstants.ROOM_BG_LIST[wallpaperPosition]);
            } else {
                if (wallpaperPosition == 0) {
                    // Must be reset, or the second decode returns no pixels.
                    options.inJustDecodeBounds = false;
                    return BitmapFactory.decodeFile(getCustomWallpaper(roomId), options);
                }
                return BitmapFactory.decodeResource(BaseApplication.getApplication().getResources(), UIConstants.ROOM_BG_LIST[wallpaperPosition - 1]);
            }
        } catch (Exception e) {
            // Any exception, including an index past the end of the list, falls back to the first
            // built-in background.
            Logger.d("getCurrentRoomBg=" + e.getMessage());
            return BitmapFactory.decodeResource(BaseApplication.getApplication().getResources(), UIConstants.ROOM_BG_LIST[0]);
        }
    }
}
