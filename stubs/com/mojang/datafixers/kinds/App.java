// Stand-in for DataFixerUpper's App: a value of kind F with type A (a type marker only).
package com.mojang.datafixers.kinds;

public interface App<F, A> {
}
