/*
 * Defines the guide's one-off continue and back actions as ActionEvent values.
 */
package app.guide2

import base.ActionEvent

sealed class GuideEffect : ActionEvent {
    /** 点击继续按钮 */
    data object NextClick : GuideEffect()

    /** 点击返回按钮 */
    data object BackClick : GuideEffect()

}
