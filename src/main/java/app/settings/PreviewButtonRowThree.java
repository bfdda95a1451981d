/*
 * Shows a PageSelectorDialog whose title is the rowThreeTitle string formatted with the
 * rowThreeTitleArg string, with rowThree primary and secondary text ids and three click handlers.
 * content computes a dirty mask from the changed flags and defaults bits, skips when each handler
 * is unchanged or defaulted, and otherwise fills defaulted handlers with remembered no-op lambdas.
 * Its restart lambda calls recompose, which reruns content through contentWithDefaults with the
 * same handlers, changed and defaults.
 */
package app.settings;

import kotlin.jvm.functions.Function0;

import app.attrs.ResourceIds;
import app.attrs.StringDecoder;

import k3.StringResources_androidKt;

import l1.Composer;
import l1.ComposerKt;
import l1.RecomposeScopeImplKt;
import l1.ScopeUpdateScope;

import kotlin.Unit;

public abstract class PreviewButtonRowThree {
    /**
     * scopeChanged is accepted here, but contentWithDefaults does not use it.
     */
    public static Unit recompose(Function0 leading, Function0 trailing, Function0 action, int changed, int defaults, Composer composer, int scopeChanged) {
        return contentWithDefaults(leading, trailing, action, changed, defaults, composer, scopeChanged);
    }

    public static final void content(Function0 leading, Function0 trailing, Function0 action, Composer composer, int changed, int defaults) {
        int dirty = changed;
        Composer startRestartGroup = composer.startRestartGroup(-1145677680);
        // Bits of "defaults" mark parameters left at their default value.
        int leadingDefault = defaults & 1;
        Function0 currentLeading;
        if (leadingDefault != 0) {
            // A defaulted handler is given 6, which holds the unchanged value 2, so it counts as
            // unchanged in the skip test.
            dirty = changed | 6;
            currentLeading = leading;
        } else if ((changed & 6) == 0) {
            currentLeading = leading;
            dirty = (startRestartGroup.changed(leading) ? 4 : 2) | changed;
        } else {
            currentLeading = leading;
        }
        int trailingDefault = defaults & 2;
        Function0 currentTrailing;
        if (trailingDefault != 0) {
            dirty |= 0x30;
            currentTrailing = trailing;
        } else if ((changed & 0x30) == 0) {
            currentTrailing = trailing;
            dirty |= startRestartGroup.changed(trailing) ? 32 : 16;
        } else {
            currentTrailing = trailing;
        }
        int actionDefault = defaults & 4;
        Function0 currentAction;
        if (actionDefault != 0) {
            dirty |= 0x180;
            currentAction = action;
        } else if ((changed & 0x180) == 0) {
            currentAction = action;
            dirty |= startRestartGroup.changed(action) ? 256 : 128;
        } else {
            currentAction = action;
        }
        // 0x93 keeps bit 0 and the unchanged bits 2, 16 and 128; only 146, all three unchanged and
        // bit 0 clear, permits skipping. For example, a changed action gives 2 | 16 | 256, masked
        // to 18, so the body runs.
        if ((dirty & 0x93) == 146 && startRestartGroup.getSkipping()) {
            startRestartGroup.skipToGroupEnd();
        } else {
            // The no-op lambda is created once and kept in the composer's remembered slot, so
            // later runs pass the same object to the dialog rather than a fresh one.
            if (leadingDefault != 0) {
                startRestartGroup.V(-1555312648);
                Object rememberedValue = startRestartGroup.rememberedValue();
                if (rememberedValue == Composer.Companion.getEmpty()) {
                    rememberedValue = (Function0) () -> defaultLeading();
                    startRestartGroup.updateRememberedValue(rememberedValue);
                }
                currentLeading = (Function0) rememberedValue;
                startRestartGroup.P();
            }
            if (trailingDefault != 0) {
                startRestartGroup.V(-1555311464);
                Object rememberedValue2 = startRestartGroup.rememberedValue();
                if (rememberedValue2 == Composer.Companion.getEmpty()) {
                    rememberedValue2 = (Function0) () -> defaultTrailing();
                    startRestartGroup.updateRememberedValue(rememberedValue2);
                }
                currentTrailing = (Function0) rememberedValue2;
                startRestartGroup.P();
            }
            if (actionDefault != 0) {
                startRestartGroup.V(-1555310312);
                Object rememberedValue3 = startRestartGroup.rememberedValue();
                if (rememberedValue3 == Composer.Companion.getEmpty()) {
                    rememberedValue3 = (Function0) () -> defaultAction();
                    startRestartGroup.updateRememberedValue(rememberedValue3);
                }
                currentAction = (Function0) rememberedValue3;
                startRestartGroup.P();
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1145677680, dirty, -1, StringDecoder.decode("",
                        ""));
            }
            // Both the argument string and the formatted title are read from resources on each run
            // of the body.
            Object[] formatArgs = new Object[1];
            String titleArg = StringResources_androidKt.stringResource(ResourceIds.rowThreeTitleArg, startRestartGroup, 0);
            formatArgs[0] = titleArg;
            // dirty << 12 & 0x3fe000 places the handler flags in bits 13–21, the slots of the
            // dialog's fifth to seventh arguments; 136 sets bits 3 and 7, marking the fourth
            // argument 0 and the eighth null as defaulted, while the second and third carry text
            // ids.
            PageSelectorKt.PageSelectorDialog(StringResources_androidKt.stringResource(ResourceIds.rowThreeTitle, formatArgs, startRestartGroup, 0), ResourceIds.rowThreePrimaryText, ResourceIds.rowThreeSecondaryText, 0, currentLeading, currentTrailing,
                    currentAction, null, startRestartGroup, dirty << 12 & 0x3fe000, 136);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        ScopeUpdateScope endRestartGroup = startRestartGroup.endRestartGroup();
        if (endRestartGroup != null) {
            // Final copies are needed because the lambda cannot capture the reassigned current
            // handlers.
            Function0 finalLeading = currentLeading;
            Function0 finalTrailing = currentTrailing;
            Function0 finalAction = currentAction;
            endRestartGroup.updateScope((scopeComposer, scopeChanged) -> recompose(finalLeading, finalTrailing, finalAction, changed, defaults, (Composer) scopeComposer, (Integer) scopeChanged));
        }
    }

    private static final Unit defaultLeading() {
        return Unit.INSTANCE;
    }

    private static final Unit defaultTrailing() {
        return Unit.INSTANCE;
    }

    private static final Unit defaultAction() {
        return Unit.INSTANCE;
    }

    /**
     * Sets bit 0 of changed before updateChangedFlags; with that bit set, the skip test in content
     * cannot pass.
     */
    private static final Unit contentWithDefaults(Function0 leading, Function0 trailing, Function0 action, int changed, int defaults, Composer composer, int scopeChanged) {
        content(leading, trailing, action, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaults);
        return Unit.INSTANCE;
    }
}
