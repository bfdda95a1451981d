/*
 * Tracks open activities in one process-wide stack of weak references, so callers can ask which
 * screens are alive, find the topmost one and finish groups of them. Activities enter through push
 * and leave through removeActivity or the finish methods, and each scan also drops references
 * whose activity has been garbage-collected. The stack is created on the first push, so every
 * method treats a null stack as empty. Iteration runs from the oldest push to the newest, and
 * getTopActivity reads the newest live entry.
 */
package app.steps;

import android.app.Activity;

import app.attrs.StringDecoder;
import app.ui.base.BaseActivity;

import dev.rotech.common.core.activity.PolicyActivity;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Stack;

import stepcounter.steptracker.pedometer.calorie.ui.splash.EmptyActivity;
import stepcounter.steptracker.pedometer.calorie.ui.splash.SplashInActivity;

public class ActivityStack {
   
   /**
    * Weak references let a destroyed activity be collected even if nothing removes it from here;
    * cleared entries are pruned during later scans.
    */
   private Stack<WeakReference<Activity>> activities;
   
   /**
    * The nested holder class is initialised by the JVM only on the first getInstance call, which
    * gives lazy, once-only creation of the singleton.
    */
   private abstract static class ActivityStackHolder {
      static final ActivityStack instance = new ActivityStack();
   }
   
   public static ActivityStack getInstance() {
      return ActivityStackHolder.instance;
   }
   
   private void log(String msg) {
   	AppLogger.INSTANCE.logError(StringDecoder.decode("", ""), msg);
   }

   private ActivityStack() {
   }

   public void push(Activity activity) {
      // Lazy creation means the other methods must treat a null stack as empty.
      if (this.activities == null) {
         this.activities = new Stack();
      }

      // Pushing the same activity twice stores two entries; removeActivity removes both.
      this.activities.add(new WeakReference(activity));
   }

   public void removeCleared() {
      if (this.activities != null) {
         Iterator i = this.activities.iterator();

         while(i.hasNext()) {
            Activity activity = (Activity)((WeakReference)i.next()).get();
            if (activity == null) {
               i.remove();
            }
         }
      }

   }

   /**
    * Matches the exact runtime class only, so a subclass of activityClass does not count. The scan
    * stops at the first match, so cleared references further up the stack may remain.
    */
   public boolean hasActivity(Class activityClass) {

      if (this.activities != null && this.activities.size() > 0) {

         Iterator i = this.activities.iterator();
         
         while(i.hasNext()) {
            Activity activity = (Activity)((WeakReference)i.next()).get();
            if (activity == null) {
               i.remove();
            }
            else{
            	// When logging is enabled, each live activity passed over is logged by simple
            	// name.
            	if(StepUtils.isLoggingEnabled()) {
           		 	this.log(activity.getClass().getSimpleName());
           		 }
	            if (activity.getClass().equals(activityClass)) {
	               return true;
	            }
            }
         }
      }

      return false;
   }

   // returns true if the stack holds a BaseActivity or PolicyActivity that is not a SplashInActivity
   public boolean hasMainActivity() {

      // Same prune-and-scan loop as hasActivity, but the test is by type rather than exact class.
      if (this.activities != null && this.activities.size() > 0) {

         Iterator i = this.activities.iterator();

         while(i.hasNext()) {

            Activity activity = (Activity)((WeakReference)i.next()).get();

            if (activity == null) {
               i.remove();
            }
            else {
            	if(StepUtils.isLoggingEnabled()) {
            		this.log(activity.getClass().getSimpleName());
            	}
	            if ((activity instanceof BaseActivity 
	            		 || activity instanceof PolicyActivity)  
	            		&& ! (activity instanceof SplashInActivity)) {
	               return true;
	            }
            }
         }
      }

      return false;
   }

   /**
    * Finishes every live activity whose exact class equals activityClass, removing its entry
    * first; other activities stay on the stack.
    */
   public void finishAllOf(Class activityClass) {
      if (this.activities != null) {

         Iterator i = this.activities.iterator();

         while(i.hasNext()) {

            Activity activity = (Activity)((WeakReference)i.next()).get();

            if (activity == null) {
               i.remove();
            }
            else if (activity.getClass().equals(activityClass)) {
               i.remove();
               activity.finish();
            }
         }
      }

   }

   public void finishAll() {
      if (this.activities != null) {

         Iterator i = this.activities.iterator();
         
         while(i.hasNext()) {

            WeakReference<Activity> ref = (WeakReference)i.next();

            // Null references are skipped in the loop; the clear() that follows drops them.
            if (ref != null) {

               Activity activity = (Activity)ref.get();

               if (activity == null) {
                  i.remove();
               }
               else {
                  i.remove();
                  activity.finish();
               }
            }
         }

         this.activities.clear();
      }
   }

   /**
    * An EmptyActivity is left unfinished, but the clear() after the loop still drops its entry, so
    * it is no longer tracked.
    */
   public void finishAllExceptEmpty() {

      if (this.activities != null) {

         Iterator i = this.activities.iterator();

         while(i.hasNext()) {

            WeakReference<Activity> ref = (WeakReference)i.next();

            if (ref != null) {

               Activity activity = (Activity)ref.get();
            
               // This test comes before the null check; instanceof is false for null, so cleared
               // references still reach the removal branch.
               if (activity instanceof EmptyActivity) {
                  // skip close
               }
               else if (activity == null) {
                  i.remove();
               }
               else {
                  i.remove();
                  activity.finish();
               }
            }
         }

         this.activities.clear();
      }
   }

   public Activity getTopActivity() {

      // Pruning first ensures lastElement is a live activity and not a cleared reference, unless
      // the stack ends up empty.
      this.removeCleared();

      return this.activities != null && ! this.activities.isEmpty() ?
               (Activity)((WeakReference)this.activities.lastElement()).get() : 
                  null;
   }

   /**
    * Compares by identity, removes every entry for this activity, and prunes cleared references on
    * the way.
    */
   public void removeActivity(Activity activity) {
      if (activity != null && this.activities != null) {

         Iterator i = this.activities.iterator();
         
         while(i.hasNext()) {

            Activity fromStack = (Activity)((WeakReference)i.next()).get();

            if (fromStack == null) {
               i.remove();
            }
            else if (fromStack == activity) {
               i.remove();
            }
         }
      }
   }
}
