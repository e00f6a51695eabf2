// Stand-in for DataFixerUpper's Applicative: only the grouping that RecordCodecBuilder needs.
package com.mojang.datafixers.kinds;

import com.mojang.datafixers.Products;
import java.util.List;
import java.util.function.Function;

/** Stand-in: one type parameter, and apN in place of DFU's ap2..ap16. */
public interface Applicative<F> {
    /** Combines the values of the given parts, in order, into one. */
    <R> App<F, R> apN(List<? extends App<F, ?>> parts, Function<Object[], R> combine);

    default <T1> Products.P1<F, T1> group(App<F, T1> t1) {
        return new Products.P1<>(t1);
    }

    default <T1, T2> Products.P2<F, T1, T2> group(App<F, T1> t1, App<F, T2> t2) {
        return new Products.P2<>(t1, t2);
    }

    default <T1, T2, T3> Products.P3<F, T1, T2, T3> group(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3) {
        return new Products.P3<>(t1, t2, t3);
    }

    default <T1, T2, T3, T4> Products.P4<F, T1, T2, T3, T4> group(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3,
            App<F, T4> t4) {
        return new Products.P4<>(t1, t2, t3, t4);
    }

    default <T1, T2, T3, T4, T5, T6, T7> Products.P7<F, T1, T2, T3, T4, T5, T6, T7> group(App<F, T1> t1,
            App<F, T2> t2, App<F, T3> t3, App<F, T4> t4, App<F, T5> t5, App<F, T6> t6, App<F, T7> t7) {
        return new Products.P7<>(t1, t2, t3, t4, t5, t6, t7);
    }

    default <T1, T2, T3, T4, T5, T6, T7, T8> Products.P8<F, T1, T2, T3, T4, T5, T6, T7, T8> group(App<F, T1> t1,
            App<F, T2> t2, App<F, T3> t3, App<F, T4> t4, App<F, T5> t5, App<F, T6> t6, App<F, T7> t7, App<F, T8> t8) {
        return new Products.P8<>(t1, t2, t3, t4, t5, t6, t7, t8);
    }
}
