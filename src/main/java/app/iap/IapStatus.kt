/*
 * Three singleton states in a sealed hierarchy, so a when over IapStatus needs three branches;
 * each overrides toString with a decoded string.
 */
package app.iap

import app.attrs.StringDecoder

/**
 * 内购状态
 * 用于控制购买页面的显示状态
 */
sealed class IapStatus {
    data object StateOne : IapStatus() {
        override fun toString(): String = StringDecoder.decode("", "")
    }
    
    data object StateTwo : IapStatus() {
        override fun toString(): String = StringDecoder.decode("", "")
    }
    
    data object StateThree : IapStatus() {
        override fun toString(): String = StringDecoder.decode("", "")
    }
}
