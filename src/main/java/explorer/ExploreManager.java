/*
 * Coordinates loading and updating of explore configuration, using static state only. init stores
 * the listener and appKey, creates a one-count CountDownLatch and starts a thread that cleans
 * stale files, loads the MottoSource config and counts the latch down. updateConfig acts for
 * MottoSource types only: it starts a thread that claims the updating flag under the class lock
 * and waits on the latch, if one exists. It then runs SplashConfigUpdater and clears the flag in
 * each completion path. setConfig stores a config only for MottoSource; getConfig returns that
 * config or defaultConfig.
 */
package explorer;

import android.app.Application;
import android.content.Context;

import callback.UpdateCallback;
import config.ConfigData;
import motto.MottoSource;
import app.splash.ExploreConfigLoader;
import app.splash.ExploreLogger;
import app.splash.SplashConfigUpdater;
import types.ExploreType;

import java.util.concurrent.CountDownLatch;

public abstract class ExploreManager {


    /**
     * Null until init runs with a non-null Application context; while it is null, updateConfig
     * does not wait.
     */
    private static volatile CountDownLatch initLatch;

    /**
     * Prevents overlapping MottoSource updates; set under the class lock in updateConfig and
     * cleared by the updater callbacks or the catch block.
     */
    private static volatile boolean updating;
    private static ExploreListener listener;
    private static ConfigData mottoConfig;

    private static ConfigData defaultConfig;
    // 引擎开始
    private static boolean started;

    private static boolean enabled = true;

    static CountDownLatch getLatch() {
        return initLatch;
    }

    static boolean isUpdating() {
        return updating;
    }

    static void setInitLatch(CountDownLatch initLatch) {
        ExploreManager.initLatch = initLatch;
    }

    static void setUpdating(boolean updating) {
        ExploreManager.updating = updating;
    }


    public static void updateConfig(final Context context, final ExploreType type, final UpdateCallback callback) {

      new Thread(new Runnable() {
          @Override
          public void run() {
              // The check and the set share one lock, so two concurrent calls cannot both start an
              // update; non-MottoSource types return here without updating.
              synchronized (ExploreManager.class) {
                  if(!isMottoSource(type) || isUpdating()){
                      return;
                  }
                  if(isMottoSource(type)){
                      setUpdating(true);
                  }
              }
              try {
                  if(getInitLatch()!=null){
                      getInitLatch().await();
                  }
              }catch (Exception  e){
                  e.printStackTrace();
              }
              try{
                  SplashConfigUpdater.INSTANCE.update(context.getApplicationContext(), type, new SplashConfigUpdater.UpdateListener() {
                      @Override
                      public void onFinished(boolean needCreateData) {
                          if (isMottoSource(type)) {
                              setUpdating(false);
                          }
                          if(callback != null){
                              callback.onSuccess(needCreateData);
                          }
                      }

                      @Override
                      public void onError(String msg) {
                          if (isMottoSource(type)) {
                              setUpdating(false);
                          }
                          ExploreLogger.log("updateConfig error:" + msg);
                          if(callback != null){
                              callback.onError(msg);
                          }
                      }
                  });
              }catch (Exception  e){
                  if(isMottoSource(type)){
                      setUpdating(false);
                  }
                  ExploreLogger.log("try catch error:"+e.getMessage());
                  if(callback != null){
                      callback.onError(e.getMessage());
                  }
              }



          }
      }).start();

    }

    // 提供从外部配置中获取config的能力
    public static ConfigData getConfig(ExploreType type) {
        // The config is chosen by runtime type: a MottoSource instance gets the config stored by
        // setConfig, and any other type gets defaultConfig.
        return type instanceof MottoSource ? ExploreManager.mottoConfig : ExploreManager.defaultConfig;
    }

    /**
     * 引擎监听器
     */
    public interface ExploreListener {

        // 是否可以启用
        boolean isEnabled();
        // 事件回传
        void onEvent(String e, String des);
    }

    public static ExploreListener getListener() {
        return listener;
    }



    public static CountDownLatch getInitLatch() {
        return initLatch;
    }

    /**
     * 引擎初始化
     * @param context applicationContext
     * @param appKey 应用key
     * @param listener 监听器
     */
    public static void init(final Context context, final String appKey, ExploreListener listener) {
        // The listener and appKey are stored even when context is null, but then no latch is
        // created and no load thread starts.
        ExploreManager.listener = listener;
        ExploreManager.appKey=appKey;
        if(context == null){
            return;
        }
        // Any Context that is not an Application instance throws a RuntimeException.
        if (!(context instanceof Application)) {
            throw new RuntimeException("ExploreManager.init must in Application");
        }
        started = true;
        setInitLatch(new CountDownLatch(1));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The latch is created before the worker thread starts and counted down once the
                // config is set, which releases waiting updates.
                SplashConfigUpdater.INSTANCE.cleanStaleFiles(context.getApplicationContext(), MottoSource.getInstance());
                setConfig(ExploreConfigLoader.load(context.getApplicationContext(), MottoSource.getInstance()),MottoSource.getInstance());
                // This line is reached only if both calls above return normally.
                getLatch().countDown();
            }
        }).start();

    }

    private static String appKey;

    public static boolean isListenerEnabled() {
        // False when no listener is registered.
        return ExploreManager.listener != null && ExploreManager.listener.isEnabled();
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        ExploreManager.enabled = enabled;
    }

    public static void setConfig(ConfigData config, ExploreType type) {
        // Only MottoSource configs are stored; a config passed for any other type is dropped.
        if (type instanceof MottoSource) {
            mottoConfig = config;
        }
    }

    public static boolean isMottoSource(ExploreType type){
        return type instanceof MottoSource;
    }

}
