/*
 * Carries the chosen language's index as a one-off ActionEvent effect.
 */
package app.guide2

import base.ActionEvent

sealed class LanguageEffect : ActionEvent {
    /** 保存当前选中的语言 */
    data class SaveLanguageEffect(val index: Int) : LanguageEffect()
}
