/*
 * Reverse-geocodes the images that BucketConstants reports as needing an address, on one
 * background thread. start rebuilds the task queue and, if a network is connected, launches a new
 * ResolveThread that becomes the current worker. A worker that is no longer current stops taking
 * tasks and stops counting work. Each task joins the parts of the first Geocoder result into a
 * comma-separated address, stores them on the image and saves it. When the number of finished
 * tasks reaches the queue size, a DataChangeEvent is posted; after the queue drains, the callback
 * receives pendingResults on the handler's thread.
 */
package gallery.data;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;

import com.prisario.gallery.entity.ImageEntity;

import store.BucketConstants;
import event.DataChangeEvent;
import bus.EventHub;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class LocationResolver {
   /**
    * Queue of pending tasks; takeTask removes them from the front under the resolver lock.
    */
   private final Vector<LocationResolver.ResolveTask> tasks = new Vector<>();
   /**
    * Created on the constructing thread, so that thread needs a Looper, and callback results are
    * posted back to it.
    */
   private final Handler handler = new Handler();
   private final List<Object> pendingResults = new ArrayList<>();
   private final Geocoder geocoder;
   private LocationResolver.ResolveCallback callback;
   /**
    * Volatile so task code can compare Thread.currentThread() with it without the lock. Replacing
    * it makes an older thread's work stop counting.
    */
   private volatile LocationResolver.ResolveThread worker;
   private final ConnectivityManager connectivityManager;
   /**
    * total and resolved are set under the lock when a worker starts, then only the current
    * worker's own thread increments resolved.
    */
   private int total;
   private int resolved;
   private boolean running = false;

   public LocationResolver(Context context) {
      this.geocoder = new Geocoder(context, context.getResources().getConfiguration().locale);
      this.connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
   }

   /**
    * True if any network from getAllNetworkInfo is CONNECTED; a missing connectivity service gives
    * false.
    */
   private boolean hasNetwork() {
      if (this.connectivityManager == null) {
         return false;
      } else {
         NetworkInfo[] networkInfos = this.connectivityManager.getAllNetworkInfo();
         if (networkInfos.length > 0) {
            for (NetworkInfo networkInfo : networkInfos) {
               if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                  return true;
               }
            }
         }

         return false;
      }
   }

   private synchronized boolean isRunning() {
      return this.running;
   }

   /**
    * Posts to the handler so onResults runs on the handler's thread. It passes a copy and then
    * clears the list. With no callback nothing is posted and the list keeps its contents.
    */
   private void deliverResults() {
      if (this.callback != null) {
         this.handler.post(new Runnable() {
            @Override
            public void run() {
               LocationResolver.this.callback.onResults(new ArrayList<>(LocationResolver.this.pendingResults));
               LocationResolver.this.pendingResults.clear();
            }
         });
      }
   }

   private List<LocationResolver.ResolveTask> buildTasks() {
      List<LocationResolver.ResolveTask> result = new ArrayList<>();

      for (ImageEntity image : BucketConstants.getInstance().getImagesToGeocode()) {
         LocationResolver.ResolveTask task = new LocationResolver.ResolveTask();
         task.origin = image;
         result.add(task);
      }

      return result;
   }

   private synchronized void setRunning(boolean running) {
      this.running = running;
   }

   /**
    * Returns null, ending a worker's loop, when the run was stopped, a newer worker replaced this
    * one, or the queue is empty.
    */
   private synchronized LocationResolver.ResolveTask takeTask(LocationResolver.ResolveThread thread) {
      if (!this.running || this.worker != thread || this.tasks.isEmpty()) {
         return null;
      }
      return this.tasks.remove(0);
   }

   /**
    * A restart first marks the run stopped, then replaces the queue, so the old thread's next
    * takeTask ends its loop. With no images, or no connected network, no thread starts and running
    * stays false.
    */
   public synchronized void start() {
      if (this.isRunning()) {
         this.setRunning(false);
      }

      this.tasks.clear();
      this.tasks.addAll(this.buildTasks());
      if (!this.tasks.isEmpty()) {
         if (!this.hasNetwork()) {
            return;
         }

         this.setRunning(true);
         this.worker = new LocationResolver.ResolveThread();
         this.worker.start();
      }
   }

   public void setCallback(LocationResolver.ResolveCallback callback) {
      this.callback = callback;
   }

   class ResolveTask implements Runnable {
      public ImageEntity origin;

      /**
       * Saves the updated image through BucketConstants before counting it done.
       */
      private void saveAndCount() {
         BucketConstants.getInstance().updateAddress(this.origin);
         this.countDone();
      }

      /**
       * Counts only on the current worker's thread, so a replaced worker finishing its last task
       * cannot add to a newer run's count. The event fires once, when resolved equals total, for
       * example on the fifth of five tasks.
       */
      private void countDone() {
         if (Thread.currentThread() != LocationResolver.this.worker) {
            return;
         }
         LocationResolver.this.resolved++;
         if (LocationResolver.this.resolved == LocationResolver.this.total) {
            EventHub.getInstance().post(DataChangeEvent.create(0));
         }
      }

      /**
       * Two tasks are equal when their images have equal paths.
       */
      @Override
      public boolean equals(Object o) {
         if (this == o) {
            return true;
         } else if (o == null) {
            return false;
         } else {
            return this.getClass() != o.getClass()
               ? false
               : this.origin.getPath().equals(((LocationResolver.ResolveTask)o).origin.getPath());
         }
      }

      @Override
      public void run() {
         try {
            // Asks for at most one result. An exception from the geocoder goes to the catch, which
            // still counts the task.
            List<Address> addressList = LocationResolver.this.geocoder.getFromLocation(this.origin.getLatitude(), this.origin.getLongitude(), 1);
            if (addressList != null && !addressList.isEmpty()) {
               Address address = addressList.get(0);
               StringBuilder addressText = new StringBuilder();
               String countryName = address.getCountryName();
               String adminArea = address.getAdminArea();
               String subAdminArea = address.getSubAdminArea();
               String locality = address.getLocality();
               String subLocality = address.getSubLocality();
               String throughfare = address.getThoroughfare();
               // The most specific non-empty area name becomes the city name
               String cityName = subAdminArea;
               if (TextUtils.isEmpty(subAdminArea)) {
                  cityName = locality;
               }

               if (TextUtils.isEmpty(cityName)) {
                  cityName = adminArea;
               }

               if (TextUtils.isEmpty(cityName)) {
                  cityName = countryName;
               }

               // Parts are appended from street up to country, each only when non-empty, with a
               // comma before every part but the first. For example, locality X, adminArea Y and
               // country Z with the other parts empty give X,Y,Z.
               if (!TextUtils.isEmpty(throughfare)) {
                  addressText.append(throughfare);
                  this.origin.setThoroughfare(throughfare);
               }

               if (!TextUtils.isEmpty(subLocality)) {
                  if (!TextUtils.isEmpty(addressText)) {
                     addressText.append(",");
                  }

                  addressText.append(subLocality);
                  this.origin.setSubLocality(subLocality);
               }

               if (!TextUtils.isEmpty(locality)) {
                  if (!TextUtils.isEmpty(addressText)) {
                     addressText.append(",");
                  }

                  addressText.append(locality);
                  this.origin.setLocality(locality);
               }

               if (!TextUtils.isEmpty(subAdminArea)) {
                  if (!TextUtils.isEmpty(addressText)) {
                     addressText.append(",");
                  }

                  addressText.append(subAdminArea);
                  this.origin.setSubAdminArea(subAdminArea);
               }

               if (!TextUtils.isEmpty(adminArea)) {
                  if (!TextUtils.isEmpty(addressText)) {
                     addressText.append(",");
                  }

                  addressText.append(adminArea);
                  this.origin.setAdminArea(adminArea);
               }

               if (!TextUtils.isEmpty(countryName)) {
                  if (!TextUtils.isEmpty(addressText)) {
                     addressText.append(",");
                  }

                  addressText.append(countryName);
                  this.origin.setCountryName(countryName);
               }

               // An empty address or one equal to "unknow_address" saves nothing, but still counts
               // the image as done.
               if (TextUtils.isEmpty(addressText) || "unknow_address".equals(addressText.toString())) {
                  this.countDone();
                  return;
               }

               // The address parts were already set on origin above; the joined text and the city
               // name are set only here, before saving.
               this.origin.setAddress(addressText.toString());
               if (!TextUtils.isEmpty(cityName)) {
                  this.origin.setCityName(cityName);
               }

               this.saveAndCount();
            } else {
               this.countDone();
            }
         } catch (Exception ignored) {
            // Any failure still counts the image, so the run can reach its total.
            this.countDone();
         }
      }
   }

   /**
    * Records the queue size as total only if it is still the current worker, then runs tasks one
    * by one on this thread. Afterwards it clears running only if no newer worker took over, and it
    * delivers results even if a task threw.
    */
   class ResolveThread extends Thread {
      @Override
      public void run() {
         synchronized (LocationResolver.this) {
            if (LocationResolver.this.worker == this) {
               LocationResolver.this.total = LocationResolver.this.tasks.size();
               LocationResolver.this.resolved = 0;
            }
         }

         try {
            LocationResolver.ResolveTask task;
            while ((task = LocationResolver.this.takeTask(this)) != null) {
               task.run();
            }
         } catch (Exception ignored) {
         }

         synchronized (LocationResolver.this) {
            if (LocationResolver.this.worker == this) {
               LocationResolver.this.running = false;
            }
         }
         LocationResolver.this.deliverResults();
      }
   }

   /**
    * Receives the batch delivered after a worker ends, on the handler's thread.
    */
   public interface ResolveCallback {
      void onResults(List<Object> results);
   }
}
