package com.talrira.dimsnepal

/**
 * Matches a list entry against an index section: true when value starts with keyword, ignoring
 * case, so "c" and "C" both fall under section "C".
 */
object StringMatcher {
    @JvmStatic
    fun match(value: String, keyword: String): Boolean {
        return value.startsWith(keyword, ignoreCase = true)
    }
}
