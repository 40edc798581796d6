package com.renvatec.sdk.nb_tools.download.error

/**
 * <p>
 *    Description：下载错误代码说明：
 *     * 1xx: 网络相关错误
 *     * 2xx: 文件相关错误
 *     * 3xx: 任务相关错误
 *     * 4xx: 解压相关错误
 *     * 5xx: 未知错误
 *    @description: 下载错误
 */
enum class DownloadError(val code: Int, val message: String) {
    // 网络相关错误
    NETWORK_FAILURE(101, "Network connection failed"),

    // 文件相关错误
    INVALID_FILE_PATH(201, "Invalid file path"),
    FILE_WRITE_ERROR(202, "File write failed"),
    FILE_ALREADY_EXISTS(203, "File already exists"),
    FILE_CHECKSUM_FAILED(204, "File checksum validation failed"),

    // 任务相关错误
    TASK_ALREADY_EXISTS(301, "Download task already exists"),
    INVALID_URL(302, "Invalid URL"),
    INVALID_REQUEST_PARAMS(303, "Invalid request headers or parameters"),

    // 解压相关错误
    DECOMPRESS_FAILED(401, "Decompression failed"),

    // 未知错误
    UNKNOWN_ERROR(501, "Unknown error occurred"),
    /**
     * The 5xx group holds the errors that fit no other category.
     */
    INTERNAL_ERROR(502, "Internal error occurred"),
    OPERATION_CANCELLED(503, "Operation was cancelled"),
    UNHANDLED_EXCEPTION(504, "Unhandled exception occurred");

    companion object {

        /**
         * 根据错误码获取对应的 DownloadError
         * @param code 错误码
         * @return 对应的 DownloadError
         */
        fun fromCode(code: Int): DownloadError? {
            // Returns null for a code that no entry has, for example 999.
            return values().firstOrNull { it.code == code }
        }
    }
}
