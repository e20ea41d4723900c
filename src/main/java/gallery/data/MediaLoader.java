/*
 * loadData runs loadFromMediaStore on a background executor, which reads image and video rows
 * newest first, splits them into runs that share a date title and rebuilds the per-bucket albums
 * every 1000 rows and again at the end. Results reach the published photoGroups, albums and images
 * lists through posts to the main handler. When either published list is empty at the start,
 * refreshTask posts a ListChangedEvent every two seconds during loading, and in every case once
 * more after loading. Before publication, getPhotoGroups and getAlbums return copies of the
 * in-progress lists while loading is true.
 */
package gallery.data;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;

import store.AdManager;

import event.ListChangedEvent;
import bus.EventHub;

import java.util.ArrayList;
import java.util.List;

import app.gallery.action.DateGroupFormatter;
import app.gallery.action.FileUtils;

import util.MainHandler;
import util.AppContextHolder;
import util.ListUtils;
import util.Logger;

import task.TaskExecutor;

/**
 * Singleton that loads images and videos from MediaStore into date groups and albums. Readers see
 * finished lists, or snapshots of in-progress lists while loading; the in-progress lists are
 * changed and copied under the loader's lock.
 */
public class MediaLoader {
   private final ArrayList<GroupEntity> albums = new ArrayList<>();
   /**
    * Filled group by group as the cursor is read, and cleared at the start of each load.
    */
   private final ArrayList<ImageGroupEntity> loadingPhotoGroups = new ArrayList<>();
   private final ArrayList<ImageEntity> images = new ArrayList<>();
   /**
    * Rebuilt by buildAlbums; findAlbum searches only this list.
    */
   private final ArrayList<GroupEntity> loadingAlbums = new ArrayList<>();
   /**
    * This buffer and photoGroupsSnapshot are reused: each getter call refills them, so a list a
    * caller holds can change under it.
    */
   private final ArrayList<GroupEntity> albumsSnapshot = new ArrayList<>();
   private final ArrayList<ImageGroupEntity> photoGroupsSnapshot = new ArrayList<>();
   private final ArrayList<ImageGroupEntity> photoGroups = new ArrayList<>();
   private boolean loading = false;
   /**
    * Posted by loadData with a three-second delay and removed as soon as the background task
    * starts, so it fires only if the executor has not begun by then.
    */
   private final Runnable resetLoadingTask = new Runnable() {
      @Override
      public void run() {
         MediaLoader.this.loading = false;
      }
   };
   private static volatile MediaLoader instance;
   // Keeps notifying listeners while loading is in progress
   private final Runnable refreshTask = new Runnable() {
      @Override
      public void run() {
         // Reschedules only while loading, so the run after loading ends posts one last event and
         // stops.
         if (MediaLoader.this.loading) {
            MainHandler.getInstance().postDelayed(this, 2000L);
         }

         EventHub.getInstance().post(new ListChangedEvent());
      }
   };
   /**
    * Double-checked locking; instance is volatile, so another thread cannot see a partly built
    * loader.
    */
   public static MediaLoader getInstance() {
      if (instance == null) {
         synchronized (MediaLoader.class) {
            if (instance == null) {
               instance = new MediaLoader();
            }
         }
      }

      return instance;
   }

   private MediaLoader() {
   }

   /**
    * Linear search of loadingAlbums by bucket id; it is called from buildAlbums, which holds the
    * lock.
    */
   private GroupEntity findAlbum(int bucketId) {
      for (GroupEntity album : this.loadingAlbums) {
         if (album.getBucketId() == bucketId) {
            return album;
         }
      }

      return null;
   }

   /**
    * Queries rows whose media_type is 1 or 3, ordered by datetaken descending, and skips rows
    * without a _data column or whose path FileUtils.isExcluded reports. Because rows arrive newest
    * first, images with the same date title are next to each other, so a new group starts only
    * when the title changes.
    */
   private void loadFromMediaStore() {
      final ArrayList<ImageEntity> loaded = new ArrayList<>();
      synchronized (this) {
         this.loadingPhotoGroups.clear();
      }
      Context context = AppContextHolder.getInstance().getApplication();
      DateGroupFormatter titles = new DateGroupFormatter(context);
      ImageGroupEntity photoGroup = null;
      String lastTitle = null;

      try (Cursor cursor = context.getContentResolver()
            .query(
               MediaStore.Files.getContentUri("external"),
               new String[]{
                  "_id",
                  "_data",
                  "_size",
                  "datetaken",
                  "media_type",
                  "bucket_id",
                  "bucket_display_name",
                  "width",
                  "height",
                  "duration"
               },
               "media_type in (1, 3) ",
               null,
               "datetaken desc"
            )) {
         // A null cursor returns early, but the finally block still publishes the empty list,
         // which empties images.
         if (cursor == null) {
            return;
         }

         while (cursor.moveToNext()) {
            int dataIndex = cursor.getColumnIndex("_data");
            if (dataIndex != -1 && !FileUtils.isExcluded(cursor.getString(dataIndex))) {
               ImageEntity item = new ImageEntity();
               AdManager.readImage(cursor, item);
               loaded.add(item);
               // Rebuilds albums each time the kept count reaches a multiple of 1000, so readers
               // see album counts grow during a long scan.
               if (ListUtils.size(loaded) % 1000 == 0) {
                  this.buildAlbums(loaded);
               }

               String title = titles.format(item.getDateTaken());
               if (photoGroup == null || !title.equals(lastTitle)) {
                  photoGroup = new ImageGroupEntity();
                  synchronized (this) {
                     this.loadingPhotoGroups.add(photoGroup);
                  }
                  lastTitle = title;
               }

               photoGroup.setTitle(title);
               photoGroup.getImages().add(item);
            }
         }

         this.buildAlbums(loaded);
      } catch (Exception e) {
         Logger.error("MediaLog", e);
      } finally {
         // Runs in finally, so images is replaced even after a failure, with the rows read before
         // it.
         this.publishImages(loaded);
      }
   }

   /**
    * The swap runs on the main handler, so images changes only on that thread.
    */
   private void publishImages(final ArrayList<ImageEntity> loaded) {
      MainHandler.getInstance().post(new Runnable() {
         @Override
         public void run() {
            MediaLoader.this.images.clear();
            MediaLoader.this.images.addAll(loaded);
         }
      });
   }

   /**
    * After this call the getters return snapshots during a load, or the empty lists, until the
    * next load publishes.
    */
   public void clearLists() {
      this.photoGroups.clear();
      this.albums.clear();
   }

   /**
    * Published albums win once they are non-empty. While loading with nothing published, returns
    * the snapshot buffer refilled from loadingAlbums; otherwise returns the empty published list.
    */
   public synchronized ArrayList<GroupEntity> getAlbums() {
      if (ListUtils.size(this.albums) > 0) {
         return this.albums;
      } else {
         if (this.loading) {
            this.albumsSnapshot.clear();
            this.albumsSnapshot.addAll(this.loadingAlbums);
            return this.albumsSnapshot;
         } else {
            return this.albums;
         }
      }
   }

   public ArrayList<ImageEntity> getImages() {
      return this.images;
   }

   public synchronized ArrayList<ImageGroupEntity> getPhotoGroups() {
      if (ListUtils.size(this.photoGroups) > 0) {
         return this.photoGroups;
      } else {
         if (this.loading) {
            this.photoGroupsSnapshot.clear();
            this.photoGroupsSnapshot.addAll(this.loadingPhotoGroups);
            return this.photoGroupsSnapshot;
         } else {
            return this.photoGroups;
         }
      }
   }

   /**
    * Returns at once while a load is in progress. The 500 ms refresh is scheduled only when a
    * published list is empty, so a reload over shown data posts only the final event.
    */
   public void loadData() {
      if (this.loading) {
         Logger.debug("MediaLog", "数据正在加载中直接返回");
      } else {
         this.loading = true;
         if (ListUtils.size(this.photoGroups) == 0 || ListUtils.size(this.albums) == 0) {
            MainHandler.getInstance().postDelayed(this.refreshTask, 500L);
         }

         // Clears the loading flag if the load does not start in time
         MainHandler.getInstance().postDelayed(this.resetLoadingTask, 3000L);
         TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
               // Cancels the timeout now that the task has started.
               MainHandler.getInstance().removeCallbacks(MediaLoader.this.resetLoadingTask);

               try {
                  MediaLoader.this.loadFromMediaStore();
                  // Copies taken here are handed to the main handler, so the published lists
                  // change only on the main thread.
                  final ArrayList<ImageGroupEntity> groups = new ArrayList<>(MediaLoader.this.loadingPhotoGroups);
                  final ArrayList<GroupEntity> built = new ArrayList<>(MediaLoader.this.loadingAlbums);
                  MainHandler.getInstance().post(new Runnable() {
                     @Override
                     public void run() {
                        MediaLoader.this.photoGroups.clear();
                        MediaLoader.this.photoGroups.addAll(groups);
                        MediaLoader.this.albums.clear();
                        MediaLoader.this.albums.addAll(built);
                     }
                  });
               } catch (Exception e) {
                  Logger.error("MediaLog", e);
               } finally {
                  MediaLoader.this.loading = false;
               }

               Logger.debug("MediaLog", "数据加载完成PhotoList = " + ListUtils.size(MediaLoader.this.photoGroups) + " AlbumList = " + ListUtils.size(MediaLoader.this.albums));
               // Replaces any pending refresh with one immediate run; because loading is now
               // false, that run posts one event and does not reschedule.
               MainHandler.getInstance().removeCallbacks(MediaLoader.this.refreshTask);
               MainHandler.getInstance().post(MediaLoader.this.refreshTask);
            }
         });
      }
   }

   /**
    * Filters the published images by the album's bucket id and groups them by date title the same
    * way the loader does, keeping the order of images. The result is empty until images has been
    * published.
    */
   public List<ImageGroupEntity> getGroupPhotos(GroupEntity album) {
      List<ImageGroupEntity> groups = new ArrayList<>();
      Application context = AppContextHolder.getInstance().getApplication();
      DateGroupFormatter titles = new DateGroupFormatter(context);
      ImageGroupEntity photoGroup = null;
      String lastTitle = null;

      for (ImageEntity image : this.images) {
         if (image.getBucketId() == album.getBucketId()) {
            String title = titles.format(image.getDateTaken());
            if (photoGroup == null || !title.equals(lastTitle)) {
               photoGroup = new ImageGroupEntity();
               groups.add(photoGroup);
               lastTitle = title;
            }

            photoGroup.setTitle(title);
            photoGroup.getImages().add(image);
         }
      }

      return groups;
   }

   /**
    * Rebuilds loadingAlbums from the published images, not from the published albums list.
    */
   public void buildAlbums() {
      this.buildAlbums(this.images);
   }

   /**
    * Synchronized, so the getters never copy loadingAlbums while it is half built. The first image
    * found for a bucket supplies the album's path, name, orientation and date, which with
    * newest-first input is the newest image. Each later image in the same bucket adds one to the
    * count and its size to the album size.
    */
   private synchronized void buildAlbums(List<ImageEntity> source) {
      this.loadingAlbums.clear();

      for (ImageEntity image : source) {
         GroupEntity existing = this.findAlbum(image.getBucketId());
         if (existing != null) {
            existing.setCount(existing.getCount() + 1);
            existing.setSize(existing.getSize() + image.getSize());
         } else {
            GroupEntity album = new GroupEntity();
            album.setBucketId(image.getBucketId());
            album.setBucketName(image.getBucketName());
            album.setCount(album.getCount() + 1);
            album.setPath(image.getPath());
            album.setAlbumPath(FileUtils.getParentPath(album.getPath()));
            album.setOrientation(image.getOrientation());
            album.setSize(album.getSize() + image.getSize());
            album.setDateTaken(image.getDateTaken());
            album.setLastModify(FileUtils.getLastModified(album.getPath()));
            this.loadingAlbums.add(album);
         }
      }
   }
}
