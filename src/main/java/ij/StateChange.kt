package ij

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

/** A state and its changes: observers get the current state, then each new one. */
class StateChange<T : Any>(initial: T) {
    private val subject = BehaviorSubject.createDefault(initial)

    fun set(value: T) = subject.onNext(value)

    fun observe(): Observable<T> = subject.distinctUntilChanged()
}
