/*
 * Writes messages to Android's log under one fixed tag and picks the log priority from the level.
 * Every public method passes through the private log call, after formatting the message or taking
 * it from the supplier.
 */
package checkout

import android.util.Log
import app.logging.LogLevel
import java.util.function.Supplier

/** A class's log, to Android's log; "{}" in a format takes the next argument. */
class Logger(private val tag: String) {
    fun warn(message: String) {
        log(LogLevel.WARN, null, message)
    }

    fun warn(message: String, error: Throwable) = log(LogLevel.WARN, error, message)

    fun warnFormat(format: String, vararg args: Any?) = log(LogLevel.WARN, null, format(format, args))

    fun infoFormat(format: String, vararg args: Any?) = log(LogLevel.INFO, null, format(format, args))

    fun logLazy(level: LogLevel, error: Throwable?, message: Supplier<String>) = log(level, error, message.get())

    private fun log(level: LogLevel, error: Throwable?, message: String) {
        when (level) {
            LogLevel.INFO -> Log.i(tag, message, error)
            LogLevel.WARN -> Log.w(tag, message, error)
            LogLevel.ERROR -> Log.e(tag, message, error)
        }
    }

    private fun format(format: String, args: Array<out Any?>): String {
        var i = 0
        // Each {} takes the next argument in order, and {} beyond the last argument stays as
        // written; for example, format("a {} b {}", 1) gives "a 1 b {}", and extra arguments are
        // dropped.
        return Regex("\\{\\}").replace(format) { if (i < args.size) args[i++].toString() else it.value }
    }

    companion object {
        @JvmStatic
        fun getLogger(type: Class<*>) = Logger(type.simpleName)
    }
}
