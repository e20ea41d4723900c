/*
 * Rebuilds a list of ImageEntity objects from the JSON array stored in the image cache file,
 * returning an empty list when the file text is null, empty or not a JSON array. Each array
 * element becomes one entity, and a key missing from an element falls back to the org.json opt
 * defaults: 0, an empty string, or NaN for the coordinates.
 */
package app.loader;

import android.text.TextUtils;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.gallery.action.PathUtils;

import util.StreamUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageCacheReader {

    public static List<ImageEntity> loadImages() {
        String imageCachePath = PathUtils.getImageCachePath();
        List<ImageEntity> imageEntityList = new ArrayList<>();
        String cacheString = readFileText(imageCachePath);
        if (cacheString == null || TextUtils.isEmpty(cacheString)) {
            return imageEntityList;
        }
        JSONObject jsonObject;
        ImageEntity entity;
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(cacheString);
        } catch (JSONException e) {
            return imageEntityList;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            jsonObject = jsonArray.optJSONObject(i);
            entity = new ImageEntity();
            entity.setId(jsonObject.optLong("_id"));
            entity.setBucketId((int) jsonObject.optLong("bucketId"));
            entity.setBucketName(jsonObject.optString("bucketName"));
            entity.setDateTaken(jsonObject.optLong("datetaken"));
            entity.setPath(jsonObject.optString("path"));
            entity.setWidth(jsonObject.optInt("width"));
            entity.setHeight(jsonObject.optInt("height"));
            entity.setLatitude(jsonObject.optDouble("latitude"));
            entity.setLongitude(jsonObject.optDouble("longitude"));
            entity.setSize(jsonObject.optLong("size"));
            entity.setLocation(jsonObject.optString("location"));
            entity.setFullAddress(jsonObject.optString("fullAddress"));
            entity.setOrientation(jsonObject.optInt("orientation"));
            entity.setDuration(jsonObject.optLong("duration"));
            entity.setEncryptTime(jsonObject.optLong("encryptTime"));
            // A stored type of 1 becomes 3, and every other value, including a missing key read as
            // 0, becomes 1.
            int optInt = jsonObject.optInt("fileInfoType");
            if (optInt == 1) {
                optInt = 3;
            } else {
                optInt = 1;
            }
            entity.setFileInfoType(optInt);
            entity.setTrashTime(jsonObject.optLong("trashTime"));
            // The lookup uses this exact key spelling, so an element that stores the value under
            // any other key yields an empty string.
            entity.setTempEncryptAlbum(jsonObject.optString("tempEncrtptAlbum"));
            imageEntityList.add(entity);
        }
        return imageEntityList;
    }

    /**
     * The result may be null, which loadImages treats the same as empty text.
     */
    public static String readFileText(String filePath) {
        return StreamUtils.readText(new File(filePath));
    }
}
