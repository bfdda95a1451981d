/*
 * Builds primary and secondary stage lists of seven Level entries each from ResourceIds values.
 * Every entry takes two ints, running from 0 and 1 up to 6 and 7, plus two lists of ids. Each call
 * returns newly built mutable lists.
 */
package app.table;

import app.attrs.ResourceIds;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class StageSetF {
    public static final StageSetF INSTANCE = new StageSetF();

    private StageSetF() {
    }

    public final List getPrimaryStages() {
        // Every primary entry pairs Item1 and Item2 of its stage, so index 4 uses the stage 5 ids,
        // and always ends with an empty second list.
        return CollectionsKt.arrayListOf(new Level(0, 1, CollectionsKt.arrayListOf(Integer.valueOf(ResourceIds.stageFPrimary1Item1), Integer.valueOf(ResourceIds.stageFPrimary1Item2)), new ArrayList()), new Level(1, 2, CollectionsKt.arrayListOf(Integer.valueOf(ResourceIds.stageFPrimary2Item1), Integer.valueOf(ResourceIds.stageFPrimary2Item2)), new ArrayList()), new Level(2, 3, CollectionsKt.arrayListOf(Integer.valueOf(ResourceIds.stageFPrimary3Item1), Integer.valueOf(ResourceIds.stageFPrimary3Item2)), new ArrayList()), new Level(3, 4, CollectionsKt.arrayListOf(Integer.valueOf(ResourceIds.stageFPrimary4Item1), Integer.valueOf(ResourceIds.stageFPrimary4Item2)), new ArrayList()), new Level(4, 5, CollectionsKt.arrayListOf(Integer.valueOf(ResourceIds.stageFPrimary5Item1), Integer.valueOf(ResourceIds.stageFPrimary5Item2)), new ArrayList()), new Level(5, 6, CollectionsKt.arrayListOf(Integer.valueOf(ResourceIds.stageFPrimary6Item1), Integer.valueOf(ResourceIds.stageFPrimary6Item2)), new ArrayList()), new Level(6, 7, CollectionsKt.arrayListOf(Integer.valueOf(ResourceIds.stageFPrimary7Item1), Integer.valueOf(ResourceIds.stageFPrimary7Item2)), new ArrayList()));
    }

    public final List getSecondaryStages() {
        // Only the first three entries, Level(0, 1) to Level(2, 3), fill the second list, each
        // with Extra1 and Extra2 of the same stage. Entries from Level(3, 4) to Level(6, 7) end
        // with an empty list. Code that reads the second list must therefore handle both filled
        // and empty cases.
        return CollectionsKt.arrayListOf(new Level(0, 1, CollectionsKt.arrayListOf(Integer.valueOf(ResourceIds.stageFSecondary1Item1), Integer.valueOf(ResourceIds.stageFSecondary1Item2)), CollectionsKt.arrayListOf(Integer.valueOf(ResourceIds.stageFSecondary1Extra1), Integer.valueOf(ResourceIds.stageFSecondary1Extra2))), new Level(1, 2, CollectionsKt.arrayListOf(Integer.valueOf(ResourceIds.stageFSecondary2Item1), Integer.valueOf(ResourceIds.stageFSecondary2Item2)), CollectionsKt.arrayListOf(Integer.valueOf(ResourceIds.stageFSecondary2Extra1), Integer.valueOf(ResourceIds.stageFSecondary2Extra2))), new Level(2, 3, CollectionsKt.arrayListOf(Integer.valueOf(ResourceIds.stageFSecondary3Item1), Integer.valueOf(ResourceIds.stageFSecondary3Item2)), CollectionsKt.arrayListOf(Integer.valueOf(ResourceIds.stageFSecondary3Extra1), Integer.valueOf(ResourceIds.stageFSecondary3Extra2))), new Level(3, 4, CollectionsKt.arrayListOf(Integer.valueOf(ResourceIds.stageFSecondary4Item1), Integer.valueOf(ResourceIds.stageFSecondary4Item2)), new ArrayList()), new Level(4, 5, CollectionsKt.arrayListOf(Integer.valueOf(ResourceIds.stageFSecondary5Item1), Integer.valueOf(ResourceIds.stageFSecondary5Item2)), new ArrayList()), new Level(5, 6, CollectionsKt.arrayListOf(Integer.valueOf(ResourceIds.stageFSecondary6Item1), Integer.valueOf(ResourceIds.stageFSecondary6Item2)), new ArrayList()), new Level(6, 7, CollectionsKt.arrayListOf(Integer.valueOf(ResourceIds.stageFSecondary7Item1), Integer.valueOf(ResourceIds.stageFSecondary7Item2)), new ArrayList()));
    }
}
