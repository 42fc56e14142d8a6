package unnamed

/** Takes down the loading indicator of a payment or sign-in task. */
interface LoadingDismisser {
    fun dismissLoading()
}
