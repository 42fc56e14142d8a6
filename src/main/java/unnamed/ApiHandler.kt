package unnamed

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult

/**
 * Two handles, by kind. Kind 3: a native library found in an APK, first the open ZipFile and
 * second its ZipEntry. The device-report client holds its DataReportService in second.
 */
class ApiHandler(@JvmField val kind: Int, @JvmField val unused: Boolean) {
    @JvmField
    var first: Any? = null

    @JvmField
    var second: Any? = null

    companion object {
        /** The result the last device report stored; null while a report runs. */
        @Volatile
        @JvmField
        var lastResult: DataReportResult? = null
    }
}
