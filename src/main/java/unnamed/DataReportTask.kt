package unnamed

import com.alipay.tscenter.biz.rpc.report.general.DataReportService
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult

/**
 * Sends one device report through the DataReportService that client holds in second, and stores
 * the reply in ApiHandler.lastResult, where the sender waits for it (kind 8).
 */
class DataReportTask(
    private val client: ApiHandler,
    private val request: DataReportRequest,
    @JvmField val kind: Int,
    private val unused: Boolean,
) : Runnable {
    override fun run() {
        ApiHandler.lastResult = try {
            (client.second as DataReportService).reportData(request)
        } catch (e: Exception) {
            // A failed call ends the sender's wait too, as an unsuccessful result.
            DataReportResult().also {
                it.success = false
                it.resultCode = e.toString()
            }
        }
    }
}
