package app.images

import app.attrs.DrawableIds

/** The pictures of the dialogs. */
object AppImages {
    val dialogHeader: Int = DrawableIds.dialogHeader
}
