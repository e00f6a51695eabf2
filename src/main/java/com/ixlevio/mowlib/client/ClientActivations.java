package com.ixlevio.mowlib.client;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

/**
 * The client-use activation dispatch: callers that want "this held item,
 * activated, means open/act" register a handler here, and activation requests
 * route through {@link #activate(ItemStack, InteractionHand)}.
 *
 * <p>Handlers are tried in registration order; the first whose predicate
 * accepts the stack activates; no match leaves the activation as "not
 * handled".
 */
public final class ClientActivations
{
    private ClientActivations(){}

    @FunctionalInterface
    public interface Handler
    {
        void activate(ItemStack stack, InteractionHand hand);
    }

    private record Entry(Predicate<ItemStack> applies, Handler handler){}

    /**
     * Copy-on-write, so registering during a dispatch never disturbs that dispatch's iteration.
     * This suits rare writes and frequent reads.
     */
    private static final List<Entry> ENTRIES = new CopyOnWriteArrayList<>();

    /** Register an activation: {@code applies} gates the stack, {@code handler} runs the action. */
    public static void register(Predicate<ItemStack> applies, Handler handler)
    {
        ENTRIES.add(new Entry(applies, handler));
    }

    /**
     * Run the activation for an activation request, if any handler claims the
     * stack.
     *
     * @return {@code true} when a handler ran
     */
    public static boolean activate(ItemStack stack, InteractionHand hand)
    {
        // Empty stacks never reach any predicate.
        if(stack.isEmpty()) return false;
        for(Entry entry : ENTRIES)
        {
            // The first match wins and later handlers never run for that stack, so registration
            // order sets precedence.
            if(entry.applies().test(stack))
            {
                entry.handler().activate(stack, hand);
                return true;
            }
        }
        return false;
    }
}
