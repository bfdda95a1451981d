/*
 * Builds primary and secondary stage lists of six Level entries each from ResourceIds values.
 * Every entry takes two ints, running from 0 and 1 up to 5 and 6, plus two lists of ids. Each call
 * creates new lists, so callers may change the results freely.
 */
package app.table;

import app.attrs.ResourceIds;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class StageSetH {
    public static final StageSetH INSTANCE = new StageSetH();

    private StageSetH() {
    }

    public final List getPrimaryStages() {
        // Each primary entry holds Item1 and Item2 of stage number first int plus one, and its
        // second list is empty.
        return CollectionsKt.arrayListOf(new Level(0, 1, CollectionsKt.arrayListOf(Integer.valueOf(ResourceIds.stageHPrimary1Item1), Integer.valueOf(ResourceIds.stageHPrimary1Item2)), new ArrayList()), new Level(1, 2, CollectionsKt.arrayListOf(Integer.valueOf(ResourceIds.stageHPrimary2Item1), Integer.valueOf(ResourceIds.stageHPrimary2Item2)), new ArrayList()), new Level(2, 3, CollectionsKt.arrayListOf(Integer.valueOf(ResourceIds.stageHPrimary3Item1), Integer.valueOf(ResourceIds.stageHPrimary3Item2)), new ArrayList()), new Level(3, 4, CollectionsKt.arrayListOf(Integer.valueOf(ResourceIds.stageHPrimary4Item1), Integer.valueOf(ResourceIds.stageHPrimary4Item2)), new ArrayList()), new Level(4, 5, CollectionsKt.arrayListOf(Integer.valueOf(ResourceIds.stageHPrimary5Item1), Integer.valueOf(ResourceIds.stageHPrimary5Item2)), new ArrayList()), new Level(5, 6, CollectionsKt.arrayListOf(Integer.valueOf(ResourceIds.stageHPrimary6Item1), Integer.valueOf(ResourceIds.stageHPrimary6Item2)), new ArrayList()));
    }

    public final List getSecondaryStages() {
        // The second list is the reverse of the F set: the first three entries, Level(0, 1) to
        // Level(2, 3), end with an empty list. Entries Level(3, 4) to Level(5, 6) carry Extra1 and
        // Extra2 of stages 4 to 6.
        return CollectionsKt.arrayListOf(new Level(0, 1, CollectionsKt.arrayListOf(Integer.valueOf(ResourceIds.stageHSecondary1Item1), Integer.valueOf(ResourceIds.stageHSecondary1Item2)), new ArrayList()), new Level(1, 2, CollectionsKt.arrayListOf(Integer.valueOf(ResourceIds.stageHSecondary2Item1), Integer.valueOf(ResourceIds.stageHSecondary2Item2)), new ArrayList()), new Level(2, 3, CollectionsKt.arrayListOf(Integer.valueOf(ResourceIds.stageHSecondary3Item1), Integer.valueOf(ResourceIds.stageHSecondary3Item2)), new ArrayList()), new Level(3, 4, CollectionsKt.arrayListOf(Integer.valueOf(ResourceIds.stageHSecondary4Item1), Integer.valueOf(ResourceIds.stageHSecondary4Item2)), CollectionsKt.arrayListOf(Integer.valueOf(ResourceIds.stageHSecondary4Extra1), Integer.valueOf(ResourceIds.stageHSecondary4Extra2))), new Level(4, 5, CollectionsKt.arrayListOf(Integer.valueOf(ResourceIds.stageHSecondary5Item1), Integer.valueOf(ResourceIds.stageHSecondary5Item2)), CollectionsKt.arrayListOf(Integer.valueOf(ResourceIds.stageHSecondary5Extra1), Integer.valueOf(ResourceIds.stageHSecondary5Extra2))), new Level(5, 6, CollectionsKt.arrayListOf(Integer.valueOf(ResourceIds.stageHSecondary6Item1), Integer.valueOf(ResourceIds.stageHSecondary6Item2)), CollectionsKt.arrayListOf(Integer.valueOf(ResourceIds.stageHSecondary6Extra1), Integer.valueOf(ResourceIds.stageHSecondary6Extra2))));
    }
}
