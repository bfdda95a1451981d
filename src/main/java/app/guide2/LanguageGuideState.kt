package app.guide2

import android.os.Parcel
import android.os.Parcelable

import base.ParcelableModel

/**
 * 语言选择页
 * @param pageIndex 页面索引
 * @param selectedCode 选中的语言
 * @param isShowBubble 是否展示气泡
 * @param isShowAd 是否展示广告
 * @param isShowCardLoading 是否展示广告加载占位
 * @param isCardAd 广告是否加载成功
 * @param systemLanguage 系统语言
 */
data class LanguageGuideState(
    val pageIndex: Int = 0,
    // 当前选中语言
    val selectedCode: String = "",
    val isShowBubble: Boolean = false,
    val isShowAd: Boolean = false,
    val isShowCardLoading: Boolean = false,
    // 图文广告是否加载成功
    val isCardAd: Boolean = false,
    val systemLanguage: String = "",
) : ParcelableModel {
    override fun describeContents(): Int = 0

    override fun writeToParcel(
        dest: Parcel,
        flags: Int,
    ) {
        dest.writeInt(pageIndex)
        dest.writeString(selectedCode)
        dest.writeInt(if (isShowBubble) 1 else 0)
        dest.writeInt(if (isShowAd) 1 else 0)
        dest.writeInt(if (isShowCardLoading) 1 else 0)
        dest.writeInt(if (isCardAd) 1 else 0)
        dest.writeString(systemLanguage)
    }

    companion object {
        /**
         * 伴生对象中定义一个实现了 Parcelable.Creator 接口的对象，并且将其赋值给一个名为 CREATOR 的公共(Public)静态(Static)常量。
         * 这个 CREATOR 常量是 Android Parcelable 序列化的必需组成部分。
         * Parcelable.Creator 接口负责从 Parcel 中读取数据并创建你的对象实例。
         */
        @JvmField
        val CREATOR: Parcelable.Creator<LanguageGuideState> =
            object : Parcelable.Creator<LanguageGuideState> {
                override fun createFromParcel(parcel: Parcel) =
                    LanguageGuideState(
                        parcel.readInt(),
                        parcel.readString()!!,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readString()!!,
                    )

                override fun newArray(size: Int): Array<LanguageGuideState?> = arrayOfNulls(size)
            }
    }
}
