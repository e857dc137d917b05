package processing

/** What a presenter hands its plugins: the presenter itself, as [processor]. */
class Processor<P, M>(val processor: P)
