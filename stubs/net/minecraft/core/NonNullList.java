// Stand-in for Minecraft's NonNullList: only what MowLib calls.
package net.minecraft.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/** A list without nulls, of fixed size when made with a default element. */
public class NonNullList<E> extends AbstractList<E> {
    private final List<E> list;

    protected NonNullList(List<E> list) {
        this.list = list;
    }

    public static <E> NonNullList<E> create() {
        return new NonNullList<>(new ArrayList<>());
    }

    /**
     * The default element is not kept in this stub, so clear() on this fixed-size list throws.
     * Minecraft's NonNullList instead refills the list with the default.
     */
    public static <E> NonNullList<E> withSize(int size, E defaultElement) {
        Objects.requireNonNull(defaultElement);
        return new NonNullList<>(Arrays.asList(Collections.nCopies(size, defaultElement).toArray((E[]) new Object[0])));
    }

    @SafeVarargs
    public static <E> NonNullList<E> of(E defaultElement, E... elements) {
        Objects.requireNonNull(defaultElement);
        for (E e : elements) Objects.requireNonNull(e);
        return new NonNullList<>(Arrays.asList(elements.clone()));
    }

    @Override
    public E get(int index) {
        return list.get(index);
    }

    @Override
    public E set(int index, E element) {
        return list.set(index, Objects.requireNonNull(element));
    }

    @Override
    public void add(int index, E element) {
        list.add(index, Objects.requireNonNull(element));
    }

    @Override
    public E remove(int index) {
        return list.remove(index);
    }

    @Override
    public int size() {
        return list.size();
    }
}
