/*
 * Builds a screen header: an accent-filled card with bordered and filled boxes, a badge row, a
 * summary row with icon, title and subtitle, and a corner icon, then a column with a title, a
 * formatted prompt, an action button and a footnote. showSections is the public entry and hands
 * its arguments unchanged to renderHeaderSection. renderHeaderSection places renderActionCard
 * above its text column, and renderActionCard places renderInfoRows inside its box. Each of the
 * three private functions folds its argument checks into a dirty bit mask, then either takes the
 * skip branch or emits layout nodes in a strict open/close order, and finally registers a lambda
 * that re-runs it with the same arguments. onActionClick is wired into the corner icon's modifier
 * and onHeaderClick into the button's.
 */
package app.bloodpressure.dialog

import android.content.Context
import androidx.compose.foundation.BackgroundKt
import androidx.compose.foundation.ClickableKt
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import app.attrs.DrawableIds
import app.attrs.ResourceIds
import app.attrs.StringDecoder
import autosize.AutoSizeParams
import ui.autosize.AutoSizeText
import draw.ClipKt
import foundation.BorderKt
import graphics.Color
import androidx.compose.foundation.layout.Arrangement
import layout.ColumnKt
import layout.ColumnScopeInstance
import layout.RowKt
import layout.RowScopeInstance
import androidx.compose.material3.TextKt
import node.ComposeUiNode
import res.PainterResources_androidKt
import res.StringResources_androidKt
import runtime.Applier
import runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import runtime.RecomposeScopeImplKt
import runtime.Updater
import shape.RoundedCornerShapeKt
import style.TextAlign
import style.TextOverflow
import androidx.compose.ui.text.TextStyle
import app.theme.AppColors
import app.theme.FontStyles
import ui.Alignment
import unit.Dp
import unit.TextUnitKt
import util.PaddingModifiers
import app.breath.AppIcon
import widgets.CustomButton
import app.breath.HeightSpacer
import app.breath.WidthSpacer

/**
 * Lays out the header column: first the action card, then an inner column holding the auto-sized
 * title, the prompt, the button and the footnote. Bits 2/4 of changed describe onActionClick and
 * bits 16/32 describe onHeaderClick. Those bits are forwarded to renderActionCard and decide
 * whether the button's click lambda is rebuilt.
 */
private fun renderHeaderSection(
    onActionClick: () -> Unit,
    onHeaderClick: () -> Unit,
    composer: Composer,
    changed: Int,
): Unit {
    // dirty starts from the caller's bits and only gains bits below, so a bit the caller already
    // set is never cleared.
    var dirty = changed
    val composerVal = composer.h(-609270090)
    // The check runs only when neither 2 nor 4 is set, that is when the caller gave no verdict on
    // onActionClick. In that case 4 is added if E returns true and 2 otherwise. For example
    // changed = 0 with E false gives dirty = 2.
    if ((dirty and 6) == 0) dirty = dirty or if (composerVal.E(onActionClick)) 4 else 2
    // Same scheme shifted into mask 48 for onHeaderClick: 32 is added on a true result from E and
    // 16 on a false one.
    if ((dirty and 48) == 0) dirty = dirty or if (composerVal.E(onHeaderClick)) 32 else 16
    // 19 is 1 + 2 + 16, so the test equals 18 only when bit 1 is clear and both arguments carry
    // their "false" marks 2 and 16. Worked case: changed = 0 with both E calls false gives dirty =
    // 18, and 18 and 19 = 18. The body is then skipped only if i() also returns true.
    if ((dirty and 19) == 18 && composerVal.i()) {
        composerVal.M()
    } else {
        // The H()-guarded P call here is paired with the H()-guarded O call at the end of this
        // branch. Both must stay inside the same branch.
        if (ComposerKt.H()) ComposerKt.P(-609270090, dirty, -1, StringDecoder.decode("", ""))
        val localContext = AndroidCompositionLocals_androidKt.g()
        StringDecoder.decode("", "")
        val context: Context = composerVal.L(localContext)
        val fillModifier: Modifier = Modifier.Companion
        // fillModifier is Modifier.Companion, so each chain built from it, here and further down,
        // starts empty. They share no modifiers with one another.
        val containerModifier = SizeKt.g(fillModifier, 0.0f, 1, null)
        StringDecoder.decode("", "")
        val outerColumnArrangement = Arrangement.g()
        val outerColumnAlignment = Alignment.k()
        // The outer column's layout policy is built before the node is emitted, because it is
        // written into the node right after the node exists.
        val outerColumnPolicy = ColumnKt.a(outerColumnArrangement, outerColumnAlignment, composerVal, 0)
        StringDecoder.decode("", "")
        val composerField = ComposablesKt.a(composerVal, 0)
        val qualifierField = composerVal.s()
        val measurePolicy: Modifier = ComposedModifierKt.e(composerVal, containerModifier)
        val ref = ComposeUiNode.Companion
        val constructor = ref.a()
        StringDecoder.decode("", "")
        // Emits the layout node, then sets its measure policy, composition locals, key hash and modifier.
        if (!(composerVal.m() is Applier<*>)) {
            ComposablesKt.c()
        }
        composerVal.J()
        if (composerVal.f()) {
            composerVal.k(constructor)
        } else {
            composerVal.t()
        }
        val composerScoped = Updater.a(composerVal)
        Updater.c(composerScoped, outerColumnPolicy, ref.c())
        Updater.c(composerScoped, qualifierField, ref.e())
        val reference = ref.b()
        // The stored value is rewritten only when f() reports true or the stored value differs
        // from composerField. An unchanged value therefore causes no write.
        if (composerScoped.f() || composerScoped.C() != composerField) {
            composerScoped.u(composerField)
            composerScoped.F(composerField, reference)
        }
        Updater.c(composerScoped, measurePolicy, ref.d())
        StringDecoder.decode("", "")
        val columnScope = ColumnScopeInstance
        // The argument packs onActionClick's bits into renderActionCard's second slot and marks
        // its first slot as settled. Example: dirty = 18 gives 18 shl 3 = 144, 144 and 112 = 16,
        // and 16 or 6 = 22. With E true, dirty = 20 gives 160 and 112 = 32, then 38. The 6 fills
        // mask 6, so renderActionCard never calls U on the modifier it receives from here.
        renderActionCard(fillModifier, onActionClick, composerVal, dirty shl 3 and 112 or 6)
        val heightModifier2 = SizeKt.g(fillModifier, 0.0f, 1, null)
        val appColors = AppColors.Companion
        val bgColor = appColors.surface()
        val bgModifier = BackgroundKt.d(heightModifier2, bgColor, null, 2, null)
        // This chain and the PaddingKt.m and PaddingModifiers calls below are applied in nesting
        // order to the inner column's modifier, on top of the surface background.
        val modifier3 = PaddingKt.k(bgModifier, Dp.g(20f), 0.0f, 2, null)
        val measurePolicy2 = Dp.g(24f)
        val modifier4 = PaddingKt.m(modifier3, 0.0f, Dp.g(10f), 0.0f, measurePolicy2, 5, null)
        val container2Modifier = PaddingModifiers.padding(modifier4, false, composerVal, 0, 1)
        StringDecoder.decode("", "")
        // The inner column is a second node opened inside the outer one. Both stay open until the
        // two w() calls at the end of this branch.
        val columnPolicy2 = ColumnKt.a(Arrangement.g(), Alignment.k(), composerVal, 0)
        StringDecoder.decode("", "")
        val composerField2 = ComposablesKt.a(composerVal, 0)
        val qualifierField2 = composerVal.s()
        val measurePolicy3: Modifier = ComposedModifierKt.e(composerVal, container2Modifier)
        val ref2 = ComposeUiNode.Companion
        val reference2 = ref2.a()
        StringDecoder.decode("", "")
        if (!(composerVal.m() is Applier<*>)) {
            ComposablesKt.c()
        }
        composerVal.J()
        if (composerVal.f()) {
            composerVal.k(reference2)
        } else {
            composerVal.t()
        }
        val composerScoped2 = Updater.a(composerVal)
        Updater.c(composerScoped2, columnPolicy2, ref2.c())
        Updater.c(composerScoped2, qualifierField2, ref2.e())
        val hashSetter2 = ref2.b()
        if (composerScoped2.f() || composerScoped2.C() != composerField2) {
            composerScoped2.u(composerField2)
            composerScoped2.F(composerField2, hashSetter2)
        }
        Updater.c(composerScoped2, measurePolicy3, ref2.d())
        StringDecoder.decode("", "")
        val titleText = StringResources_androidKt.b(ResourceIds.headerTitle, composerVal, 0)
        val fontStyles = FontStyles.Companion
        // The title style takes the headline font, the content color and a size of 26 from
        // TextUnitKt.g. Every other argument is left at the value passed here.
        val headerTextStyle = TextStyle.e(fontStyles.headline(), appColors.content(), TextUnitKt.g(26), null, null, null, null, null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777212, null)
        val config = AutoSizeParams.Config(0L, null, 0, true, 7, null)
        // The title goes through AutoSizeText with the config built above, not through TextKt.b
        // like the other texts. Its flag arguments differ from theirs accordingly.
        AutoSizeText(titleText, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 3, headerTextStyle, config, null, null, composerVal, 0, (AutoSizeParams.Config.stable shl 12) or 384, 102398)
        HeightSpacer(Dp.g(8f), null, composerVal, 6, 2)
        // The prompt is a formatted resource string whose single argument is the badge label
        // string. renderInfoRows shows that same badge label resource, so both places change
        // together.
        val promptText = StringResources_androidKt.c(ResourceIds.headerPrompt, arrayOf<Any>(StringResources_androidKt.b(ResourceIds.badgeLabel, composerVal, 0)), composerVal, 0)
        val promptStyle = TextStyle.e(fontStyles.body(), appColors.content(), TextUnitKt.g(15), null, null, null, null, null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777212, null)
        TextKt.b(promptText, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, promptStyle, composerVal, 0, 0, 65534)
        HeightSpacer(Dp.g(24f), null, composerVal, 6, 2)
        val actionText = StringResources_androidKt.b(ResourceIds.actionButton, composerVal, 0)
        // The button chain starts from Modifier.Companion and adds, in order: the 56f value from
        // SizeKt.h, SizeKt.g, a clip with a 16f rounded shape, the click handling and finally the
        // accent background.
        val heightModifier2b = SizeKt.h(fillModifier, Dp.g(56f))
        val settingsHeightModifier = SizeKt.g(heightModifier2b, 0.0f, 1, null)
        val settingsButtonShape = RoundedCornerShapeKt.c(Dp.g(16f))
        val shapedButtonModifier = ClipKt.a(settingsHeightModifier, settingsButtonShape)
        composerVal.V(2050469228)
        // 112 covers bits 16, 32 and 64, so this is true only when bit 32 is set and bits 16 and
        // 64 are clear. That happens when E returned true for onHeaderClick, or when the caller
        // passed 32 itself.
        val shouldUseCallback = (dirty and 112) == 32
        // The value read from C() is compared with Composer.Companion.a(). When they match, the
        // lambda is created and stored with u.
        var clickCallback = composerVal.C()
        // The click lambda is remembered and only recreated when the callback changed.
        if (shouldUseCallback || clickCallback == Composer.Companion.a()) {
            clickCallback = { onHeaderClick() }
            composerVal.u(clickCallback)
        }
        // The cast is unchecked. It relies on the slot holding the lambda stored with u under the
        // same V key.
        val finalCallback = clickCallback as () -> Unit
        composerVal.P()
        // The remembered lambda, which calls onHeaderClick, goes into ClickableKt.f. That is the
        // only place onHeaderClick reaches.
        val clickableModifier = ClickableKt.f(shapedButtonModifier, false, null, null, finalCallback, 7, null)
        // The accent color is requested with the same arguments renderActionCard uses for its card
        // background, so button and card always share that color.
        val buttonBgModifier = BackgroundKt.d(clickableModifier, appColors.accent(0.0f, composerVal, 48, 1), null, 2, null)
        val buttonText = actionText
        // The button style passes 0L as its color, unlike the other styles. CustomButton receives
        // appColors.surface() as a separate argument.
        val buttonTextStyle = TextStyle.e(fontStyles.emphasis(), 0L, TextUnitKt.g(18), null, null, null, null, null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777213, null)
        CustomButton(buttonBgModifier, buttonText, appColors.surface(), buttonTextStyle, 0.0f, composerVal, 0, 16)
        HeightSpacer(Dp.g(12f), null, composerVal, 6, 2)
        val infoTextModifier = SizeKt.g(fillModifier, 0.0f, 1, null)
        val infoText = StringResources_androidKt.b(ResourceIds.footnote, composerVal, 0)
        // The footnote color is the content color passed through Color.k with 0.5f. The card
        // subtitle in renderInfoRows uses the same call.
        val infoTextStyle = TextStyle.e(fontStyles.body(), Color.k(appColors.content(), 0.5f, 0.0f, 0.0f, 0.0f, 14, null), TextUnitKt.g(13), null, null, null, null, null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777212, null)
        // Only this text gets a modifier and a TextAlign value, so its flag arguments (48 and
        // 65020) differ from the prompt's (0, 0 and 65534).
        TextKt.b(infoText, infoTextModifier, 0L, 0L, null, null, null, 0L, null, TextAlign.h(TextAlign.Companion.a()), 0L, 0, false, 0, 0, null, infoTextStyle, composerVal, 48, 0, 65020)
        // Two w() calls match the two column blocks opened above, inner first. Adding or removing
        // a nested block needs the matching call changed as well.
        composerVal.w()
        composerVal.w()
        if (ComposerKt.H()) ComposerKt.O()
    }
    // This runs on both the skip and the full path. The lambda captures the original arguments and
    // the caller's changed value, not dirty, with bit 1 added.
    val scope = composerVal.o()
    if (scope != null) {
        scope.a { nextComposer, _ ->
            renderHeaderSection(onActionClick, onHeaderClick, nextComposer, RecomposeScopeImplKt.a(changed or 1))
        }
    }
}

/**
 * Draws the card: a box whose background is the accent color, holding a bordered filled rectangle,
 * a surface strip, the renderInfoRows panel and a clickable corner icon. Bits 2/4 of changed
 * describe modifier and bits 16/32 describe onActionClick.
 */
private fun renderActionCard(
    modifier: Modifier,
    onActionClick: () -> Unit,
    composer: Composer,
    changed: Int,
): Unit {
    var dirty = changed
    val composerVal = composer.h(-890293411)
    // modifier is checked with U instead of E. The header caller sets 6 in changed, so this check
    // runs only for other callers.
    if ((dirty and 6) == 0) dirty = dirty or if (composerVal.U(modifier)) 4 else 2
    if ((dirty and 48) == 0) dirty = dirty or if (composerVal.E(onActionClick)) 32 else 16
    // This is the negated form of the header's skip test: the body runs unless dirty and 19 equals
    // 18 and i() returns true. Tracing the header's 22: 22 and 19 = 18, so the outcome depends on
    // i() alone.
    if ((dirty and 19) != 18 || !composerVal.i()) {
        if (ComposerKt.H()) ComposerKt.P(-890293411, dirty, -1, StringDecoder.decode("", ""))
        val fillModifier = SizeKt.g(modifier, 0.0f, 1, null)
        val topCornerRadius = Dp.g(22f)
        val topCornerRadius2 = Dp.g(22f)
        // Two corner radii of 22f and two zeros form the clip shape for the card. The accent
        // background is added after the clip in the chain.
        val shapeRef = ClipKt.a(fillModifier, RoundedCornerShapeKt.e(topCornerRadius, topCornerRadius2, 0.0f, 0.0f, 12, null))
        val appColors = AppColors.Companion
        val bgColor = appColors.accent(0.0f, composerVal, 48, 1)
        val boxModifier = BackgroundKt.d(shapeRef, bgColor, null, 2, null)
        StringDecoder.decode("", "")
        val boxScopeArrangement = Alignment.o()
        // BoxKt.g receives the alignment and false. The resulting policy is written into the
        // single box node opened below.
        val boxPolicy = BoxKt.g(boxScopeArrangement, false)
        StringDecoder.decode("", "")
        val composerField = ComposablesKt.a(composerVal, 0)
        val qualifierField = composerVal.s()
        val measurePolicy: Modifier = ComposedModifierKt.e(composerVal, boxModifier)
        val ref3 = ComposeUiNode.Companion
        val reference = ref3.a()
        StringDecoder.decode("", "")
        if (!(composerVal.m() is Applier<*>)) {
            ComposablesKt.c()
        }
        composerVal.J()
        if (composerVal.f()) {
            composerVal.k(reference)
        } else {
            composerVal.t()
        }
        val composerScoped = Updater.a(composerVal)
        Updater.c(composerScoped, boxPolicy, ref3.c())
        Updater.c(composerScoped, qualifierField, ref3.e())
        val updatePolicy = ref3.b()
        if (composerScoped.f() || composerScoped.C() != composerField) {
            composerScoped.u(composerField)
            composerScoped.F(composerField, updatePolicy)
        }
        Updater.c(composerScoped, measurePolicy, ref3.d())
        StringDecoder.decode("", "")
        val boxScope = BoxScopeInstance
        // Children inside the box build their chains from Modifier.Companion and pass them through
        // boxScope.e with their own alignment, except the icon, which starts from the caller's
        // modifier.
        val fillModifier2: Modifier = Modifier.Companion
        val appStartArrangement = Alignment.m()
        val appstart = boxScope.e(fillModifier2, appStartArrangement)
        val topPadding = Dp.g(36f)
        val paddingModifier = PaddingKt.m(appstart, 0.0f, topPadding, 0.0f, 0.0f, 13, null)
        val roundingDp = Dp.g(8f)
        val bgAlpha = appColors.content()
        val bottomEndRounding = Dp.g(36f)
        val topEndRounding = Dp.g(36f)
        val cornerClip = RoundedCornerShapeKt.e(topEndRounding, bottomEndRounding, 0.0f, 0.0f, 12, null)
        // BorderKt.f is given the 8f value, the content color and a shape with two 36f radii, all
        // layered onto the padded chain.
        val edgeClipped = BorderKt.f(paddingModifier, roundingDp, bgAlpha, cornerClip)
        val widthDp = Dp.g(8f)
        // The chain continues with PaddingKt.i at 8f, then SizeKt.s at 248f and SizeKt.h at 158f.
        // The background below is added on top with its own rounded shape of two 28f radii.
        val heightDp = SizeKt.s(PaddingKt.i(edgeClipped, widthDp), Dp.g(248f))
        val rectModifier = SizeKt.h(heightDp, Dp.g(158f))
        // The fill is the content color passed through Color.k with 0.1f.
        val diagonalPattern = Color.k(appColors.content(), 0.1f, 0.0f, 0.0f, 0.0f, 14, null)
        val patternInsetHeight = Dp.g(28f)
        val patternInsetWide = Dp.g(28f)
        val patternInset = RoundedCornerShapeKt.e(patternInsetWide, patternInsetHeight, 0.0f, 0.0f, 12, null)
        val patternModifier = BackgroundKt.c(rectModifier, diagonalPattern, patternInset)
        // BoxKt.a is given no content argument, so everything this box shows comes from
        // patternModifier.
        BoxKt.a(patternModifier, composerVal, 0)
        val topGlowModifier = SizeKt.g(boxScope.e(Modifier.Companion, Alignment.b()), 0.0f, 1, null)
        val lowerShapeRadius = Dp.g(10f)
        val lowerShapeWidth = SizeKt.h(topGlowModifier, lowerShapeRadius)
        val bgModifier = BackgroundKt.d(lowerShapeWidth, appColors.surface(), null, 2, null)
        // A second content-less box. Its chain comes from SizeKt.g and a 10f SizeKt.h on
        // Alignment.b(), with a surface background.
        BoxKt.a(bgModifier, composerVal, 0)
        val topTextMeasure = SizeKt.g(Modifier.Companion, 0.0f, 1, null)
        val rowFillModifier = PaddingKt.k(topTextMeasure, Dp.g(20f), 0.0f, 2, null)
        // The panel's chain adds 20f via PaddingKt.k, Alignment.b() through boxScope.e, a 38f
        // fourth argument to PaddingKt.m and 100f via SizeKt.h. The result is handed to
        // renderInfoRows.
        val bottomStartInset = PaddingKt.m(boxScope.e(rowFillModifier, Alignment.b()), 0.0f, 0.0f, 0.0f, Dp.g(38f), 7, null)
        val clippedPadding = SizeKt.h(bottomStartInset, Dp.g(100f))
        // changed is 0, so renderInfoRows always consults U on clippedPadding.
        renderInfoRows(clippedPadding, composerVal, 0)
        // This chain starts from the caller's modifier, so anything the caller put there applies
        // to the icon too. From showSections the caller passes Modifier.Companion.
        val iconSizeModifier = PaddingKt.m(boxScope.e(modifier, Alignment.n()), 0.0f, Dp.g(20f), Dp.g(20f), 0.0f, 9, null)
        val iconPaddingSpec = Dp.g(24f)
        val clipCallback = SizeKt.o(iconSizeModifier, iconPaddingSpec)
        // The icon's clip uses RoundedCornerShapeKt.f() with no arguments, the same shape call
        // used for the icon box in renderInfoRows.
        val clipRadiusModifier = RoundedCornerShapeKt.f()
        val clipRadiusAndCallback = ClipKt.a(clipCallback, clipRadiusModifier)
        // The V key here differs from the one used in renderHeaderSection, so the two remembered
        // lambdas are stored under different keys.
        composerVal.V(-1058207834)
        // True only when bit 32 is the sole bit set in mask 112. For the header's values, 38 gives
        // 32 and the lambda is rebuilt, while 22 gives 16 and the stored one is reused.
        val shouldUseCallback = (dirty and 112) == 32
        var clickCallback = composerVal.C()
        // The click lambda is remembered and only recreated when the callback changed.
        if (shouldUseCallback || clickCallback == Composer.Companion.a()) {
            clickCallback = { onActionClick() }
            composerVal.u(clickCallback)
        }
        val finalCallback = clickCallback as () -> Unit
        composerVal.P()
        val actionableModifier = ClickableKt.f(clipRadiusAndCallback, false, null, null, finalCallback, 7, null)
        // The clickable, clipped chain is passed to AppIcon with the cornerIcon drawable. This is
        // where onActionClick ends.
        AppIcon(PainterResources_androidKt.c(DrawableIds.cornerIcon, composerVal, 0), actionableModifier, 0L, composerVal, 0, 4)
        // One w() matches the single box node opened above.
        composerVal.w()
        if (ComposerKt.H()) ComposerKt.O()
    } else {
        composerVal.M()
    }
    val scope = composerVal.o()
    if (scope != null) {
        scope.a { nextComposer, _ ->
            renderActionCard(modifier, onActionClick, nextComposer, RecomposeScopeImplKt.a(changed or 1))
        }
    }
}

/**
 * Builds the panel: a rounded surface column with a badge row (icon and label), then a row with an
 * icon box and a title/subtitle column. Only bits 2/4 of changed are used, for modifier.
 */
private fun renderInfoRows(modifier: Modifier, composer: Composer, changed: Int): Unit {
    var dirty = changed
    val composerVal = composer.h(1859851352)
    if ((dirty and 6) == 0) dirty = dirty or if (composerVal.U(modifier)) 4 else 2
    // 3 covers bits 1 and 2, so the result equals 2 only when U returned false and bit 1 is clear.
    // For example dirty = 2 gives 2, and the body is then skipped only if i() is true.
    if ((dirty and 3) != 2 || !composerVal.i()) {
        if (ComposerKt.H()) ComposerKt.P(1859851352, dirty, -1, StringDecoder.decode("", ""))
        // The caller's modifier is clipped with a 20f rounded shape before the surface background,
        // then padded by 16f via PaddingKt.k.
        val fillModifier = ClipKt.a(modifier, RoundedCornerShapeKt.c(Dp.g(20f)))
        val appColors = AppColors.Companion
        val cardColor = appColors.surface()
        val bgModifier = BackgroundKt.d(fillModifier, cardColor, null, 2, null)
        val cardPadding = Dp.g(16f)
        val modifier4 = PaddingKt.k(bgModifier, cardPadding, 0.0f, 2, null)
        StringDecoder.decode("", "")
        val outerArrangement = Arrangement.g()
        val outerAlignment = Alignment.k()
        val columnPolicy = ColumnKt.a(outerArrangement, outerAlignment, composerVal, 0)
        StringDecoder.decode("", "")
        val composerField = ComposablesKt.a(composerVal, 0)
        val qualifierField2 = composerVal.s()
        val measurePolicy: Modifier = ComposedModifierKt.e(composerVal, modifier4)
        val ref2 = ComposeUiNode.Companion
        val reference2 = ref2.a()
        StringDecoder.decode("", "")
        if (!(composerVal.m() is Applier<*>)) {
            ComposablesKt.c()
        }
        composerVal.J()
        if (composerVal.f()) {
            composerVal.k(reference2)
        } else {
            composerVal.t()
        }
        val columnScopeComponent = Updater.a(composerVal)
        Updater.c(columnScopeComponent, columnPolicy, ref2.c())
        Updater.c(columnScopeComponent, qualifierField2, ref2.e())
        val updatePolicy = ref2.b()
        if (columnScopeComponent.f() || columnScopeComponent.C() != composerField) {
            columnScopeComponent.u(composerField)
            columnScopeComponent.F(composerField, updatePolicy)
        }
        Updater.c(columnScopeComponent, measurePolicy, ref2.d())
        StringDecoder.decode("", "")
        val columnScope2 = ColumnScopeInstance
        // The spacer comes before the first row, so the badge row sits 12f below the panel's top
        // inside the padding.
        HeightSpacer(Dp.g(12f), null, composerVal, 6, 2)
        val rowAlignment = Alignment.i()
        StringDecoder.decode("", "")
        val rowModifier: Modifier = Modifier.Companion
        val rowArrangement = Arrangement.f()
        // RowKt.b is given 48, unlike ColumnKt.a, which always gets 0 here.
        val rowPolicy = RowKt.b(rowArrangement, rowAlignment, composerVal, 48)
        StringDecoder.decode("", "")
        val rowHash = ComposablesKt.a(composerVal, 0)
        val rowLocals = composerVal.s()
        val rowMaterialized: Modifier = ComposedModifierKt.e(composerVal, rowModifier)
        // ref2 is reused for every node in this function. Only the constructor value is fetched
        // again for each node.
        val rowConstructor = ref2.a()
        StringDecoder.decode("", "")
        if (!(composerVal.m() is Applier<*>)) {
            ComposablesKt.c()
        }
        composerVal.J()
        if (composerVal.f()) {
            composerVal.k(rowConstructor)
        } else {
            composerVal.t()
        }
        val rowComponent = Updater.a(composerVal)
        Updater.c(rowComponent, rowPolicy, ref2.c())
        Updater.c(rowComponent, rowLocals, ref2.e())
        val rowHashSetter = ref2.b()
        if (rowComponent.f() || rowComponent.C() != rowHash) {
            rowComponent.u(rowHash)
            rowComponent.F(rowHash, rowHashSetter)
        }
        Updater.c(rowComponent, rowMaterialized, ref2.d())
        StringDecoder.decode("", "")
        val rowScope = RowScopeInstance
        // rowModifier is Modifier.Companion, so each child chain here starts empty, even though
        // the name is shared.
        val iconModifier = SizeKt.o(rowModifier, Dp.g(16f))
        AppIcon(PainterResources_androidKt.c(DrawableIds.badgeIcon, composerVal, 0), iconModifier, 0L, composerVal, 48, 4)
        WidthSpacer(Dp.g(4f), null, composerVal, 6, 2)
        val labelModifier = BackgroundKt.d(rowModifier, appColors.surface(), null, 2, null)
        val labelText = StringResources_androidKt.b(ResourceIds.badgeLabel, composerVal, 0)
        val fontStyles = FontStyles.Companion
        val labelStyle = TextStyle.e(fontStyles.body(), appColors.secondary(), TextUnitKt.g(12), null, null, null, null, null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777212, null)
        val overflow = TextOverflow.Companion
        // The badge label, title and subtitle all pass overflow.b(), the same 1 and the same
        // trailing flags 3120 and 55292, so they behave the same way.
        TextKt.b(labelText, labelModifier, 0L, 0L, null, null, null, 0L, null, null, 0L, overflow.b(), false, 1, 0, null, labelStyle, composerVal, 0, 3120, 55292)
        // This w() closes the badge row before the spacer, so the spacer and the card row become
        // children of the outer column, not of the badge row.
        composerVal.w()
        HeightSpacer(Dp.g(8f), null, composerVal, 6, 2)
        val cardRowAlignment = Alignment.i()
        StringDecoder.decode("", "")
        val cardRowPolicy = RowKt.b(Arrangement.f(), cardRowAlignment, composerVal, 48)
        StringDecoder.decode("", "")
        val cardRowHash = ComposablesKt.a(composerVal, 0)
        val cardRowLocals = composerVal.s()
        val cardRowMaterialized: Modifier = ComposedModifierKt.e(composerVal, rowModifier)
        val cardRowConstructor = ref2.a()
        StringDecoder.decode("", "")
        if (!(composerVal.m() is Applier<*>)) {
            ComposablesKt.c()
        }
        composerVal.J()
        if (composerVal.f()) {
            composerVal.k(cardRowConstructor)
        } else {
            composerVal.t()
        }
        val cardRowComponent = Updater.a(composerVal)
        Updater.c(cardRowComponent, cardRowPolicy, ref2.c())
        Updater.c(cardRowComponent, cardRowLocals, ref2.e())
        val cardRowHashSetter = ref2.b()
        if (cardRowComponent.f() || cardRowComponent.C() != cardRowHash) {
            cardRowComponent.u(cardRowHash)
            cardRowComponent.F(cardRowHash, cardRowHashSetter)
        }
        Updater.c(cardRowComponent, cardRowMaterialized, ref2.d())
        StringDecoder.decode("", "")
        // The chain is built inside out: clip with RoundedCornerShapeKt.f(), then the
        // iconBackground fill, then SizeKt.o at 44f, then PaddingKt.i at 7f.
        val iconBoxModifier = PaddingKt.i(SizeKt.o(BackgroundKt.d(ClipKt.a(rowModifier, RoundedCornerShapeKt.f()), appColors.iconBackground(), null, 2, null), Dp.g(44f)), Dp.g(7f))
        AppIcon(PainterResources_androidKt.c(DrawableIds.cardIcon, composerVal, 0), iconBoxModifier, 0L, composerVal, 0, 4)
        WidthSpacer(Dp.g(10f), null, composerVal, 6, 2)
        StringDecoder.decode("", "")
        // The text column is nested inside the card row, so title and subtitle stack beside the
        // icon box and its 10f spacer.
        val textColumnPolicy = ColumnKt.a(Arrangement.g(), Alignment.k(), composerVal, 0)
        StringDecoder.decode("", "")
        val textColumnHash = ComposablesKt.a(composerVal, 0)
        val textColumnLocals = composerVal.s()
        val textColumnMaterialized: Modifier = ComposedModifierKt.e(composerVal, rowModifier)
        val textColumnConstructor = ref2.a()
        StringDecoder.decode("", "")
        if (!(composerVal.m() is Applier<*>)) {
            ComposablesKt.c()
        }
        composerVal.J()
        if (composerVal.f()) {
            composerVal.k(textColumnConstructor)
        } else {
            composerVal.t()
        }
        val textColumnComponent = Updater.a(composerVal)
        Updater.c(textColumnComponent, textColumnPolicy, ref2.c())
        Updater.c(textColumnComponent, textColumnLocals, ref2.e())
        val textColumnHashSetter = ref2.b()
        if (textColumnComponent.f() || textColumnComponent.C() != textColumnHash) {
            textColumnComponent.u(textColumnHash)
            textColumnComponent.F(textColumnHash, textColumnHashSetter)
        }
        Updater.c(textColumnComponent, textColumnMaterialized, ref2.d())
        StringDecoder.decode("", "")
        val titleModifier = BackgroundKt.d(rowModifier, appColors.surface(), null, 2, null)
        val titleText = StringResources_androidKt.b(ResourceIds.cardTitle, composerVal, 0)
        val titleTextStyle = TextStyle.e(fontStyles.emphasis(), appColors.content(), TextUnitKt.g(16), null, null, null, null, null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777212, null)
        val titleOverflow = overflow.b()
        TextKt.b(titleText, titleModifier, 0L, 0L, null, null, null, 0L, null, null, 0L, titleOverflow, false, 1, 0, null, titleTextStyle, composerVal, 0, 3120, 55292)
        val subtitleModifier = BackgroundKt.d(rowModifier, appColors.surface(), null, 2, null)
        val subtitleText = StringResources_androidKt.b(ResourceIds.cardSubtitle, composerVal, 0)
        // The subtitle color is the content color passed through Color.k with 0.5f, the same call
        // the footnote in renderHeaderSection uses.
        val titleAlphaColor = Color.k(appColors.content(), 0.5f, 0.0f, 0.0f, 0.0f, 14, null)
        val subtitleStyle = TextStyle.e(fontStyles.body(), titleAlphaColor, TextUnitKt.g(14), null, null, null, null, null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777212, null)
        TextKt.b(subtitleText, subtitleModifier, 0L, 0L, null, null, null, 0L, null, null, 0L, overflow.b(), false, 1, 0, null, subtitleStyle, composerVal, 0, 3120, 55292)
        // Three w() calls close the text column, the card row and the outer column, in that order.
        // The badge row was already closed earlier.
        composerVal.w()
        composerVal.w()
        composerVal.w()
        if (ComposerKt.H()) ComposerKt.O()
    } else {
        composerVal.M()
    }
    val scope = composerVal.o()
    if (scope != null) {
        scope.a { nextComposer, _ ->
            renderInfoRows(modifier, nextComposer, RecomposeScopeImplKt.a(changed or 1))
        }
    }
}

/**
 * Public entry. changed is forwarded as is, so callers must use renderHeaderSection's layout: bits
 * 2/4 for onActionClick and 16/32 for onHeaderClick.
 */
fun showSections(
    onActionClick: () -> Unit,
    onHeaderClick: () -> Unit,
    composer: Composer,
    changed: Int,
): Unit {
    renderHeaderSection(onActionClick, onHeaderClick, composer, changed)
}
