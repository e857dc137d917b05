package framework

import processing.Processor

/** A handler that a presenter attaches for its whole life. */
interface Plugin<P, M> {
    fun onAttach(processor: Processor<P, M>)

    fun onDetach(processor: Processor<P, M>)
}
