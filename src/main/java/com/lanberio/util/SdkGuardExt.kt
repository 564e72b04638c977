@file:JvmName("SdkGuardExt")

package com.lanberio.util

/*
 * The Kotlin forms of SdkGuard's guards: the block runs on the value when the SDK is at least
 * minSdk and the value is not null; below it, on null, or when the block throws (logged), the
 * fallback is returned.
 */

@Suppress("UNCHECKED_CAST")
fun <T, R> T?.getIfMinSdk(minSdk: Int, fallback: R, block: T.() -> R): R =
    SdkGuard.valueIfSdkAtLeast(this, minSdk, fallback) { (it as T).block() } as R

@JvmName("getIfMinSdkOf")
fun <T, R> getIfMinSdk(value: T?, minSdk: Int, fallback: R, block: T.() -> R): R =
    value.getIfMinSdk(minSdk, fallback, block)

@Suppress("UNCHECKED_CAST")
fun <T> T?.runIfMinSdk(minSdk: Int, block: T.() -> Unit) {
    SdkGuard.runIfSdkAtLeast(this, minSdk) { (it as T).block() }
}

@JvmName("runIfMinSdkOf")
fun <T> runIfMinSdk(value: T?, minSdk: Int, block: T.() -> Unit) {
    value.runIfMinSdk(minSdk, block)
}
