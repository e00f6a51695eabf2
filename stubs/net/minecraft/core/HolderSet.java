// Stand-in for Minecraft's HolderSet: only what MowLib calls.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import net.minecraft.tags.TagKey;

/** A list of holders: given directly, or the current contents of a tag ({@link Named}). */
public interface HolderSet<T> extends Iterable<Holder<T>> {
    List<Holder<T>> contents();

    /** Holds the entry (a direct holder counts when its value is in the set). */
    default boolean contains(Holder<T> holder) {
        for (Holder<T> h : contents()) {
            if (h == holder || h.value() == holder.value()) return true;
        }
        return false;
    }

    @Override
    default Iterator<Holder<T>> iterator() {
        return contents().iterator();
    }

    static <T> HolderSet<T> direct(List<? extends Holder<T>> holders) {
        return new Direct<>(List.copyOf(holders));
    }

    record Direct<T>(List<Holder<T>> contents) implements HolderSet<T> {
    }

    /** A tag's set; its registry rebinds the contents when the tag is (re)bound. */
    final class Named<T> implements HolderSet<T> {
        private final TagKey<T> key;
        private List<Holder<T>> contents = List.of();

        Named(TagKey<T> key) {
            this.key = key;
        }

        public TagKey<T> key() {
            return key;
        }

        void bind(List<? extends Holder<T>> holders) {
            this.contents = List.copyOf(new ArrayList<>(holders));
        }

        @Override
        public List<Holder<T>> contents() {
            return contents;
        }

        @Override
        public String toString() {
            return "Named(" + key + ")" + contents;
        }
    }
}
