/*
 * Wraps a Function0 in a NamedTask whose getDelay runs the action on every call and always returns
 * -1.
 */
package app.task;

import kotlin.jvm.functions.Function0;

public final class DelayedAction extends NamedTask {
   final Function0 action;

   public DelayedAction(String name, boolean canBeRunning, Function0 action) {
      super(name, canBeRunning);
      this.action = action;
   }

   @Override
   public long getDelay() {
      this.action.invoke();
      return -1L;
   }
}
