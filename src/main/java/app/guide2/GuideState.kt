/*
 * Holds the guide flow's screen state as an immutable data class: page index, entered profile
 * values and units, per-page animation flags, origin and banner-ad flags. Android can write it
 * into a Parcel and rebuild it from one. writeToParcel and CREATOR must keep one fixed field
 * order. The defaults only apply when the class is built directly, because a restore passes all 14
 * values.
 */
package app.guide2

import android.os.Parcel
import android.os.Parcelable

import app.steps.StepUtils as HealthData
import app.health.UnitConverter

import base.ParcelableModel

/**
 * @param pageIndex 页面索引
 * @param gender 性别
 * @param height 身高
 * @param heightUnit 身高单位
 * @param weight 体重
 * @param weightUnit 体重单位
 * @param age 年龄
 * @param genderAnimEnd 是否播放完性别动画
 * @param heightAnimEnd 是否播放完身高动画
 * @param weightAnimEnd 是否播放完体重动画
 * @param ageAnimEnd 是否播放完年龄动画
 * @param isFromLanguage 是否来自语言选择页
 */
data class GuideState(
    val pageIndex: Int = 0,
    val gender: Int = -1,
    val height: Float = 175f,
    val heightUnit: Int = HealthData.getTodaySteps(),
    val weight: Float = UnitConverter.kgToPoundsFloat(70f).toFloat(),
    val weightUnit: Int = HealthData.getStepGoal(),
    val age: Int = 25,
    val genderAnimEnd: Boolean = false,
    val heightAnimEnd: Boolean = false,
    val weightAnimEnd: Boolean = false,
    val ageAnimEnd: Boolean = false,
    val isFromLanguage: Boolean = false,
    // guide页广告加载状态
    val bannerAdState: Int = 0,

    // 国家维度 是否可以拉取广告
    val countryCanShowGuideBannerAd: Boolean = true,
) : ParcelableModel {
    /**
     * Returns 0 because the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * Writes all 14 fields by position in constructor order, with no tags. Any added, removed or
     * reordered field must change here and in createFromParcel together.
     */
    override fun writeToParcel(
        dest: Parcel,
        flags: Int,
    ) {
        dest.writeInt(pageIndex)
        dest.writeInt(gender)
        dest.writeFloat(height)
        dest.writeInt(heightUnit)
        dest.writeFloat(weight)
        dest.writeInt(weightUnit)
        dest.writeInt(age)
        // Booleans are written as 1 or 0 ints. For example, genderAnimEnd true writes 1, which the
        // reader turns back into true through != 0.
        dest.writeInt(if (genderAnimEnd) 1 else 0)
        dest.writeInt(if (heightAnimEnd) 1 else 0)
        dest.writeInt(if (weightAnimEnd) 1 else 0)
        dest.writeInt(if (ageAnimEnd) 1 else 0)
        dest.writeInt(if (isFromLanguage) 1 else 0)
        dest.writeInt(bannerAdState)
        dest.writeInt(if (countryCanShowGuideBannerAd) 1 else 0)
    }

    companion object {
        /**
         * 伴生对象中定义一个实现了 Parcelable.Creator 接口的对象，并且将其赋值给一个名为 CREATOR 的公共(Public)静态(Static)常量。
         * 这个 CREATOR 常量是 Android Parcelable 序列化的必需组成部分。
         * Parcelable.Creator 接口负责从 Parcel 中读取数据并创建你的对象实例。
         */
        @JvmField
        val CREATOR: Parcelable.Creator<GuideState> =
            object : Parcelable.Creator<GuideState> {
                // Reads back in exactly the write order: Int, Int, Float, Int, Float, Int, Int,
                // five flags, Int, flag. Any non-zero flag reads as true.
                override fun createFromParcel(parcel: Parcel) =
                    GuideState(
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readFloat(),
                        parcel.readInt(),
                        parcel.readFloat(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readInt(),
                        parcel.readInt() != 0,
                    )

                // Returns an array of the requested size with every slot null.
                override fun newArray(size: Int): Array<GuideState?> = arrayOfNulls(size)
            }
    }
}
