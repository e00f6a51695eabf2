// Stand-in for DataFixerUpper's Products: the grouped fields of a record codec.
package com.mojang.datafixers;

import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function4;
import com.mojang.datafixers.util.Function7;
import com.mojang.datafixers.util.Function8;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

@SuppressWarnings("unchecked")
public final class Products {
    private Products() {
    }

    /**
     * Only P1 to P4, P7 and P8 exist here, with no and methods for growing a group;
     * DataFixerUpper's Products goes up to P16. Each apply routes through an apN call with a list
     * and an array, instead of the fixed-arity methods of the real Applicative.
     */
    public record P1<F, T1>(App<F, T1> t1) {
        public <R> App<F, R> apply(Applicative<F> instance, Function<T1, R> function) {
            return instance.apN(List.of(t1), a -> function.apply((T1) a[0]));
        }
    }

    public record P2<F, T1, T2>(App<F, T1> t1, App<F, T2> t2) {
        public <R> App<F, R> apply(Applicative<F> instance, BiFunction<T1, T2, R> function) {
            return instance.apN(List.of(t1, t2), a -> function.apply((T1) a[0], (T2) a[1]));
        }
    }

    public record P3<F, T1, T2, T3>(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3) {
        public <R> App<F, R> apply(Applicative<F> instance, Function3<T1, T2, T3, R> function) {
            return instance.apN(List.of(t1, t2, t3), a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2]));
        }
    }

    public record P4<F, T1, T2, T3, T4>(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3, App<F, T4> t4) {
        public <R> App<F, R> apply(Applicative<F> instance, Function4<T1, T2, T3, T4, R> function) {
            return instance.apN(List.of(t1, t2, t3, t4), a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3]));
        }
    }

    public record P7<F, T1, T2, T3, T4, T5, T6, T7>(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3,
            App<F, T4> t4, App<F, T5> t5, App<F, T6> t6, App<F, T7> t7) {
        public <R> App<F, R> apply(Applicative<F> instance, Function7<T1, T2, T3, T4, T5, T6, T7, R> function) {
            return instance.apN(List.of(t1, t2, t3, t4, t5, t6, t7),
                    a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3],
                            (T5) a[4], (T6) a[5], (T7) a[6]));
        }
    }

    public record P8<F, T1, T2, T3, T4, T5, T6, T7, T8>(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3,
            App<F, T4> t4, App<F, T5> t5, App<F, T6> t6, App<F, T7> t7, App<F, T8> t8) {
        public <R> App<F, R> apply(Applicative<F> instance, Function8<T1, T2, T3, T4, T5, T6, T7, T8, R> function) {
            return instance.apN(List.of(t1, t2, t3, t4, t5, t6, t7, t8),
                    a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3],
                            (T5) a[4], (T6) a[5], (T7) a[6], (T8) a[7]));
        }
    }
}
