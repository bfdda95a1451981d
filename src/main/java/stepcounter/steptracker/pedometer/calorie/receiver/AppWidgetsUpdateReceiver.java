/*
 * Broadcast receiver that hands every received context and intent unchanged to
 * AppWidgetsUpdateReceiverHelper.onReceive and keeps no state of its own.
 */
package stepcounter.steptracker.pedometer.calorie.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.receiver.AppWidgetsUpdateReceiverHelper;

public final class AppWidgetsUpdateReceiver extends BroadcastReceiver {

  @Override public void onReceive(Context context, Intent intent) {
    AppWidgetsUpdateReceiverHelper.INSTANCE.onReceive(context, intent);
  }
}
