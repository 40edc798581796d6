/*
 * Builds Matisse picker settings, each call creating a new GlideImageEngine. Two image-only
 * pickers take the caller's selection limit, and the second also allows camera capture. The video
 * picker always allows exactly one item.
 */
package com.jalririo.yingyudiandu.utils

import github.leavesczy.matisse.GlideImageEngine
import github.leavesczy.matisse.Matisse
import github.leavesczy.matisse.MediaType
import github.leavesczy.matisse.SmartCaptureStrategy

//选取图片
fun getMatisse(maxSelectable:Int): Matisse {
    return Matisse(
        maxSelectable = maxSelectable, imageEngine = GlideImageEngine(),
        mediaType = MediaType.ImageOnly
    )
}
//选取图片和拍照
fun getMatisse2(maxSelectable:Int): Matisse {
    return Matisse(
        maxSelectable = maxSelectable, imageEngine = GlideImageEngine(),
        mediaType = MediaType.ImageOnly,
        fileProviderStrategy = SmartCaptureStrategy(
            authority = "com.jalririo.beisudianxue.FileProvider"
        )
    )
}
//选取视频
fun getMatisseVideo(): Matisse {
    return Matisse(
        maxSelectable = 1, imageEngine = GlideImageEngine(),
        mediaType = MediaType.VideoOnly
    )
}
