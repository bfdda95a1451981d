package app.io

import java.io.FilterInputStream
import java.io.InputStream

/**
 * How an achievement resource (bundled or downloaded) is read before it is copied for use. The
 * resources this build ships are stored as they are used, so their bytes pass through unchanged.
 */
class AchResInputStream(input: InputStream) : FilterInputStream(input)
