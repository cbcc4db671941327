/*
 * Enum naming two refresh actions, REFRESH and LOAD_MORE.
 */
package com.draleria.common.util

/**
 * 刷新的操作行为
 */
enum class RefreshAction {
    REFRESH, LOAD_MORE
}
