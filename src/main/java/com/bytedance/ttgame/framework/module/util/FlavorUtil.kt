package com.bytedance.ttgame.framework.module.util

/**
 * This build is the i18n (overseas) flavor; the one constant both checks read.
 */
private const val I18N_FLAVOR = true

/**
 * Always false in this build, since both checks read the same constant.
 */
fun isCnFlavor(): Boolean = !I18N_FLAVOR

fun isI18nFlavor(): Boolean = I18N_FLAVOR
