/*
 * Composable pieces for a video page: a centered title that auto-sizes its text, a centered gray
 * subtitle, and a wheel picker over a list, plus small preview and state helpers. Each of the
 * three composables opens a restart group and folds the caller's per-parameter `changed` bits and
 * `defaults` bits into a dirty mask. It skips its body when every argument is flagged unchanged
 * and the composer is skipping; otherwise it builds text styles and calls the text or picker
 * composable. Before returning, each one registers an update scope so the runtime can rerun it
 * alone with the arguments it captured.
 */
package app.ui2

import ui.autosize.AutoSizeConfig
import ui.autosize.AutoSizeText
import a4.TextAlign
import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.platform.LocalContext
import c4.dp
import c4.sp
import app.attrs.StringDecoder
import j1.Text
import l1.Composer
import l1.MutableState
import l1.ProvidableCompositionLocal
import l1.ScopeUpdateScope
import l1.isTraceInProgress
import l1.mutableStateOf
import l1.traceEventEnd
import l1.traceEventStart
import l1.updateChangedFlags
import app.theme.AppColors
import app.theme.AppTypography
import n0.AnimatableFloat
import s9.PageUiState
import w9.PageUiStateHolder
import w9.VideoState
import app.guidepage.applyBrushOverlay

private fun emptyUnit(): Unit {
    return Unit
}

/**
 * The cast throws ClassCastException if the holder's value is not a PageUiState.
 */
private fun readStateDelegate(holder: PageUiStateHolder): PageUiState {
    return holder.value as PageUiState
}

private fun emptyUnitResult(): Unit {
    return Unit
}

private fun readFloat(state: VideoState): Float {
    return state.progress
}

private fun previewHeader(
    modifier: Modifier,
    s: String,
    s1: String,
    z: Boolean,
    f1: Float,
    f2: Float,
    f4: Float,
    changed: Int,
    composer: Composer,
    changed1: Int
): Unit {
    // Sets bit 0 of changed before updateChangedFlags, the bit that the skip checks in this file
    // require to be clear.
    ShimmerCard(modifier, s, s1, z, f1, f2, f4, composer, updateChangedFlags(changed or 1))
    return Unit
}

private fun previewToggle(z: Boolean, changed: Int, composer: Composer, changed1: Int): Unit {
    PlayLottieAnimation(z, composer, updateChangedFlags(changed or 1))
    return Unit
}

fun VideoSubtitle(modifier: Modifier, subtitle: String, composer: Composer, changed: Int, defaults: Int) {
    // This key must stay stable across recompositions, and the endRestartGroup below closes the
    // group on both the skip path and the compose path.
    val restartComposer = composer.startRestartGroup(-1422372404)
    val defaultModifier = defaults and 1
    var dirty: Int
    var mod: Modifier
    // The modifier's slot starts at bit 1, and its low two bits are read with mask 6: 2 means
    // same, 4 means different and 6 means static. When the caller leaves the slot at 0, the
    // composer compares the modifier itself.
    if (defaultModifier != 0) {
        dirty = changed or 6
        mod = modifier
    } else if ((changed and 6) == 0) {
        mod = modifier
        dirty = changed or (if (restartComposer.changed(modifier)) 4 else 2)
    } else {
        mod = modifier
        dirty = changed
    }
    // The subtitle uses the next slot, read with mask 0x30: 16 means same, 32 means different, and
    // a defaulted subtitle gets 0x30.
    if ((defaults and 2) != 0) {
        dirty = dirty or 0x30
    } else if ((changed and 0x30) == 0) {
        dirty = dirty or (if (restartComposer.changed(subtitle)) 32 else 16)
    }
    // Skips only when bit 0 is clear and both slots carry the "same" bit. Example: unchanged
    // modifier (2) and unchanged subtitle (16) give 18, so the body is skipped; a new subtitle
    // gives 2 or 32, which masks to 2, so the text is rebuilt.
    if ((dirty and 0x13) == 18 && restartComposer.skipping) {
        restartComposer.skipToGroupEnd()
    } else {
        // A defaulted modifier becomes the plain Modifier only after the skip check, and that
        // resolved value is what the update scope captures.
        if (defaultModifier != 0) {
            mod = Modifier
        }
        // Tracing brackets the body only while a trace is running, and the skip branch records no
        // event.
        if (isTraceInProgress()) {
            traceEventStart(
                -1422372404, dirty, -1,
                StringDecoder.decode("", "")
            )
        }
        // The text spans the full width, minus 20.dp of padding on each side.
        val paddedModifier = mod.fillMaxWidth().padding(horizontal = 20.dp)
        val baseStyle = AppTypography.bodyStyle()
        val fontSize = 15.sp
        val subtitleStyle = baseStyle.copy(
            color = AppColors.grayThemeColor(0.6f, restartComposer, 54, 0),
            fontSize = fontSize
        )
        val textAlign = TextAlign.Center
        val lineHeight = 17.sp
        // (dirty shr 3) and 0xe moves the subtitle's slot from bits 4-6 into Text's
        // first-parameter slot at bits 1-3, so Text can skip when the string is unchanged.
        Text(
            subtitle, paddedModifier, 0L, 0L, null, null, null, 0L, null, textAlign, lineHeight, 0, false, 0, 0,
            null, subtitleStyle, restartComposer, (dirty shr 3) and 0xe, 6, 63996
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
    // When the runtime returns a scope, the lambda reruns this function with the same changed and
    // defaults values and the resolved modifier.
    val updateScope: ScopeUpdateScope? = restartComposer.endRestartGroup()
    if (updateScope != null) {
        val finalModifier = mod
        updateScope.updateScope { nextComposer, force ->
            restartSubtitle(finalModifier, subtitle, changed, defaults, nextComposer, force)
        }
    }
}

private fun showItemList(
    modifier: Modifier,
    list: List<Any?>,
    pages: PageWindow,
    enabled: Boolean,
    callback: (Any?) -> Unit,
    composer: Composer,
    changed: Int,
    defaults: Int
) {
    var dirty = changed
    var isEnabled = enabled
    // This function uses the same flag scheme for five parameters, with slots at bits 1, 4, 7, 10
    // and 13. List, pages and callback are compared by instance, and enabled is compared by value.
    val restart = composer.startRestartGroup(1271945514)
    val defaultMod = defaults and 1
    var mod: Modifier
    if (defaultMod != 0) {
        dirty = changed or 6
        mod = modifier
    } else if ((changed and 6) == 0) {
        mod = modifier
        dirty = (if (restart.changed(modifier)) 4 else 2) or changed
    } else {
        mod = modifier
    }
    if ((defaults and 2) != 0) {
        dirty = dirty or 0x30
    } else if ((changed and 0x30) == 0) {
        dirty = dirty or (if (restart.changedInstance(list)) 32 else 16)
    }
    if ((defaults and 4) != 0) {
        dirty = dirty or 0x180
    } else if ((changed and 0x180) == 0) {
        dirty = dirty or (if (restart.changedInstance(pages)) 256 else 128)
    }
    // A defaulted enabled flag resolves to false, after the skip check.
    val defaultEnabled = defaults and 8
    if (defaultEnabled != 0) {
        dirty = dirty or 0xc00
    } else if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (restart.changed(isEnabled)) 2048 else 1024)
    }
    val defaultCallback = defaults and 0x10
    var onPick: (Any?) -> Unit
    if (defaultCallback != 0) {
        dirty = dirty or 0x6000
        onPick = callback
    } else if ((changed and 0x6000) == 0) {
        onPick = callback
        dirty = dirty or (if (restart.changedInstance(callback)) 16384 else 8192)
    } else {
        onPick = callback
    }
    // 0x2493 keeps bit 0 and the "same" bit of each of the five slots. The result 9362 (0x2492)
    // means all five arguments are unchanged and the call is not forced.
    if ((dirty and 0x2493) == 9362 && restart.skipping) {
        restart.skipToGroupEnd()
    } else {
        if (defaultMod != 0) {
            mod = Modifier
        }
        val unchanged = false
        if (defaultEnabled != 0) {
            isEnabled = false
        }
        // With no callback given, a no-op lambda is remembered once. Its identity therefore stays
        // fixed across recompositions.
        if (defaultCallback != 0) {
            restart.startReplaceGroup(1002302987)
            var cachedCallback: Any? = restart.rememberedValue()
            if (cachedCallback == Composer.Empty) {
                cachedCallback = { o: Any? -> ignoreValue(o) }
                restart.updateRememberedValue(cachedCallback)
            }
            onPick = cachedCallback as (Any?) -> Unit
            restart.endReplaceGroup()
        }
        if (isTraceInProgress()) {
            traceEventStart(
                1271945514, dirty, -1,
                StringDecoder.decode("", "")
            )
        }
        val localContext: ProvidableCompositionLocal<Context> = LocalContext
        StringDecoder.decode("", "")
        // The application context from LocalContext is one of the keys of the pick handler below.
        val applicationContext = restart.consume(localContext).applicationContext
        restart.startReplaceGroup(1002305867)
        var cachedState: Any? = restart.rememberedValue()
        val composerCompanion = Composer.Companion
        // The flag state is created once with the value false, survives recomposition and is
        // handed to onItemPicked.
        if (cachedState == composerCompanion.Empty) {
            cachedState = mutableStateOf(false)
            restart.updateRememberedValue(cachedState)
        }
        val flagState = cachedState as MutableState<Boolean>
        restart.endReplaceGroup()
        val paddedMod = mod.fillMaxWidth().applyBrushOverlay()
        val itemHeight = 67.dp
        val selectionHeight = 52.dp
        val typography = AppTypography.Companion
        val baseStyle = typography.labelStyle()
        val itemFontSize = 20.sp
        val colors = AppColors.Companion
        val textStyle = baseStyle.copy(color = colors.textColor(), fontSize = itemFontSize)
        val baseStyle2 = typography.headlineStyle()
        val selectedFontSize = 24.sp
        val textStyle2 = baseStyle2.copy(color = colors.textColor(), fontSize = selectedFontSize)
        // Example: a one-item list with enabled false gives false, while two items, or enabled
        // true, give true.
        val scrollEnabled = list.size > 1 || isEnabled
        val lambdaValue = AppSingletons.instance.getLambda()
        restart.startReplaceGroup(1002328709)
        // Only an explicit "different" value (16384) in the callback slot counts here; same,
        // static or uncertain leave this false.
        val callbackChanged = if ((dirty and 0xe000) == 16384) true else unchanged
        // The pick handler is rebuilt when list, pages or the application context change instance,
        // or when the callback is flagged different. Otherwise the remembered lambda is reused
        // together with the callback it captured when it was built.
        val invalid = restart.changedInstance(list) or callbackChanged or restart.changedInstance(pages) or
                restart.changedInstance(applicationContext)
        var cachedPickHandler: Any? = restart.rememberedValue()
        if (invalid || cachedPickHandler == composerCompanion.Empty) {
            val pickCallback = onPick
            val pickHandler: (Int, String) -> Unit = { index, value ->
                onItemPicked(pickCallback, list, pages, applicationContext, flagState, index, value)
            }
            restart.updateRememberedValue(pickHandler)
            cachedPickHandler = pickHandler
        }
        val pickHandler = cachedPickHandler as (Int, String) -> Unit
        restart.endReplaceGroup()
        // The index handler is remembered once with no keys, because it only forwards the index to
        // pickerIndexChanged.
        restart.startReplaceGroup(1002325644)
        var cachedIndexHandler: Any? = restart.rememberedValue()
        if (cachedIndexHandler == composerCompanion.Empty) {
            cachedIndexHandler = { index: Int -> pickerIndexChanged(index) }
            restart.updateRememberedValue(cachedIndexHandler)
        }
        val indexHandler = cachedIndexHandler as (Int) -> Unit
        restart.endReplaceGroup()
        // shifted moves list from bits 4-6 to 7-9 and enabled from 10-12 to 13-15, while dirty shr
        // 3 moves pages from 7-9 to 4-6. These match WheelPicker's pages, list and enabled
        // argument positions.
        val shifted = dirty shl 3
        WheelPicker(
            paddedMod, pages, list, 3, isEnabled, textStyle, textStyle2, itemHeight, lambdaValue, selectionHeight,
            null, null, scrollEnabled, 0.0f, pickHandler, indexHandler, restart,
            ((dirty shr 3) and 0x70) or 0x36c00c00 or (shifted and 0x380) or (shifted and 0xe000), 196608, 11264
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
    val updateScope: ScopeUpdateScope? = restart.endRestartGroup()
    if (updateScope != null) {
        val finalMod = mod
        val finalEnabled = isEnabled
        val finalCallback = onPick
        // The lambda captures the resolved modifier, enabled flag and callback, so a rerun sees
        // the defaults this pass chose.
        updateScope.updateScope { nextComposer, force ->
            restartItemList(finalMod, list, pages, finalEnabled, finalCallback, changed, defaults, nextComposer, force)
        }
    }
}

private fun previewSubtitle(
    modifier: Modifier,
    s: String,
    changed: Int,
    defaults: Int,
    composer: Composer,
    changed1: Int
): Unit {
    // Sets bit 0 before updateChangedFlags, which keeps VideoSubtitle's skip check from passing.
    VideoSubtitle(modifier, s, composer, updateChangedFlags(changed or 1), defaults)
    return Unit
}

private fun ignoreValue(value: Any?): Unit {
    return Unit
}

/**
 * Uses the same two-slot flag handling as VideoSubtitle, with the title in the second slot, but
 * draws 26.sp headline text through AutoSizeText.
 */
fun VideoTitle(modifier: Modifier, title: String, composer: Composer, changed: Int, defaults: Int) {
    val restartComposer = composer.startRestartGroup(-450271120)
    val defaultModifier = defaults and 1
    var dirty: Int
    var mod: Modifier
    if (defaultModifier != 0) {
        dirty = changed or 6
        mod = modifier
    } else if ((changed and 6) == 0) {
        mod = modifier
        dirty = changed or (if (restartComposer.changed(modifier)) 4 else 2)
    } else {
        mod = modifier
        dirty = changed
    }
    if ((defaults and 2) != 0) {
        dirty = dirty or 0x30
    } else if ((changed and 0x30) == 0) {
        dirty = dirty or (if (restartComposer.changed(title)) 32 else 16)
    }
    if ((dirty and 0x13) == 18 && restartComposer.skipping) {
        restartComposer.skipToGroupEnd()
    } else {
        if (defaultModifier != 0) {
            mod = Modifier
        }
        if (isTraceInProgress()) {
            traceEventStart(
                -450271120, dirty, -1,
                StringDecoder.decode("", "")
            )
        }
        // The title has the same full-width, 20.dp horizontal padding as the subtitle, so the two
        // align.
        val paddedModifier = mod.fillMaxWidth().padding(horizontal = 20.dp)
        val baseStyle = AppTypography.headlineStyle()
        val fontSize = 26.sp
        val titleStyle = baseStyle.copy(color = AppColors.textColor(), fontSize = fontSize)
        val textAlign = TextAlign.Center
        // A default AutoSizeConfig is built on each composition of the body.
        val autoSize = AutoSizeConfig()
        // (dirty shr 3) and 0xe hands the title's change bits to AutoSizeText's first-parameter
        // slot.
        AutoSizeText(
            title, paddedModifier, 0L, null, null, null, 0L, null, textAlign, 0L, 0, false, 2, titleStyle, autoSize,
            null, null, restartComposer, (dirty shr 3) and 0xe, (AutoSize.Shrink.`$stable` shl 12) or 0x180, 102140
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
    // The update scope reruns VideoTitle with the resolved modifier and the original flags.
    val updateScope: ScopeUpdateScope? = restartComposer.endRestartGroup()
    if (updateScope != null) {
        val finalModifier = mod
        updateScope.updateScope { nextComposer, force ->
            restartTitle(finalModifier, title, changed, defaults, nextComposer, force)
        }
    }
}

private fun readFlag(x1: MutableState<Boolean>): Boolean {
    return x1.value
}

/**
 * Forwards the picker's index change unchanged to onPickerIndexChanged.
 */
fun pickerIndexChanged(index: Int): Unit {
    return onPickerIndexChanged(index)
}

private fun showTitleResult(
    modifier: Modifier,
    s: String,
    changed: Int,
    defaults: Int,
    composer: Composer,
    changed1: Int
): Unit {
    // Sets bit 0 before updateChangedFlags, which keeps VideoTitle's skip check from passing.
    VideoTitle(modifier, s, composer, updateChangedFlags(changed or 1), defaults)
    return Unit
}

/**
 * Writing the state value notifies the composition of anything that read it.
 */
private fun writeFlag2(x1: MutableState<Boolean>, z: Boolean) {
    x1.value = z
}

/**
 * Forwards to applyLayerAlpha with the same animatable and graphics layer scope.
 */
fun setLayerAlpha(animatable: AnimatableFloat, scope: GraphicsLayerScope): Unit {
    return applyLayerAlpha(animatable, scope)
}
