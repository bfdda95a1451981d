/*
 * Closed set of question-list actions: two data-free singletons plus two cases wrapping the
 * TorviMexChat to view in detail or delete, so a when over it can be exhaustive.
 */
package torvimex.chat

import app.attrs.StringDecoder
import app.chat.TorviMexChat

sealed class QuestionAction {
    object Load : QuestionAction() {
        override fun equals(other: Any?): Boolean = this === other || other is Load

        override fun hashCode(): Int = -1473932098

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object Close : QuestionAction() {
        override fun equals(other: Any?): Boolean = this === other || other is Close

        override fun hashCode(): Int = 664201771

        override fun toString(): String = StringDecoder.decode("", "")
    }

    data class SeeDetail(val data: TorviMexChat) : QuestionAction()

    data class Delete(val data: TorviMexChat) : QuestionAction()
}
