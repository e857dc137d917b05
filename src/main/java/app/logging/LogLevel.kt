/*
 * Severity levels for log entries, from informational up to error.
 */
package app.logging

enum class LogLevel { INFO, WARN, ERROR }
