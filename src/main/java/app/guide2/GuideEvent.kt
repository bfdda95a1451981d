/*
 * Lists the inputs the guide screens send: button clicks as singleton objects, and profile values
 * (gender, height, weight, their unit codes, age) as data class payloads. Because the class is
 * sealed, a when over GuideEvent can be exhaustive, so a new case must be handled wherever such a
 * when exists.
 */
package app.guide2

sealed class GuideEvent {
    /** 点击下一步 */
    data object OnClickNext : GuideEvent()

    /** 点击返回 */
    data object OnClickBack : GuideEvent()

    /** 点击跳过 */
    data object OnClickSkip : GuideEvent()

    /** 点击关闭 */
    data object OnClickClose : GuideEvent()

    /** 点击开始 */
    data object OnClickStart : GuideEvent()

    /** 点击继续 */
    data object OnClickContinue : GuideEvent()

    /** 保存性别 */
    data class OnClickGender(val gender: Int) : GuideEvent()

    /** 保存身高 */
    data class SaveHeight(val height: Float) : GuideEvent()

    /** 保存身高单位 */
    data class SaveHeightUnit(val heightUnit: Int) : GuideEvent()

    /** 保存体重 */
    data class SaveWeight(val weight: Float) : GuideEvent()

    /** 保存体重单位 */
    data class SaveWeightUnit(val weightUnit: Int) : GuideEvent()

    /** 保存年龄 */
    data class SaveAge(val age: Int) : GuideEvent()

}
