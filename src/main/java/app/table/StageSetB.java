/*
 * Builds primary and secondary stage lists of four Level entries each. Every entry is built from
 * two ints and two lists of resource ids from ResourceIds. Each call creates new mutable lists, so
 * changing a returned list does not affect later calls.
 */
package app.table;

import app.attrs.ResourceIds;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class StageSetB {
    public static final StageSetB INSTANCE = new StageSetB();

    private StageSetB() {
    }

    public final List getPrimaryStages() {
        // The entries run Level(0, 1) to Level(3, 4), so the second int is always one above the
        // first. Each first list holds Item1 and Item2 for stage number first int plus one, and
        // the second list is empty.
        return CollectionsKt.arrayListOf(new Level(0, 1, CollectionsKt.arrayListOf(Integer.valueOf(ResourceIds.stageBPrimary1Item1), Integer.valueOf(ResourceIds.stageBPrimary1Item2)), new ArrayList()), new Level(1, 2, CollectionsKt.arrayListOf(Integer.valueOf(ResourceIds.stageBPrimary2Item1), Integer.valueOf(ResourceIds.stageBPrimary2Item2)), new ArrayList()), new Level(2, 3, CollectionsKt.arrayListOf(Integer.valueOf(ResourceIds.stageBPrimary3Item1), Integer.valueOf(ResourceIds.stageBPrimary3Item2)), new ArrayList()), new Level(3, 4, CollectionsKt.arrayListOf(Integer.valueOf(ResourceIds.stageBPrimary4Item1), Integer.valueOf(ResourceIds.stageBPrimary4Item2)), new ArrayList()));
    }

    public final List getSecondaryStages() {
        // Built the same way as the primary list from the stageBSecondary ids, and every second
        // list is empty here too.
        return CollectionsKt.arrayListOf(new Level(0, 1, CollectionsKt.arrayListOf(Integer.valueOf(ResourceIds.stageBSecondary1Item1), Integer.valueOf(ResourceIds.stageBSecondary1Item2)), new ArrayList()), new Level(1, 2, CollectionsKt.arrayListOf(Integer.valueOf(ResourceIds.stageBSecondary2Item1), Integer.valueOf(ResourceIds.stageBSecondary2Item2)), new ArrayList()), new Level(2, 3, CollectionsKt.arrayListOf(Integer.valueOf(ResourceIds.stageBSecondary3Item1), Integer.valueOf(ResourceIds.stageBSecondary3Item2)), new ArrayList()), new Level(3, 4, CollectionsKt.arrayListOf(Integer.valueOf(ResourceIds.stageBSecondary4Item1), Integer.valueOf(ResourceIds.stageBSecondary4Item2)), new ArrayList()));
    }
}
