/*
 * Deletes stored step records, clears the step config and ends the app process when a broadcast
 * with the expected action arrives. register must run first so that a receiver is attached to the
 * context.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;

import app.attrs.StringDecoder;

import app.pedometer.StepRecordDao;

import app.settings2.StepConfig;

public class RestartReceiver extends BroadcastReceiver
{
    public static void register(Context context)
    {
        if (context != null)
        {
            IntentFilter filter = new IntentFilter(StringDecoder.decode("", ""));
            // Flag 4 is ContextCompat's not-exported flag. Each call registers a new receiver, so
            // calling this twice handles the broadcast twice.
            androidx.core.content.ContextCompat.registerReceiver(context, new RestartReceiver(), filter, 4);
        }
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent != null)
        {
            String action = intent.getAction();
            // The comparison is written so that a null action is simply not equal and does not
            // throw.
            if (StringDecoder.decode("", "").equals(action))
            {
                StepRecordDao.deleteAll(context);
                StepConfig.instance.clear();
                
                // This runs last because nothing after it in the process executes.
                Process.killProcess(Process.myPid());
            }
        }
    }
}
