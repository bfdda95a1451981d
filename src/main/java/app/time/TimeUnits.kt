package app.time

import app.events2.millisToMinutesCeil as ceilMinutes

/** Milliseconds of activity as whole minutes, a started minute counted (61 s is 2 minutes). */
fun millisToMinutesCeil(ms: Long): Int = ms.ceilMinutes()

/** The active minutes shown for a time in milliseconds (the same rounding). */
fun toMinuteCount(ms: Long): Int = millisToMinutesCeil(ms)
