/*
 * Composes the name field's alert dialog and passes everything to
 * AlertDialogKt2.AlertDialogContent. Its parts are an icon from ResourceTable, a title, a subtitle
 * formatted with another string resource, a tertiary line and ScreenSingletons' content. n holds
 * per-callback change flags and defaults marks omitted callbacks; with the composer's skipping
 * state they decide whether the body runs. Omitted callbacks are replaced by remembered no-ops,
 * and both callbacks are wrapped in remembered lambdas. The restart scope set at the end reruns
 * NameField with the same inputs.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.res.StringResources_androidKt;

import app.attrs.ResourceIds;
import app.attrs.StringDecoder;
import app.steps.ResourceTable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public abstract class NameFieldKt {

    public static final void NameField(final Function0<Unit> onLeadingClick,
            final Function0<Unit> onTrailingClick,
            Composer composerExpr,
            int n,
            final int defaults) {
        int i;
        Composer composerExpr2 = composerExpr;
        int invocationKey = n;
        // Must be closed by endRestartGroup on both paths, run or skipped, to keep the composer's
        // groups balanced.
        composerExpr2 = composerExpr2.startRestartGroup(14582359);

        Function0<Unit> leading = onLeadingClick;
        int defaultLeading = defaults & 1;
        // Bit 1 of defaults means onLeadingClick was omitted. The value 6 fills its slot under
        // mask 14, which bypasses the changedInstance comparison and sets the bit the skip test
        // reads.
        if (defaultLeading != 0) {
            invocationKey = invocationKey | 6;
            leading = leading;
        } else if ((invocationKey & 6) == 0) {
            leading = onLeadingClick;
            i = composerExpr2.changedInstance(onLeadingClick) ? 4 : 2;
            invocationKey = invocationKey | i;
        } else {
            leading = onLeadingClick;
        }

        Function0<Unit> trailing = onTrailingClick;
        int defaultTrailing = defaults & 2;
        // The trailing slot uses mask 112: 48 when omitted, otherwise 32 when changed or 16 when
        // the same.
        if (defaultTrailing != 0) {
            invocationKey |= 48;
        } else if ((invocationKey & 48) == 0) {
            trailing = onTrailingClick;
            i = composerExpr2.changedInstance(onTrailingClick) ? 32 : 16;
            invocationKey |= i;
        } else {
            trailing = onTrailingClick;
        }
        // Runs the body unless both callbacks are unchanged and skipping is allowed.
        if ((invocationKey & 19) != 18 || !composerExpr2.getSkipping()) {
            // Mask 19 keeps bit 0 plus each slot's low bit. Unchanged callbacks give 2|16=18 and
            // may be skipped. A new trailing callback gives 2|32=34, and 34&19=2, so the body
            // runs.
            if (defaultLeading != 0) {
                // An omitted callback gets a no-op kept in the slot table and created only once,
                // so its identity stays stable across recompositions.
                composerExpr2.startReplaceGroup(-1066894261);
                Object localOnLeadingClick$iv = composerExpr2.rememberedValue();
                if (localOnLeadingClick$iv == Composer.Companion.getEmpty()) {
                    localOnLeadingClick$iv = new Function0() {
                        @Override
                        public final Object invoke() {
                            return NameFieldKt.NameField$lambda$11$0();
                        }
                    };
                    composerExpr2.updateRememberedValue(localOnLeadingClick$iv);
                }
                leading = (Function0) localOnLeadingClick$iv;
                composerExpr2.endReplaceGroup();
            }
            if (defaultTrailing != 0) {
                composerExpr2.startReplaceGroup(-1066893205);
                Object localOnTrailingClick$iv = composerExpr2.rememberedValue();
                if (localOnTrailingClick$iv == Composer.Companion.getEmpty()) {
                    localOnTrailingClick$iv = new Function0() {
                        @Override
                        public final Object invoke() {
                            return NameFieldKt.NameField$lambda$11$1();
                        }
                    };
                    composerExpr2.updateRememberedValue(localOnTrailingClick$iv);
                }
                trailing = (Function0) localOnTrailingClick$iv;
                composerExpr2.endReplaceGroup();
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(14582359, invocationKey, -1,
                        StringDecoder.decode("",
                        ""));
            }

            // The boxed icon value, passed as the second argument of AlertDialogContent.
            Integer icon = ResourceTable.INSTANCE.getSenaryValue();

            int titleRes = ResourceIds.nameFieldTitle;
            String title = StringResources_androidKt.stringResource(titleRes, composerExpr2, 0);

            int subtitleRes = ResourceIds.nameFieldSubtitle;
            // The subtitle resource is formatted with the bodyFormatArg string as its single
            // argument, and both lookups go through this composer.
            String subtitle = StringResources_androidKt.stringResource(
                    subtitleRes,
                    new Object[] { StringResources_androidKt.stringResource(ResourceIds.bodyFormatArg, composerExpr2, 0), },
                    composerExpr2,
                    0);

            int tertiaryRes = ResourceIds.nameFieldTertiary;
            String tertiary = StringResources_androidKt.stringResource(tertiaryRes, composerExpr2, 0);

            composerExpr2.startReplaceGroup(-1066881285);
            // The wrapper is rebuilt only on first composition or when the leading slot holds 4.
            // Otherwise the remembered wrapper is reused and calls the callback it captured when
            // it was built.
            boolean changedLeading = (invocationKey & 14) == 4;
            Object localLeading$iv = composerExpr2.rememberedValue();
            if (changedLeading || localLeading$iv == Composer.Companion.getEmpty()) {
                final Function0<Unit> leadingCapture = leading;
                localLeading$iv = new Function0() {
                    @Override
                    public final Object invoke() {
                        return NameFieldKt.NameField$lambda$13$0(leadingCapture);
                    }
                };
                composerExpr2.updateRememberedValue(localLeading$iv);
            }
            final Function0<Unit> localLeading = (Function0<Unit>) localLeading$iv;
            composerExpr2.endReplaceGroup();

            composerExpr2.startReplaceGroup(-1066879815);
            // The trailing wrapper follows the same rule, using mask 112 and the value 32.
            boolean changedTrailing = (invocationKey & 112) == 32;
            Object localTrailing$iv = composerExpr2.rememberedValue();
            if (changedTrailing || localTrailing$iv == Composer.Companion.getEmpty()) {
                final Function0<Unit> trailingCapture = trailing;
                localTrailing$iv = new Function0() {
                    @Override
                    public final Object invoke() {
                        return NameFieldKt.NameField$lambda$13$1(trailingCapture);
                    }
                };
                composerExpr2.updateRememberedValue(localTrailing$iv);
            }
            final Function0<Unit> localTrailing = (Function0<Unit>) localTrailing$iv;
            composerExpr2.endReplaceGroup();

            // The icon, title, subtitle and tertiary text fill arguments two to five, and the two
            // wrappers fill the click arguments.
            AlertDialogKt2.AlertDialogContent(
                    null,
                    icon,
                    title,
                    subtitle,
                    tertiary,
                    false,
                    false,
                    false,
                    localLeading,
                    localTrailing,
                    null,
                    null,
                    ScreenSingletons.INSTANCE.getLambda(),
                    composerExpr2,
                    0,
                    384,
                    3297);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // Skip path: the previous output stays and the composer jumps past this group.
            composerExpr2.skipToGroupEnd();
        }

        final Function0<Unit> leadingOut = leading;
        final Function0<Unit> trailingOut = trailing;
        // Null when there is nothing to restart. Otherwise the stored lambda recomposes only
        // NameField, with the resolved callbacks and the original flags.
        ScopeUpdateScope scope = composerExpr2.endRestartGroup();
        if (scope != null) {
            scope.updateScope((given0, given1) -> NameField$lambda$15(leadingOut, trailingOut, n, defaults, (Composer)given0, (Integer)given1));
        }
    }

    private static final Unit NameField$lambda$11$0() {
        return Unit.INSTANCE;
    }

    private static final Unit NameField$lambda$11$1() {
        return Unit.INSTANCE;
    }

    /**
     * Invokes the caller's callback and drops its result.
     */
    private static final Unit NameField$lambda$13$0(Function0 $onLeadingClick) {
        $onLeadingClick.invoke();
        return Unit.INSTANCE;
    }

    private static final Unit NameField$lambda$13$1(Function0 $onTrailingClick) {
        $onTrailingClick.invoke();
        return Unit.INSTANCE;
    }

    private static final Unit NameField$lambda$15(
            Function0<Unit> $onLeadingClick,
            Function0<Unit> $onTrailingClick,
            int $changed,
            int $default,
            Composer invocationKey1,
            int selector
    ) {
        // Bit 0 is set in the flags passed on, so the mask-19 test cannot give 18 on restart.
        NameField($onLeadingClick, $onTrailingClick, invocationKey1, RecomposeScopeImplKt.updateChangedFlags($changed | 1), $default);
        return Unit.INSTANCE;
    }
}
