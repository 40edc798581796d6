// Stand-in for the picker settings of the leavesczy Matisse picker (a Compose library the build
// does not take): what to pick, how many, how images are loaded and how a photo is taken. Only the
// members the app names; the picker screen itself is not rebuilt.
package github.leavesczy.matisse

/** How the picker loads images. */
interface ImageEngine

/** Loads the picker's images with Glide. */
class GlideImageEngine : ImageEngine

/** The kind of media to pick. */
enum class MediaType {
    ImageOnly, VideoOnly
}

/** How a photo taken from the picker is stored. */
interface CaptureStrategy

/** Stores the photo through the FileProvider of [authority]. */
class SmartCaptureStrategy(val authority: String) : CaptureStrategy

/** One picker request: up to [maxSelectable] items of [mediaType]; taking a photo only with a [fileProviderStrategy]. */
data class Matisse(
    val maxSelectable: Int,
    val imageEngine: ImageEngine,
    val mediaType: MediaType,
    val fileProviderStrategy: CaptureStrategy? = null
)
