package status

/** Whether the app has a screen started. */
enum class AppState {
    FOREGROUND,
    BACKGROUND
}
