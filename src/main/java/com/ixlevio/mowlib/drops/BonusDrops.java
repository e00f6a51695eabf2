/*
 * Holds the shared list of bonus-drop rules in registration order. register appends, duplicates
 * included, and all returns a read-only view.
 */
package com.ixlevio.mowlib.drops;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The global list of bonus-drop rules.
 */
public final class BonusDrops
{
    private BonusDrops() {}

    /**
     * Copy-on-write lets iteration run while a rule is being registered, because each iteration
     * works on a snapshot.
     */
    private static final List<BonusDrop> DROPS = new CopyOnWriteArrayList<>();

    public static void register(BonusDrop drop)
    {
        DROPS.add(drop);
    }

    public static List<BonusDrop> all()
    {
        return Collections.unmodifiableList(DROPS);
    }
}
