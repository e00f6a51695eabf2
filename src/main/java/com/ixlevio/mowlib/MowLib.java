/*
 * Registers the library's content when the loader constructs the mod. The constructor passes the
 * mod event bus it receives to six registries: items, data components, block entity types,
 * recipes, the creative tab and transport types.
 */
package com.ixlevio.mowlib;

import com.ixlevio.mowlib.creative.CreativeTabRegistry;
import com.ixlevio.mowlib.registry.MowLibBlockEntities;
import com.ixlevio.mowlib.registry.MowLibDataComponents;
import com.ixlevio.mowlib.registry.MowLibItems;
import com.ixlevio.mowlib.registry.MowLibRecipes;
import com.ixlevio.mowlib.transport.TransportTypes;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

/** Common registration: hands the mod bus to every registry of the library. */
@Mod(MowLibReferences.MODID)
public class MowLib
{
    public MowLib(IEventBus modEventBus)
    {
        MowLibItems.register(modEventBus);
        MowLibDataComponents.register(modEventBus);
        MowLibBlockEntities.register(modEventBus);
        MowLibRecipes.register(modEventBus);
        CreativeTabRegistry.register(modEventBus);
        TransportTypes.register(modEventBus);
    }
}
