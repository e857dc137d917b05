package status

/** The driver's working status as the dispatch server knows it. */
enum class DriverState {
    OFFLINE,
    ONLINE,
    BUSY,
    BUSY_AVAILABLE_FOR_JOB
}
