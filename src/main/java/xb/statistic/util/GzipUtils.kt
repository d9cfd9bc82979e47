/*
 * Gzips a UTF-8 string and returns the compressed bytes as text produced by ByteEncoder.
 */
package xb.statistic.util

import java.io.ByteArrayOutputStream
import java.util.zip.GZIPOutputStream

object GzipUtils {
  fun compress(s: String?): String? {
    // Null or blank input is returned unchanged.
    if (s == null || s.isBlank()) {
      return s
    }
    // Starts as the input, so any failure returns the original uncompressed text.
    var result: String? = s
    try {
      //创建输出流，ByteArrayOutputStream 是用byte数组来实现输出，GZIPOutputStream的实际用法就是要带一个输出流
      val out = ByteArrayOutputStream()
      val gunzip = GZIPOutputStream(out)
      gunzip.write(s.toByteArray(Charsets.UTF_8))
      gunzip.close()
      result = ByteEncoder.encode(out.toByteArray())
    } catch (e: Exception) {
      StatisticLog.withTag("GZIPUtils")
      StatisticLog.debug("compress Exception=" + e.message)
      e.printStackTrace()
    }
    return result
  }


}
