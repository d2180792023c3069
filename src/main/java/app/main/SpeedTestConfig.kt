/*
 * Holds a speed-test file name constant and string helpers for spotting dots or colons and for
 * turning an int into a dotted IPv4 address.
 */
package app.main

class SpeedTestConfig {
    companion object {
        /**
         * 下载测速文件
         */
        const val DOWNLOAD_TEST_FILE = "download_speed_test_file"

        /**
         * 出现点
         */
        fun containsDot(str: String?): Boolean {
            // Null and empty strings both return false.
            if (str.isNullOrEmpty()) {
                return false
            }
            return str.contains(".")
        }

        /**
         * 出现冒号
         */
        fun containsColon(str: String?): Boolean {
            if (str.isNullOrEmpty()) {
                return false
            }
            return str.contains(":")
        }

        /**
         * ipv4地址转换
         */
        fun intToIp(i: Int?): String {
            return i?.let {
                (i and 0xFF).toString() + "." + (i shr 8 and 0xFF) + "." + (i shr 16 and 0xFF) + "." + (i shr 24 and 0xFF)
            } ?: ""
        }
    }
}
