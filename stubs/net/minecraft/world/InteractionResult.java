// Stand-in for Minecraft's InteractionResult: only what MowLib calls.
package net.minecraft.world;

/** The outcome of a use: a success, a failure, a pass. */
public sealed interface InteractionResult permits InteractionResult.Success, InteractionResult.Fail,
        InteractionResult.Pass, InteractionResult.TryEmptyHandInteraction {
    /** Succeeded; the client swings the hand. */
    Success SUCCESS = new Success();
    Fail FAIL = new Fail();
    Pass PASS = new Pass();
    /** Not handled by the held item; the block's empty-hand use runs next. */
    TryEmptyHandInteraction TRY_WITH_EMPTY_HAND = new TryEmptyHandInteraction();

    /** Whether the interaction ends here (success or failure), so nothing else is tried. */
    default boolean consumesAction() {
        return false;
    }

    record Success() implements InteractionResult {
        @Override
        public boolean consumesAction() {
            return true;
        }
    }

    record Fail() implements InteractionResult {
        @Override
        public boolean consumesAction() {
            return true;
        }
    }

    record Pass() implements InteractionResult {
    }

    record TryEmptyHandInteraction() implements InteractionResult {
    }
}
