package com.peltanex.core

/**
 * A value that holds native resources and can release them early.
 */
public interface Disposable {
    fun destroy()

    companion object {
        /**
         * Destroys each argument that is Disposable and passes over the others.
         */
        fun destroy(vararg args: Any?) {
            for (arg in args) {
                if (arg is Disposable) {
                    arg.destroy()
                }
            }
        }
    }
}
