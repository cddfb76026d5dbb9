/*
 * Checks how RoomWallpaperUtil keeps a wallpaper choice per room id and turns it into a bitmap.
 * setWallpaperPosition stores a list position, setCustomWallpaper stores the user's picture read
 * from a file path, and getCurrentRoomBg decodes either that picture at position 0 or a preset
 * from UIConstants.ROOM_BG_LIST. Both setters return false for an empty room id.
 */
package com.lenovo.linkapp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lenovo.linkapp.base.BaseApplication;
import com.lenovo.linkapp.utils.UIConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** Rooms and all-devices keep their wallpaper per room: a picture of the user's at 0, then the presets. */
@RunWith(RobolectricTestRunner.class)
public class RoomWallpaperUtilTest {

    @Test
    public void positionAndPictureChooseTheBackground() throws Exception {
        assertTrue(RoomWallpaperUtil.setWallpaperPosition(3, "r1"));
        assertEquals(3, RoomWallpaperUtil.getWallpaperPosition("r1"));
        // A room with nothing saved reads position 0, the user's picture slot.
        assertEquals(0, RoomWallpaperUtil.getWallpaperPosition("r2"));
        // An empty room id is refused, and reading it back still gives the default 0.
        assertFalse(RoomWallpaperUtil.setWallpaperPosition(3, ""));
        assertEquals(0, RoomWallpaperUtil.getWallpaperPosition(""));

        // A 7 by 3 bitmap of one colour, saved as a PNG in the cache, is the cropped picture that
        // setCustomWallpaper reads from its path.
        Bitmap picture = Bitmap.createBitmap(7, 3, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff336699);
        File crop = new File(BaseApplication.getApplication().getCacheDir(), "crop.png");
        FileOutputStream out = new FileOutputStream(crop);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        assertTrue(RoomWallpaperUtil.setCustomWallpaper(crop.getPath(), "r1"));
        assertFalse(RoomWallpaperUtil.setCustomWallpaper(crop.getPath(), ""));

        // the picture takes list position 0, so position 3 is the third preset
        Bitmap preset = BitmapFactory.decodeResource(BaseApplication.getApplication().getResources(),
                UIConstants.ROOM_BG_LIST[2]);
        assertTrue(preset.sameAs(RoomWallpaperUtil.getCurrentRoomBg("r1")));
        RoomWallpaperUtil.setWallpaperPosition(0, "r1");
        Bitmap shown = RoomWallpaperUtil.getCurrentRoomBg("r1");
        // At position 0 the saved picture comes back at its own width of 7, and its bottom-right
        // pixel (6, 2) keeps the colour it was filled with.
        assertEquals(7, shown.getWidth());
        assertEquals(0xff336699, shown.getPixel(6, 2));
    }
}
