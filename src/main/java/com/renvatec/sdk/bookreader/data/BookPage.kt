/*
 * Holds one page of a book as parsed from JSON, together with its areas (TrackInfo), controls,
 * audio/video entries and nested thumbnail pages, plus display state that is filled in at runtime.
 * After parsing, handlerTrackVideoControl or syncBookInfo point every child item back at this
 * page, and syncBookInfo also attaches the book info and looks up the partner page from the
 * MagicBook. The getAll* methods gather items from the thumbnail pages first and then from the
 * page itself, and the recite and follow-read filters build on them. isBookPage decides whether a
 * page stands alone or pairs with a right page, which drives rightBookPage,
 * getRightPageForHorizontal and isLandscapeMode.
 */
package com.renvatec.sdk.bookreader.data

import android.graphics.RectF
import android.text.TextUtils
import com.renvatec.sdk.bookreader.constant.FillPageType
import com.renvatec.sdk.data.EngineType
import com.renvatec.sdk.data.TrackMode
import com.renvatec.sdk.data.isFollow
import com.renvatec.sdk.data.isRecite
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BookPage(
    //页面id
    val page_id: Long = 0,
    //页面名称
    val page_name: String? = null,
    //页号
    val page_no: Int? = null,
    //页号
    val page_no_v2: String? = null,
    //页面url
    val page_url: String? = null,
    //页面源url
    var page_url_source: String? = null,
    //页面包含的音视频数据
    val video_info: MutableList<VideoInfo>? = null,
    //页面区域信息
    val track_info: MutableList<TrackInfo>? = null,
    //页面控件信息
    val control_info: MutableList<ControlInfo>? = null,
    //页面缩略图数据
    val thumbnail_page: List<BookPage>? = null,
    val version: MutableList<String>? = mutableListOf(),
    //是否是占位页
    val placeholderPageType: PlaceholderPageType? = null,
    //是否是左页 左页 奇数页号， 右页偶数页号
    var isLeftPage: Boolean = true,
    var isFinish: Boolean = false,

    //实际显示内容是否是横屏
    var isLandscapeMode: Boolean = false,

    //当前区域播放的排序
    val currentSortedTrackList: MutableList<TrackInfo>? = mutableListOf(),

    /**
     * 页面图片信息
     */
    @Json(ignore = true)
    var imageInfo: BookPageImageInfo? = null,
    /**
     * 书本信息
     */
    @Json(ignore = true)
    var bookInfo: BookInfo? = null,

    //判断是否整页填充区域
    @Json(ignore = true)
    var fillPageType: FillPageType? = null,

    /**
     * 纵向滑动的页面位置
     */
    @Json(ignore = true)
    var verticalPageIndex: Int = 0,

    /**
     * 横向滑动的页面位置
     */
    @Json(ignore = true)
    var horizontalPageIndex: Int = 0
) {

    /**
     * 获得右页
     */
    var rightBookPage: BookPage? = null
        get() {
            // A page counts as standing alone if it is a right page, is finished, or its book's
            // fitPage() is true; in that case it is its own right page.
            if (this.isBookPage()) {
                return this
            }
            // 如果是左页
            if (this.isLeftPage) {
                // This is reached only for an unfinished left page whose book does not fit a page,
                // and it returns rightPage, which syncBookInfo sets.
                return this.rightPage
            }
            return this
        }

    /**
     * 右页的地址
     */
    internal var rightPage: BookPage? = null

    fun handlerTrackVideoControl(engineType: String?) {
        // The videos are cleared before the linking loop below, so for this engine type no track
        // ever gets a relatedVideoInfo.
        if (EngineType.isRJ(engineType)) {
            //如果是人教版，清空视频
            video_info?.clear()
        }

        // Back-references are set only on this page's own lists here; thumbnail items are handled
        // by syncBookInfo.
        track_info?.forEach { it ->
            it.bookPage = this
        }
        control_info?.forEach { it ->
            it.bookPage = this
        }
        video_info?.forEach { videoInfo ->
            videoInfo.bookPage = this
            track_info?.let { trackInfoList ->
                trackInfoList.forEach {
                    // Each video is checked against every track, so one track can appear in
                    // several videos' relatedTracks, and its relatedVideoInfo ends up as the last
                    // video that matched.
                    if (videoInfo.containsTrackInfo(it)) {
                        videoInfo.relatedTracks.add(it)
                        it.relatedVideoInfo = videoInfo
                    }
                }
            }
        }
    }

    /**
     * 获得页面下，所有可以背诵的区域
     */
    fun getAllReciteTrackInfoList(): MutableList<TrackInfo> {
        val reciteList: MutableList<TrackInfo> = mutableListOf()
        getAllTrackInfoList().forEach {
            if (it.isSupportRecite()) {
                reciteList.add(it)
            }
        }
        return reciteList
    }

    /**
     * Filters the caller's list, not the page's data, so the order of the input (for example a
     * sorted play order) is kept.
     */
    fun getAllSortedReciteTracks(dataList: MutableList<TrackInfo>): MutableList<TrackInfo> {
        val reciteList: MutableList<TrackInfo> = mutableListOf()
        dataList.forEach {
            if (it.isSupportRecite()) {
                reciteList.add(it)
            }

        }
        return reciteList
    }

    fun getAllSortedFollowTracks(dataList: MutableList<TrackInfo>): MutableList<TrackInfo> {
        val reciteList: MutableList<TrackInfo> = mutableListOf()
        dataList.forEach {
            if (it.isSupportFollowRead()) {
                reciteList.add(it)
            }

        }
        return reciteList
    }

    /**
     * 获得当前页面下，所有可以背诵的区域
     */
    fun getCurrentPageReciteTrackList(): MutableList<TrackInfo> {
        val reciteList: MutableList<TrackInfo> = mutableListOf()
        // Unlike getAllReciteTrackInfoList, this leaves out the areas of thumbnail pages.
        track_info?.forEach {
            if (it.isSupportRecite()) {
                reciteList.add(it)
            }
        }
        return reciteList
    }


    /**
     * 获得页面下，所有可以跟读的区域
     */
    fun getAllFollowReadTrackInfoList(): MutableList<TrackInfo> {
        val followReadList: MutableList<TrackInfo> = mutableListOf()
        getAllTrackInfoList().forEach {
            if (it.isSupportFollowRead()) {
                followReadList.add(it)
            }
        }
        return followReadList
    }

    /**
     * 获得当前跟读列表
     */
    fun getCurrentPageFollowTrackList(): MutableList<TrackInfo> {
        val followReadList: MutableList<TrackInfo> = mutableListOf()
        track_info?.forEach {
            if (it.isSupportFollowRead()) {
                followReadList.add(it)
            }
        }
        return followReadList
    }

    /**
     * 页面是否有单词表
     */
    fun hasWordList(): Boolean {
        control_info?.forEach {
            // The page counts as having a word list when any control's detail under that key
            // equals the fixed label; TextUtils.equals also treats two nulls as equal.
            if (TextUtils.equals("英语课本单词表", it.getDetail("对象ID"))) {
                return true
            }
        }
        return false
    }

    /**
     * 复制当前页面
     */
    fun copyPage(): BookPage {
        // Data-class copy is shallow, so the lists are shared with the original, and the body
        // properties rightBookPage and rightPage are not carried over.
        return copy()
    }

    override fun equals(other: Any?): Boolean {
        if (other == null || other !is BookPage) {
            return super.equals(other)
        }
        // Equality is based on name plus number, for example "Unit1" + 3 gives "Unit13", so pages
        // with different ids can be equal. A null number adds the text "null", and two null names
        // both give null, which TextUtils.equals treats as equal.
        return TextUtils.equals((this.page_name?.plus(this.page_no)), (other.page_name?.plus(other.page_no)));
    }

    /**
     * 获得页面下，所有的控件数据
     */
    fun getAllControlInfoList(): MutableList<ControlInfo> {
        //获得所有的控件信息
        val controlInfoList: MutableList<ControlInfo> = mutableListOf()
        // Thumbnail items come first, then the page's own items; getAllTrackInfoList and
        // getAllVideoInfoList use the same order.
        thumbnail_page?.forEach {
            if (it != null) {
                it.control_info?.let { controlInfoList.addAll(it) }
            }
        }
        control_info?.let { controlInfoList.addAll(it) }
        return controlInfoList;
    }

    /**
     * 获得页面下，所有的区域数据
     */
    fun getAllTrackInfoList(): MutableList<TrackInfo> {
        //获得所有的区域信息
        val trackInfoList: MutableList<TrackInfo> = mutableListOf()
        thumbnail_page?.forEach {
            if (it != null) {
                it.track_info?.let {
                    trackInfoList.addAll(it)
                }
            }
        }
        track_info?.let { trackInfoList.addAll(it) }
        return trackInfoList;
    }

    /**
     * 获得页面下，模式对应的区域：跟读取可跟读的，背诵取可背诵的，其他模式取所有区域
     */
    fun getTrackList(mode: TrackMode): MutableList<TrackInfo> = when {
        // Follow-read is checked first, so a mode for which both isFollow and isRecite are true is
        // treated as follow-read.
        mode.isFollow -> getAllFollowReadTrackInfoList()
        mode.isRecite -> getAllReciteTrackInfoList()
        else -> getAllTrackInfoList()
    }

    /**
     * 获得页面下，所有的音视频数据
     */
    fun getAllVideoInfoList(): MutableList<VideoInfo> {
        //获得所有的音视频信息
        val videoInfoList: MutableList<VideoInfo> = mutableListOf()
        thumbnail_page?.forEach {
            if (it != null) {
                it.video_info?.let { videoInfoList.addAll(it) }
            }
        }
        video_info?.let { videoInfoList.addAll(it) }
        return videoInfoList;
    }

    /**
     * 获得页号
     */
    fun getPageIndex(): Int {
        // Traced: a left page with index 4 gives (4+2)>>1 = 3, and with index 5 gives (5+1)>>1 =
        // 3; a right page with index 4 gives 5>>1 = 2, and with index 5 gives 5>>1 = 2.
        return if (isLeftPage) {
            if (horizontalPageIndex % 2 == 0) {
                ((horizontalPageIndex + 2) shr 1)
            } else {
                ((horizontalPageIndex + 1) shr 1)
            }
        } else {
            if (horizontalPageIndex % 2 == 0) {
                ((horizontalPageIndex + 1) shr 1)
            } else {
                ((horizontalPageIndex) shr 1)
            }
        }
    }

    /**
     * 获得页号: the page's name, as the book lists it.
     */
    val pageNo: String
        get() = page_name ?: ""

    /**
     * 页面在显示区域中的位置和大小（图片显示后才有）
     */
    val widgetRect: RectF?
        get() = imageInfo?.let { RectF(0f, 0f, it.imageShowWidth, it.imageShowHeight) }

    /**
     * The hash uses name and number, the same as equals.
     */
    override fun hashCode(): Int {
        // This is kept consistent with equals: a null name hashes to 0, matching the case where
        // two null-named pages are equal.
        return this.page_name?.plus(this.page_no)?.hashCode() ?: 0
    }

    /**
     * 是否是一页
     */
    fun isBookPage(): Boolean {
        // Only a left page can be paired; a right page is always standalone.
        return !isLeftPage || isFinish || bookInfo?.fitPage() == true
    }

    /**
     * 是否包含指定页面
     */
    fun isContainPage(page: BookPage): Boolean {
        return isContainPage(page.page_id)
    }

    /**
     * 是否包含指定页面
     */
    fun isContainPage(pageId: Long?): Boolean {
        // pageId is nullable, so a null id never matches the non-null page_id.
        if (this.page_id == pageId)
            return true
        if (this.rightBookPage != null && this.rightBookPage!!.page_id == pageId) {
            return true
        }
        this.thumbnail_page?.forEach {
            // The search recurses into each thumbnail, so nested thumbnails and their right pages
            // are searched as well.
            if (it.isContainPage(pageId)) {
                return true
            }
        }
        return false
    }


    /**
     * 是否是空白页
     */
    fun isEmptyPage(): Boolean {
        // Any non-null fill type marks the page as blank, whatever the value.
        return fillPageType != null
    }

    /**
     * 重置图片信息，测量值，加载值都需要重置
     */
    fun resetImageInfo() {
        // The imageInfo object is kept and only zeroed, so widgetRect afterwards returns a 0×0
        // rectangle instead of null.
        this.imageInfo?.run {
            this.imageShowWidth = 0f
            this.imageShowHeight = 0f
            this.imageSrcWidth = 0f
            this.imageSrcHeight = 0f
        }
    }

    /**
     * 判断内部页面区域信息是否加载完毕: the page's areas come with the book data, so they are
     * ready once the page exists.
     */
    fun resourceLoadComplete(): Boolean {
        return true
    }

    /**
     * 设置页面关联的书本信息
     */
    fun syncBookInfo(book: MagicBook) {

        // This should run after parsing, because rightBookPage and getRightPageForHorizontal
        // depend on the bookInfo and rightPage set here.
        this.bookInfo = book.bookinfo
        /**
         * 賦值右页的地址
         */
        this.rightPage = book.getBookPage(this.page_id)

        /**
         * 所有关联的trackInfo、videoInfo、controlInfo都给所属的bookPage初始化
         */
        this.getAllVideoInfoList().forEach {
            // Items from thumbnail pages are also pointed at this page, not at their own thumbnail
            // page.
            videoInfo -> videoInfo.bookPage = this
        }
        this.getAllTrackInfoList().forEach {
            trackInfo -> trackInfo.bookPage = this
        }
        this.getAllControlInfoList().forEach {
            controlInfo -> controlInfo.bookPage = this
        }
    }


    override fun toString(): String {
        var name = "左页"
        // The blank-page label takes priority over left or right.
        if (this.isEmptyPage()) {
            name = "空白页"
        } else if (!this.isLeftPage) {
            name = "右页"
        }
        return name + ";" + this.page_name + ";" + this.page_no + ";" + this.page_url + ";" + this.page_url_source + ";" + this.placeholderPageType
    }


    /**
     * 设置右页，只能在页面初始化的时候使用
     */
    fun handlerRightBookPage(book: MagicBook, index: Int, bookPageList: MutableList<BookPage>) {
        // The last page in the list has no following page to assign.
        if (index < bookPageList.size - 1) {
            val rightBookPage = bookPageList[index + 1]
            this.rightBookPage = rightBookPage

        }

        // A page is marked landscape only when it stands alone and has no fill type, so blank
        // pages are never landscape.
        this.isLandscapeMode = this.isBookPage() && this.fillPageType == null
    }


    /**
     * 获得右页
     */
    fun getRightPageForHorizontal(): BookPage? {
        //单页显示，直接返回当前页
        if (this.isBookPage()) {
            return this
        }

        //纵向滑动模式，返回左右页面
        if (this.bookInfo?.verticalSlide == true) {
            // In vertical-slide mode, the partner page is made to point back at this page, so
            // reading rightBookPage from either page reaches the other.
            val page = rightPage
            page!!.rightBookPage = this
            return page
        }
        //如果是左页
        if (this.isLeftPage) {
            val page = this.rightPage
            page?.rightBookPage = this
            return page
        }
        return this
    }


    fun setCurrentSortedTrackList(currentSortedTrackList: MutableList<TrackInfo>) {
        val sortedList = this.currentSortedTrackList ?: return
        // 同一个列表无需替换内容
        if (sortedList === currentSortedTrackList) {
            return
        }
        sortedList.clear()
        sortedList.addAll(currentSortedTrackList)
    }
}
