package heartrate

/**
 * HeartRate事件 HeartRateEvent
 * 说明：HeartRate事件。
 */
sealed class HeartRateEvent {
    /**
     * 未处理事件 FirstIgnoredEvent
     * 说明：新记录页 ViewModel 不处理的事件。
     */
    data object FirstIgnoredEvent : HeartRateEvent()
    /**
     * 未处理事件 SecondIgnoredEvent
     * 说明：新记录页 ViewModel 不处理的事件。
     */
    data object SecondIgnoredEvent : HeartRateEvent()
    /**
     * 隐藏完成动画事件 HideCompletedAnim
     * 说明：关闭完成动画并发送界面效果。
     */
    data object HideCompletedAnim : HeartRateEvent()
    /**
     * 未处理事件 ThirdIgnoredEvent
     * 说明：新记录页 ViewModel 不处理的事件。
     */
    data object ThirdIgnoredEvent : HeartRateEvent()
    /**
     * 未处理事件 FourthIgnoredEvent
     * 说明：新记录页 ViewModel 不处理的事件。
     */
    data object FourthIgnoredEvent : HeartRateEvent()
    /**
     * 展示完成动画事件 ShowCompletedAnim
     * 说明：展示完成动画。
     */
    data object ShowCompletedAnim : HeartRateEvent()
    /**
     * 切换状态事件 SwitchStatus
     * 说明：切换状态事件。
     * @param status 状态。
     */
    data class SwitchStatus(val status: String) : HeartRateEvent()
    /**
     * 年龄变化事件 AgeChanged
     * 说明：年龄变化事件。
     * @param age 用户年龄。
     */
    data class AgeChanged(val age: Int) : HeartRateEvent()
    /** 打开年龄选择 ShowAgePicker */
    data object ShowAgePicker : HeartRateEvent()
    /** 关闭 Close */
    data object Close : HeartRateEvent()
    /** 不再提示 NoMore */
    data object NoMore : HeartRateEvent()
    /** 保存 Save */
    data object Save : HeartRateEvent()
}
