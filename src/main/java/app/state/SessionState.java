/*
 * Process-wide holder for a title, a step count and a label kept in static fields. Every caller
 * that goes through instance reads and overwrites the same values. The values start as null, and
 * the setters replace them without any synchronization.
 */
package app.state;

public final class SessionState {
   public static final SessionState instance = new SessionState();
   public static final int VERSION = 8;
   private static String title;
   private static Long stepCount;
   private static String label;

   private SessionState() {
   }

   public final String getTitle() {
      return title;
   }

   public final Long getStepCount() {
      return stepCount;
   }

   public final String getLabel() {
      return label;
   }

   public final void setTitle(String value) {
      title = value;
   }

   public final void setStepCount(Long value) {
      stepCount = value;
   }

   public final void setLabel(String value) {
      label = value;
   }
}
