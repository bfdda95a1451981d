package app.attrs

/** Ids of sound resources; each member is res/raw/<member in snake case>. */
object ResourceIdBase {
    const val newRecordSound: Int = R.raw.new_record_sound
}
