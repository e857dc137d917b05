package media

/** A picked picture, as JPEG bytes. */
class MediaPickResult(val jpeg: ByteArray)
